/*
 * Wraps a native OnlineManager as a single shared instance that logs in to and out of the presence
 * service, sends and answers meeting invites, and tracks users' online state. Native callbacks
 * arrive through two anonymous notifiers. passNotify carries connection and reconnect events: it
 * updates PlatformConfig at once, then posts listener dispatch, which sets the volatile status, to
 * the main looper. onlineManagerNotify posts invite events to the same looper. The native layer
 * also sends its HTTP calls back through doHttpRequest, which runs them with the shared OkHttp
 * client. A reconnect counter, shared by the login, logout and passNotify paths, decides in
 * needReconnect whether the native side retries.
 */
package com.drabefen.sdk.online;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.ixrodor.meeting.entities.SessionState;
import com.drabefen.nativeapi.interfaces.OnlineManager;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;
import com.drabefen.nativeapi.interfaces.OnlineManagerRequest;
import com.drabefen.nativeapi.interfaces.PassNotify;
import com.drabefen.nativeapi.interfaces.QueryUserStateNotify;
import com.drabefen.sdk.FastMeetingSDK;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.kit.http.RetrofitRxApiClient;
import com.drabefen.sdk.kit.logger.Log;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.utils.NetUtils;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Acts as the HTTP proxy handed to the native OnlineManager in the constructor, so each request
 * the native layer makes through that wrapper lands in doHttpRequest.
 */
public class PaasOnlineManager implements OnlineManagerRequest.HttpRequestProxy {
    private static final String TAG = "PaasOnlineManager";
    private final OnlineManager onlineManager;
    /**
     * Read by isOnline and reportMeetingState from any thread. The passNotify dispatch methods
     * write it on the main thread, and logoutPaas writes it only when the native logout reports
     * success.
     */
    private volatile OnlineStatus status = OnlineStatus.OFFLINE;
    /**
     * These listener sets are plain HashSets. Online-state listeners are added, removed and
     * iterated only inside main-looper posts, while invite and connect-state listeners are changed
     * directly on the caller's thread but iterated inside main-looper posts.
     */
    private final Set<OnlineStateListener> onlineStateListeners = new HashSet<>();
    private final Set<InviteStateListener> inviteStateListeners = new HashSet<>();
    private final Set<DeviceCommandListener> deviceCommandListeners = new HashSet<>();
    /**
     * Guarded by its own monitor in add, remove and queryUserState, so callbacks run while that
     * lock is held.
     */
    private final Set<DataUpdateCallBack> dataUpdateCallBacks = new HashSet<>();
    private final Set<IConnectStateListener> connectStateListeners = new HashSet<>();
    /**
     * Upper bound checked in needReconnect. With the counter reset to 1 by onReadyReconnect,
     * counts 2 through 99 return retry, so 98 retries are allowed before the count of 100 stops
     * them.
     */
    private static final int maxReconnectCount = 100;
    /**
     * Zero means reconnecting is stopped. logoutPaas, onOnline and onOffline set it to 0, and only
     * onReadyReconnect sets it back to 1 to start a new retry round.
     */
    private final AtomicInteger reconnectCount = new AtomicInteger(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A separate handler lets setBusy cancel its pending timeout with
     * removeCallbacksAndMessages(null) without dropping the dispatch posts queued on mainHandler.
     */
    private final Handler busyHandler = new Handler(Looper.getMainLooper());
    private boolean busy;
    /**
     * Starts at -1 and is only stored and returned through setInviteId and getInviteId here.
     */
    private long inviteId = -1;

    private final Runnable busyTimeoutTask = this::resetBusy;

    /**
     * Returns the holder-class instance, built on first use, whose constructor creates the native
     * manager and runs its init.
     */
    public static PaasOnlineManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Created by the first non-null status callback, so getOnlineMap returns null until then; it
     * holds only users whose reported state is non-zero.
     */
    private HashMap<Long, OnlineUserInfo> onlineMap;
    private final ArrayList<QueryUserStateNotify> queryUserStateNotifies = new ArrayList<>();

    /**
     * Adds the invite notifier before calling init, which receives the HTTP proxy wrapper around
     * this object and passNotify for connection events.
     */
    private PaasOnlineManager() {
        onlineManager = new OnlineManager();
        onlineManager.addNotify(onlineManagerNotify);
        // 原生层通过本类代理发起http请求
        onlineManager.init(new OnlineManagerRequest(this), passNotify);
    }

    /*******************************设置 回调接口 *******************************/

    /**
     * 被邀用户的状态回调
     *
     * @param inviteStateListener InviteStateCallback
     */
    public void addInviteStateCallback(InviteStateListener inviteStateListener) {
        inviteStateListeners.add(inviteStateListener);
    }

    public void removeInviteStateCallback(@NonNull InviteStateListener inviteStateListener) {
        inviteStateListeners.remove(inviteStateListener);
    }

    /**
     * Posted to the main looper so the set is only changed on the thread that iterates it in the
     * dispatch methods; the listener is not registered until the post runs.
     */
    public void addOnlineUserStateNotify(@NonNull OnlineStateListener listener) {
        mainHandler.post(() -> addOnlineStateListener(listener));
    }

    private void addOnlineStateListener(OnlineStateListener onlineStateListener) {
        onlineStateListeners.add(onlineStateListener);
    }

    public void removeOnlineUserStateNotify(@NonNull OnlineStateListener onlineStateListener) {
        mainHandler.post(() -> removeOnlineStateListener(onlineStateListener));
    }

    private void removeOnlineStateListener(OnlineStateListener onlineStateListener) {
        onlineStateListeners.remove(onlineStateListener);
    }

    /**
     * Clearing is posted too, so listeners added by earlier posts are removed and ones posted
     * afterwards survive.
     */
    public void removeAllOnlineUserStateNotify() {
        mainHandler.post(this::clearOnlineStateListeners);
    }

    private void clearOnlineStateListeners() {
        onlineStateListeners.clear();
    }

    public void addDeviceCommandCallback(DeviceCommandListener deviceCommandListener) {
        deviceCommandListeners.add(deviceCommandListener);
    }

    public void removeDeviceCommandCallback(DeviceCommandListener deviceCommandListener) {
        deviceCommandListeners.remove(deviceCommandListener);
    }

    public void addDataUpdateCallBack(DataUpdateCallBack dataUpdateCallBack) {
        synchronized (dataUpdateCallBacks) {
            dataUpdateCallBacks.add(dataUpdateCallBack);
        }
    }

    public void removeDataUpdateCallBack(DataUpdateCallBack dataUpdateCallBack) {
        synchronized (dataUpdateCallBacks) {
            dataUpdateCallBacks.remove(dataUpdateCallBack);
        }
    }

    /**
     * 查询用户最新的状态
     *
     * @param userIds 用户ID
     */
    public void queryUserState(long[] userIds) {
        // The success flag is only the boolean returned by the native query call; per-user results
        // come back separately through queryUserStateNotify. Each registered DataUpdateCallBack
        // gets one of success or fail, called with the set's lock held.
        boolean success = onlineManager.queryUserStatus(userIds, queryUserStateNotify);
        synchronized (dataUpdateCallBacks) {
            if (success) {
                for (DataUpdateCallBack dataUpdateCallBack : dataUpdateCallBacks) {
                    dataUpdateCallBack.onUpdateStateSuccess();
                }
            } else {
                for (DataUpdateCallBack dataUpdateCallBack : dataUpdateCallBacks) {
                    dataUpdateCallBack.onUpdateStateFail();
                }
            }
        }
    }

    public boolean isInMeeting(){
        return onlineManager.isInMeeting();
    }
    /*******************************登录 退出 Paas *******************************/

    public boolean loginPaas(PaasOnlineParam onlineParam, boolean reLogin) {
        // Logs out first, which also zeroes the reconnect counter, so a new login starts with the
        // counter at 0.
        this.logoutPaas();
        return onlineManager.loginOnlinePaas(onlineParam, reLogin);
    }

    public void logoutPaas() {
        // Status changes to OFFLINE only when the native logout returns true, but the reconnect
        // counter is cleared either way, so needReconnect returns 2 until onReadyReconnect sets it
        // to 1.
        if (onlineManager.logoutOnlinePaas()) {
            status = OnlineStatus.OFFLINE;//退出设置状态为 离线
        }
        reconnectCount.set(0);
    }

    public boolean reLogin(boolean isAuto) {
        return onlineManager.reLogin(isAuto);
    }

    public boolean isOnline() {
        return status == OnlineStatus.ONLINE;
    }


    /*******************************开启 停止 接受 拒绝 邀请*******************************/
    public int inviteUsers(long[] toUserIds, InviteData inviteData) {
        return onlineManager.inviteUsers(toUserIds, inviteData);
    }

    /**
     * 邀请
     *
     * @param toUserInfos 邀请名单
     * @param inviteData  邀请数据
     * @return 结果
     */
    public int inviteUsers(ArrayList<CompanyUserInfo> toUserInfos, InviteData inviteData) {
        // Copies each user's id into a primitive array in list order for the native call; an empty
        // list sends an empty array.
        long[] userIds = new long[toUserInfos.size()];
        for (int index = 0; index < toUserInfos.size(); index++) {
            userIds[index] = toUserInfos.get(index).getUserId();
        }
        return onlineManager.inviteUsers(userIds, inviteData);
    }

    /**
     * Unboxes each Long, so a null element throws NullPointerException before any invite is sent.
     */
    public int inviteUsers(List<Long> users, InviteData inviteData) {
        long[] userIds = new long[users.size()];
        for (int index = 0; index < users.size(); index++) {
            userIds[index] = users.get(index);
        }
        return onlineManager.inviteUsers(userIds, inviteData);
    }

    /**
     * 取消邀请
     *
     * @param userInfos 邀请名单
     */
    public void abandonInvite(int inviteId, ArrayList<CompanyUserInfo> userInfos) {
        Log.verbose("secondOnline", "abandonInvite :" + userInfos.size());
        long[] userIds = new long[userInfos.size()];
        for (int index = 0; index < userInfos.size(); index++) {
            userIds[index] = userInfos.get(index).getUserId();
        }
        // The inviteId passed here is the int argument, not the long field set through
        // setInviteId.
        onlineManager.abandonInvite(inviteId, userIds);
    }

    public void abandonInvite(int inviteId, List<Long> toUserIdLists) {
        Log.verbose("secondOnline", "abandonInvite :" + toUserIdLists.size());
        long[] userIds = new long[toUserIdLists.size()];
        for (int index = 0; index < toUserIdLists.size(); index++) {
            userIds[index] = toUserIdLists.get(index);
        }
        onlineManager.abandonInvite(inviteId, userIds);
    }

    /***
     * 接收邀请
     * @param toUserId  接收方的用户id
     * @param confId   会议号
     * @param state    状态
     */
    public void acceptInvite(long toUserId, long confId, boolean state) {
        onlineManager.acceptInvite(toUserId, confId, state);
    }

    /**
     * 拒绝邀请
     *
     * @param toUserIds 取消名单
     */
    public void rejectAllInvite(int inviteId, ArrayList<Long> toUserIds) {
        // Same id copy as abandonInvite, then rejects for all listed users under the given invite
        // id.
        long[] userIds = new long[toUserIds.size()];
        for (int index = 0; index < toUserIds.size(); index++) {
            userIds[index] = toUserIds.get(index);
        }
        onlineManager.rejectAllInvite(inviteId, userIds);
    }

    /**
     * 用户状态查询回调
     */
    private final QueryUserStateNotify queryUserStateNotify = new QueryUserStateNotify() {
        @Override
        public void onQueryUserStateCallBack(OnlineUserInfo userOnlineInfo) {
            // Null results are ignored, so neither the map, the company list nor the registered
            // notifies see them.
            if (userOnlineInfo == null) {
                return;
            }
            // 成员状态更新
            if (onlineMap == null) {
                onlineMap = new HashMap<>();
            }

            // 状态更新到map里
            if (userOnlineInfo.getUserState() != 0) {
                // Non-zero state stores or replaces the entry keyed by user id; state 0 in the
                // else branch drops it.
                onlineMap.put(userOnlineInfo.getUserId(), userOnlineInfo);
            } else {
                onlineMap.remove(userOnlineInfo.getUserId());
            }
            // 公司成员列表修改
            InstantMeetingOperation.getInstance().updateCompanyUserState(userOnlineInfo);
            // Forwarded after the map and company list are updated, so a notify reading
            // getOnlineMap on this thread sees the new state; the list lock is held during the
            // calls.
            synchronized (queryUserStateNotifies) {
                for (QueryUserStateNotify queryUserStateNotify : queryUserStateNotifies) {
                    queryUserStateNotify.onQueryUserStateCallBack(userOnlineInfo);
                }
            }
        }
    };

    /**
     * Returns the live map, not a copy, and null before the first status callback.
     */
    public HashMap<Long, OnlineUserInfo> getOnlineMap() {
        return onlineMap;
    }

    /**
     *
     * 《http请求处理》
     *
     * 将一个http请求转交给外界（应用程序）处理
     *
     * @param requestId int 请求id
     * @param isPost    boolean 是否是POST请求
     * @param url       String URL地址
     * @param param     String 参数
     * @param callback  HttpResultCallback http请求完成后的结果，通过回调返回
     */
    @Override
    public void doHttpRequest(
            int requestId,
            boolean isPost,
            String url,
            String param,
            OnlineManagerRequest.HttpResultCallback callback) {
        // Runs synchronously on the caller's thread via execute(). It reports the HTTP code with
        // the body on 200, the code with empty text for any other status, and -1 when building or
        // executing the request throws.
        Log.debug(TAG, "OnlineManager Http request:" + "\nisPost=" + isPost + "\nurl=" + url + "\nparam=" + param + "\n");

        try {
            Request.Builder requestBuilder = new Request.Builder();
            // POST sends a non-empty param as the raw form-encoded body bytes; an empty or null
            // param sends an empty form body.
            if (isPost) {
                requestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded");
                FormBody.Builder formBuilder = new FormBody.Builder();
                if (!TextUtils.isEmpty(param)) {
                    // The parameter is the body as it is, as OnlineManagerRequest sends it without a proxy.
                    requestBuilder.post(RequestBody.create(
                            MediaType.parse("application/x-www-form-urlencoded"), param.getBytes()));
                } else {
                    requestBuilder.post(formBuilder.build());
                }
            } else {
                requestBuilder.addHeader("Content-Type", "plain/text; charset=UTF-8");
                requestBuilder.get();
                // For GET the param is URL-encoded as UTF-8 and appended with a leading '&', e.g.
                // param a=b turns url into url + "&param=a%3Db".
                if (!TextUtils.isEmpty(param)) {
                    param = "&param=" + URLEncoder.encode(param, "UTF-8");
                    url += param;
                }
            }
            requestBuilder.addHeader("accept", "*/*");
            requestBuilder.url(url);

            OkHttpClient okHttpClient = RetrofitRxApiClient.getInstance().getOkHttpClient();
            Response response = okHttpClient.newCall(requestBuilder.build()).execute();
            // Only 200 counts as success; any other code, including other 2xx, passes that code
            // with empty text and length 0.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                // The length passed on is the character count of the body string, or 0 when it is
                // empty; a null body on 200 is reported as empty text.
                ResponseBody resp = response.body();
                // 数据为空  http错误
                if (resp != null) {
                    // 服务器响应的数据
                    String text = resp.string();
                    // 数据长度
                    int length = TextUtils.isEmpty(text) ? 0 : text.length();
                    // http结束后，将结果返回给外层应用程序
                    callback.onHttpResult(requestId, response.code(), text, length);
                    Log.debug(TAG, "http result=" + text);
                } else {
                    callback.onHttpResult(requestId, response.code(), "", 0);
                    Log.debug(TAG, "code=200, but data=null");
                }
            } else {
                callback.onHttpResult(requestId, response.code(), "", 0);
            }
        } catch (Exception e) {
            Log.error(TAG, "do http request Exception:" + e.getMessage());
            // -1 marks a local failure such as an I/O error or a malformed URL, kept apart from
            // any HTTP status.
            callback.onHttpResult(requestId, -1, "", 0);
        }
    }

    private final PassNotify passNotify = new PassNotify() {

        // Converts the native int through SessionState.setValue, and listeners receive 0 as the
        // second argument.
        private void dispatchSessionState(int oldState) {
            SessionState state = SessionState.setValue(oldState);
            // 无法转换的状态值不分发
            if (state == null) {
                return;
            }
            for (IConnectStateListener connectStateListener : connectStateListeners) {
                connectStateListener.onSessionStateChanged(state, 0);
            }
        }

        //离线
        private void dispatchOffline(int reason) {
            // Each dispatch method sets status before calling listeners, so a listener that calls
            // isOnline sees the new state; these run on the main thread through mainHandler posts.
            status = OnlineStatus.OFFLINE;

            for (OnlineStateListener onlineStateListener : onlineStateListeners) {
                onlineStateListener.onOffline(reason);
            }
        }

        //上线
        private void dispatchOnline() {
            status = OnlineStatus.ONLINE;

            for (OnlineStateListener onlineStateListener : onlineStateListeners) {
                onlineStateListener.onOnline();
            }
        }

        //准备重连
        private void dispatchReadyReconnect() {
            status = OnlineStatus.RECONNECTING_READY;

            for (OnlineStateListener onlineStateListener : onlineStateListeners) {
                onlineStateListener.onReadyReconnect();
            }
        }

        //重连失败
        private void dispatchReconnectFail(int errCode) {
            status = OnlineStatus.RECONNECT_FAILED;

            for (OnlineStateListener onlineStateListener : onlineStateListeners) {
                onlineStateListener.onReconnectFail(errCode);
            }
        }

        //重连开始
        private void dispatchReconnectStart() {
            status = OnlineStatus.CONNECTING;

            for (OnlineStateListener onlineStateListener : onlineStateListeners) {
                onlineStateListener.onReconnectStart();
            }
        }

        //重连成功
        private void dispatchReconnectSuccess() {
            status = OnlineStatus.ONLINE;

            for (OnlineStateListener onlineStateListener : onlineStateListeners) {
                onlineStateListener.onReconnectSuccess();
            }
        }

        /**
         * 判断是否需要重连
         *
         * @return 1 进入重连；2 重连已停止；0 网络不可用，不重连
         */
        @Override
        public int needReconnect() {
            // A zero counter means logout, onOnline or onOffline ended the round, so retrying
            // stops at once with code 2 and listeners are told on the main thread.
            if (reconnectCount.get() == 0) {
                mainHandler.post(() -> {
                    for (OnlineStateListener listener : onlineStateListeners) {
                        listener.onStopReconnect();
                    }
                });
                return 2;
            }
            //判断 网络状态
            if (NetUtils.isNetworkAvailable(FastMeetingSDK.getInstance().getContext())) {//网络通畅，尝试重连
                //当前的 rc + 1
                int count = reconnectCount.incrementAndGet();
                // Worked count: after onReadyReconnect sets 1, the first call makes it 2 and
                // returns 1. The call that makes it 100 returns 2, and later calls keep
                // incrementing past the limit and also return 2.
                if (count < maxReconnectCount) {//若重连次数较多，重连失败。告诉外界
                    android.util.Log.i(TAG, "Reconnect paas , count = " + count);
                    return 1;
                } else {
                    mainHandler.post(() -> {
                        for (OnlineStateListener listener : onlineStateListeners) {
                            listener.onStopReconnect();
                        }
                    });
                    return 2;
                }
            } else {//网络不通畅
                // With no network the counter is left unchanged and 0 is returned, so the next
                // call, once the network is back, continues the same count.
                mainHandler.post(() -> {
                    for (OnlineStateListener listener : onlineStateListeners) {
                        listener.onStopReconnect();
                    }
                });
                return 0;
            }

        }

        @Override
        public void onMediaSessionStateChanged(int oldState) {
            Log.info("Online", "onMediaSessionStateChanged status ：" + oldState);
            mainHandler.post(() -> dispatchSessionState(oldState));
        }

        @Override
        public void onReconnectStart() {
            Log.info("Online", "PaasOnline status ：onReconnectStart");
            // PlatformConfig's online flag is set here on the notifying thread, before the
            // listener dispatch is posted, so for a moment it can differ from status.
            PlatformConfig.getInstance().setOnlineStatus(false);
            mainHandler.post(this::dispatchReconnectStart);
        }

        @Override
        public void onReconnectFail(int errCode) {
            Log.info("Online", "PaasOnline status ：onReconnectFail");
            PlatformConfig.getInstance().setOnlineStatus(false);
            mainHandler.post(() -> dispatchReconnectFail(errCode));
        }

        @Override
        public void onReconnectSuccess() {
            Log.info("Online", "PaasOnline status ：onReconnectSuccess");
            PlatformConfig.getInstance().setOnlineStatus(true);
            mainHandler.post(this::dispatchReconnectSuccess);
        }

        @Override
        public void onReadyReconnect() {
            Log.info("Online", "PaasOnline status ：onReadyReconnect");
            // Reset to 1 rather than 0 so needReconnect treats the coming retries as an active
            // round.
            reconnectCount.set(1);
            PlatformConfig.getInstance().setOnlineStatus(false);
            mainHandler.post(this::dispatchReadyReconnect);
        }

        @Override
        public void onOnline() {
            Log.info("Online", "PaasOnline status ：onOnline");
            // Zeroing here means any needReconnect call before a new onReadyReconnect returns 2.
            reconnectCount.set(0);
            PlatformConfig.getInstance().setOnlineStatus(true);
            mainHandler.post(this::dispatchOnline);

        }

        @Override
        public void onOffline(int errCode) {
            Log.info("Online", "PaasOnline status ：onOffline-->" + errCode);
            reconnectCount.set(0);
            PlatformConfig.getInstance().setOnlineStatus(false);
            mainHandler.post(() -> dispatchOffline(errCode));
        }
    };
    /**
     * 邀请及用户状态变化的通知
     */
    private final OnlineManagerNotify onlineManagerNotify = new OnlineManagerNotify() {
        @Override
        public void onInviteIncome(long fromId, long confId, InviteData inviteData) {
            // Invite events are only re-posted to the main looper, where the listeners run in
            // HashSet iteration order, which is unspecified.
            mainHandler.post(() -> dispatchInviteIncome(fromId, confId, inviteData));
        }

        @Override
        public void onInviteAccepted(long toUserId, long confId) {
            mainHandler.post(() -> dispatchInviteAccepted(toUserId, confId));
        }

        @Override
        public void onInviteRejected(long toUserId, long confId, int inviteType) {
            mainHandler.post(() -> dispatchInviteRejected(toUserId, confId, inviteType));
        }

        @Override
        public void onInviteCanceled(long fromId, long confId, int reason) {
            mainHandler.post(() -> dispatchInviteCanceled(fromId, confId, reason));
        }

        @Override
        public void onUserStatusChanged(long[] userIds) {
            // Not posted: the query and its success or fail callbacks run on the thread that
            // delivered this notification.
            queryUserState(userIds);
        }

        private void dispatchInviteIncome(long fromId, long confId, InviteData inviteData) {
            for (InviteStateListener inviteStateListener : inviteStateListeners) {
                inviteStateListener.onInviteIncome(fromId, confId, inviteData);
            }
        }

        private void dispatchInviteAccepted(long toUserId, long confId) {
            for (InviteStateListener inviteStateListener : inviteStateListeners) {
                inviteStateListener.onInviteAccepted(toUserId, confId);
            }
        }

        private void dispatchInviteRejected(long toUserId, long confId, int inviteType) {
            for (InviteStateListener inviteStateListener : inviteStateListeners) {
                inviteStateListener.onInviteRejected(toUserId, confId, inviteType);
            }
        }

        private void dispatchInviteCanceled(long fromId, long confId, int reason) {
            for (InviteStateListener inviteStateListener : inviteStateListeners) {
                inviteStateListener.onInviteCanceled(fromId, confId, reason);
            }
        }

        @Override
        public void onRefreshUserStatusFinished(long userId, int state) {
        }
    };

    public void addQueryUserStateNotify(QueryUserStateNotify callback) {
        // Null callbacks are ignored. Duplicates are kept because this is a list, so a callback
        // added twice is called twice per result.
        if (callback == null) return;
        synchronized (queryUserStateNotifies) {
            queryUserStateNotifies.add(callback);
        }
    }

    public void removeQueryUserStateNotify(QueryUserStateNotify callback) {
        if (callback == null) return;
        synchronized (queryUserStateNotifies) {
            queryUserStateNotifies.remove(callback);
        }
    }


    public long getInviteId() {
        return inviteId;
    }

    public void setInviteId(long currentInviteId) {
        this.inviteId = currentInviteId;
    }

    /**
     * Each call cancels the pending timeout, and true schedules resetBusy 90 s later on the main
     * looper. For example, setBusy(true) at 0 s and again at 60 s leaves busy true until 150 s
     * unless something clears it first.
     */
    public synchronized void setBusy(boolean currentBusy) {
        this.busy = currentBusy;
        busyHandler.removeCallbacksAndMessages(null);
        if (currentBusy) {
            busyHandler.postDelayed(busyTimeoutTask, 90 * 1000L);
        }
    }

    public boolean isBusy() {
        return busy;
    }

    private void resetBusy() {
        setBusy(false);
    }

    public void addOnlineNotify() {
        onlineManager.addOnlineNotify();
    }

    public void reportMeetingState(boolean inMeeting) {
        // Reports only while status is ONLINE and PlatformConfig says the user is logged in;
        // otherwise the meeting state is dropped without notice.
        if (status != OnlineStatus.ONLINE) {
            return;
        }
        boolean loginStatus = PlatformConfig.getInstance().isLoginStatus();
        if (loginStatus) {
            onlineManager.setOnlineState(inMeeting);
        }
    }

    public void addConnectStateCallBack(IConnectStateListener connectStateCallBack) {
        connectStateListeners.add(connectStateCallBack);
    }

    public void removeConnectStateCallBack(IConnectStateListener connectStateCallBack) {
        connectStateListeners.remove(connectStateCallBack);
    }

    public void resetPaasInfo() {
        // Stores the platform's current online param in ConfDataContainer, then logs in again with
        // it as a fresh login (reLogin false), which logs out first.
        ConfDataContainer.getInstance().setOnlineLoginParam(PlatformConfig.getInstance().getPaasOnlineParam());
        loginPaas(PlatformConfig.getInstance().getPaasOnlineParam(), false);
    }

    /**
     * Holder class: the JVM initializes it on first access from getInstance, giving one lazily
     * created instance without explicit locking.
     */
    private static class Singleton {
        private static final PaasOnlineManager instance = new PaasOnlineManager();
    }

}
