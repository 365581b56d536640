package cn.alletia.nga.shell.net;

import java.util.Map;

/**
 * A POST request: its URL, headers, parameters and the body made from them.
 */
public interface NetRequest {

    String getUrl();

    Map<String, String> getHeaders();

    void addParam(String key, Object value);

    /**
     * BaseNetClient posts these bytes unchanged, so this must not return null.
     */
    byte[] getBody();
}
