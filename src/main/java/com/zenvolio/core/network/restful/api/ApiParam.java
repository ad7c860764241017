package com.zenvolio.core.network.restful.api;

import java.util.LinkedHashMap;
import java.util.Map;

/** One server call: its path (relative to the server's base address), the class its JSON answer is read into, and its parameters. */
public class ApiParam {
    private String url;
    private Class<?> responseClazz;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setResponseClazz(Class<?> responseClazz) {
        this.responseClazz = responseClazz;
    }

    public Class<?> getResponseClazz() {
        return responseClazz;
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
