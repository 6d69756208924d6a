package com.ixrodor.meeting.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Gson parsing that answers null for text that does not parse.
 */
public class JsonUtils {
    /**
     * Malformed text, and text Gson cannot fit to the type, give null; a new Gson is built on each
     * call.
     */
    public static <T> T parseJson(String json, TypeToken<T> typeToken) {
        try {
            return new Gson().fromJson(json, typeToken.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
