/*
 * Logs in to the PaaS online service as one flow step and waits for an asynchronous online or
 * offline callback to decide the outcome. doWork registers this task as an online-state listener
 * and pulls PaasAuthInfo and PreRoomInfo out of the shared params. It then builds the login
 * parameters and starts a 60-second timer before asking PaasOnlineManager to log in. onOnline
 * completes the task; a nonzero onOffline code either handles an account conflict or fails the
 * task, and the timer fails it if neither arrives. Every exit (complete, failed, cancel) stops the
 * timer and removes the listener registration before delegating to the base class.
 */
package com.drabefen.sdk.flow.tasks;

import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.ResourceIds;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.sdk.FastMeetingSDK;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.configcenter.ConfigChannelModel;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.logger.Log;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.online.OnlineStateListener;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.PaasAuthInfo;
import com.drabefen.sdk.repository.bean.PreRoomInfo;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.DeviceUtils;
import com.drabefen.sdk.utils.ErrorUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录Paas服务器的任务
 */
public class PaasLoginTask extends BaseServerConfigTask implements OnlineStateListener {
    /**
     * Non-null only while a login is pending, because cancelTimer nulls it after cancelling.
     */
    private Timer timeoutTimer;
    private LoginPaasListener loginListener;
    /**
     * Passed unchanged to loginPaas as its second argument.
     */
    private boolean forcedLogin;

    /**
     * Reconnect notifications have no effect on this task; only onOnline and onOffline drive its
     * outcome.
     */
    @Override
    public void onReadyReconnect() {

    }

    @Override
    public void onStopReconnect() {

    }

    @Override
    public void onReconnectStart() {

    }

    @Override
    public void onReconnectFail(int reason) {

    }

    @Override
    public void onReconnectSuccess() {

    }


    /**
     * Fires once on the Timer's own thread if no result arrives within the delay. It reports the
     * timeout through flowListener and fails the owning task, whose failed() also cancels this
     * timer.
     */
    private class PaasLoginTimerTask extends TimerTask {
        private PaasLoginTask owner;

        public PaasLoginTimerTask(PaasLoginTask owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            String errorMsg = FastMeetingSDK.getInstance().getContext().getResources().getString(ResourceIds.string.paas_login_timeout);
            flowListener.onBlockFailed(FsProcessStep.PAAS_LOGIN, -1, errorMsg);
            owner.failed();
        }
    }


    public PaasLoginTask(boolean forcedLogin, FlowListener flowListener, FlowResultListener resultListener, LoginPaasListener loginListener) {
        super(flowListener, resultListener, "paasLogin", true);
        this.loginListener = loginListener;
        this.forcedLogin = forcedLogin;
    }

    /**
     * Identity comes from the logged-in CurrentUserInfo when present. Otherwise it uses the native
     * local user ID, with the company taken from the room info, or 0 when that is also null.
     */
    private PaasOnlineParam buildOnlineParam(PaasAuthInfo paasAuthInfo, PreRoomInfo roomInfo, String nickName) {
        PaasOnlineParam paasOnlineParam = new PaasOnlineParam();

        CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        if (currentUserInfo != null) {
            // Integer.valueOf parses the string user ID, so that ID must be numeric.
            paasOnlineParam.setUserId(Integer.valueOf(currentUserInfo.getUserId()));
            paasOnlineParam.setCompanyId(currentUserInfo.getCompanyId());
        } else {
            paasOnlineParam.setUserId((int)UserManager.getInstance().getLocalUserID());
            if (roomInfo != null) {
                paasOnlineParam.setCompanyId(roomInfo.getCompanyId());
            } else {
                Log.debug(PaasLoginTask.class.getSimpleName(), "preRoomInfo is null!!");
                paasOnlineParam.setCompanyId(0);
            }
        }

        paasOnlineParam.setAppId(paasAuthInfo.getAppId());
        paasOnlineParam.setToken(paasAuthInfo.getToken());
        // The mutex terminal is set only when an exclusion group exists; otherwise the parameter
        // keeps its default.
        if (paasAuthInfo.getExclusionGroup() != null) {
            paasOnlineParam.setMutexTerminal(String.valueOf(paasAuthInfo.getExclusionGroup().getTerminalAndroid()));
        }

        paasOnlineParam.setDeviceId(DeviceUtils.getDeviceId(FastMeetingSDK.getInstance().getContext()));

        paasOnlineParam.setServerAddrLink(ServerManager.getInstance().getAddress("FSP_ACCESS"));
        paasOnlineParam.setRegisterUser(true);

        return paasOnlineParam;
    }

    /**
     * The timer is cleared and the listener removed before super.cancel, the same ordering used in
     * complete and failed.
     */
    @Override
    public void cancel() {
        cancelTimer();
        PaasOnlineManager.getInstance().removeOnlineUserStateNotify(this);
        super.cancel();
    }

    @Override
    public void complete() {
        cancelTimer();
        PaasOnlineManager.getInstance().removeOnlineUserStateNotify(this);
        super.complete();
    }

    @Override
    public void doWork(Task task) {
        // When the FSP config state is false, the step is skipped by completing at once, before
        // any listener is registered or timer started.
        if (!ConfigChannelModel.getInstance().getFspConfigState()) {
            complete();
            return;
        }

        // Registered before loginPaas is called. The early-failure path below still unregisters it
        // through failed().
        PaasOnlineManager.getInstance().addOnlineUserStateNotify(this);
        flowListener.onProgress(FsProcessStep.PAAS_LOGIN);

        PaasAuthInfo paasAuthInfo = null;
        PreRoomInfo preRoomInfo = null;
        // Values are matched by type, not by key. If several values share a type, the last one
        // iterated wins.
        for (String key : params.keySet()) {
            Object object = params.get(key);
            if (object instanceof PaasAuthInfo) {
                paasAuthInfo = (PaasAuthInfo) object;
            } else if (object instanceof PreRoomInfo) {
                preRoomInfo = (PreRoomInfo) object;
            }
        }

        // Without a token no login is attempted: the step fails with code -1 and no timer is
        // started.
        if (paasAuthInfo == null || TextUtils.isEmpty(paasAuthInfo.getToken())) {
            flowListener.onBlockFailed(FsProcessStep.PAAS_LOGIN, -1, "");
            failed();
            return;
        }
        // 60 * 1000 = 60000 ms, so the task fails with the timeout message after one minute unless
        // onOnline or onOffline ends it first.
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new PaasLoginTimerTask(this), 60 * 1000);
        PaasOnlineManager.getInstance().loginPaas(buildOnlineParam(paasAuthInfo, preRoomInfo, null), forcedLogin);
    }

    @Override
    public void failed() {
        cancelTimer();
        PaasOnlineManager.getInstance().removeOnlineUserStateNotify(this);
        super.failed();
    }

    private void cancelTimer(){
        if(timeoutTimer != null){
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    @Override
    public void onOnline() {
        // After cancel, including the cancel in handleConflict, a later online notification is
        // ignored.
        if (isCanceled()) {
            return;
        }
        complete();
    }

    @Override
    public void onOffline(int errorCode) {
        if (isCanceled()) {
            return;
        }

        // Code 0 is not an error here; the task keeps waiting for another callback or the timeout.
        if (errorCode == 0) {
            return;
        }

        // 36: FSP账号冲突
        if (errorCode == 36) {
            android.util.Log.e("TAG", "onLoginPaasConflict");
            // 当FSP账号冲突时，会议外只返回冲突原因，会议中需要做更多处理
            if (PaasOnlineManager.getInstance().isInMeeting()) {
                handleConflict(errorCode);
            } else {
                loginListener.onLoginPaasConflict(false);
                onConflictResolved();
            }
        } else {
            // Any other nonzero code is mapped to a message by ErrorUtil and fails the step with
            // that same code.
            String errorMsg = ErrorUtil.getErrorSting(FastMeetingSDK.getInstance().getContext(), errorCode);
            flowListener.onBlockFailed(FsProcessStep.PAAS_LOGIN, errorCode, errorMsg);
            failed();
        }
    }

    private void handleConflict(int errorCode) {
        // Both listeners are told before cancel, which also clears the timer and the listener
        // registration.
        loginListener.onLoginPaasConflict(true);
        flowListener.onBlockFailed(FsProcessStep.PAAS_LOGIN, errorCode, "");
        cancel();
    }

    private void onConflictResolved(){

    }

    public interface LoginPaasListener {
        /**
         * inMeeting tells the receiver whether the conflict happened during a meeting.
         */
        void onLoginPaasConflict(boolean inMeeting);
    }
}
