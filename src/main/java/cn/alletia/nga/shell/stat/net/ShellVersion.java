package cn.alletia.nga.shell.stat.net;

import android.content.Context;
import android.content.SharedPreferences;

import cn.alletia.nga.shell.stat.pref.PrefHelper;

/**
 * The shell's version, and the base version: the one that first ran in this app, kept in the
 * package prefs.
 */
class ShellVersion {

    private static final String VERSION = "1.0.0";
    private static final String BASE_VERSION_KEY = "shellBaseVer";

    static String getVersion() {
        return VERSION;
    }

    static String getBaseVersion(Context context) {
        // The first call stores the current version. Later calls return that stored value, even
        // after VERSION changes.
        SharedPreferences prefs = PrefHelper.getPackagePrefs(context);
        String base = prefs.getString(BASE_VERSION_KEY, null);
        if (base == null) {
            base = VERSION;
            // commit writes synchronously, so the base version is stored before it is returned.
            prefs.edit().putString(BASE_VERSION_KEY, base).commit();
        }
        return base;
    }
}
