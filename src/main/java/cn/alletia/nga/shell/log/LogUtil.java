/*
 * Each writer checks the shared level index before logging under one tag. debug needs the level at
 * DEBUG or lower and warn needs WARN or lower, while error writes at every level.
 */
package cn.alletia.nga.shell.log;

import android.util.Log;

import java.util.Map;

/**
 * The shell's log. The config's "c" entry names the lowest level written; WARN until set.
 */
public class LogUtil {

    private static final String TAG = "NGAShell";
    /**
     * A level's position here is its number: TRACE 0, DEBUG 1, INFO 2, WARN 3, ERROR 4.
     */
    private static final String[] LEVELS = {"TRACE", "DEBUG", "INFO", "WARN", "ERROR"};

    /**
     * Volatile, so a level set on one thread is seen by writers on others.
     */
    private static volatile int minLevel = 3;

    public static void setConfig(Map<String, String> config) {
        String level = config == null ? null : config.get("c");
        // The match ignores case, so "debug" gives 1. A null config, a missing entry or an unknown
        // name leaves the level as it was.
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].equalsIgnoreCase(level)) {
                minLevel = i;
            }
        }
    }

    public static void debug(String format, Object... args) {
        if (minLevel <= 1) {
            // The message is formatted only when it will be written.
            Log.d(TAG, String.format(format, args));
        }
    }

    public static void warn(String msg) {
        if (minLevel <= 3) {
            Log.w(TAG, msg);
        }
    }

    public static void error(Throwable throwable) {
        // A null message is logged as "null".
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
