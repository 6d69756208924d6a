package com.drabefen.sdk.kit.http;

import com.drabefen.sdk.kit.logger.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs every web API answer that is not a success, with its request.
 */
public class ResponseInterceptor implements Interceptor {
    private static final String TAG = "ResponseInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Codes outside 200-299 are logged; the answer is returned unchanged, with its body
        // unread.
        if (!response.isSuccessful()) {
            Log.error(TAG, chain.request().method() + " " + chain.request().url() + " -> " + response.code());
        }
        return response;
    }
}
