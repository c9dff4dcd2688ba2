/*
 * One static Gson serves every caller, which Gson allows since it is thread-safe; by default it
 * leaves null fields out of the JSON.
 */
package com.belvilor.acs.utils;

import com.google.gson.Gson;

public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
