/*
 * Drives a join into a meeting room through StartupRoomManager and turns its callbacks into task
 * completion or failure. doWork installs startupCallback and picks one of three entry paths: a
 * link code, direct entry with name, password and join mode, or a PaaS path. The PaaS path may
 * first verify the user and run a PaaS OAuth and login Procedure before entering anonymously. A
 * dedicated HandlerThread acts as a 30 second watchdog that each state callback restarts.
 * complete, failed and cancel all detach the callback and release the watchdog thread, and failed
 * and cancel also exit the room.
 */
package com.drabefen.sdk.flow.tasks;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.sdk.FastMeetingSDK;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.configcenter.ConfigChannelModel;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.logger.Log;
import com.drabefen.sdk.kit.workflow.OnProcedureListener;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.open.pojo.InputPassword;
import com.drabefen.sdk.repository.bean.PreRoomInfo;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.ErrorUtil;
import com.drabefen.sdk.utils.JoinUtils;
import com.drabefen.sdk.utils.StartupRoomManager;

import java.util.Iterator;

/**
 * 进入会议房间
 */
public class EnterMeetingRoomTask extends Task implements Task.Worker, InputPassword {

    /**
     * 用户进入的会议房间ID
     */
    private long roomId;

    /**
     * 昵称
     */
    private String userName;

    /**
     * 房间密码
     */
    private String roomPassword;

    /**
     * 链接编码
     */
    private String linkCode;

    /**
     * Passed only to the direct enterMeeting call, which is used when there is no link code and
     * PaaS login is off.
     */
    private int joinMode;

    /**
     * Selects the PaaS branch in doWork when no link code is given.
     */
    private boolean usePaasLogin;

    private FlowListener flowListener;

    private FlowResultListener resultListener;
    private EnterMeetingRoomListener roomListener;

    private StartupRoomManager roomManager;

    /**
     * Holds the last code from onComponentFail; it is added to the error string built in
     * onActionResult.
     */
    private String errorCode;

    private final String TAG = EnterMeetingRoomTask.class.getSimpleName();

    /**
     * Watchdog thread created in the constructor. Once it is released the handler is null, and
     * every timeout helper returns early.
     */
    private HandlerThread timeoutThread;
    private Handler timeoutHandler;
    /**
     * The same Runnable instance is posted and removed, so removeCallbacks finds it and at most
     * one check is pending.
     */
    private Runnable timeoutAction = () -> onWatchdogTimeout();

    /**
     * Holds the PaaS OAuth and login tasks while they run, so that cancel can stop them.
     */
    private Procedure procedure;

    /**
     * Last state from the room manager. It is reset to 0 when a run starts, on timeout and on any
     * action result.
     */
    private int state;
    /**
     * Set only in the PaaS branch of doWork before verifyUser. The first onState with state 11
     * clears it and starts the login procedure, so the procedure runs at most once per verify.
     */
    private boolean waitingForLogin;

    public interface EnterMeetingRoomListener {
        void onState(int state, String progress, Task task);

        void inputRoomPassword(boolean wrongPassword, String roomPassword, InputPassword inputPassword);
    }

    public EnterMeetingRoomTask(long roomId, String userName, String roomPassword,
                                String linkCode, boolean usePaasLogin,
                                int joinMode, FlowListener flowListener,
                                FlowResultListener resultListener,
                                EnterMeetingRoomListener roomListener) {
        super(EnterMeetingRoomTask.class.getSimpleName(), true, null, null);
        this.worker = this;
        this.roomId = roomId;
        this.userName = userName;
        this.roomPassword = roomPassword;
        this.linkCode = linkCode;
        this.usePaasLogin = usePaasLogin;
        this.flowListener = flowListener;
        this.joinMode = joinMode;
        this.resultListener = resultListener;
        this.roomListener = roomListener;
        roomManager = StartupRoomManager.getInstance();
        // Each instance starts its own thread here, and the thread lives until
        // releaseTimeoutThread quits it.
        initTimeoutThread();
    }

    /**
     * Registered in doWork and set to null again in complete, failed and cancel.
     */
    StartupRoomManager.StartupRoomCallback startupCallback = new StartupRoomManager.StartupRoomCallback() {

        @Override
        public boolean isInterfaceActive() {
            return !isCanceled();
        }

        @Override
        public void onTimeout() {
            Log.debug(TAG, "onTimeout()");
            state = 0;
            flowListener.onBlockFailed(FsProcessStep.ENTER_MEETING_ROOM, 666, getString(R.string.m_join_timeout));
            failed();
        }

        @Override
        public void inputRoomPassword(boolean wasWrongPassword) {
            Log.debug(TAG, "inputRoomPassword() password:" + roomPassword);
            // Stops the watchdog while the user types the password; the next onState posts it
            // again.
            removeTimeoutCheck();
            roomListener.inputRoomPassword(wasWrongPassword, roomPassword, EnterMeetingRoomTask.this);
        }

        @Override
        public void onNeedUpdate(boolean isMustUpdate, String version, String[] rpcList) {
            Log.debug(TAG, "onNeedUpdate() isMustUpdate:" + isMustUpdate + " version:" + version);
            // 不是 FM 云服务器并且需要强制升级时，进入失败
            if (!ServerManager.getInstance().isCurFMServer() && isMustUpdate) {
                flowListener.onBlockFailed(FsProcessStep.ENTER_MEETING_ROOM,
                        -1, getString(R.string.server_version_fail));
                failed();
            } else {
                // Otherwise the watchdog thread is shut down completely, so later onState calls
                // can no longer post a timeout.
                releaseTimeoutThread();
            }
        }

        @Override
        public void onSessionClosed() {
            Log.debug(TAG, "onSessionClosed()");
            flowListener.onBlockFailed(FsProcessStep.ENTER_MEETING_ROOM,
                    666, ErrorUtil.getErrorSting(FastMeetingSDK.getInstance().getContext(), 666));
            failed();
        }

        @Override
        public void onSessionCreateFailed() {
            Log.debug(TAG, "onSessionCreateFailed()");
            flowListener.onBlockFailed(FsProcessStep.ENTER_MEETING_ROOM,
                    666, ErrorUtil.getErrorSting(FastMeetingSDK.getInstance().getContext(), 666));
            failed();
        }

        @Override
        public void onState(int state) {
            Log.debug(TAG, "onState() state:" + state);
            // Every state change restarts the 30 second countdown, and state 4 cancels it right
            // away. Example: if states arrive at 0 s and 20 s, the check fires at 50 s unless
            // another state or state 4 arrives first.
            postTimeoutCheck();
            if (state == 4) {
                removeTimeoutCheck();
            }
            EnterMeetingRoomTask.this.state = state;
            roomListener.onState(state, JoinUtils.getEnterMeetingProgress(FastMeetingSDK.getInstance().getContext(), state), EnterMeetingRoomTask.this);
            if (state == 11) {
                if (waitingForLogin) {
                    removeTimeoutCheck();
                    waitingForLogin = false;
                    startLoginProcedure();
                }
            }
        }

        @Override
        public void onActionResult(int result) {
            Log.info(TAG, "onActionResult() result:" + result);
            // A result of 0 completes the task. Any other value is turned into an error string
            // with the stored component code, and the task fails.
            if (result == 0) {
                EnterMeetingRoomTask.this.state = 0;
                complete();
            } else {
                String errorString = ErrorUtil.getErrorSting(FastMeetingSDK.getInstance().getContext(), result, errorCode);
                Log.debug(TAG, "onActionResult() result:" + errorString);
                EnterMeetingRoomTask.this.state = 0;
                flowListener.onBlockFailed(FsProcessStep.ENTER_MEETING_ROOM, result, errorString);
                failed();
            }
        }

        @Override
        public void onUserCancel() {
            Log.debug(TAG, "onUserCancel()");
            // Only the watchdog is stopped; the task is neither failed nor cancelled here.
            removeTimeoutCheck();
        }

        @Override
        public void onComponentFail(String errorCode) {
            Log.info(TAG, "onComponentFail errCode:" + errorCode);
            EnterMeetingRoomTask.this.errorCode = errorCode;
        }
    };

    /**
     * If creating or starting the thread throws, the handler stays null and the watchdog is simply
     * off.
     */
    private void initTimeoutThread() {
        try {
            timeoutThread = new HandlerThread("enter-room-check-timeout");
            timeoutThread.start();
            timeoutHandler = new Handler(timeoutThread.getLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getString(int resId) {
        return FastMeetingSDK.getInstance().getContext().getString(resId);
    }

    /**
     * Runs on the watchdog thread 30 seconds after the last postTimeoutCheck, then reports code
     * 666 and fails the task.
     */
    private void onWatchdogTimeout() {
        Log.error(TAG, "Enter meeting room time out!");

        if (flowListener != null) {
            flowListener.onBlockFailed(FsProcessStep.ENTER_MEETING_ROOM,
                    666,
                    ErrorUtil.getErrorSting(FastMeetingSDK.getInstance().getContext(), 666));
        }

        failed();
    }

    private void startLoginProcedure() {
        Task paasOauthTask = null;
        Task paasLoginTask = null;

        PreRoomInfo preRoomInfo = null;
        // Takes the first PreRoomInfo value found among the input params; if there is none, null
        // is passed to the login task.
        Iterator<String> it = inputParams.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            Object value = inputParams.get(key);
            if (value instanceof PreRoomInfo) {
                preRoomInfo = (PreRoomInfo) value;
                break;
            }
        }

        procedure = new Procedure();
        paasOauthTask = new PaasOauthTask(true, flowListener, resultListener);
        paasLoginTask = new PaasLoginTask(false, flowListener, resultListener, null);
        paasLoginTask.addInputParam("PreRoomInfo", preRoomInfo);
        procedure.addTask(paasOauthTask);
        procedure.addTask(paasOauthTask, paasLoginTask);
        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                enterAnonymously();
            }

            @Override
            public void onFailed(Task task) {
                // A failed procedure is reported under PAAS_LOGIN, not ENTER_MEETING_ROOM, and it
                // fails this task.
                flowListener.onBlockFailed(FsProcessStep.PAAS_LOGIN, -1, "登录在线失败");
                failed();
            }
        });
    }

    private void postTimeoutCheck() {
        if (timeoutHandler == null) {
            return;
        }
        // Removing first keeps a single pending check, due 30000 ms after the latest call.
        timeoutHandler.removeCallbacks(timeoutAction);
        timeoutHandler.postDelayed(timeoutAction, 1000 * 30);
        Log.debug(TAG, "post check time out action delay 30s");
    }

    /**
     * Synchronized and guarded by the null check, so a second call from complete, failed or cancel
     * does nothing.
     */
    private synchronized void releaseTimeoutThread() {
        if (timeoutThread == null) {
            return;
        }
        removeTimeoutCheck();
        try {
            timeoutThread.quit();
            timeoutThread = null;
            timeoutHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.debug(TAG, "release check time out thread");
    }

    private void removeTimeoutCheck() {
        if (timeoutHandler == null) {
            return;
        }
        timeoutHandler.removeCallbacks(timeoutAction);
        Log.debug(TAG, "remove check time out action");
    }

    private void enterAnonymously() {
        // The outcome arrives later through startupCallback. A false return means entry could not
        // start, and it is reported as a room-is-null failure.
        if (roomManager.enterMeetingByAnon(roomId, userName, roomPassword)) {
            if (roomPassword == null || roomPassword.isEmpty())
                ;
        } else {
            flowListener.onBlockFailed(FsProcessStep.ENTER_MEETING_ROOM, -1, getString(R.string.room_is_null));
            failed();
        }
    }

    @Override
    public void cancel() {
        // Releases the watchdog, cancels any PaaS procedure, leaves the room and detaches the
        // callback before the base cancel runs.
        releaseTimeoutThread();
        if (procedure != null) {
            procedure.cancel(-1, "cancel login paas");
            procedure = null;
        }
        roomManager.exitRoom();
        roomManager.setStartupRoomCallback(null);
        super.cancel();
    }

    @Override
    public void complete() {
        // Detaching first keeps further room callbacks from reaching a finished task; the watchdog
        // thread is released afterwards.
        roomManager.setStartupRoomCallback(null);
        super.complete();
        releaseTimeoutThread();
    }

    @Override
    public void doWork(Task currentTask) {
        // Skips all work when the task was canceled before being run.
        if (isCanceled()) {
            return;
        }
        flowListener.onProgress(FsProcessStep.ENTER_MEETING_ROOM);
        state = 0;
        // Installed before any enter call, so callbacks raised during that call are received.
        roomManager.setStartupRoomCallback(startupCallback);
        if (!TextUtils.isEmpty(linkCode)) {//点击链接加入会议
            if (!roomManager.enterMeeting(roomId, linkCode)) {
                flowListener.onBlockFailed(FsProcessStep.ENTER_MEETING_ROOM, -1, getString(R.string.room_is_null));
                failed();
            }
        } else if (!usePaasLogin) {
            if (!roomManager.enterMeeting(roomId, userName, roomPassword, joinMode)) {
                flowListener.onBlockFailed(FsProcessStep.ENTER_MEETING_ROOM, -1, getString(R.string.room_is_null));
                failed();
            }
        } else {
            boolean fspConfigState = ConfigChannelModel.getInstance().getFspConfigState();
            boolean isLoginStatus = PlatformConfig.getInstance().isLoginStatus();
            // When the FSP config state is on and there is no login yet, the cached login
            // parameters are rewritten for this room and the user is verified. The flow then
            // continues in onState when state 11 arrives. Otherwise the room is entered
            // anonymously at once.
            if (fspConfigState && !isLoginStatus) {
                LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
                loginParam.userLoginType = 0;
                loginParam.isLoginWithUnRegister = true;
                loginParam.dwLoginRoomID = roomId;
                loginParam.strRoomPassword = roomPassword;
                loginParam.isForceLoginPaas = false;
                ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
                ConfDataContainer.getInstance().saveLoginParamFromCache();
                waitingForLogin = true;
                roomManager.getStartupRoomConfState().verifyUser();
            } else {
                enterAnonymously();
            }
        }
    }

    @Override
    public void failed() {
        // Same cleanup as cancel, except that a running PaaS procedure is not cancelled.
        releaseTimeoutThread();
        roomManager.exitRoom();
        roomManager.setStartupRoomCallback(null);
        super.failed();
    }

    @Override
    public void inputPassword(boolean wrongPassword, String password) {
        // Hands the password typed by the user back to the room manager, which resumes startup
        // with it.
        roomManager.startupWhenInputRoomPassword(wrongPassword, password);
    }
}
