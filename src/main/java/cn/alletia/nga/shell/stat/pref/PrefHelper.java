/*
 * Static accessors for three named preference files (main, random and red-dot) plus one named
 * after the package. The main, random and red-dot files are opened through the static appContext,
 * which StatReporter.init sets, so those calls need it set first. Each put writes synchronously
 * with commit, and the increment helpers do a read followed by a separate write.
 */
package cn.alletia.nga.shell.stat.pref;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PrefHelper {

	private static final String PREF_NAME = "cn.alletia.adpsdk.pref";
    private static final String RANDOM_PREF_NAME = "cn.alletia.adpsdk.random.pref";

    public static final String REDDOT_PREF_NAME = "cn.alletia.adpsdk.reddot.pref";

	/**
	 * Public and static, and null until setAppContext runs.
	 */
	public static Context appContext;
	
	public static void setAppContext(Context context) {
		appContext = context;
	}
	
    @SuppressLint("InlinedApi")
    public static SharedPreferences getPackagePrefs(Context context) {

        // On API 11 and above, MODE_MULTI_PROCESS has getSharedPreferences check the file for
        // changes made by other processes. Older APIs use MODE_PRIVATE.
        boolean aboveHC = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        int multiProcess =  aboveHC ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        // Uses the context passed in, so unlike the other getters it does not depend on
        // appContext.
        String packageName = context.getApplicationContext().getPackageName();
        return context.getSharedPreferences(packageName, multiProcess);
    }

    @SuppressLint("InlinedApi")
    public static SharedPreferences getPrefs() {

    	boolean aboveHC = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    	int multiProcess =  aboveHC ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;

        return appContext.getSharedPreferences(PREF_NAME, multiProcess);
    }

    @SuppressLint("InlinedApi")
    public static SharedPreferences getRandomPrefs() {
        boolean aboveHC = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        int multiProcess =  aboveHC ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        return appContext.getSharedPreferences(RANDOM_PREF_NAME, multiProcess);
    }

    @SuppressLint("InlinedApi")
    public static SharedPreferences getRedDotPrefs() {
        boolean aboveHC = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        int multiProcess =  aboveHC ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        return appContext.getSharedPreferences(REDDOT_PREF_NAME, multiProcess);
    }

	public static boolean getBoolean2(String key, boolean defValue) {
		return getPrefs().getBoolean(key, defValue);
	}

	public static void putBoolean2(String key, boolean value) {
		 // commit blocks until the value is written. Every put helper ignores its boolean result.
		 getPrefs().edit().putBoolean(key, value).commit();
	}

    /**
     * The Random methods mirror the 2-suffixed ones on the separate random file, so the same key
     * name can hold different values in each.
     */
    public static boolean getRandomBoolean(String key, boolean defValue) {
        return getRandomPrefs().getBoolean(key, defValue);
    }

    public static void putRandomBoolean(String key, boolean value) {
        getRandomPrefs().edit().putBoolean(key, value).commit();
    }
	
	public static int getInt2(String key, int defValue) {
		return getPrefs().getInt(key, defValue);
	}
	
	public static void putInt2(String key, int value) {
		getPrefs().edit().putInt(key, value).commit();
	}

    public static int getRandomInt(String key, int defValue) {
        return getRandomPrefs().getInt(key, defValue);
    }

    public static void putRandomInt(String key, int value) {
        getRandomPrefs().edit().putInt(key, value).commit();
    }

	/**
	 * Removes the key from the main file only.
	 */
	public static void removeKey(String key) {
		getPrefs().edit().remove(key).commit();
	}

    public static void removeRandomKey(String key) {
        getRandomPrefs().edit().remove(key).commit();
    }

	/**
	 * A missing key counts as 0, so the first call stores 1.
	 */
	public static void incrementInt(String key) {
		int val = getInt2(key, 0);
		val ++;
		putInt2(key, val);
	}
	
	public static void incrementIfExists(String key) {
		// -1 marks a missing key, so only existing keys are bumped: 4 becomes 5, while a missing
		// key and a stored -1 are both left unchanged.
		int val = getInt2(key, -1);
		if (val != -1) {
			val ++;
			putInt2(key, val);
		}
	}

    public static void incrementRandomInt(String key) {
        int val = getRandomInt(key, 0);
        val ++;
        putRandomInt(key, val);
    }

    /**
     * Same -1 rule as incrementIfExists, applied to the random file.
     */
    public static void incrementRandomIfExists(String key) {
        int val = getRandomInt(key, -1);
        if (val != -1) {
            val ++;
            putRandomInt(key, val);
        }
    }

	public static long getLong2(String key, long defValue) {
		return getPrefs().getLong(key, defValue);
	}

    public static long getRandomLong(String key, long defValue) {
        return getRandomPrefs().getLong(key, defValue);
    }

	public static void putLong2(String key, long value) {
		getPrefs().edit().putLong(key, value).commit();
	}
	
    public static void putRandomLong(String key, long value) {
        getRandomPrefs().edit().putLong(key, value).commit();
    }

	/**
	 * StatReporter.isForbidden reads its comma-separated action list through this, with default
	 * "".
	 */
	public static String getString2(String key, String defValue) {
		return getPrefs().getString(key, defValue);
	}
	
	public static void putString2(String key, String value) {
		getPrefs().edit().putString(key, value).commit();
	}
	
	public static boolean contains2(String key) {
		return getPrefs().contains(key);
	}

    public static boolean containsRandom(String key) {
        return getRandomPrefs().contains(key);
    }

	/**
	 * Clears the main and random files only. The red-dot and package preferences are kept.
	 */
	public static void clearAll() {
		 getPrefs().edit().clear().commit();
        getRandomPrefs().edit().clear().commit();
	}

	public static float getFloat2(String key, float defValue) {
		return getPrefs().getFloat(key, defValue);
	}
	
	public static void putFloat2(String key, float value) {
		getPrefs().edit().putFloat(key, value).commit();
	}

    public static String getRandomString(String key, String defValue) {
        return getRandomPrefs().getString(key, defValue);
    }

    public static void putRandomString(String key, String value) {
        getRandomPrefs().edit().putString(key, value).commit();
    }
}
