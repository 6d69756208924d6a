/*
 * handleResponse returns false on every call and never touches the callback, the call or the
 * response.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;

import okhttp3.Call;
import okhttp3.Response;

public final class HttpCallbackHelper {

    public static boolean handleResponse(final HttpCallback callback, final Call call, final Response response) {
        return false;
    }
}
