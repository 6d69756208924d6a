/*
 * Implements the meeting API by handing each request either to a short-lived flow object created
 * per call or to shared singletons: PaasOnlineManager for online state, invites and PaaS logout,
 * UserRightModel for permissions, and the two callback registries for invite and online listeners.
 * The only state held here is the Application from init, which setServer and answerCall pass to
 * their flows; joinMeeting takes its context from FastMeetingSDK instead. Methods that read
 * PlatformConfig, such as serverType, logout and answerCall, need PlatformConfig to be
 * initialized, since its getInstance throws otherwise.
 */
package com.drabefen.sdk;

import android.app.Application;

import androidx.annotation.NonNull;

import com.ixrodor.meeting.MeetingModule;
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
import com.drabefen.sdk.flow.premeeting.CallFlow;
import com.drabefen.sdk.flow.premeeting.JoinMeetingFlow;
import com.drabefen.sdk.flow.premeeting.LoginFlow;
import com.drabefen.sdk.flow.premeeting.MyRoomFlow;
import com.drabefen.sdk.flow.premeeting.SetServerFlow;
import com.drabefen.sdk.flow.premeeting.TerminalJoinMeetingFlow;
import com.drabefen.sdk.flow.premeeting.UpdateUserInfoFlow;
import com.drabefen.sdk.model.InviteStateCallbackImp;
import com.drabefen.sdk.model.OnlineStateCallbackImp;
import com.drabefen.sdk.model.UserRightModel;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.sdk.open.pojo.JoinMeetingParam;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.utils.FastMeetingInit;

import java.util.List;
import java.util.Map;

public class OpenApiImpl implements OpenApi {
    /**
     * Null until init runs; setServer and answerCall pass it to their flows as it is.
     */
    private Application application;

    @Override
    public void init(@NonNull Application application, String oauthId, String oauthValue,String appKey, Platform platform) {
        this.application = application;
        // appKey is not used here; only the application, the oauth values and the platform are
        // passed on.
        FastMeetingInit.init(application, oauthId, oauthValue, platform);
    }

    /**
     * 登陆服务器方法
     * @param serverAddress 服务器地址，包括IP/域名、端口号
     * @param userName      登陆的用户名
     * @param password      密码
     * @param loginCallback 登陆的结果回调
     */
    public void login(String serverAddress, String userName, String password, LoginStateCallback loginCallback) {
        // A new LoginFlow is created for each call, so this object keeps no login state between
        // attempts.
        new LoginFlow().login(serverAddress, userName, password, loginCallback);
    }

    @Override
    public void logout() {
        // Local state is cleared first: rights, then PlatformConfig's user, login, pre-room and
        // local config data, and only after that the PaaS logout.
        UserRightModel.getInstance().clear();
        PlatformConfig.getInstance().releaseGlobalData();
        PaasOnlineManager.getInstance().logoutPaas();
    }

    @Override
    public String serverType() {
        // Comes from the FastMeetingCache owned by PlatformConfig.
        return PlatformConfig.getInstance().getFastMeetingCache().getServerType();
    }

    /**
     * 加入会议
     * @param params 参会参数{@link JoinMeetingParam}
     * @param callback 入会回调{@link JoinMeetingCallback}
     */
    @Override
    public void joinMeeting(JoinMeetingParam params, JoinMeetingCallback callback) {
        // The anonymous flag is read from the params and also passed separately. The context comes
        // from the SDK singleton rather than the application field, so it is null if
        // FastMeetingSDK.init has not run.
        new JoinMeetingFlow(FastMeetingSDK.getInstance().getContext()).joinMeeting(params, params.isAnonymous(), callback);
    }

    @Override
    public void queryUserState(long[] userIdList) {
        PaasOnlineManager.getInstance().queryUserState(userIdList);
    }

    @Override
    public void updateUserInfo(String newName, UpdateDeviceNameCallback updateCallBack) {
        new UpdateUserInfoFlow().updateUserInfo(newName, updateCallBack);
    }

    @Override
    public MeetingModule getMeetingModule() {
        return MeetingModule.getInstance();
    }


    @Override
    public void setServer(String oauth_id, String oauth_code, SetServerCallback setServerCallback) {
        new SetServerFlow(application).setServer(oauth_id, oauth_code, setServerCallback);
    }

    @Override
    public void makeCall(String oauth_id, List<Long> userIdList, OnlineCallCallback onlineCallCallback) {
        // The oauth_id argument is the first value handed to callCompanyUsers, followed by the
        // user list and a fixed 1.
        new CallFlow().callCompanyUsers(oauth_id, userIdList, 1, onlineCallCallback);
    }

    @Override
    public void hangup(int hostId, List<Long> userIdList) {
        // The int received here goes to abandonInvite together with the list of called users.
        PaasOnlineManager.getInstance().abandonInvite(hostId, userIdList);
    }

    @Override
    public void answerCall(long id, long inviterId,InviteData inviteData, String displayName, String avatarUrl, String inviterAccount, JoinMeetingCallback joinMeetingCallback) {
        // Delegates with ssiData set to null, so both overloads share the same accept-and-join
        // path.
        answerCall(id, inviterId, inviteData, displayName ,avatarUrl, inviterAccount, null, joinMeetingCallback);
    }


    @Override
    public void answerCall(long id, long inviterId, InviteData inviteData, String displayName, String avatarUrl, String inviterAccount, Map<String, List<String>> ssiData, JoinMeetingCallback joinMeetingCallback) {
        // A null inviteData ends the call with nothing sent, and the callback is never invoked.
        if (inviteData == null) return;
        CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        // Falls back to an empty user name when PlatformConfig has no current user.
        String username = currentUserInfo != null ? currentUserInfo.getUserName()  : "";
        // Builds the join params from the invite code, the user name above, PlatformConfig's
        // in-memory password (null if setPassword never ran) and a fixed 1.
        JoinMeetingParam params = new JoinMeetingParam(inviteData.getInviteCode(), username, PlatformConfig.getInstance().getPassword(), 1);
        // Acceptance is sent before the join flow starts and is not reversed here if joining later
        // fails.
        PaasOnlineManager.getInstance().acceptInvite(id, inviterId, true);
        // The flow also receives the literal "password", the stored login name and password, the
        // ssiData, and two further null arguments.
        new TerminalJoinMeetingFlow(application)
                .joinMeeting(params, params.isAnonymous(), "password", PlatformConfig.getInstance().getLoginName(), PlatformConfig.getInstance().getPassword(), ssiData, null, null, joinMeetingCallback);

    }

    @Override
    public void rejectCall(long id, long inviterId) {
        // Uses the same acceptInvite call as answerCall, with false instead of true.
        PaasOnlineManager.getInstance().acceptInvite(id, inviterId, false);
    }

    @Override
    public void addInviteStateCallback(@NonNull InviteStateCallback inviteStateCallback) {
        // Listeners are held in the InviteStateCallbackImp singleton, not on this object, so
        // registrations persist beyond this call.
        InviteStateCallbackImp.getInstance().addInviteStateCallback(inviteStateCallback);
    }

    @Override
    public void removeInviteStateCallback(@NonNull InviteStateCallback inviteStateCallback) {
        InviteStateCallbackImp.getInstance().removeInviteStateCallback(inviteStateCallback);
    }

    @Override
    public void addOnlineStateCallBack(OnlineStateCallback onlineStateCallback) {
        OnlineStateCallbackImp.getInstance().addOnlineStateCallback(onlineStateCallback);
    }

    @Override
    public void removeOnlineStateCallback(@NonNull OnlineStateCallback onlineStateCallback) {
        OnlineStateCallbackImp.getInstance().removeOnlineStateCallback(onlineStateCallback);
    }

    @Override
    public void getRoomInfo(MyRoomCallback myRoomCallback, String oauth_id, String oauth_code, String oauth_token) {
        new MyRoomFlow().getMyRoom(myRoomCallback, oauth_id, oauth_code, oauth_token);
    }

    @Override
    public void logoutPaas() {
        // Performs only the PaaS logout; unlike logout, it keeps the local rights and
        // PlatformConfig data.
        PaasOnlineManager.getInstance().logoutPaas();
    }

    @Override
    public void hasRight(String permission, QueryUserRightCallback callback) {
        // Answered by UserRightModel, whose data logout clears.
        UserRightModel.getInstance().hasRight(permission, callback);
    }
}
