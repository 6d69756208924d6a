/*
 * Implements the LoginManagerApi entry points by forwarding each call, with its arguments
 * unchanged and in the same order, to the shared LoginManagerProxy.INSTANCE. The class keeps no
 * state of its own, so anything that must survive between calls, such as the callback from
 * initialize, lives in the proxy.
 */
package com.drabefen.sdk;

import com.drabefen.sdk.fastmeeting.LoginManagerCallback;
import com.drabefen.sdk.fastmeeting.LoginManagerProxy;
import com.drabefen.sdk.open.pojo.JoinMeetingParam;

public class LoginManagerApiImpl implements LoginManagerApi {

    @Override
    public void fastLogin(String types,
                          String userName,
                          String identity) {
        LoginManagerProxy.INSTANCE.login(types, userName, identity);
    }

    @Override
    public void fastMeeting(Boolean launchFullScreen, Boolean isAllowModifyChatPermission, JoinMeetingParam param) {
        LoginManagerProxy.INSTANCE.joinMeeting(launchFullScreen, isAllowModifyChatPermission, param);
    }

    @Override
    public void queryAddress(String userName,
                             String userId,
                             Boolean isQueryCollectThirdId) {
        LoginManagerProxy.INSTANCE.queryAddress(userName, userId, isQueryCollectThirdId);

    }

    @Override
    public void initialize(LoginManagerCallback managerCallback) {
        // The callback is handed to the singleton proxy rather than kept here, so it is shared by
        // every instance of this class.
        LoginManagerProxy.INSTANCE.initialize(managerCallback);
    }

    @Override
    public void updateServer() {
        LoginManagerProxy.INSTANCE.updateServer();
    }

    /**
     * Exposed as linkMeeting but routed to the proxy's thirdMeeting, passing the credentials,
     * stream name, three flags and join parameters through in that order.
     */
    @Override
    public void linkMeeting(String iccId,
                            String iccPsw,
                            String streamName,
                            Boolean launchFullScreen,
                            Boolean isAllowModifyChatPermission,
                            Boolean isSaveUserName,
                            JoinMeetingParam param) {
        LoginManagerProxy.INSTANCE.thirdMeeting(iccId, iccPsw, streamName, launchFullScreen, isAllowModifyChatPermission, isSaveUserName, param);
    }

    @Override
    public void autoLogin(boolean isForce) {
        LoginManagerProxy.INSTANCE.autoLogin(isForce);
    }

    @Override
    public void onLoginManagerDestroy() {
        LoginManagerProxy.INSTANCE.onLoginManagerDestroy();
    }

    @Override
    public void continueTask() {
        LoginManagerProxy.INSTANCE.continueTask();
    }

    @Override
    public void clearTask() {
        LoginManagerProxy.INSTANCE.clearTask();
    }

    @Override
    public void cancelMeeting() {
        LoginManagerProxy.INSTANCE.cancelMeeting();
    }

    @Override
    public void cancelMeetingAndExitRoom() {
        LoginManagerProxy.INSTANCE.cancelMeetingAndExitRoom();
    }

}
