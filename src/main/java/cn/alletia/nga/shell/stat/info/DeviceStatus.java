/*
 * The Android ID and the phone or tablet type are fixed at construction. Language and country are
 * read from the default locale on each call, so they follow locale changes.
 */
package cn.alletia.nga.shell.stat.info;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import java.util.Locale;

/**
 * The device's side of every request's client info, read once from the context.
 */
public class DeviceStatus {

    private final String deviceId;
    private final String deviceType;

    public DeviceStatus(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The mask leaves only the size class: SMALL 1, NORMAL 2, LARGE 3, XLARGE 4, or 0 when
        // undefined.
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // LARGE and XLARGE count as tablet, and every other size, undefined included, counts as
        // phone.
        deviceType = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
