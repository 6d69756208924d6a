package com.drabefen.fastmeetingcloud.okhttp.retrofit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The interceptor of HstClient's http client. Smallest form: the requests already carry the token
 * (NetApiManager.createHeaders), so it hands each request on unchanged.
 */
public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
