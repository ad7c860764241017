/*
 * One shared Gson converts to and from JSON; the public field lets callers use it directly.
 */
package com.zenvolio.core.util;

import com.google.gson.Gson;

public class MyGsonUtils {
    public static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
