package com.drabefen.fastmeetingcloud.okhttp.retrofit;

import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.repository.NetRepository;
import com.drabefen.sdk.repository.bean.LoginInfo;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The interceptor of HstClient's http client (NetApiManager: address book, join records, file
 * share). A call refused for an ended token (403) refreshes it with the refresh token and is sent
 * again with the new one; when the token cannot be refreshed the user is sent to sign in again, as
 * okhttp/HttpRequest does. One refresh at a time: a call that waited for another's refresh is sent
 * again with the token that one got.
 */
public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Only a 403 is taken as an ended token; every other answer, success or error, passes
        // through untouched.
        if (response.code() != HttpURLConnection.HTTP_FORBIDDEN) {
            return response;
        }
        LoginInfo loginInfo;
        // Class lock: one refresh at a time across all interceptor instances.
        synchronized (TokenInterceptor.class) {
            loginInfo = PlatformConfig.getInstance().getLoginInfo();
            if (loginInfo == null) {
                return response;
            }
            // Token still the one this call sent means nobody refreshed it yet; otherwise another
            // call already did, and this one just resends with that token.
            if (("Bearer " + loginInfo.getToken()).equals(request.header("Authorization"))) {
                retrofit2.Response<LoginInfo> refreshed = new NetRepository().refreshToken().execute();
                if (!refreshed.isSuccessful() || refreshed.body() == null) {
                    HttpRequest.startReLoginPage();
                    // The 403 answer goes back unclosed, so the caller can still read it.
                    return response;
                }
                loginInfo = refreshed.body();
                PlatformConfig.getInstance().setLoginInfo(loginInfo);
            }
        }
        // Closed before the retry so the first answer's connection is freed.
        response.close();
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer " + loginInfo.getToken()).build());
    }
}
