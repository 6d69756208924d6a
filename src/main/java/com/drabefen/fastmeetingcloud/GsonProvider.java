/*
 * Shares one Gson instance, built once at class load, through a static getter.
 */
package com.drabefen.fastmeetingcloud;

import com.google.gson.Gson;

public class GsonProvider {

    private GsonProvider() {
    }

    private static final Gson gson;

    static {
        gson = new Gson();
    }

    public static Gson getGson() {
        return gson;
    }
}
