/*
 * Callers fill the headers and parameters before the request is sent. Subclasses build getBody,
 * and getParams gives them the parameters.
 */
package cn.alletia.nga.shell.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the URL, headers and parameters; subclasses make the body.
 */
public abstract class BaseNetRequest implements NetRequest {

    private String url;
    /**
     * Insertion order is kept, so headers reach the connection in the order they were added.
     * Adding a key a second time replaces its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> params = new LinkedHashMap<>();

    public BaseNetRequest(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map, so changes made through it change the request.
        return headers;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public void addParam(String key, Object value) {
        params.put(key, value);
    }
}
