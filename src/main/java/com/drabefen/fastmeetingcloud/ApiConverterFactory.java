package com.drabefen.fastmeetingcloud;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Converter of the web API's JSON bodies (Gson).
 */
public final class ApiConverterFactory {

    private ApiConverterFactory() {
    }

    public static Converter.Factory create() {
        // A new factory with default Gson settings on each call.
        return GsonConverterFactory.create();
    }
}
