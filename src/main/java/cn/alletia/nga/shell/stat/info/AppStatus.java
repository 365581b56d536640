/*
 * The app id, package name and installed version are fixed at construction. If the package lookup
 * fails, versionCode stays 0 and versionName stays null. The OS name is a constant, and the OS
 * release is read on each call.
 */
package cn.alletia.nga.shell.stat.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app's side of every request's client info, read once from the context.
 */
public class AppStatus {

    private final Context context;
    private final String appId;
    private final String packageName;
    private long versionCode;
    private String versionName;

    public AppStatus(Context context, String appId) {
        // Only the application context is kept, so an Activity passed in is not held.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // On recent Android releases this long value also carries the major version code in
            // its upper 32 bits.
            versionCode = info.getLongVersionCode();
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Unknown to the package manager: the version is left out of the client info.
        }
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getOs() {
        return "android";
    }

    public String getOsVersion() {
        // This is read on each call and is not stored.
        return Build.VERSION.RELEASE;
    }
}
