/*
 * Wraps an ApiParam into a Volley POST request. It sends the non-null parameters as a UTF-8 form,
 * parses the body into the param's response class with the shared gson, and hands the result to
 * the MyResponseListener on the main thread. Parse failures and network errors reach the
 * MyResponseErrorListener through Volley.
 */
package com.zenvolio.core.network.restful.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.util.MyGsonUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Posts the param's values as a form to the server's base address + the param's path and reads the JSON answer with gson. */
public class ApiRequest<T> extends Request<T> {
    private final ApiParam param;
    private final Response.Listener<T> listener;

    public ApiRequest(ApiParam param, MyResponseListener<T> listener, MyResponseErrorListener errorListener) {
        // The param's path is appended to the base address as it stands.
        super(Method.POST, BaseApplication.getServerUrl() + param.getUrl(), errorListener);
        this.param = param;
        this.listener = listener;
        setShouldCache(false);
        // 15 s timeout with 0 retries, so a POST is never sent twice.
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : param.getParams().entrySet()) {
            // Null values are left out of the form; other values are sent as String.valueOf.
            if (entry.getValue() != null) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return map;
    }

    @Override
    protected String getParamsEncoding() {
        return "UTF-8";
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, StandardCharsets.UTF_8);
            // The cast is unchecked, so responseClazz must match T. An empty body gives a null
            // result, which listeners must handle.
            T result = (T) MyGsonUtils.gson.fromJson(json, param.getResponseClazz());
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            // Malformed JSON goes to the error listener as a ParseError instead of the response
            // listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
