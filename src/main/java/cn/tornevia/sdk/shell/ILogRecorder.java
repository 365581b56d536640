/*
 * The loader's caller supplies these logging callbacks: d for debug lines and e for errors with a
 * level.
 */
package cn.tornevia.sdk.shell;

/**
 * <p>日志记录器，由加载器的调用者提供。</p>
 */
public interface ILogRecorder {

    void d(String tag, String method, String msg);

    void e(String tag, String method, String msg, Throwable throwable, int level);
}
