/*
 * Sends OkHttp requests to servers read from an XML asset, adds a Basic or Bearer Authorization
 * header, and delivers results on the main thread through an HttpResult callback. The get, post,
 * put and delete helpers first record method, path and body with saveRetryState, then build with
 * newRequestBuilder and enqueue; enqueueCall passes each reply to handleResponse on the main
 * looper. A 403 with a stored refresh token marks the request pending and posts a refresh_token
 * grant; once a new access token arrives, dispatchRequest rebuilds and resends the recorded
 * request. Addresses, client credentials, language and currentLoginInfo are static and shared,
 * while the callback and retry state belong to each instance.
 */
package com.drabefen.http.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.Base64Encoder;
import com.drabefen.fastmeetingcloud.SslConfig;
import com.drabefen.http.model.BaseResponse;
import com.drabefen.http.model.ResLoginInfo;
import com.drabefen.log.Logger;
import com.drabefen.sdk.server.ServerManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The type Base http request.
 */
public class BaseHttpRequest {
    /**
     * The constant currentLoginInfo.
     */
    public static ResLoginInfo currentLoginInfo;

    /**
     * The constant ERROR_GENERAL.
     */
    public static final int ERROR_GENERAL = -47;
    /**
     * Codes stored in requestMethod so dispatchRequest can rebuild the last request; the initial
     * value 0 matches none of them, so dispatchRequest then sends nothing.
     */
    private static final int METHOD_GET = 1;
    private static final int METHOD_POST = 2;
    private static final int METHOD_PUT = 3;

    private static final int METHOD_DELETE = 4;
    /**
     * The constant ERROR_SSL_HANDSHAKE.
     */
    public static final int ERROR_SSL_HANDSHAKE = 2002;

    /**
     * The constant PATH_OAUTH_TOKEN.
     */
    public static final String PATH_OAUTH_TOKEN = "/oauth2/token";
    /**
     * Contains "/open/", so resolveAuthorization gives it the Basic client-credential header
     * instead of the user's Bearer token.
     */
    public static final String PATH_USER_INFO = "/open/users/A2";
    /**
     * The constant PATH_CHECK_UPDATE.
     */
    public static final String PATH_CHECK_UPDATE = "/checkUpdate";
    /**
     * The constant PATH_NET_FEATURES.
     */
    public static final String PATH_NET_FEATURES = "/conf/v1/features/net";

    /**
     * The constant LOG_TAG.
     */
    public static final String LOG_TAG = "BaseHttpNet";

    /**
     * 请求头中Authorization的key值
     */
    protected static final String AUTHORIZATION_HEADER = "Authorization";

    /**
     * Applied separately to connect, read and write by buildHttpClient.
     */
    private static final int DEFAULT_TIMEOUT_MS = 30 * 1000;

    /**
     * Static and shared by every instance; set by loadServerConfig or setOauthCredentials and read
     * at request time by resolveUrl and buildBasicHeader, so they must be set before the first
     * request.
     */
    private static String acceptLanguage;
    private static String oauthServerAddress;
    private static String serverAddress;
    private static String oauthClientId;
    private static String oauthClientSecret;
    private static String analysisAddress;
    private static String configCenterAddress;

    /**
     * The last request that did not go to the token endpoint, kept so dispatchRequest can resend
     * it after a token refresh; token-endpoint calls leave these fields untouched, so the refresh
     * never overwrites them.
     */
    private int requestMethod = 0;
    private FormBody requestBody = null;
    private String requestPath = null;

    private HttpResult resultCallback = null;
    /**
     * Non-null only between a 403 and the end of the refresh it started; handleResponse uses it to
     * tell a refresh reply from a login reply.
     */
    private Request pendingRetryRequest = null;
    private OnBaseResponseListener responseListener;

    /**
     * Sets accept language.
     *
     * @param language the language
     */
    public static void setAcceptLanguage(String language) {
        acceptLanguage = language;
    }

    /**
     * Load server config.
     *
     * @param context  the context
     * @param fileName the file name
     */
    public static void loadServerConfig(Context context, String fileName) {
        // Parse and I/O errors are only printed; an address not yet read keeps its previous value.
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(context.getAssets().open(fileName), "utf-8");
            int curEvent = parser.getEventType();

            while (curEvent != XmlPullParser.END_DOCUMENT) {
                switch (curEvent) {
                    case XmlPullParser.START_TAG:// 开始元素事件
                        String name = parser.getName();
                        // nextText returns the element's text and moves the parser to its end tag.
                        // Tags with other names are ignored, and a repeated tag overwrites the
                        // earlier value.
                        if (name.equals("serverOauth")) {
                            oauthServerAddress = parser.nextText();
                        } else if (name.equals("serverInterface")) {
                            serverAddress = parser.nextText();
                        } else if (name.equals("oauthId")) {
                            oauthClientId = parser.nextText();
                        } else if (name.equals("oauthValue")) {
                            oauthClientSecret = parser.nextText();
                        } else if (name.equals("configCenterUrl")) {
                            configCenterAddress = parser.nextText();
                        } else if (name.equals("hstAnalysis")) {
                            analysisAddress = parser.nextText();
                        }
                        break;
                }
                curEvent = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Build bearer header string.
     *
     * @return the string
     */
    private String buildBearerHeader() {
        if (currentLoginInfo != null && currentLoginInfo.getAccessToken() != null) {
            // Without a stored access token the header value is an empty string; the header is
            // still sent.
            return "Bearer ".concat(currentLoginInfo.getAccessToken());
        } else {
            return "";
        }
    }

    /**
     * Build basic header string.
     *
     * @return the string
     */
    private String buildBasicHeader() {
        // Joins client id and secret with a colon and Base64-encodes the bytes in the platform
        // default charset, as in HTTP Basic authentication.
        String creden = oauthClientId.concat(":").concat(oauthClientSecret);
        byte[] base64Creden = Base64Encoder.encode(creden.getBytes());
        return "Basic ".concat(new String(base64Creden));
    }


    private Request.Builder newRequestBuilder(String path) {
        Request.Builder requestBuilder = new Request.Builder();
        String url = resolveUrl(path);
        requestBuilder.url(url);
        // The update check gets only an Accept header: no credentials and no Accept-Language.
        if (path.equals(PATH_CHECK_UPDATE)) {
            requestBuilder.addHeader("Accept", "application/json");
        } else {
            String authorization = resolveAuthorization(path);
            requestBuilder.addHeader(AUTHORIZATION_HEADER, authorization);
            if (acceptLanguage != null) {
                requestBuilder.addHeader("Accept-Language", acceptLanguage);
            }
        }
        // Each request asks the server to close the connection after replying.
        requestBuilder.addHeader("connection", "close");
        return requestBuilder;
    }

    private OkHttpClient buildHttpClient(int timeoutInMilliseconds) {
        OkHttpClient.Builder builder =
                new OkHttpClient().newBuilder();
        // A new client is built for every call, with the given timeout for connect, read and
        // write.
        builder.connectTimeout(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
        builder.readTimeout(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
        // When isCurFMServer returns false, the client uses SslConfig's socket factory and
        // hostname verifier; otherwise OkHttp's defaults apply.
        if (!ServerManager.getInstance().isCurFMServer()) {
            builder.sslSocketFactory(SslConfig.getSslSocketFactory());
            builder.hostnameVerifier(SslConfig.getHostnameVerifier());
        }
        return builder.build();
    }

    private void handleResponse(Request request, int resultCode, String result) {
        // Token-endpoint replies are logged without their body, which keeps access and refresh
        // tokens out of the log.
        if (request.url().toString().contains(PATH_OAUTH_TOKEN)) {
            Logger.info(LOG_TAG, "code : " + resultCode);
        } else {
            Logger.info(LOG_TAG, "code : " + resultCode + ", " + result);
        }
        // 成功执行请求后，才会发送用于重试的请求
        String requestUrl = request.url().toString();
        // Checked first: a token reply while a retry is pending is the refresh that a 403 started.
        // An empty access token reports ERROR_GENERAL; otherwise the saved request is resent.
        // Clearing pending afterwards is fine, because dispatchRequest only enqueues and its reply
        // arrives later.
        if (pendingRetryRequest != null && requestUrl.contains(PATH_OAUTH_TOKEN)) {
            currentLoginInfo = parseLoginInfo(result);
            if (TextUtils.isEmpty(currentLoginInfo.getAccessToken())) {
                notifyFailure(requestUrl, ERROR_GENERAL, null);
            } else {
                dispatchRequest();
            }
            pendingRetryRequest = null;
        } else if (requestUrl.contains(PATH_OAUTH_TOKEN) || result.contains("error_description")) {
            ResLoginInfo loginInfo = parseLoginInfo(result);
            if (resultCallback != null) {
                if (!TextUtils.isEmpty(loginInfo.getAccessToken())) {
                    currentLoginInfo = loginInfo;
                    resultCallback.onSuccess(requestUrl, result);
                } else {
                    notifyFailure(requestUrl, resultCode, result);
                }
            }
        } else if (resultCode == HttpURLConnection.HTTP_OK) {
            notifySuccess(requestUrl, result);
        } else if (resultCode == HttpURLConnection.HTTP_FORBIDDEN) {
            // Without a stored refresh token, a 403 is reported as ERROR_GENERAL with no body.
            if (currentLoginInfo == null || currentLoginInfo.getRefreshToken() == null) {
                notifyFailure(requestUrl, ERROR_GENERAL, null);
            } else {
                Logger.info(LOG_TAG, "refresh token");
                pendingRetryRequest = request;
                refreshAccessToken();
            }
        } else {
            // Any other status is reported as ERROR_GENERAL and the server's body is discarded.
            notifyFailure(requestUrl, ERROR_GENERAL, null);
        }
    }

    private void notifyFailure(String requestUrl, int resultCode, String result) {
        if (resultCallback != null) {
            resultCallback.onFailure(requestUrl, resultCode, result);
        }
    }

    private void notifySuccess(String requestUrl, String result) {
        if (resultCallback != null) {
            // The listener sees every parsed envelope before the callback, but only when a
            // callback is set. resCode 1 passes just the collected payload, resCode 0 passes the
            // whole body, and any other code becomes a failure carrying resMessage.
            BaseResponse baseResponse = parseBaseResponse(result);
            if (responseListener != null) {
                responseListener.onBaseResponse(baseResponse);
            }
            if (baseResponse.getResCode() == 1) {
                resultCallback.onSuccess(requestUrl, baseResponse.getResult());
            } else if (baseResponse.getResCode() == 0) {
                resultCallback.onSuccess(requestUrl, result);
            } else {
                notifyFailure(requestUrl, baseResponse.getResCode(), baseResponse.getResMessage());
            }
        }
    }

    private void dispatchRequest() {
        // Rebuilds from the saved method, path and body instead of reusing the failed Request, so
        // newRequestBuilder attaches a Bearer header with the refreshed token. The resend always
        // uses the default 30 s timeout, even for a POST first sent through
        // postRequestWithTimeout.
        switch (requestMethod) {
            case METHOD_GET:
                execute(newRequestBuilder(requestPath).get().build());
                break;
            case METHOD_POST:
                execute(newRequestBuilder(requestPath).post(requestBody).build());
                break;
            case METHOD_PUT:
                execute(newRequestBuilder(requestPath).put(requestBody).build());
                break;
            case METHOD_DELETE:
                execute(newRequestBuilder(requestPath).delete().build());
                break;
        }
    }

    private ResLoginInfo parseLoginInfo(String responseBody) {
        ResLoginInfo responseObject = new ResLoginInfo();
        try {
            // optString and optInt give "" and 0 for missing keys, so a body without tokens yields
            // an empty access token rather than null. A body that is not a JSON object leaves the
            // new ResLoginInfo unset.
            JSONObject success = new JSONObject(responseBody);
            responseObject.setScope(success.optString("scope"));
            responseObject.setAccessToken(success.optString("access_token"));
            responseObject.setTokenType(success.optString("token_type"));
            responseObject.setExpiresIn(success.optInt("expires_in"));
            responseObject.setRefreshToken(success.optString("refresh_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseObject;
    }

    /**
     * JSON转换成对象
     */
    private BaseResponse parseBaseResponse(String responseBody) {
        BaseResponse baseResponse = new BaseResponse();
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            // Each key other than the four envelope fields is written to result, so when there are
            // several such keys the last one iterated wins. Example: {"resCode":1,"data":{...}}
            // sets resCode 1 and result to the data object's JSON text. A non-numeric resCode
            // throws at that key and keeps only the fields set so far.
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (key.equals("resCode")) {
                    baseResponse.setResCode(jsonObject.getInt(key));
                } else if (key.equals("resMessage")) {
                    baseResponse.setResMessage(jsonObject.getString(key));
                } else if (key.equals("totalCount")) {
                    baseResponse.setTotalCount(jsonObject.getInt(key));
                } else if (key.equals("errorInfo")) {
                    baseResponse.setErrorInfo(jsonObject.optString(key).toString());
                } else {// 更新结果
                    baseResponse.setResult(jsonObject.opt(key).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseResponse;
    }

    private void refreshAccessToken() {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("grant_type", "refresh_token");
        bodyBuilder.add("refresh_token", currentLoginInfo.getRefreshToken());
        // Uses the same callback; because the path is the token endpoint, saveRetryState keeps the
        // original method, path and body for dispatchRequest. Callers must ensure currentLoginInfo
        // is non-null, as the 403 branch checks.
        postRequest(resultCallback, PATH_OAUTH_TOKEN, bodyBuilder.build());
    }

    private void runOnMainThread(Runnable runnable) {
        // Moves handling and notifications onto the main thread, so HttpResult implementations can
        // touch views directly.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    private void saveRetryState(final HttpResult callback, String path, FormBody formBody, int httpMethod) {
        resultCallback = callback;

        // Token-endpoint calls only replace the callback, which keeps the request that is waiting
        // for a retry.
        if (!path.equals(PATH_OAUTH_TOKEN)) {
            requestMethod = httpMethod;
            requestBody = formBody;
            requestPath = path;
        }
    }

    /**
     * Sets oauth credentials.
     *
     * @param oauthServerUrl the oauth server url
     * @param serverUrl      the server url
     * @param oauthId        the oauth id
     * @param oauthValue     the oauth value
     */
    public void setOauthCredentials(String oauthServerUrl, String serverUrl, String oauthId, String oauthValue) {
        // Although this is an instance method, it writes static fields and so reconfigures every
        // instance. Clearing currentLoginInfo makes later Bearer headers empty until a new token
        // arrives.
        oauthServerAddress = oauthServerUrl;
        serverAddress = serverUrl;
        oauthClientId = oauthId;
        oauthClientSecret = oauthValue;
        currentLoginInfo = null;
    }

    protected void execute(Request request) {
        enqueueCall(request, DEFAULT_TIMEOUT_MS);
    }

    /**
     * Sets result callback.
     *
     * @param callback the callback
     */
    public void setResultCallback(HttpResult callback) {
        resultCallback = callback;
    }

    /**
     * Sets response listener.
     *
     * @param listener the listener
     */
    public void setResponseListener(OnBaseResponseListener listener) {
        responseListener = listener;
    }

    /**
     * Resolve authorization string.
     *
     * @param path the path
     * @return the string
     */
    protected String resolveAuthorization(String path) {
        // The token endpoint and any path containing /open/ use client credentials; every other
        // path uses the user's Bearer token.
        if (path.equals(PATH_OAUTH_TOKEN) || path.contains("/open/")) {
            return buildBasicHeader();
        } else {
            return buildBearerHeader();
        }
    }

    /**
     * Resolve url string.
     *
     * @param path the path
     * @return the string
     */
    protected String resolveUrl(String path) {
        // Absolute URLs pass through unchanged, but newRequestBuilder still chooses their headers
        // by path.
        if (path.startsWith("http")) {
            return path;
        }
        if (path.equals(PATH_OAUTH_TOKEN)) {
            // The token URL comes from ServerManager, not from oauthServerAddress.
            return ServerManager.getInstance().getAddress("OAUTH_GET_TOKEN");
        } else if (path.equals(PATH_NET_FEATURES)) {
            return configCenterAddress + path;
        } else if (path.equals(PATH_CHECK_UPDATE)) {
            return analysisAddress + path;
        }
        return serverAddress + path;
    }

    /**
     * Show error.
     *
     * @param context   the context
     * @param resCode   the res code
     * @param resMsg    the res msg
     * @param resErrMsg the res err msg
     */
    public void showError(Context context, int resCode, String resMsg, int resErrMsg) {
        if (resCode == ERROR_GENERAL) {
            // For ERROR_GENERAL the Toast shows the string resource resErrMsg; otherwise it shows
            // the server's message text.
            Toast.makeText(context, resErrMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, resMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The interface On base response listener.
     */
    public interface OnBaseResponseListener {
        /**
         * On base response.
         *
         * @param response the response
         */
        void onBaseResponse(BaseResponse response);
    }

    /**
     * 使用httpResult接口对象Delete请求的网络
     *
     * @param httpResult httpResult 请求 Delete 接口的回调
     * @param path       路径（与服务器地址拼接成完整 URL）
     */
    protected void deleteRequest(HttpResult httpResult, String path) {
        Request.Builder requestBuilder;
        // Saving state before building lets a 403 on this call be resent after a refresh.
        saveRetryState(httpResult, path, null, METHOD_DELETE);
        requestBuilder = newRequestBuilder(path);
        execute(requestBuilder.delete().build());
    }

    /**
     * 使用httpResult接口对象登录Get方法的网络
     *
     * @param httpResult httpResult 请求 Get 接口的回调
     * @param path       路径（与服务器地址拼接成完整 URL）
     */
    protected void getRequest(HttpResult httpResult, String path) {
        Request.Builder requestBuilder;
        saveRetryState(httpResult, path, null, METHOD_GET);
        requestBuilder = newRequestBuilder(path);
        execute(requestBuilder.get().build());
    }

    /**
     * 使用httpResult接口在Post方法的网络
     *
     * @param result   httpResult 请求 Post 接口的回调
     * @param path     路径（与服务器地址拼接成完整 URL）
     * @param formBody 请求参数
     */
    protected void postRequest(HttpResult result, String path, FormBody formBody) {
        postRequestWithTimeout(result, path, formBody, DEFAULT_TIMEOUT_MS);
    }

    /**
     * 使用httpResult接口在Post方法的网络
     *
     * @param result   httpResult 请求 Post 接口的回调
     * @param path     路径（与服务器地址拼接成完整 URL）
     * @param formBody 请求参数
     */
    protected void postRequestWithTimeout(HttpResult result, String path, FormBody formBody, int millSeconds) {
        // State is saved before sending, as in the other helpers, so a 403 can be replayed, though
        // the replay uses the default timeout.
        saveRetryState(result, path, formBody, METHOD_POST);
        Request.Builder requestBuilder = newRequestBuilder(path);
        enqueueCall(requestBuilder.post(formBody).build(), millSeconds);
    }

    /**
     * 使用httpResult接口在PUT方法的网络
     *
     * @param result   httpResult 请求 PUT 接口的回调
     * @param path     路径（与服务器地址拼接成完整 URL）
     * @param formBody 请求参数
     */
    protected void putRequest(HttpResult result, String path, FormBody formBody) {
        Request.Builder requestBuilder;
        saveRetryState(result, path, formBody, METHOD_PUT);
        requestBuilder = newRequestBuilder(path);
        execute(requestBuilder.put(formBody).build());
    }

    /**
     * Enqueue call
     *
     * @param request the net request
     * @param timeout the call timeout, unit millisecond
     */
    protected void enqueueCall(Request request, int timeout) {
        Logger.info(LOG_TAG, "start http request");
        OkHttpClient okHttpClient = buildHttpClient(timeout);
        Call call = okHttpClient.newCall(request);
        // OkHttp calls these methods on its own worker thread; state changes and notifications are
        // posted to the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String error = e.getMessage();
                Logger.debug(LOG_TAG, "exception : " + e.toString());
                Logger.info(LOG_TAG, "错误信息 : " + error);
                runOnMainThread(() -> {
                    if (request.url().toString().contains(PATH_OAUTH_TOKEN)) {
                        // A failed refresh clears the pending request so it is not resent; SSL
                        // handshake failures are reported with their own error code.
                        pendingRetryRequest = null;
                    }
                    if (e instanceof SSLHandshakeException) {
                        notifyFailure(request.url().toString(), ERROR_SSL_HANDSHAKE, error);
                    } else {
                        notifyFailure(request.url().toString(), ERROR_GENERAL, error);
                    }
                });
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read fully here, on the worker thread, because an OkHttp response
                // body can be consumed only once and network reads must stay off the main thread.
                final String result = response.body().string();
                Logger.info(LOG_TAG, "code : " + response.code());
                if (!request.url().toString().contains(PATH_OAUTH_TOKEN)) {
                    Logger.info(LOG_TAG, "result : " + result);
                }
                runOnMainThread(() -> {
                    handleResponse(request, code, result);
                });
                response.body().close();
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
        });
    }

    /**
     * The interface Http result.
     */
    public interface HttpResult {
        /**
         * On success.
         *
         * @param url    the url
         * @param result the result
         */
        void onSuccess(String url, String result);

        /**
         * On failure.
         *
         * @param url       the url
         * @param errorCode the error code
         * @param error     the error
         */
        void onFailure(String url, int errorCode, String error);
    }
}
