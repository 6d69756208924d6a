package com.drabefen.fastmeetingcloud;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Parses a JSON text into the given (generic) type.
 */
public final class JsonUtils2 {
    /**
     * One shared Gson instance; Gson is thread-safe, so concurrent callers can use it.
     */
    private static final Gson GSON = new Gson();

    private JsonUtils2() {
    }

    /**
     * A null json gives null rather than an exception.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
