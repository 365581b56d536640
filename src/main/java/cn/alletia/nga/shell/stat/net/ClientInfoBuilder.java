/*
 * Builds the "client" object that ShellRequest adds to every request body. Identity and version
 * fields from the app and device statuses go at the top level, and hardware and locale details go
 * under the nested "ex" object.
 */
package cn.alletia.nga.shell.stat.net;

import android.os.Build;

import cn.alletia.nga.shell.log.LogUtil;
import cn.alletia.nga.shell.stat.info.AppStatus;
import cn.alletia.nga.shell.stat.info.DeviceStatus;

import org.json.JSONObject;

class ClientInfoBuilder {

    private static final String EXTRA_KEY = "ex";

    /**
     * putOpt skips null values, so missing status fields are left out rather than sent as null. If
     * a status is null, as before StatReporter.init, its first getter throws, the catch logs it,
     * and an object holding whatever was put so far is returned.
     */
    static JSONObject buildClientInfo(AppStatus appStatus, DeviceStatus deviceStatus) {
        JSONObject clientInfo = new JSONObject();
        JSONObject ex = new JSONObject();
        try {
            clientInfo.putOpt("did", deviceStatus.getDeviceId());
            clientInfo.putOpt("shellVer", ShellVersion.getVersion());
            clientInfo.putOpt("shellBaseVer", ShellVersion.getBaseVersion(appStatus.getContext()));
            clientInfo.putOpt("sdkVer", "unknown");
            clientInfo.putOpt("sdkFlavor", "");
            clientInfo.putOpt("apiVer", "V2");
            clientInfo.putOpt("caller", "android_sdk");
            clientInfo.putOpt("ch", "unknown");
            clientInfo.putOpt("appId", appStatus.getAppId());
            clientInfo.putOpt("pkgName", appStatus.getPackageName());
            clientInfo.putOpt("cpVC", appStatus.getVersionCode());
            clientInfo.putOpt("cpVN", appStatus.getVersionName());
            clientInfo.putOpt("os", appStatus.getOs());
            clientInfo.putOpt("osVer", appStatus.getOsVersion());

            ex.putOpt("model", Build.MODEL);
            // The "brand" key carries the manufacturer string.
            ex.putOpt("brand", Build.MANUFACTURER);
            ex.putOpt("apiLevel", Build.VERSION.SDK_INT);
            ex.putOpt("build", 220814001618L);
            ex.putOpt("deviceType", deviceStatus.getDeviceType());
            ex.putOpt("language", deviceStatus.getLanguage());
            ex.putOpt("country", deviceStatus.getCountry());

            // ex is attached last, so an exception in any earlier put leaves it out entirely.
            clientInfo.put(EXTRA_KEY, ex);

        } catch (Exception e) {
            LogUtil.error(e);
        }
        return clientInfo;
    }
}
