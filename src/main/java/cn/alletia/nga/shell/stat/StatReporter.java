/*
 * Turns key-value maps and crash text into backtick-delimited log lines and posts them, batched in
 * a JSON array with the app id, to "sdk.shell.log" through the shared ShellClient. init must run
 * first. It stores the app id, hands app and device info to ShellClient for every request body,
 * turns on trace logging when asked, and gives PrefHelper the context that the forbidden-action
 * check reads from. A reply to any send may carry actions to drop. These go into a static set that
 * later logMap and logMaps calls consult.
 */
package cn.alletia.nga.shell.stat;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.alletia.nga.shell.log.LogUtil;
import cn.alletia.nga.shell.net.NetClient;
import cn.alletia.nga.shell.net.NetRequest;
import cn.alletia.nga.shell.net.NetResponse;
import cn.alletia.nga.shell.stat.info.AppStatus;
import cn.alletia.nga.shell.stat.info.DeviceStatus;
import cn.alletia.nga.shell.stat.net.ShellClient;
import cn.alletia.nga.shell.stat.net.ShellResponse;
import cn.alletia.nga.shell.stat.pref.PrefHelper;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatReporter implements StatReporterApi {

    /**
     * Preference key holding a comma-separated list of actions to drop. It is read and split again
     * on every isForbidden call.
     */
    private static final String LOG_CONFIG_KEY = "shellLogConfig";
    private static final String FORBIDDEN_ACTIONS_KEY = "forbiddenActions";
    private static final int FORBIDDEN_CODE = 50000012;

    private String appId;
    /**
     * Static, so actions the server forbids apply to every StatReporter in the process. Entries
     * are only ever added, never removed.
     */
    private static Set<String> forbiddenActions = new HashSet<>();

    /**
     * A map is dropped when its "action" value matches an entry of the in-memory set or of the
     * stored comma list. Neither source holds a null entry, so a map without "action" is never
     * forbidden.
     */
    private boolean isForbidden(Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            String action = map.get("action");
            for (String forbiddenAction : forbiddenActions) {
                if (TextUtils.equals(action, forbiddenAction)) {
                    return true;
                }
            }
            // Read through PrefHelper, so init must have set its context before the first check.
            String string = PrefHelper.getString2(LOG_CONFIG_KEY, "");
            if (TextUtils.isEmpty(string)) return false;
            // Pieces are compared exactly: with stored "open,close", action "close" matches, but "
            // close" with a leading space would not.
            String[] storedActions = string.split(",");
            for (String storedAction : storedActions) {
                if (TextUtils.equals(action, storedAction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void init(Context context, String appId, boolean debug) {
        // A repeated init with the same non-empty app id does nothing. A different id replaces the
        // statuses and runs the remaining steps again.
        if (!TextUtils.isEmpty(this.appId) && TextUtils.equals(this.appId, appId)) return;
        this.appId = appId;
        ShellClient.getInstance().setAppStatus(new AppStatus(context, appId));
        ShellClient.getInstance().setDeviceStatus(new DeviceStatus(context));
        enableTraceLog(context, debug);
        // Set after enableTraceLog. isForbidden needs it before the first logMap or logMaps call.
        PrefHelper.setAppContext(context.getApplicationContext());
    }

    // Trace logging is enabled in debug mode or when an NGLog.conf file is present.
    private void enableTraceLog(Context context, boolean debug) {
        // In debug mode no file is checked. Otherwise the internal files dir, then the app's
        // external files dir, then the external storage root are tried, and the first file found
        // sets the same TRACE config.
        if (debug) {
            Map<String, String> logConf = new HashMap<>(1);
            logConf.put("c", "TRACE");
            LogUtil.setConfig(logConf);
        } else {
            File file = new File(context.getFilesDir() + "/NGLog.conf");
            if (file.exists()) {
                Map<String, String> logConf = new HashMap<>(1);
                logConf.put("c", "TRACE");
                LogUtil.setConfig(logConf);
            } else {
                file = new File(context.getExternalFilesDir(null), "NGLog.conf");
                if (file.exists()) {
                    Map<String, String> logConf = new HashMap<>(1);
                    logConf.put("c", "TRACE");
                    LogUtil.setConfig(logConf);
                } else {
                    file = new File(Environment.getExternalStorageDirectory(), "NGLog.conf");
                    if (file.exists()) {
                        Map<String, String> logConf = new HashMap<>(1);
                        logConf.put("c", "TRACE");
                        LogUtil.setConfig(logConf);
                    }
                }
            }
        }
    }

    @Override
    public void logMap(Map<String, String> map) {
        try {
            // Null or empty maps and forbidden actions send nothing.
            if (map == null || map.isEmpty()) return;
            if (isForbidden(map)) return;
            StringBuilder stringBuilder = new StringBuilder();
            // Entries with null or empty values are skipped, and each kept entry is prefixed with
            // a backtick. {"action":"open","id":"7","x":""} becomes "`action=open`id=7`" in the
            // map's iteration order. A map whose values are all empty still sends "`".
            for (Map.Entry<String, String> stringEntry : map.entrySet()) {
                if (!TextUtils.isEmpty(stringEntry.getValue())) {
                    stringBuilder.append("`").append(stringEntry.getKey()).append("=").append(stringEntry.getValue());
                }
            }
            stringBuilder.append("`");
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(stringBuilder.toString());

            sendLogs(jsonArray);
        } catch (Exception e) {
            // Any failure, including one from isForbidden or sendLogs, is logged and swallowed, so
            // callers never see it.
            LogUtil.error(e);
        }
    }

    @Override
    public void logCrash(String crashInfo) {
        try {
            String resolvedCrashInfo;

            // Empty text is kept as it is, and null becomes the literal "null" in the
            // concatenation below.
            if (TextUtils.isEmpty(crashInfo)) {
                resolvedCrashInfo = crashInfo;
            } else {
                // Keeps the crash on one line without commas: "a,b\r\nc" becomes "a'b<br>c".
                resolvedCrashInfo = crashInfo.replace("\n", "<br>").replace("\r", "");
                resolvedCrashInfo = resolvedCrashInfo.replace(",", "'");
            }
            // ts is the time of this call in epoch milliseconds.
            long calltime = System.currentTimeMillis();

            JSONArray jsonArray = new JSONArray();
            // The fields are joined by backticks, giving
            // "ct=techStat`action=catchCrash`content=...`ts=...`".
            jsonArray.put("ct=techStat" + "`action=catchCrash" + "`content=" + resolvedCrashInfo + "`ts=" + calltime + "`");

            // Crash reports skip isForbidden, so they are sent even if "catchCrash" is forbidden.
            sendLogs(jsonArray);

        } catch (Exception e) {
            LogUtil.error(e);
        }
    }


    @Override
    public void logMaps(Collection<Map<String, String>> maps) {
        // A null collection returns before the try. Null, empty and forbidden maps inside it are
        // skipped.
        if (maps == null) return;
        try {
            JSONArray jsonArray = new JSONArray();
            for (Map<String, String> map : maps) {
                if (map != null && !map.isEmpty()) {
                    if (isForbidden(map)) continue;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (Map.Entry<String, String> stringEntry : map.entrySet()) {
                        if (!TextUtils.isEmpty(stringEntry.getValue())) {
                            stringBuilder.append("`").append(stringEntry.getKey()).append("=").append(stringEntry.getValue());
                        }
                    }
                    stringBuilder.append("`");
                    // Same line format as logMap, with one array element per kept map, all sent in
                    // a single request.
                    jsonArray.put(stringBuilder.toString());
                }
            }
            // Nothing is posted when every map was skipped.
            if (jsonArray.length() > 0) {
                sendLogs(jsonArray);
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    /**
     * Builds {"logs":[...],"appId":...} and posts it without waiting. The callback runs on a
     * ShellClient pool thread. onError is empty, so nothing is retried. A null array only logs a
     * warning.
     */
    public void sendLogs(JSONArray jsonArray) throws Exception {
        if (jsonArray == null) {
            LogUtil.warn("Stat# send no data");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("logs", jsonArray);
        jsonObject.put("appId", appId);

        ShellClient.getInstance().postAsync("sdk.shell.log", jsonObject, new NetClient.NetCallback() {

            @Override
            public void onResponse(NetRequest request, NetResponse response) {
                // Only ShellResponse results are checked for a forbidden list.
                if (response instanceof ShellResponse) {
                    applyForbiddenActions((ShellResponse) response);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    // The server may answer with a list of actions that must no longer be reported.
    private void applyForbiddenActions(ShellResponse response) {
        // The forbidden list is read only when isSuccess() is false but the state code equals this
        // class's FORBIDDEN_CODE. That code differs from ShellResponse's own success code.
        if (!response.isSuccess() && response.getState() != null &&
                response.getState().getCode() == FORBIDDEN_CODE) {
            // A forbidden state without data, or with data but no array, changes nothing.
            if (response.getData() == null) return;
            JSONArray jsonArray = response.getData().optJSONArray(FORBIDDEN_ACTIONS_KEY);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString turns each element into text, so ["open",3] adds "open" and "3".
                    forbiddenActions.add(jsonArray.optString(i));
                }
            }
        }
    }
}
