package cn.tornevia.sdk.shell.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * <p>关闭流，忽略失败。</p>
     * @param closeable 流，可为null。
     */
    public static void closeQuietly(Closeable closeable) {
        // Passing null does nothing.
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is swallowed; runtime exceptions still reach the caller.
            closeable.close();
        } catch (IOException e) {
            // ignored
        }
    }
}
