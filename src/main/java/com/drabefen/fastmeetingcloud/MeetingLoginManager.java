/*
 * Implements LoginManagerApi as a thin adapter. Each method passes its arguments unchanged to the
 * LoginStateHolder.INSTANCE singleton, so any login or meeting state lives there, and this class
 * has no fields. Several API names differ from the holder methods they reach. For example,
 * continueTask calls interruptLogin, updateServer calls cancelLogin and clearTask calls
 * cancelLoginAction, so read the target before relying on a name.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.sdk.LoginManagerApi;
import com.drabefen.sdk.fastmeeting.LoginManagerCallback;
import com.drabefen.sdk.open.pojo.JoinMeetingParam;

public class MeetingLoginManager implements LoginManagerApi {

    @Override
    public void initialize(LoginManagerCallback callback) {
        LoginStateHolder.INSTANCE.setLoginCallback(callback);
    }

    @Override
    public void fastMeeting(Boolean openAudio, Boolean openVideo, JoinMeetingParam param) {
        LoginStateHolder.INSTANCE.joinMeeting(openAudio, openVideo, param);
    }

    @Override
    public void linkMeeting(String administratorJoinId, String meetingId, String displayName, Boolean openAudio, Boolean openVideo, Boolean needPassword, JoinMeetingParam joinMeetingParam) {
        LoginStateHolder.INSTANCE.loginOrJoin(administratorJoinId, meetingId, displayName, openAudio, openVideo, needPassword, joinMeetingParam);

    }

    @Override
    public void cancelMeeting() {
        LoginStateHolder.INSTANCE.abortLogin();
    }

    @Override
    public void continueTask() {
        LoginStateHolder.INSTANCE.interruptLogin();
    }

    @Override
    public void clearTask() {
        LoginStateHolder.INSTANCE.cancelLoginAction();
    }

    @Override
    public void updateServer() {
        LoginStateHolder.INSTANCE.cancelLogin();
    }

    @Override
    public void autoLogin(boolean fastTask) {
        LoginStateHolder.INSTANCE.forceLogin(fastTask);
    }

    @Override
    public void cancelMeetingAndExitRoom() {
        LoginStateHolder.INSTANCE.stopLoginSession();
    }

    @Override
    public void fastLogin(String account, String password, String serverUrl) {
        LoginStateHolder.INSTANCE.startPasswordLogin(account, password, serverUrl);
    }


    @Override
    public void queryAddress(String domainName, String port, Boolean protocol) {
        LoginStateHolder.INSTANCE.queryAddresses(domainName, port, protocol);
    }

    @Override
    public void onLoginManagerDestroy() {
        LoginStateHolder.INSTANCE.destroy();

    }
}
