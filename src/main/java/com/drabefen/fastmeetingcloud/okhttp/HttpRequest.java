/*
 * Sends the app's REST calls to the meeting server over OkHttp and turns each HTTP outcome into an
 * HttpCallback result. Each public request method first stores the caller's callback. It then
 * builds a Request with getBasicRequest, which carries the client Basic credentials, or with
 * getRequest, which carries a Bearer access token or a device Basic header, and passes it to
 * startRequest to be enqueued. The shared callback field maps status codes to success or to
 * numeric failure codes. A 403 starts a token refresh: requests that hit 403 while that refresh is
 * in flight wait in a static list, and are rebuilt from their saved builder with the new token
 * once it arrives, or dropped when the user is sent to re-login. The static client credentials are
 * set by the constructors, so Basic headers use whatever pair the most recent constructor stored.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drabefen.fastmeetingcloud.AppContextHolder;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.AppUtils;
import com.drabefen.fastmeetingcloud.Base64Encoder;
import com.drabefen.fastmeetingcloud.GsonProvider;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.ActivityManager2;
import com.drabefen.fastmeetingcloud.ToastUtil;
import com.drabefen.fastmeetingcloud.ValueHelper;
import com.drabefen.fastmeetingcloud.activity.IssueActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.InstantMeetingParam;
import com.drabefen.sdk.repository.bean.LogUploadParam;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomParameter;
import com.drabefen.log.Logger;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.server.ServerManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Run one request at a time per instance. Every request method overwrites httpCallback, builder
 * and currentCall, so starting a second request before the first finishes sends the first one's
 * result to the newer callback.
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";

    /**
     * Receives the outcome of the request most recently started on this instance. It is read only
     * when the response arrives, not when the request is sent.
     */
    protected HttpCallback httpCallback;

    /**
     * Header names written by the builders below. Authorization is removed and re-added by
     * executeLastRequest when a request is resent.
     */
    private static final String HTTP_REQUEST_HEAD_AUTHORIZATION = "Authorization";

    private static final String HTTP_REQUEST_HEAD_LANGUAGE = "Accept-Language";

    /**
     * Values a caller can pass as grantType to loginRequest. They are sent unchanged as the
     * grant_type form field unless isMd5 is non-zero.
     */
    public static final String GRANT_TYPE_ACCOUNT_PWD = "password";

    public static final String GRANT_TYPE_SMS_CODE = "sms_code";

    public static final String GRANT_TYPE_WX = "third_party_wx";

    public static final String GRANT_TYPE_QQ = "third_party_qq";

    /**
     * Integer values a caller can pass as bindingType to bindingAccount, where they are sent as
     * decimal text, for example 3 becomes "3".
     */
    public static final int BINDING_TYPE_PHONE = 1;

    public static final int BINDING_TYPE_EMAIL = 2;

    public static final int BINDING_TYPE_WX = 3;

    public static final int BINDING_TYPE_QQ = 4;

    /**
     * Request kinds understood by the switch in the five-argument getRequest. Any other value
     * leaves the builder's default method, which OkHttp makes GET.
     */
    public static final int HTTP_REQUEST_GET = 1;

    public static final int HTTP_REQUEST_POST = 2;

    public static final int HTTP_REQUEST_DELETE = 3;

    public static final int HTTP_REQUEST_PUT = 4;

    /**
     * Connect timeout in seconds, passed to startRequest by the directory, group and
     * instant-meeting calls. The one-argument startRequest uses 100 seconds instead.
     */
    public static final int HTTP_TIME_OUT = 5;

    public static final int HTTP_TIME_OUT_10 = 10;

    public static final int MSG_RESPONSE = 1;

    public static final int MSG_REQUEST_FAILED = 2;

    /**
     * Client id and secret that getAuthorization joins into the Basic header. They are static, so
     * every constructor call replaces them for all instances at once.
     */
    private static String OUTH_ID = "YOUR_CLIENT_ID";

    private static String OUTH_VALUE = "YOUR_CLIENT_SECRET";

    /**
     * Call created by the last startRequest on this instance. dispose cancels it and isDisposed
     * inspects it.
     */
    private Call currentCall;

    /**
     * Builder of the last request built on this instance. executeLastRequest keeps it so it can
     * put a new Authorization header on the same request and send it again after a token refresh.
     */
    private Request.Builder builder;

    /**
     * 用于记录刷新Token的次数,当刷新的次数超过三次就提示错误
     */
    private int refreshTokenCount = 0;

    /**
     * 用于记录通用的提示语
     **/
    private static final String CYCLE_HINT = "(%d)";

    /**
     * Base client whose settings getRequestClient copies when this is non-null. Nothing in this
     * class assigns it, so a fresh OkHttpClient.Builder is used unless other code in the package
     * sets it.
     */
    OkHttpClient okHttpClient = null;

    /**
     * Takes one OAuth client pair from ValueHelper through the application context when
     * ServerManager reports the FM server, and the default pair otherwise.
     */
    public HttpRequest() {
        Context mContext = AppContextHolder.getInstance().getContext();
        if (ServerManager.getInstance().isCurFMServer()) {
            OUTH_ID = ValueHelper.getFmOauthId(mContext);
            OUTH_VALUE = ValueHelper.getFmOauthValue(mContext);
        } else {
            OUTH_ID = ValueHelper.getDefaultOauthId(mContext);
            OUTH_VALUE = ValueHelper.getDefaultOauthValue(mContext);
        }
    }

    /**
     * Makes the same choice as the no-argument constructor but reads through the given activity. A
     * null activity skips the update and leaves whatever pair the last constructor stored.
     */
    public HttpRequest(Activity activity) {
        if (activity == null) {
            return;
        }
        if (ServerManager.getInstance().isCurFMServer()) {
            OUTH_ID = ValueHelper.getFmOauthId(activity);
            OUTH_VALUE = ValueHelper.getFmOauthValue(activity);
        } else {
            OUTH_ID = ValueHelper.getDefaultOauthId(activity);
            OUTH_VALUE = ValueHelper.getDefaultOauthValue(activity);
        }
    }

    /**
     * Set from the moment a refresh call is enqueued until its response or failure is handled.
     * While it is set, further 403s only add themselves to refreshRequestList.
     */
    private static boolean isRefreshRunning;

    /**
     * Instances waiting for a refreshed token, including the one that started the refresh. The
     * refresh code also uses this list as the monitor for isRefreshRunning and invalidToken.
     */
    private static final ArrayList<HttpRequest> refreshRequestList = new ArrayList<>();

    /**
     * Access token that was current when the last refresh began. If the stored token later differs
     * from it, the token has already been replaced and no new refresh is needed.
     */
    private static String invalidToken;


    /**
     * 设置拦截器,打印日志信息
     */
    private HttpLoggingInterceptor loggingInterceptor() {
        // Each line the interceptor produces goes to the app Logger. BASIC level logs only request
        // and response lines, without headers or bodies.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
            Logger.debug(TAG, message);
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return loggingInterceptor;
    }

    /**
     * 当token失效后，向刷新Token服务器申请一个新的token
     */
    private void refreshTokenRequest() {
        // The whole decision runs under the list's monitor, so two requests failing with 403 at
        // the same moment cannot both start a refresh. The second one sees isRefreshRunning and
        // queues itself.
        synchronized (refreshRequestList) {
            if (isRefreshRunning) {
                refreshRequestList.add(this);
                return;
            }
            LoginInfo loginInfo = PlatformConfig.getInstance().getLoginInfo();
            // Without login info there is no refresh token, so this request is dropped and the
            // user is sent to re-login.
            if (loginInfo == null) {
                startReLoginPage();
                return;
            }
            // The stored token no longer matches the one being refreshed, so another path has
            // already installed a new token. This request is simply rebuilt with it and sent
            // again.
            if (invalidToken != null && !loginInfo.getToken().equals(invalidToken)) {
                Logger.debug(TAG, "refreshTokenRequest : token had refreshed");
                executeLastRequest();
                return;
            }
            // Remember which token is being replaced, so a later 403 can tell whether it was
            // already swapped out.
            invalidToken = loginInfo.getToken();
            String refreshToken = loginInfo.getRefreshToken();
            Logger.debug(TAG, "refreshTokenRequest : start");
            // An empty refresh token cannot be exchanged, so the user goes straight to re-login.
            if (TextUtils.isEmpty(refreshToken)) {
                startReLoginPage();
                return;
            }
            // The flag is set and this instance queued before the call goes out. The response
            // handler takes the same monitor, so it cannot drain the queue until this block has
            // finished.
            isRefreshRunning = true;
            refreshRequestList.add(this);
            // Refresh-token grant sent as a form body to the OAuth token address.
            FormBody.Builder params = new FormBody.Builder();
            params.add("grant_type", "refresh_token");
            params.add("refresh_token", refreshToken);
            FormBody formBody = params.build();
            try {
                Request.Builder waiting = builder; // the call sent again after the refresh, not the refresh itself
                // getBasicRequest attaches the client Basic credentials and posts the form, and as
                // a side effect replaces builder. That is why builder is saved before and restored
                // after this call.
                Request request = getBasicRequest(ServerManager.getInstance().getAddress("OAUTH_GET_TOKEN"), formBody);
                builder = waiting;
                // A null request means the token address was empty, which is handled like an
                // unusable refresh.
                if (request == null) {
                    startReLoginPage();
                    return;
                }
                // The refresh uses a 30 second connect timeout and its own callback rather than
                // the shared one. A 403 from the token endpoint therefore cannot start another
                // refresh.
                getRequestClient(30).newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.error(TAG, "refresh token fail", e);
                        // The flag is cleared before startReLoginPage empties the queue, so the
                        // next 403 can start a fresh refresh.
                        synchronized (refreshRequestList) {
                            isRefreshRunning = false;
                            startReLoginPage();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Logger.debug(TAG, "refresh token is response, the code = " + response.code());
                        synchronized (refreshRequestList) {
                            // The flag is cleared for every response code, so a failed refresh
                            // never leaves later 403s queued forever.
                            isRefreshRunning = false;
                            int code = response.code();
                            // Only a 200 carries a new token. Any other code sends the user to
                            // re-login, which drops the queued requests without calling their
                            // callbacks.
                            if (code == 200) {
                                // {"access_token":"...","token_type":"bearer","expires_in":3599,"refresh_token":"..."}
                                String result = response.body().string();
                                if (TextUtils.isEmpty(result)) {
                                    startReLoginPage();
                                    return;
                                }
                                Logger.info(TAG, "refresh token response received");
                                // The parsed object replaces the stored login info as a whole, so
                                // getAccessToken in the queued requests picks up both the new
                                // access token and the new refresh token.
                                LoginInfo loginInfo = GsonProvider.getGson().fromJson(result, LoginInfo.class);
                                PlatformConfig.getInstance().setLoginInfo(loginInfo);
                                // The queue is drained while this monitor is still held, so no new
                                // 403 can join the list halfway through.
                                checkRefreshRequestList();
                            } else {
                                startReLoginPage();
                            }
                        }
                    }
                });

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                startReLoginPage();
            }
        }
    }

    /**
     * Resends the waiting requests from the newest queued to the oldest, removing each one after
     * it is sent. For example, if A was queued first and B second, B is enqueued again before A.
     * invalidToken is reset first so that a later expiry starts a new refresh. Callers hold the
     * list's monitor.
     */
    private static void checkRefreshRequestList() {
        invalidToken = null;
        if (refreshRequestList.size() == 0) {
            return;
        }
        for (int i = refreshRequestList.size() - 1; i >= 0; i--) {
            HttpRequest request = refreshRequestList.get(i);
            request.executeLastRequest();
            refreshRequestList.remove(i);
        }
    }

    /**
     * Static so any code can force a re-login. It always clears the refresh state and the queue.
     * It opens the re-login page only when there is a current user and a non-empty token, so a
     * logged-out app just drops the queued requests.
     */
    public static void startReLoginPage() {
        invalidToken = null;
        refreshRequestList.clear();
        if (PlatformConfig.getInstance().getCurrentUserInfo() == null
                || TextUtils.isEmpty(PlatformConfig.getInstance().getToken())) {
            return;
        }
        // The top activity is preferred so the page opens in its task. Starting an activity from
        // the application context requires FLAG_ACTIVITY_NEW_TASK.
        Activity activity = ActivityManager2.getInstance().getTopActivity();
        if (activity == null) {
            Context context = AppContextHolder.getInstance().getContext();
            Intent intent = new Intent(context, IssueActivity.class);
            intent.setAction("com.drabefen.action.RE_LOGIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, IssueActivity.class);
            intent.setAction("com.drabefen.action.RE_LOGIN");
            activity.startActivity(intent);
        }
    }

    /**
     * Rebuilds the saved request with a fresh token. The old Authorization header is removed first
     * because addHeader appends instead of replacing. The current Bearer token is then added, even
     * if the request was first built with Basic credentials, and the request is sent through the
     * shared callback with the 100 second default. Does nothing when no builder was ever set.
     */
    private void executeLastRequest() {
        if (builder == null) {
            return;
        }
        builder.removeHeader(HTTP_REQUEST_HEAD_AUTHORIZATION);
        String accessToken = getAccessToken();
        builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, accessToken);
        startRequest(builder.build());
    }

    /**
     * Default connect timeout of 100 seconds, used by most request methods and by resends after a
     * refresh.
     */
    protected void startRequest(Request request) { startRequest(request, 100); }

    /**
     * 开始HTTP的请求事件，需要等待回调的返回结果。
     * 定义响应回调
     */
    protected void startRequest(Request request, int timeout) {
        // A null request means the address was empty or getRequest hit an exception. It is
        // reported as 2002, the same code as a network failure.
        if (request == null) {
            if (httpCallback != null) {
                httpCallback.fail(null, 2002);
            }
            return;
        }
        // A new client is derived for every request. enqueue delivers results on OkHttp's
        // background threads, not the main thread.
        currentCall = getRequestClient(timeout).newCall(request);
        currentCall.enqueue(callback);
    }

    /**
     * Copies okHttpClient when it is set and sets only the connect timeout, in seconds, so read
     * and write timeouts keep OkHttp's defaults. It installs the socket factory, trust manager and
     * hostname verifier from SSLSocketClient and adds a new logging interceptor. Both branches
     * currently configure the client the same way.
     */
    public OkHttpClient getRequestClient(int connectTimeout) {
        OkHttpClient.Builder builder;
        if (okHttpClient == null) {
            builder = new OkHttpClient.Builder();
        } else {
            builder = okHttpClient.newBuilder();
        }
        if (!ServerManager.getInstance().isCurFMServer()) {
            return builder
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getX509TrustManager())
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                    .addInterceptor(loggingInterceptor())
                    .build();
        } else {
            return builder
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getX509TrustManager())
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier()).addInterceptor(loggingInterceptor())
                    .build();
        }
    }

    /**
     * Shared handler for every request on this instance. It runs on an OkHttp thread and reads
     * httpCallback at that moment.
     */
    private Callback callback = new Callback() {
        @Override
        public void onFailure(@NonNull Call call, IOException e) {
            e.printStackTrace();
            if (httpCallback != null) {
                if (e instanceof SSLHandshakeException) {
                    httpCallback.fail(call, 2003);
                } else {
                    httpCallback.fail(call, 2002);
                }
            }
            call.cancel();
        }

        @Override
        public void onResponse(@NonNull Call call, Response response) throws IOException {
            int code = response.code();
            switch (code) {
                // 200 goes to success. Exceptions thrown by the callback are caught and printed so
                // they do not escape into OkHttp. The consecutive-403 counter is reset. The
                // callback must read the body before the close at the end of this method.
                case 200:
                    if (httpCallback != null) {
                        try {
                            httpCallback.success(call, response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    refreshTokenCount = 0;
                    break;
                // For a 400 the body is inspected to tell an account-status rejection apart from
                // other bad requests.
                case 400:
                    ResponseBody body = response.body();
                    if (body != null) {
                        BufferedSource source = body.source();
                        // request(Long.MAX_VALUE) loads the whole body into the source buffer.
                        // Reading from a clone of that buffer leaves the original bytes
                        // unconsumed, so the body can still be read later.
                        source.request(Long.MAX_VALUE);
                        Buffer buffer = source.getBuffer();
                        String result = buffer.clone().readUtf8();
                        // A body mentioning invalid_user_status is reported as 2001 instead of
                        // 400.
                        if (result.contains("invalid_user_status")) {
                            if (httpCallback != null) {
                                httpCallback.fail(call, 2001);
                            }
                            return;
                        }
                    }
                    if (httpCallback != null) {
                        httpCallback.fail(call, 400);
                    }
                    break;
                // Every 403 is treated as an expired token. The counter is per instance and reset
                // only by a 200. Counts 0, 1, 2 and 3 each lead to a refresh, so the fifth 403 in
                // a row, with the count at 4, gives up with code 403 and a toast.
                case 403:
                    if (refreshTokenCount > 3) {
                        refreshTokenCount = 0;
                        if (httpCallback != null) {
                            httpCallback.fail(call, 403);
                        }
                        Context mContext = AppContextHolder.getInstance().getContext();
                        // CYCLE_HINT is appended and the status code formatted into it, so the
                        // toast reads as the hint followed by "(403)". Any other % sign in the
                        // resource string would also be read by String.format.
                        String more = mContext.getString(AppResource.StringRes2.forbidden_hint);
                        more += CYCLE_HINT;
                        toast(String.format(more, code));
                        return;
                    } else {
                        refreshTokenCount++;
                    }
                    Logger.debug(TAG, "the token is out of day, so fresh token");
                    refreshTokenRequest();
                    break;
                // 502 gets its own code instead of going through the default branch.
                case 502:
                    if (httpCallback != null) {
                        httpCallback.fail(call, 502);
                    }
                    break;
                // For any other status, such as 404 or 500, the callback first gets the full
                // response. If that call returns false, code 2000 is reported instead.
                default:
                    if (httpCallback != null) {
                        if (!httpCallback.fail(call, response)) {
                            httpCallback.fail(call, 2000);
                        }
                    }
                    break;
            }
            // Canceling after completion marks the call as canceled, so isDisposed reports true
            // once a response has been handled.
            response.close();
            call.cancel();
        }
    };


    /**
     * Toasts are posted to the main thread because this runs on an OkHttp thread.
     */
    private void toast(String message) {
        MainThreadPoster.post(() -> ToastUtil.showToast(message));
    }

    /**
     * Static helper that requests a room's details and, on success, stores the parsed room info in
     * GlobalData. Numeric failures are ignored. An empty body, an unparsable body or a missing
     * room leaves GlobalData unchanged.
     */
    public static void getRoomInfoFromBoss(long roomId, Activity activity) {
        new HttpRequest(activity).roomInfoRequest(roomId, new HttpCallback() {
            @Override
            public void fail(Call call, int code) {

            }

            @Override
            public void success(Call call, Response response) {
                try {
                    String responseData = response.body().string();
                    if (TextUtils.isEmpty(responseData)) {
                        return;
                    }
                    MeetingRoomInfo roomInfo = GsonProvider.getGson().fromJson(responseData, GsonCommon.class).getRoomInfo();
                    if (roomInfo != null) {
                        GlobalData.setRoomInfo(roomInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(Call call, Response response) {
                // Responses with an unhandled status go to HttpCallbackHelper, whose return value
                // decides whether code 2000 follows.
                return HttpCallbackHelper.handleResponse(this, call, response);
            }
        });
    }


    /**
     * Cancels only a call that is still live. OkHttp reports a cancellation through onFailure, so
     * the callback then receives 2002.
     */
    public void dispose() {
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
    }

    /**
     * True before any request has started, and also after a response has been handled, because the
     * shared callback cancels finished calls.
     */
    public boolean isDisposed() {
        return currentCall == null || currentCall.isCanceled();
    }


    /**
     * 获取当前账户信息
     */
    public void getCurrentUserInfoRequest(HttpCallback callback) {
        // A null callback means nothing is sent. The request is a Bearer GET with the 100 second
        // default.
        if (callback == null) {
            return;
        }
        httpCallback = callback;
        Request request = getRequest(ServerManager.getInstance().getAddress("INTERFACE_QUERY_USERINFO"), null, HTTP_REQUEST_GET);
        startRequest(request);
    }

    /**
     * 第三方注册验证判断
     *
     * @param type
     * @param mobile
     * @param httpCallback
     * @return
     */
    public boolean checkMobile(String type, String mobile, HttpCallback httpCallback) {
        // Returns true once the request has been handed to startRequest, false when building it
        // threw. In the false case code 2333 is reported.
        if (httpCallback == null) {
            return false;
        }
        this.httpCallback = httpCallback;
        String url = ServerManager.getInstance().getAddress("INTERFACE_MOBLIE_AVAILABLE");
        // mobile and type are inserted into the query as given, for example type "wx" and mobile
        // "123" give "?mobile=123&type=wx".
        String addr = String.format(url + "?mobile=%s&type=%s", mobile, type);

        try {
            Request request = getBasicRequest(addr, null);
            // An empty address still returns true here, because the null request is then reported
            // as 2002 by startRequest.
            startRequest(request, 15);
            return true;
        } catch (Exception e) {
            httpCallback.fail(null, 2333);
            return false;
        }
    }

    /**
     * 获取企业部门信息
     *
     * @param httpCallback
     */
    public void queryCompanyDepartments(HttpCallback httpCallback) {
        // Bearer GET with the 5 second connect timeout. getRequest swallows URL errors, so they
        // arrive as 2002 rather than 2333.
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        String address = ServerManager.getInstance().getAddress("INTERFACE_QUERY_COMPANY_DEPARTMENTS");
        Request request;
        try {
            request = getRequest(address, null, HTTP_REQUEST_GET);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * @param httpCallback
     * @return void
     * @fuction 获取用户/部门的paas认证信息，企业部门目录使用，
     */
    public void getPaasAuthInfo(HttpCallback httpCallback) {
        // Same Bearer GET pattern as the department query, but with the 100 second default
        // timeout.
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        String address = ServerManager.getInstance().getAddress("INTERFACE_QUERY_REGISTER_PAAS_AUTH_INFO");
        Request request;
        try {
            request = getRequest(address, null, HTTP_REQUEST_GET);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * get anonymous paas auth info
     *
     * @param userId
     * @param httpCallback
     */
    public void getAnonymousPaasAuthInfo(long userId, HttpCallback httpCallback) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        String address = ServerManager.getInstance().getAddress("INTERFACE_QUERY_ANONYMOUS_PAAS_AUTH_INFO");
        Request request;
        try {
            // Anonymous lookup: client Basic credentials, userId in the query string, and no body,
            // so the request is a GET.
            request = getBasicRequest(address + "?userId=" + userId, null);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * 获取企业登录用户具有的权限信息，控制UI显示
     *
     * @param httpCallback
     * @return
     */
    public boolean frontMeetingUserRight(HttpCallback httpCallback) {
        // No null check here: with a null callback the request is still sent, but its result is
        // dropped. Returns true once startRequest has run.
        this.httpCallback = httpCallback;
        String address = ServerManager.getInstance().getAddress("INTERFACE_MEETING_FUNCTION");
        try {
            Request request = getRequest(address, null, HTTP_REQUEST_GET);
            startRequest(request, 15);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @return void
     * @fuction 创建会议室，编辑会议室的请求
     */
    public void createOrEditRoomRequest(int type, RoomParameter roomData, HttpCallback httpCallback) {
        // The checks below return silently after the callback has been stored, so invalid input
        // never triggers a callback.
        if (httpCallback == null || roomData == null) {
            return;
        }

        this.httpCallback = httpCallback;
        String roomName = roomData.getRoomName();
        if (TextUtils.isEmpty(roomName)) {
            return;
        }

        // A login type of 0 is treated as missing and nothing is sent.
        int loginType = roomData.getLoginType();
        if (loginType == 0) {
            return;
        }

        int userCount = roomData.getMaxUserCount();

        FormBody.Builder params = new FormBody.Builder();
        params.add("roomName", roomName);
        params.add("verifyMode", "" + loginType);
        params.add("maxUserCount", "" + userCount);
        // Enabled with a non-empty password sends ifChairPwd=1 and the password. Enabled with an
        // empty password sends neither field. Disabled sends ifChairPwd=0. The room password below
        // follows the same rule.
        if (roomData.isEnableChairPassword()) {
            String chairPassword = roomData.getChairPassword();
            if (!TextUtils.isEmpty(chairPassword)) {
                params.add("ifChairPwd", "1");
                params.add("chairPassword", chairPassword);
            }
        } else {
            params.add("ifChairPwd", "0");
        }

        if (roomData.isEnableMeetingPassword()) {
            String password = roomData.getRoomPassword();
            if (!TextUtils.isEmpty(password)) {
                params.add("ifRoomPwd", "1");
                params.add("password", password);
            }
        } else {
            params.add("ifRoomPwd", "0");
        }

        // type 1 creates and type 2 edits; edit also needs a non-empty roomId. Any other type
        // leaves url null, which getRequest turns into a null request and startRequest reports as
        // 2002.
        String url = null;
        if (type == 1) {
            url = ServerManager.getInstance().getAddress("INTERFACE_CREATE_MEETINGROOM");
        } else if (type == 2) {
            url = ServerManager.getInstance().getAddress("INTERFACE_EDIT_MEETINGROOM");
            String id = roomData.getRoomId();

            if (TextUtils.isEmpty(id)) {
                return;
            }
            params.add("roomId", id);
        }

        FormBody formBody = params.build();
        Request request;
        try {
            request = getRequest(url, formBody, HTTP_REQUEST_POST);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * 分享当前会议室
     */
    public void shareRequest(long roomID, HttpCallback callback) {
        if (callback == null) {
            return;
        }
        httpCallback = callback;
        FormBody.Builder params = new FormBody.Builder();
        params.add("roomId", "" + roomID);
        FormBody formBody = params.build();

        // Without a home page address, GlobalData builds the full address from the relative share
        // path. The request is a GET, so the form body is not attached and the room id travels
        // only in the path.
        String homeAddr = ServerManager.getInstance().getHomePageAddr();
        String url;
        if (homeAddr == null) {
            url = GlobalData.addCheckoutAddress("/open/meeting/meeting-share/" + roomID);
        } else {
            url = homeAddr + "/open/meeting/meeting-share/" + roomID;
        }
        Request request;
        try {
            // isOauthFlag false makes getRequest send the device Basic header from ValueHelper
            // instead of the user's token.
            request = getRequest(url, formBody, HTTP_REQUEST_GET, false,
                    false);
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * 删除会议室的请求
     *
     * @param roomID
     * @param httpCallback
     */
    public void deleteRoom(long roomID, HttpCallback httpCallback) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        FormBody.Builder params = new FormBody.Builder();
        params.add("roomId", "" + roomID);
        FormBody formBody = params.build();
        String address = ServerManager.getInstance().getAddress("INTERFACE_REMOVE_MEETINGROOM");
        Request request;
        try {
            request = getRequest(address, formBody, HTTP_REQUEST_POST);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * 登录的请求
     *
     * @param userName
     * @param password
     * @param isMd5    0表示明文登录，1表示MD5加密密码登录
     * @param callback
     */
    public void loginRequest(String userName, String password, String grantType, int isMd5,
                             HttpCallback callback) {
        // Empty username, password or grant type returns silently after the callback has been
        // stored.
        if (callback == null) {
            return;
        }

        httpCallback = callback;

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(grantType)) {
            return;
        }
        FormBody.Builder params = new FormBody.Builder();
        params.add("username", userName);
        params.add("password", password);

        // Any non-zero isMd5 sends password_encrypt, whatever grantType the caller passed.
        if (isMd5 == 0) {
            params.add("grant_type", grantType);
            Logger.info(TAG, "grant_type:" + grantType);
        } else {
            String grantTypeMd5 = "password_encrypt";
            params.add("grant_type", grantTypeMd5);
            Logger.info(TAG, "grant_type:" + grantTypeMd5);
        }

        Logger.info(TAG, "isMd5:" + isMd5);
        Logger.info(TAG, "username:" + userName);

        // Built by hand rather than through getBasicRequest: client Basic header, no
        // Accept-Language header, and the connection closed after use. The builder is kept as this
        // instance's last request.
        builder = new Request.Builder();
        try {
            String httpServer = ServerManager.getInstance().getAddress("OAUTH_GET_TOKEN");
            builder.url(httpServer);
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }
        builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAuthorization());
        builder.addHeader("connection", "close");
        FormBody formBody = params.build();
        builder.post(formBody);
        Request request = builder.build();
        startRequest(request);
    }

    /**
     * 获取验证码的请求
     */
    public void getVerifyCodeRequest(HttpCallback httpCallback, String phoneNumber) {
        // Nothing is sent and no callback is stored for a null callback or an empty phone number.
        if (httpCallback == null) {
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        this.httpCallback = httpCallback;
        FormBody.Builder params = new FormBody.Builder();
        params.add("mobile", phoneNumber);
        // A fixed template name is posted together with the mobile number.
        params.add("contentTemplate", "password");
        FormBody formBody = params.build();
        String address = ServerManager.getInstance().getAddress("INTERFACE_QUERY_MOBILECODE");
        Request request;
        try {
            request = getBasicRequest(address, formBody);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * @param mobile
     * @param sendType
     * @param httpCallback
     * @return boolean
     * @fuction 新获取验证码接口，发送验证码请求GVCode
     */
    public boolean getVerifyCode(String mobile, String sendType, HttpCallback httpCallback) {
        // sendType is optional and left out of the form when empty. Returns true once started, and
        // false after reporting 2333 for an unparseable address.
        if (httpCallback == null) {
            return false;
        }
        this.httpCallback = httpCallback;
        String address = ServerManager.getInstance().getAddress("INTERFACE_QUERY_MOBILECODE");
        FormBody.Builder params = new FormBody.Builder();
        params.add("mobile", mobile);
        if (!TextUtils.isEmpty(sendType)) {
            params.add("sendType", sendType);
        }
        FormBody formBody = params.build();
        try {
            Request request = getBasicRequest(address, formBody);
            startRequest(request, 15);
            return true;
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
        }
        return false;
    }

    /**
     * @param callback
     * @param formatRoom
     * @return void
     * @fuction 获取房间列表请求
     */
    public void getRoomListRequest(HttpCallback callback, String formatRoom, int pageSize) {
        // Convenience overload that always asks for typeStatus 1.
        getRoomListRequest(callback, 1, formatRoom, pageSize);
    }

    /**
     * @param httpCallback
     * @param formatRoom
     * @param typeStatus   1-已开会也表示可进入 0-未开会 null 所有会议室列表
     * @return void
     * @fuction 获取所有包括过期的房间列表请求
     */
    public void getRoomListRequest(HttpCallback httpCallback, int typeStatus, String formatRoom, int pageSize) {
        // roomName is sent only when non-empty. pageSize and typeStatus are always sent as decimal
        // text.
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;

        FormBody.Builder params = new FormBody.Builder();
        if (!TextUtils.isEmpty(formatRoom)) {
            params.add("roomName", formatRoom);
        }
        params.add("pageSize", "" + pageSize);
        params.add("typeStatus", String.valueOf(typeStatus));

        FormBody formBody = params.build();
        String address = ServerManager.getInstance().getAddress("INTERFACE_QUERY_ALLMEETINGROOM");
        Request request;
        try {
            request = getRequest(address, formBody, HTTP_REQUEST_POST);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * @param httpCallback
     * @param roomId
     * @return void
     * @fuction 获取单个房间信息请求
     */
    public void getRoomInfo(HttpCallback httpCallback, String roomId) {
        // Posts the room id with client Basic credentials and an explicit 100 second connect
        // timeout.
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;

        FormBody.Builder params = new FormBody.Builder();
        params.add("roomId", roomId);
        FormBody formBody = params.build();
        String address = ServerManager.getInstance().getAddress("INTERFACE_QUERY_MEETINGROOMINFO_NEW");
        Request request;
        try {
            request = getBasicRequest(address, formBody);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, 100);
    }

    /**
     * @param httpCallback
     * @return void
     * @fuction 微信app登入，获取登入的access——token
     */
    public void requestWXTokent(String appid, String secret, String code, HttpCallback httpCallback) {
        // Builds a third-party OAuth query from appid, secret, code and a fixed grant type, then
        // sends it as a GET through getRequest, which adds the Bearer header. An empty parameter
        // returns silently.
        if (httpCallback == null) {
            return;
        }
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(secret) || TextUtils.isEmpty(code)) {
            return;
        }
        this.httpCallback = httpCallback;
        StringBuffer buffer = new StringBuffer("https://api.weixin.qq.com/sns/oauth2/access_token");
        buffer.append("?appid=" + appid);
        buffer.append("&secret=" + secret);
        buffer.append("&code=" + code);
        buffer.append("&grant_type=authorization_code");
        String url = buffer.toString();
        Request request = getRequest(url, null, HTTP_REQUEST_GET);
        startRequest(request);
    }

    /**
     * 查询产品过期提醒
     */
    public void requestExpiredProductRemind(HttpCallback httpCallback) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        // An empty form is still posted so the request goes out as a POST rather than a GET.
        FormBody.Builder params = new FormBody.Builder();
        FormBody formBody = params.build();
        String address = ServerManager.getInstance().getAddress("INTERFACE_QUERY_REMINDMESSAGE");
        Request request;
        try {
            request = getRequest(address, formBody, HTTP_REQUEST_POST);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * @param httpCallback
     * @param pageSize
     * @return void
     * @fuction 分配产品，请求我的会议室
     */
    public void myRoomListRequest(HttpCallback httpCallback, int pageSize) {
        // Posts only pageSize to the managed-rooms address with the user's token.
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;

        FormBody.Builder params = new FormBody.Builder();
        params.add("pageSize", "" + pageSize);
        FormBody formBody = params.build();
        String address = ServerManager.getInstance().getAddress("INTERFACE_QUERY_ALLMANAGERMEEINGROOM");
        Request request;
        try {
            request = getRequest(address, formBody, HTTP_REQUEST_POST);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * 绑定第三方账号
     */
    public void bindingAccount(String id, String bindingValue, String thirdPartyToken,
                               int bindingType, HttpCallback callback) {
        // Silent return when id, bindingValue or thirdPartyToken is empty. The id is appended to
        // the configured address with no separator, so that address must already end where the id
        // belongs.
        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(bindingValue)
                || TextUtils.isEmpty(thirdPartyToken)) {
            return;
        }

        this.httpCallback = callback;
        FormBody.Builder params = new FormBody.Builder();
        params.add("bindingValue", bindingValue);
        params.add("thirdPartyToken", thirdPartyToken);
        params.add("bindingType", "" + bindingType);

        FormBody formBody = params.build();

        String url = ServerManager.getInstance().getAddress("INTERFACE_CREATE_BINDINFO");
        url += id;

        Request request;
        try {
            request = getRequest(url, formBody, HTTP_REQUEST_POST);
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * 注册的请求
     */
    public void registerRequest(HttpCallback httpCallback, String phoneNumber,
                                String verifyCode, String companyName, String nickName) {
        // companyName and nickName are sent as given. Only phoneNumber and verifyCode are checked
        // for emptiness.
        if (httpCallback == null) {
            return;
        }

        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verifyCode)) {
            return;
        }

        this.httpCallback = httpCallback;

        FormBody.Builder params = new FormBody.Builder();
        params.add("mobile", phoneNumber);
        params.add("verifyCode", verifyCode);
        params.add("clientSource", "Android自注册");
        params.add("companyName", companyName);
        params.add("nickName", nickName);

        FormBody formBody = params.build();
        String address = ServerManager.getInstance().getAddress("INTERFACE_CREATE_USER_V2");
        Request request;
        try {
            request = getBasicRequest(address, formBody);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return ;
        }
        startRequest(request);
    }

    /**
     * 根据roomID获取会议室的详情信息
     *
     * @param roomID
     * @param httpCallback
     */
    public void roomInfoRequest(long roomID, HttpCallback httpCallback) {
        // Posts the room id with the user's token. getRoomInfoFromBoss relies on this method.
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        FormBody.Builder params = new FormBody.Builder();
        params.add("roomId", "" + roomID);
        FormBody formBody = params.build();
        String address = ServerManager.getInstance().getAddress("INTERFACE_QUERY_MEETINGROOMINFO");
        Request request;
        try {
            request = getRequest(address, formBody, HTTP_REQUEST_POST);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * @功能描述 获取部门用户
     */
    public void queryDepartmentsUsers(HttpCallback httpCallback, long userId) {
        // The department path is built as address/userId/users; for example, userId 42 gives
        // ".../42/users".
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        String address = ServerManager.getInstance().getAddress("INTERFACE_QUERY_DEPARTMENTS_USERS");
        Request request;
        try {
            request = getRequest(address + "/" + userId + "/users", null, HTTP_REQUEST_GET);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * 分页
     * 获取企业用户信息
     *
     * @param httpCallback
     * @param currentPage  0 表示默认页 1：第一页 以此类推
     * @param pageSize     0表示全部数据，根据不同页时间区分 //非 0推荐服务器建议值每页20条也可以自定义 ，
     * @param timeout
     */
    public void queryCompanyUsers(HttpCallback httpCallback, int currentPage, int pageSize, int timeout) {
        // The query is built as currentPage and pageSize; for example, 1 and 20 give
        // "?currentPage=1&pageSize=20". The timeout is chosen by the caller.
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        String url = ServerManager.getInstance().getAddress("INTERFACE_QUERY_COMPANY_USERS");
        Request request;
        try {
            request = getRequest(url + "?currentPage=" + currentPage + "&pageSize=" + pageSize, null, HTTP_REQUEST_GET);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, timeout);
    }

    /**
     * 获取分组信息
     *
     * @param httpCallback
     */
    public void queryGroups(HttpCallback httpCallback, String type) {
        // A null type omits the query parameter. An empty string is still sent as "?type=".
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        String url = ServerManager.getInstance().getAddress("INTERFACE_GROUPS");
        Request request;
        try {
            if (type == null) {
                request = getRequest(url, null, HTTP_REQUEST_GET);
            } else {
                request = getRequest(url + "?type=" + type, null, HTTP_REQUEST_GET);
            }
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * @param httpCallback
     * @param ids
     * @param name
     * @param type
     * @return void
     * @fuction 创建分组后，并在创建的分组下添加用户
     */
    public void addUsersByGroups(HttpCallback httpCallback, ArrayList<Long> ids, String name, String type) {
        // Posts a JSON object with name, type and userIds. A JSONException is printed and whatever
        // was already put into the object is sent anyway.
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        String url = ServerManager.getInstance().getAddress("INTERFACE_GROUPS");
        // 组装Json 数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("type", type);
            JSONArray jsonIDs = new JSONArray();
            for (Long userId : ids) {
                jsonIDs.put(userId);
            }
            jsonObject.put("userIds", jsonIDs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        Request request;
        try {
            request = getRequest(url, body, HTTP_REQUEST_POST);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * @param httpCallback
     * @param ids
     * @param groupName
     * @param id
     * @return void
     * @fuction 修改组名，重新添加用户
     */
    public void changeUsersByGroups(HttpCallback httpCallback, ArrayList<Long> ids, String groupName, Long id) {
        // Sends a PUT to address/id with the new name and the full userIds list. Unlike creation,
        // no type field is included.
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        String url = ServerManager.getInstance().getAddress("INTERFACE_GROUPS");

        // 组装Json 数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", groupName);
            JSONArray jsonIDs = new JSONArray();
            for (Long userId : ids) {
                jsonIDs.put(userId);
            }
            jsonObject.put("userIds", jsonIDs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Request request;
        try {
            request = getRequest(url + "/" + id, body, HTTP_REQUEST_PUT);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * @param httpCallback
     * @param id
     * @return void
     * @fuction 根据id删除分组
     */
    public void deleteGroupById(HttpCallback httpCallback, Long id) {
        // DELETE to address/id with no body.
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        String url = ServerManager.getInstance().getAddress("INTERFACE_GROUPS");
        Request request;
        try {
            request = getRequest(url + "/" + id, null, HTTP_REQUEST_DELETE);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * @param httpCallback
     * @param id
     * @return void
     * @fuction 根据id 获取分组信息
     */
    public void getUsersByGroupId(HttpCallback httpCallback, Long id) {
        // GET of a group's members at address/id/users.
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        String url = ServerManager.getInstance().getAddress("INTERFACE_GROUPS");
        Request request;
        try {
            request = getRequest(url + "/" + id + "/users", null, HTTP_REQUEST_GET);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * @param httpCallback
     * @param id
     * @param comPareIds
     * @param isAdd
     * @return void
     * @fuction 在当前分组下修改添加或删除用户
     */
    public void changeUsersByGroupId(HttpCallback httpCallback, ArrayList<Long> comPareIds, Long id, boolean isAdd) {
        // The body is a bare JSON array of user ids. isAdd chooses POST, otherwise DELETE with the
        // same body to the same path.
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        String url = ServerManager.getInstance().getAddress("INTERFACE_GROUPS");
        // 组装Json 数据
        JSONArray jsonIDs = new JSONArray();
        for (Long userId : comPareIds) {
            jsonIDs.put(userId);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonIDs.toString());
        Request request;
        try {
            if (isAdd) {
                request = getRequest(url + "/" + id + "/users", body, HTTP_REQUEST_POST);
            } else {
                request = getRequest(url + "/" + id + "/users", body, HTTP_REQUEST_DELETE);
            }
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * Common case: user Bearer token, connection close.
     */
    private Request getRequest(String address, RequestBody body, int requestType) {
        return getRequest(address, body, requestType, false, true);
    }

    /**
     * Client Basic credentials. A form body makes the request a POST, none leaves it a GET.
     * Returns null for an empty address. An unparseable URL throws IllegalArgumentException from
     * builder.url, which callers turn into 2333. Also replaces builder.
     */
    private Request getBasicRequest(String address, FormBody formBody) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        builder = new Request.Builder();
        builder.url(address);
        builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAuthorization());
        builder.addHeader(HTTP_REQUEST_HEAD_LANGUAGE, getAcceptLanguage());

        if (formBody != null) {
            builder.post(formBody);
        }

        return builder.build();
    }

    private Request getRequest(String address, RequestBody body, int requestType,
                               boolean isPost, boolean isOauthFlag) {
        // An empty address yields null, which startRequest reports as 2002.
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        // Any exception here, a malformed URL included, is printed and turned into a null return.
        // Callers' IllegalArgumentException handlers never see it, and the failure arrives as
        // 2002.
        try {
            builder = new Request.Builder();
            builder.url(address);
            // true sends the user's Bearer token. false sends the device Basic header built by
            // ValueHelper.
            if (isOauthFlag) {
                String token = getAccessToken();
                builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, token);
            } else {
                Context mContext = AppContextHolder.getInstance().getContext();
                String deviceToken = ValueHelper.buildBasicAuthHeader(mContext);
                builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, deviceToken);
            }

            builder.addHeader(HTTP_REQUEST_HEAD_LANGUAGE, getAcceptLanguage());
            // 设置是否保持长链接
            if (isPost) {
                builder.addHeader("connection", "keep-alive");
            } else {
                builder.addHeader("connection", "close");
            }

            switch (requestType) {
                case HTTP_REQUEST_GET:
                    builder = builder.get();
                    break;
                // POST and PUT with a null body are skipped, which leaves the builder's default
                // GET.
                case HTTP_REQUEST_POST:
                    if (body != null) {
                        builder = builder.post(body);
                    }
                    break;
                case HTTP_REQUEST_DELETE:
                    if (body != null) {
                        builder = builder.delete(body);
                    } else {
                        builder = builder.delete();
                    }
                    break;
                case HTTP_REQUEST_PUT:
                    if (body != null) {
                        builder = builder.put(body);
                    }
                    break;
                default:
                    break;
            }
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only a logged-in user gets the security path with a Bearer token. Without a current user the
     * open path with client Basic credentials is used. There is no null check on the callback.
     */
    public boolean uploadLogInfo(LogUploadParam params, HttpCallback httpCallback) {
        this.httpCallback = httpCallback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("productName", params.productName);
        builder.add("productVersion", params.productVersion);
        builder.add("devId", params.devId);
        builder.add("userId", String.valueOf(params.userId));
        // An empty userName or displayName is sent as the literal text "null".
        builder.add("userName", TextUtils.isEmpty(params.userName) ? "null" : params.userName);
        builder.add("displayName", TextUtils.isEmpty(params.displayName) ? "null" : params.displayName);
        builder.add("roomId", String.valueOf(params.roomId));
        builder.add("downloadUrl", params.downloadUrl);
        builder.add("logName", params.logName);
        builder.add("logType", String.valueOf(params.logType));
        builder.add("createTime", params.createTime);
        FormBody formBody = builder.build();
        String baseAddress = ServerManager.getInstance().getPrivateAddress();
        Request request;
        if (PlatformConfig.getInstance().getCurrentUserInfo() != null) {
            request = getRequest(baseAddress + "/meeting-resource-server/security/productlog", formBody,
                    HTTP_REQUEST_POST);
        } else {
            request = getBasicRequest(baseAddress + "/meeting-resource-server/open/productlog", formBody);
        }
        // Returns true once startRequest has run. A null request is reported through the callback
        // as 2002 and still returns true.
        try {
            startRequest(request, 15);
            return true;
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
        }
        return false;
    }

    /**
     * 获取请求头部的
     */
    private String getAcceptLanguage() {
        // The Accept-Language value comes from AppUtils' current language tag, sent on every
        // request built by the helpers.
        return AppUtils.getLanguageTag();
    }

    /**
     * 获取用户的TOKEN令牌
     */
    private String getAccessToken() {
        // Without login info or a token, the header is just "Bearer " with nothing after it, which
        // the server will typically answer with 403.
        LoginInfo info = PlatformConfig.getInstance().getLoginInfo();
        if (info == null) {
            return "Bearer ";
        }
        String token = info.getToken();
        if (TextUtils.isEmpty(token)) {
            return "Bearer ";
        }
        return "Bearer " + token;
    }

    private String getAuthorization() {
        // Joins id and secret with a colon and Base64-encodes the bytes in the platform default
        // charset, which is UTF-8 on Android.
        String clientAccess = OUTH_ID + ":" + OUTH_VALUE;
        byte[] encrypt = Base64Encoder.encode(clientAccess.getBytes());
        String temp = new String(encrypt);
        return "Basic " + temp;
    }

    /**
     * Posts a JSON array of user ids to address/id/users with the 5 second connect timeout.
     */
    public void addInstantMeetingUser(HttpCallback httpCallback, String id, ArrayList<Long> ids) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        JSONArray jsonIDs = new JSONArray();
        for (Long userId : ids) {
            jsonIDs.put(userId);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonIDs.toString());
        String url = ServerManager.getInstance().getAddress("INTERFACE_ADD_INSTANT_MEETING_USER");
        Request request;
        try {
            request = getRequest(url + "/" + id + "/users", body, HTTP_REQUEST_POST);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }


    /**
     * Gson serializes the whole parameter object into the JSON body, so the body's field names
     * follow InstantMeetingParam's fields.
     */
    public void createInstantMeeting(InstantMeetingParam evt, HttpCallback httpCallback) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        String newUrl = GsonProvider.getGson().toJson(evt);
        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, newUrl);
        String url = ServerManager.getInstance().getAddress("INTERFACE_INSTANT_MEETING");
        Request request;
        try {
            request = getRequest(url, body, HTTP_REQUEST_POST);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * meetingType is sent as a query parameter on a Bearer GET.
     */
    public void getInstantMeetingList(int meetingType, HttpCallback httpCallback) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        String url = ServerManager.getInstance().getAddress("INTERFACE_INSTANT_MEETING");
        Request request;
        try {
            request = getRequest(url + "?meetingType=" + meetingType, null, HTTP_REQUEST_GET);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * @fuction 根据 时间段获取会议的接口
     */
    public boolean meetingSchedule(String roomName, int recentDays, int currentPage, int pageSize,
                                   HttpCallback callback) {
        // Fields outside their range are left out of the JSON. For example, an empty roomName,
        // recentDays 0, currentPage 0 and pageSize 20 give an object holding only currentPage 0
        // and pageSize 20.
        if (callback == null) {
            return false;
        }
        this.httpCallback = callback;

        String url = ServerManager.getInstance().getAddress("INTERFACE_MEETING_SCHEDULE_PAGE");
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(roomName)) {
                jsonObject.put("roomName", roomName);
            }

            if (recentDays > 0) {
                jsonObject.put("recentDays", recentDays);
            }

            if (currentPage >= 0) {
                jsonObject.put("currentPage", currentPage);
            }

            if (pageSize > 0) {
                jsonObject.put("pageSize", pageSize);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        try {
            Request request = getRequest(url, body, HTTP_REQUEST_POST);
            // Returns true once startRequest has run, and false only when building the request
            // threw IllegalArgumentException.
            startRequest(request, 15);
            return true;
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return false;
        }
    }
}
