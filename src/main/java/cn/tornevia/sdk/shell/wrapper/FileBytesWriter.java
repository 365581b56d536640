/*
 * Writes a whole byte array to a file in one call.
 */
package cn.tornevia.sdk.shell.wrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>写出加壳插件的字节。字节按原样写出。</p>
 */
public class FileBytesWriter {

    public static void write(byte[] data, File file) throws IOException {
        // With append set to false, an existing file is truncated. The stream is closed even if
        // the write throws.
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            out.write(data);
        }
    }
}
