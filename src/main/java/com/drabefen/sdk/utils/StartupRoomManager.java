/*
 * Drives the startup of a meeting room. Each entry point writes login parameters into
 * ConfDataContainer's cache, sets the current room and pushes the local config file to the frame
 * core. It then starts a three-minute timer and asks StartupRoomConfState to start the room.
 * StartupRoomConfState reports back through the StartupRoomConfStateNotify methods, which this
 * singleton forwards to the single registered StartupRoomCallback while that callback reports
 * itself active. Every report except onState and onComponentFail stops the timer; if none arrives
 * in time, the callback gets onTimeout. After a password prompt, startupWhenInputRoomPassword
 * restarts the timer and resumes startup.
 */
package com.drabefen.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.configcenter.ConfigChannelModel;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;

public class StartupRoomManager implements StartupRoomConfStateNotify {

    private static final String TAG = "StartupRoomManager";

    /**
     * Stored in LoginParam.userLoginType; an anonymous entry can be upgraded to the normal type in
     * cacheLoginInfoForStartup.
     */
    private static final int LOGIN_TYPE_NORMAL = 1;
    private static final int LOGIN_TYPE_ANONYMOUS = 2;

    /**
     * 180 * 1000 = 180000 ms, so three minutes may pass between the last watchTimeout and
     * onTimeout.
     */
    private static final long TIMEOUT_MILLIS = 180 * 1000;

    /**
     * Created on the first getInstance call and then kept.
     */
    private static StartupRoomManager instance;

    private StartupRoomConfState confState;

    private Handler mainHandler;

    /**
     * Single listener, null until setStartupRoomCallback is called; each forward checks it for
     * null and for isInterfaceActive.
     */
    private StartupRoomCallback callback;

    /**
     * Posted by watchTimeout and removed by removeTimeoutTask, so it runs only when no stopping
     * report arrives for the whole delay.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.d(StartupRoomManager.TAG, "timeoutTask");
            if (callback != null  && callback.isInterfaceActive()) {
                callback.onTimeout();
            }

        }
    };

    private StartupRoomManager() {
        Log.d(StartupRoomManager.TAG, "StartupRoomManager()");
        confState = new StartupRoomConfState();
        // Registers this object as the notify target, which is how the state object's reports
        // reach the overridden methods below.
        confState.initAction(this);

        // Bound to the main looper, so timeoutTask, and with it onTimeout, runs on the main
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void removeTimeoutTask() {
        Log.d(StartupRoomManager.TAG, "removeTimeoutTask()");
        mainHandler.removeCallbacks(timeoutTask);
    }

    private void cacheLoginInfo(String strLastUserName, String strUserPassword,
                                String strLastNickName, String strRoomPassword, int userLoginType,
                                boolean isLoginWithUnRegister, long dwLoginRoomID) {
        //缓存登录信息
        ConfDataContainer confDataContainer = ConfDataContainer.getInstance();
        LoginParam loginParam = confDataContainer.getLoginInfoFromCache();
        loginParam.strLastUserName = strLastUserName;
        loginParam.strUserPassword = strUserPassword;
        loginParam.strLastNickName = strLastNickName;
        loginParam.strRoomPassword = strRoomPassword;
        loginParam.userLoginType = userLoginType;
        loginParam.isLoginWithUnRegister = isLoginWithUnRegister;
        loginParam.dwLoginRoomID = dwLoginRoomID;
        loginParam.isForceLoginPaas = false;
        confDataContainer.setLoginInfoToCache(loginParam);
        confDataContainer.saveLoginParamFromCache();
    }

    /**
     * Unlike cacheLoginInfo, this keeps the cached user name and password and decides the login
     * type. When the user is logged in and both the SS and FSP config states are on, it stores
     * LOGIN_TYPE_NORMAL with isLoginWithUnRegister false. For example, an anonymous call (type 2,
     * true) from a logged-in user becomes type 1, false; otherwise the caller's values are kept.
     */
    private void cacheLoginInfoForStartup(String strLastNickName, String strRoomPassword, int userLoginType,
                                          boolean isLoginWithUnRegister, long dwLoginRoomID) {
        ConfDataContainer confDataContainer = ConfDataContainer.getInstance();
        LoginParam loginParam = confDataContainer.getLoginInfoFromCache();
        loginParam.strLastNickName = strLastNickName;
        loginParam.strRoomPassword = strRoomPassword;
        boolean loggedIn = PlatformConfig.getInstance().isLoginStatus();
        boolean ssState = ConfigChannelModel.getInstance().getSSConfigState();
        boolean fspState = ConfigChannelModel.getInstance().getFspConfigState();
        if (loggedIn && fspState && ssState) {
            loginParam.userLoginType = LOGIN_TYPE_NORMAL;
            loginParam.isLoginWithUnRegister = false;
        } else {
            loginParam.userLoginType = userLoginType;
            loginParam.isLoginWithUnRegister = isLoginWithUnRegister;
        }
        loginParam.dwLoginRoomID = dwLoginRoomID;
        loginParam.isForceLoginPaas = false;
        confDataContainer.setLoginInfoToCache(loginParam);
        confDataContainer.saveLoginParamFromCache();
    }

    private void watchTimeout() {
        Log.d(StartupRoomManager.TAG, "watchTimeout()");
        // Removing first restarts the countdown instead of stacking a second pending task.
        mainHandler.removeCallbacks(timeoutTask);
        mainHandler.postDelayed(timeoutTask, TIMEOUT_MILLIS);
    }

    public static StartupRoomManager getInstance() {
        if (instance == null) {
            instance = new StartupRoomManager();
        }

        return instance;
    }

    public void cancelStartup() {
        this.removeTimeoutTask();
        confState.cancelStartup();

        if (callback != null) {
            callback.onUserCancel();
        }
    }

    public boolean enterMeeting(long roomId, @NonNull String roomPassword) {
        // On failure, no config is applied, no timer is set and startup is not called.
        if (!ConfDataContainer.getInstance().setCurrentRoomInfoByRoomID(roomId, roomPassword)) {
            Log.e(TAG, "filed to setCurrentRoomInfoByRoomID()");
            return false;
        }

        ConfigModel.getInstance().setToFrameCore(ConfigModel.getInstance().getLocalConfigFromFile());

        this.watchTimeout();
        confState.startupMeetingRoom();

        return true;
    }

    public boolean enterMeeting(long roomId, @NonNull String userName, @NonNull String password, int joinRoomType) {
        // The login cache is written and saved before the room is set, so it stays changed even
        // when this method returns false; the nickname and room password are set to null.
        this.cacheLoginInfoWithJoinType(userName, password, null, null, LOGIN_TYPE_NORMAL, false, roomId, joinRoomType);
        ConfDataContainer confDataContainer = ConfDataContainer.getInstance();
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.dwRoomID = roomId;
        boolean setResult = confDataContainer.setCurrentRoomInfo(roomInfo);
        if (!setResult) {
            Log.e(TAG, "filed to setCurrentRoomInfo()");
            return false;
        }

        // Only logs the config map as JSON; any exception is logged and startup continues.
        try {
            String s = new Gson().toJson(ConfigChannelModel.getInstance().getConfigMap());
            Log.i("Config", "Config Get : " + s);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        ConfigModel.getInstance().setToFrameCore(ConfigModel.getInstance().getLocalConfigFromFile());

        this.watchTimeout();
        confState.startupMeetingRoom();

        return true;
    }

    public boolean enterMeetingByAnon(long roomId, @NonNull String nickName, String roomPassword) {
        this.cacheLoginInfoForStartup(nickName, roomPassword, LOGIN_TYPE_ANONYMOUS, true, roomId);

        ConfDataContainer confDataContainer = ConfDataContainer.getInstance();
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.dwRoomID = roomId;
        boolean setResult = confDataContainer.setCurrentRoomInfo(roomInfo);
        if (!setResult) {
            Log.e(TAG, "filed to setCurrentRoomInfo()");
            return false;
        }
        ConfigModel.getInstance().setToFrameCore(ConfigModel.getInstance().getLocalConfigFromFile());

        watchTimeout();

        // FSP config on with no login takes the selected-room path; logged in with FSP on, or FSP
        // off, takes startupMeetingRoom.
        if (ConfigChannelModel.getInstance().getFspConfigState() && !PlatformConfig.getInstance().isLoginStatus()) {
            confState.startupMeetingRoomWhenUserSelectedRoom();
        } else {
            confState.startupMeetingRoom();
        }

        return true;
    }

    public void exitRoom() {
        // cancelStartup stops the timer and delivers onUserCancel to the callback before the room
        // is exited.
        cancelStartup();
        //停止会议的操作
        ConfDataContainer.getInstance().exitMeetingRoom();
    }

    public void exitStartUpMeetingRoom() {
        confState.exitStartupMeetingRoom();
    }

    public StartupRoomConfState getStartupRoomConfState() {
        return confState;
    }

    @Override
    public void inputRoomPassword(boolean loginWithUnRegister) {
        this.removeTimeoutTask();

        if (callback != null  && callback.isInterfaceActive()) {
            callback.inputRoomPassword(loginWithUnRegister);
        }
    }

    @Override
    public void onActionResult(int nCommand) {
        this.removeTimeoutTask();

        if (callback != null && callback.isInterfaceActive()) {
            callback.onActionResult(nCommand);
        }

    }

    @Override
    public void onComponentFail(int nComponent, int nErrorCode) {
        Log.d(StartupRoomManager.TAG, "onComponentFail : component = " + nComponent + ", err = " + nErrorCode);

        if (callback != null  && callback.isInterfaceActive()) {
            // Concatenation adds no separator: component 3 with error 12 gives "C312", the same as
            // component 31 with error 2. This report leaves the timer running.
            callback.onComponentFail("C" + nComponent + nErrorCode);
        }
    }

    @Override
    public void onNeedUpdate(boolean mandatoryUpdate, String url, String[] ipList) {
        this.removeTimeoutTask();

        if (callback != null  && callback.isInterfaceActive()) {
            callback.onNeedUpdate(mandatoryUpdate, url, ipList);
        }
    }

    @Override
    public void onSessionClosed() {
        this.removeTimeoutTask();

        if (callback != null  && callback.isInterfaceActive()) {
            callback.onSessionClosed();
        }
    }

    @Override
    public void onSessionCreateFailed() {
        this.removeTimeoutTask();

        if (callback != null  && callback.isInterfaceActive()) {
            callback.onSessionCreateFailed();
        }
    }

    @Override
    public void onState(int state) {
        // State updates leave the timeout running.
        if (callback != null  && callback.isInterfaceActive()) {
            callback.onState(state);
        }
    }

    @Override
    public void onUserCancel() {
        this.removeTimeoutTask();

        if (callback != null  && callback.isInterfaceActive()) {
            callback.onUserCancel();
        }
    }

    /**
     * Changes only the cached room password and force flag, keeps the other login fields, then
     * saves.
     */
    public void setRoomPassword(@NonNull String strRoomPassword) {
        ConfDataContainer confDataContainer = ConfDataContainer.getInstance();
        LoginParam loginParam = confDataContainer.getLoginInfoFromCache();
        loginParam.strRoomPassword = strRoomPassword;
        loginParam.isForceLoginPaas = false;
        confDataContainer.setLoginInfoToCache(loginParam);
        confDataContainer.saveLoginParamFromCache();
    }

    public void setStartupRoomCallback(StartupRoomCallback callback) {
        this.callback = callback;
    }

    public void startupWhenInputRoomPassword(boolean isLoginWithUnRegister) {
        this.watchTimeout();
        confState.startupMeetingRoomWhenInputRoomPassWord(isLoginWithUnRegister);
    }

    /**
     * Receiver for startup results; each method is called only while isInterfaceActive returns
     * true, except onUserCancel sent from cancelStartup.
     */
    public interface StartupRoomCallback {
        /**
         * 是否输入密码回调
         *
         * @param bIsAuthRoom 是否输入密码
         */
        void inputRoomPassword(boolean bIsAuthRoom);

        /**
         * Action回调
         *
         * @param errCode 错误码
         */
        void onActionResult(int errCode);

        /**
         * 连接失败回调
         *
         * @param err 错误码
         */
        void onComponentFail(String err);

        /**
         * 取消当前，需要更新
         *
         * @param forceUpdate 是否强制更新
         * @param updateUrl   更新URl地址
         * @param osTypes     更新ostype列表
         */
        void onNeedUpdate(boolean forceUpdate, String updateUrl, String[] osTypes);

        /**
         * session已关闭
         */
        void onSessionClosed();

        /**
         * session创建失败
         */
        void onSessionCreateFailed();

        /**
         * session状态
         *
         * @param state 返回的状态
         */
        void onState(int state);

        /**
         * 超时回调
         */
        void onTimeout();

        /**
         * 用户主动取消回调
         */
        void onUserCancel();

        /**
         * StartupRoomCallback Interface 是否存在
         */
        boolean isInterfaceActive();
    }
    /**
     * Same fields as cacheLoginInfo plus joinRoomType; each listed field is overwritten before the
     * cache is saved.
     */
    private void cacheLoginInfoWithJoinType(String strlastusername, String useraccount, String lastnickname,
                                            String strroompassword, int userLoginType,
                                            boolean isloginwithunregister, long roomID, int joinRoomType) {
        ConfDataContainer confDataContainer = ConfDataContainer.getInstance();
        LoginParam loginParam = confDataContainer.getLoginInfoFromCache();
        loginParam.strLastUserName = strlastusername;
        loginParam.strUserPassword = useraccount;
        loginParam.strLastNickName = lastnickname;
        loginParam.strRoomPassword = strroompassword;
        loginParam.userLoginType = userLoginType;
        loginParam.isLoginWithUnRegister = isloginwithunregister;
        loginParam.dwLoginRoomID = roomID;
        loginParam.joinRoomType = joinRoomType;
        loginParam.isForceLoginPaas = false;
        confDataContainer.setLoginInfoToCache(loginParam);
        confDataContainer.saveLoginParamFromCache();
    }
    /**
     * Saves the password into the cached login parameters first, then restarts the timer and
     * resumes exactly as the one-argument form does.
     */
    public void startupWhenInputRoomPassword(boolean isLoginWithUnRegister, @NonNull String strRoomPassword) {
        this.setRoomPassword(strRoomPassword);
        try {
            String s = new Gson().toJson(ConfigChannelModel.getInstance().getConfigMap());
            Log.i("Config", "Config Get : " + s);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        this.watchTimeout();
        confState.startupMeetingRoomWhenInputRoomPassWord(isLoginWithUnRegister);
    }
}
