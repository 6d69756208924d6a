/*
 * Exposes one singleton entry point that implements both the meeting API and the login-manager
 * API. Each call is forwarded to one of two delegates built in the private constructor: an
 * OpenApiImpl for init, login, calls, invites and online state, and a LoginManagerApiImpl for fast
 * login, fast meeting, task and server-update operations. Besides forwarding, it keeps the
 * Application and app key passed to init, which other code reads back through getContext and
 * getAppKey; OpenApiImpl.joinMeeting, for example, takes its context from here. init therefore has
 * to run before any call that needs that context.
 */
package com.drabefen.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixrodor.meeting.MeetingModule;
import com.drabefen.fastmeetingcloud.AppContextHolder;
import com.drabefen.sdk.LoginManagerApiImpl;
import com.drabefen.sdk.fastmeeting.LoginManagerProxy;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.sdk.callback.InviteStateCallback;
import com.drabefen.sdk.callback.JoinMeetingCallback;
import com.drabefen.sdk.callback.LoginStateCallback;
import com.drabefen.sdk.callback.MyRoomCallback;
import com.drabefen.sdk.callback.OnlineCallCallback;
import com.drabefen.sdk.callback.OnlineStateCallback;
import com.drabefen.sdk.callback.QueryUserRightCallback;
import com.drabefen.sdk.callback.SetServerCallback;
import com.drabefen.sdk.callback.UpdateDeviceNameCallback;
import com.drabefen.sdk.fastmeeting.LoginManagerCallback;
import com.drabefen.sdk.open.pojo.JoinMeetingParam;

import java.util.List;
import java.util.Map;

public class FastMeetingSDK implements OpenApi, LoginManagerApi {
    /**
     * Set only by init and returned by getContext, so it is null until init has run.
     */
    private Application application;
    /**
     * Set by init and returned by getAppKey; OpenApiImpl.init accepts the key but does not keep
     * it, so this field is where it stays available.
     */
    private String appKey;
    /**
     * Both delegates are created once in the constructor and never replaced, so every forwarded
     * call for the life of the singleton reaches the same two implementation objects.
     */
    private OpenApi openApi;
    private LoginManagerApi loginManagerApi;
    /**
     * Created lazily by getInstance and never cleared afterwards.
     */
    private static FastMeetingSDK instance;


    private FastMeetingSDK() {
        openApi = new OpenApiImpl();
        loginManagerApi = new LoginManagerApiImpl();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; it also
     * writes an error-level log line tagged CloudMeetingSDK on every call.
     */
    public static FastMeetingSDK getInstance() {
        if (instance == null) {
            instance = new FastMeetingSDK();
        }
        Log.e("CloudMeetingSDK", "getInstance");
        return instance;
    }



    @Override
    public void addInviteStateCallback(@NonNull InviteStateCallback inviteStateCallback) {
        openApi.addInviteStateCallback(inviteStateCallback);
    }

    @Override
    public void addOnlineStateCallBack(OnlineStateCallback onlineStateCallback) {
        openApi.addOnlineStateCallBack(onlineStateCallback);
    }

    @Override
    public void answerCall(long id, long inviterId, InviteData inviteData, String inviterNick, String avatarUrl, String inviterAccount, Map<String, List<String>> ssiData, JoinMeetingCallback joinMeetingCallback) {
        // This overload carries ssiData; the overload below reaches the same OpenApiImpl code with
        // ssiData null, because OpenApiImpl's seven-argument answerCall fills that in.
        openApi.answerCall(id, inviterId, inviteData, inviterNick, avatarUrl,inviterAccount, ssiData, joinMeetingCallback);
    }

    @Override
    public void answerCall(long id, long inviterId, InviteData inviteData, String inviterNick, String avatarUrl, String inviterAccount, JoinMeetingCallback joinMeetingCallback) {
        openApi.answerCall(id, inviterId, inviteData, inviterNick, avatarUrl,inviterAccount, joinMeetingCallback);
    }

    @Override
    public void autoLogin(boolean isAutoLogin) {
        loginManagerApi.autoLogin(isAutoLogin);
    }

    @Override
    public void cancelMeeting() {
        loginManagerApi.cancelMeeting();
    }

    @Override
    public void cancelMeetingAndExitRoom() {
        loginManagerApi.cancelMeetingAndExitRoom();
    }

    @Override
    public void clearTask() {
        loginManagerApi.clearTask();
    }

    @Override
    public void continueTask() {
        loginManagerApi.continueTask();
    }

    @Override
    public void fastLogin(String fastMeetingInfo, String serverAddress, String mac) {
        loginManagerApi.fastLogin(fastMeetingInfo, serverAddress, mac);
    }

    @Override
    public void fastMeeting(Boolean isAnonymity, Boolean isJoinMeeting, JoinMeetingParam joinMeetingParam) {
        loginManagerApi.fastMeeting(isAnonymity, isJoinMeeting, joinMeetingParam);
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Returns the Application stored by init, typed as Context; OpenApiImpl.joinMeeting builds its
     * JoinMeetingFlow with this value.
     */
    public Context getContext() {
        return application;
    }

    @Override
    public MeetingModule getMeetingModule() {
        return openApi.getMeetingModule();
    }

    @Override
    public void getRoomInfo(MyRoomCallback myRoomCallback, String oauth_id, String oauth_code, String oauth_token) {
        openApi.getRoomInfo(myRoomCallback, oauth_id, oauth_code, oauth_token);
    }

    @Override
    public void hangup(int reason, List<Long> userIdList) {
        // reason is passed on unchanged as the int that OpenApiImpl hands to
        // PaasOnlineManager.abandonInvite.
        openApi.hangup(reason, userIdList);
    }

    @Override
    public void hasRight(String type, QueryUserRightCallback callback) {
        openApi.hasRight(type, callback);
    }

    @Override
    public void init(Application application, String oauth_id, String oauth_secrect, String appKey, Platform platform) {
        // The Application is published to AppContextHolder and to this object before the
        // delegate's init runs, so both are already set by the time FastMeetingInit.init is
        // called.
        AppContextHolder.getInstance().setContext(application);
        this.application = application;
        this.appKey = appKey;
        // The oauth id, secret and platform reach FastMeetingInit.init through OpenApiImpl.
        openApi.init(application, oauth_id, oauth_secrect, appKey, platform);
    }

    @Override
    public void initialize(LoginManagerCallback initCallback) {
        // Separate from init: init sets up the meeting side through openApi, while initialize only
        // forwards the callback to the login manager delegate.
        loginManagerApi.initialize(initCallback);
    }

    public boolean isInitialize() {
        // Reads LoginManagerProxy.INSTANCE directly instead of a field of this class; nothing that
        // init records here is consulted by this check.
        return LoginManagerProxy.INSTANCE.isInitialize();
    }

    @Override
    public void joinMeeting(JoinMeetingParam joinMeetingParam, JoinMeetingCallback callback) {
        openApi.joinMeeting(joinMeetingParam, callback);
    }

    @Override
    public void linkMeeting(String loginName, String account, String password, Boolean isRemember, Boolean isAuthCode, Boolean isJoinMeeting, JoinMeetingParam joinMeetingParam) {
        loginManagerApi.linkMeeting(loginName, account, password, isRemember, isAuthCode, isJoinMeeting, joinMeetingParam);
    }

    @Override
    public void login(String loginName, String account, String password, LoginStateCallback loginStateCallback) {
        openApi.login(loginName, account, password, loginStateCallback);
    }

    @Override
    public void logout() {
        // A full logout: OpenApiImpl clears user rights and PlatformConfig's global data before
        // the PaaS logout, whereas logoutPaas below performs only the last of these steps.
        openApi.logout();
    }

    @Override
    public void logoutPaas() {
        openApi.logoutPaas();
    }

    @Override
    public void makeCall(String callId, List<Long> userIds, OnlineCallCallback callback) {
        openApi.makeCall(callId, userIds, callback);
    }

    @Override
    public void onLoginManagerDestroy() {
        loginManagerApi.onLoginManagerDestroy();
    }

    @Override
    public void queryAddress(String loginName, String account, Boolean isLink) {
        loginManagerApi.queryAddress(loginName, account, isLink);
    }

    @Override
    public void queryUserState(long[] userIdList) {
        openApi.queryUserState(userIdList);
    }

    @Override
    public void rejectCall(long id, long inviterId) {
        // OpenApiImpl implements rejection as an acceptInvite call with false.
        openApi.rejectCall(id, inviterId);
    }

    @Override
    public void removeInviteStateCallback(@NonNull InviteStateCallback inviteStateCallback) {
        openApi.removeInviteStateCallback(inviteStateCallback);
    }

    @Override
    public void removeOnlineStateCallback(@NonNull OnlineStateCallback onlineStateCallback) {
        openApi.removeOnlineStateCallback(onlineStateCallback);
    }

    @Override
    public String serverType() {
        return openApi.serverType();
    }

    @Override
    public void setServer(String serverAddress, String tenantCode, SetServerCallback setServerCallback) {
        // Forwarded unchanged; OpenApiImpl receives the address and tenant code under the
        // parameter names oauth_id and oauth_code and hands them to SetServerFlow.
        openApi.setServer(serverAddress, tenantCode, setServerCallback);
    }

    @Override
    public void updateServer() {
        loginManagerApi.updateServer();
    }

    @Override
    public void updateUserInfo(String userName, UpdateDeviceNameCallback updateDeviceNameCallback) {
        openApi.updateUserInfo(userName, updateDeviceNameCallback);
    }
}
