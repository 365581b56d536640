/*
 * A request to the stat API whose body is a JSON object built at send time. It holds a request id,
 * the request's string and JSON params, and a fresh client-info block. The same random id goes
 * into the URL query and into the body.
 */
package cn.alletia.nga.shell.stat.net;

import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.alletia.nga.shell.net.BaseNetRequest;

class ShellRequest extends BaseNetRequest {

    private final String requestId;

    ShellRequest(String url) {
        super(url);
        // A new random id per request. The URL becomes base + "?id=<id>&sb=" + the fixed number.
        requestId = UUID.randomUUID().toString();
        setUrl(String.format("%s?id=%s&sb=%s",
                getUrl(), requestId, 220814001618L));
        // If the http.agent property is unset, this header ends in "[null]".
        addHeader("User-Agent", "SiriusNetClient-[" + System.getProperty("http.agent") + "]");
        addHeader("Accept-Encoding", "gzip");
        addHeader("X-Api-Version", "v4");
    }

    @Override
    public byte[] getBody() {
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return toString().getBytes();
    }

    static final String DATA_KEY = "data";
    private static final String ID_KEY = "id";
    private static final String CLIENT_KEY = "client";

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ID_KEY, requestId);
            for (Map.Entry<String, Object> stringObjectEntry : getParams().entrySet()) {
                if (stringObjectEntry.getValue() instanceof String || stringObjectEntry.getValue() instanceof JSONObject
                        || stringObjectEntry.getValue() instanceof JSONArray) {
                    jsonObject.put(stringObjectEntry.getKey(), stringObjectEntry.getValue());
                }
            }
            jsonObject.put(CLIENT_KEY, ClientInfoBuilder.buildClientInfo(ShellClient.getInstance().getAppStatus(),
                    ShellClient.getInstance().getDeviceStatus()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
