/*
 * Holds one shared Gson instance, used to write any object as JSON and to read it back by a
 * reflected Type, which keeps generic element types such as a list's.
 */
package com.drabefen.sdk.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON through Gson.
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJsonString(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T parseJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
