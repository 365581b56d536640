/*
 * Parses a stat API reply into an HTTP code, a success flag, a code-and-message state and a JSON
 * data object, and gives typed access to that data. A reply with no "state" object counts as
 * success, with the whole body as data. A reply with a state succeeds only when its code equals
 * SUCCESS_CODE. Transport and format failures become unsuccessful responses rather than
 * exceptions.
 */
package cn.alletia.nga.shell.stat.net;

import android.text.TextUtils;

import cn.alletia.nga.shell.log.LogUtil;
import cn.alletia.nga.shell.net.BaseNetResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ShellResponse extends BaseNetResponse {

    /**
     * Application-level success code inside "state", separate from the HTTP code 200 that parse
     * requires.
     */
    private static final int SUCCESS_CODE = 2000000;
    private static final String STATE_KEY = "state";
    private static final String CODE_KEY = "code";
    private static final String MSG_KEY = "msg";
    private static final String DATA_KEY = "data";
    private static final String RESPONSE_CODE_KEY = "responseCode";
    private static final String IS_SUCCESS_KEY = "isSuccess";

    private int responseCode;
    private JSONObject data;
    private ResponseState state;
    private boolean success;

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    public JSONObject getData() {
        return data;
    }

    public ResponseState getState() {
        return state;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        // ThreadedNetClient's debug logging uses this. state is written as a nested object only
        // when set.
        JSONObject json = new JSONObject();
        try {
            json.put(RESPONSE_CODE_KEY, responseCode);
            json.put(IS_SUCCESS_KEY, success);
            if (state != null) {
                JSONObject jsonState = new JSONObject();
                jsonState.put(CODE_KEY, state.code);
                jsonState.put(MSG_KEY, state.msg);
                json.put(STATE_KEY, jsonState);
            }
            json.put(DATA_KEY, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * code holds the server's state code on a parsed reply, but the HTTP code on transport or
     * parse failures.
     */
    public static class ResponseState {

        int code;
        String msg;

        ResponseState(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            return String.format("{\"code\":%s, \"msg\":\"%s\"}", code, msg);
        }
    }

    void setResponseCode(int code) {
        responseCode = code;
    }

    JSONObject getJsonObject(String key) {
        // Accepts either a nested object or a string holding JSON. For data {"cfg":"{\"a\":1}"},
        // optJSONObject misses, the string is parsed, and {"a":1} is returned. Null data, a
        // missing or empty value, or a string that fails to parse all give null.
        if (data == null) return null;
        JSONObject jsonObject = data.optJSONObject(key);
        if (jsonObject == null) {
            String string = get(key);
            if (TextUtils.isEmpty(string)) return null;
            try {
                jsonObject = new JSONObject(string);
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }
        return jsonObject;
    }

    /**
     * getLong, getString and get read data without a null check, so they assume a data object was
     * stored. getLong returns 0 for a missing or non-numeric value, and getString returns "" for a
     * missing one.
     */
    long getLong(String key) {
        return data.optLong(key, 0);
    }

    String getString(String key) {
        return data.optString(key);
    }

    void setState(ResponseState state) {
        this.state = state;
    }

    void setSuccess(boolean success) {
        this.success = success;
    }

    void setData(JSONObject object) {
        this.data = object;
    }

    <T> T get(String key) {
        // The cast is unchecked, so a type mismatch surfaces as a ClassCastException where the
        // caller assigns the result.
        Object object = data.opt(key);
        if (object != null) {
            return (T) object;
        }
        return null;
    }

    /**
     * HTTP 500 gives success false, state (500, "connection error") and null data. HTTP 200 with
     * {"state":{"code":2000000,"msg":"ok"},"data":{...}} gives success true and the inner data. A
     * 200 body that is not JSON gives success false with a "wrong data format" message.
     */
    static ShellResponse parse(int responseCode, byte[] data) {
        ShellResponse response = new ShellResponse();

        ResponseState responseState = null;
        // Any code other than 200, including other 2xx codes, is treated as a connection failure
        // without reading the body.
        if (responseCode != 200) {
            response.setResponseCode(responseCode);
            response.setSuccess(false);
            responseState = new ResponseState(responseCode, "connection error");
            response.setState(responseState);
            return response;
        }

        try {
            // A null body makes new String throw, and the Throwable branch handles it.
            JSONObject object = new JSONObject(new String(data));

            if (!object.has(STATE_KEY)) {
                // The code is set to SUCCESS_CODE, so the check below is true and the whole body
                // becomes data.
                responseState = new ResponseState(SUCCESS_CODE, "success");
                response.setResponseCode(responseCode);
                response.setSuccess(responseState.code == SUCCESS_CODE);
                response.setState(responseState);
                response.setData(object);
                return response;
            }

            JSONObject stateObj = object.getJSONObject(STATE_KEY);
            // getInt and getString throw JSONException when code or msg is missing, which turns
            // the reply into a format failure.
            responseState = new ResponseState(stateObj.getInt(CODE_KEY), stateObj.getString(MSG_KEY));
            response.setResponseCode(responseCode);
            response.setSuccess(responseState.code == SUCCESS_CODE);
            response.setState(responseState);
            // optJSONObject leaves data null when "data" is absent or not an object.
            response.setData(object.optJSONObject(DATA_KEY));
        } catch (JSONException e) {
            LogUtil.error(e);
            response.setResponseCode(responseCode);
            response.setSuccess(false);
            responseState = new ResponseState(responseCode, "wrong data format:" + e.getMessage());
            response.setState(responseState);
        } catch (Throwable throwable) {
            LogUtil.error(throwable);
            response.setResponseCode(responseCode);
            response.setSuccess(false);
            responseState = new ResponseState(responseCode, "unknown network exception:" + throwable.getMessage());
            response.setState(responseState);
        }

        return response;
    }
}
