/*
 * Runs the login, auto-login and join-meeting flows by queueing numbered tasks in a TaskProcess
 * and answering the native conference layer through LoginManagerActionProxy overrides. Each public
 * flow first calls prepareFlow to reset shared flags and empty the process, then adds tasks keyed
 * by step ids and starts the process. The native side calls overrides such as queryNetFeature or
 * verifyRoom with a taskId; each override either runs the matching task or reports an action
 * result at once through putActionResult. Task outcomes come back through
 * loginManagerInnerCallback, which advances, clears or exits the room before forwarding to the
 * outer callback. The volatile flags cancelled, roomExited and requestType are shared across
 * threads, and clear, cancelMeeting and exitRoom do their work on the main thread.
 */
package com.drabefen.sdk.fastmeeting

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.drabefen.common.BaseApp
import com.drabefen.fastmeetingcloud.LoginActionHandle
import com.drabefen.fastmeetingcloud.AppContextHolder
import com.drabefen.fastmeetingcloud.WaitingRoomCallbacks
import com.drabefen.fastmeetingcloud.ResourceIds
import com.drabefen.nativeapi.adaptor.RoomInfo
import com.drabefen.nativeapi.interfaces.ConfDataContainer
import com.drabefen.nativeapi.interfaces.ISwitchWaitingConfStateNotify
import com.drabefen.nativeapi.interfaces.LoginManagerActionProxy
import com.drabefen.nativeapi.interfaces.LoginManagerConfState
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState
import com.drabefen.sdk.FastMeetingSDK
import com.drabefen.sdk.PlatformConfig
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.configcenter.ConfigChannelModel
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel
import com.drabefen.sdk.flow.tasks.LoginBaseTask
import com.drabefen.sdk.flow.tasks.LoginManagerCommonTask
import com.drabefen.sdk.flow.tasks.LoginManagerTokenTask
import com.drabefen.sdk.flow.tasks.LoginQueryAllAddressTask
import com.drabefen.sdk.flow.tasks.LoginQueryLocalFeatureTask
import com.drabefen.sdk.flow.tasks.LoginQueryNetFeatureTask
import com.drabefen.sdk.flow.tasks.LoginQueryPaasAuthInfoTask
import com.drabefen.sdk.flow.tasks.LoginQueryRoomInfoTask
import com.drabefen.sdk.flow.tasks.LoginQueryUserInfoTask
import com.drabefen.sdk.flow.tasks.LoginRefreshTokenTask
import com.drabefen.sdk.flow.tasks.UpdateTask
import com.drabefen.sdk.kit.logger.Log
import com.drabefen.sdk.open.pojo.JoinMeetingParam
import com.drabefen.sdk.repository.bean.ServerAddress
import com.drabefen.sdk.server.ServerManager
import com.drabefen.sdk.utils.StartupRoomManager

class LoginManagerActionImpl(private val loginManagerCallback: LoginManagerCallback) : LoginManagerActionProxy() {
    /**
     * Created by the first prepareFlow and reused afterwards, only cleared on later flows; it
     * stays null until a flow has been prepared, which is why every use is null-checked.
     */
    private var taskProcess: TaskProcess? = null

    /**
     * Set by cancelLogin and reset by prepareFlow and startupComplete; while it is true, any task
     * success is reported to native as cancelled and the process is cleared instead of advancing.
     */
    @Volatile
    private var cancelled = false

    /**
     * Makes exitRoom run its exit calls at most once per flow; prepareFlow resets it.
     */
    @Volatile
    private var roomExited = false

    /**
     * 1 only for joinMeetingFlow and 0 for loginFlow and autologin; cancelLogin cancels the native
     * join and startup only when it is 1.
     */
    @Volatile
    private var requestType = 0
    /**
     * Not volatile, unlike the other flags; read by startupComplete and by the inner callback when
     * choosing the 8451 failure tip.
     */
    private var inWaitingRoom = false
    private val logTag: String = LoginManagerActionImpl::class.java.simpleName
    private val loginTypeRegistered = 1
    private val loginTypeUnregistered = 2
    /**
     * Milliseconds added to the token lifetime when deciding whether a flow queues a refresh-token
     * task.
     */
    private val refreshMarginMillis = 60_000L
    /**
     * Given to every task and to LoginActionHandle, so all task outcomes pass through here first;
     * this flow's own state is updated before the outer callback hears anything.
     */
    private val loginManagerInnerCallback: LoginManagerCallback = object : LoginManagerCallback {
        override fun onAddressFailed(fsProcessStep: FsProcessStep, code: Int, msg: String, isPublicServer: Boolean?) {
            Log.info(logTag, "loginManagerCallback-->onAddressFailed")
            notifyAddressFailed(isPublicServer, fsProcessStep, code, msg)
        }

        override fun onAddressSuccess(isPublicServer: Boolean?, result: List<ServerAddress>) {
            Log.info(logTag, "loginManagerCallback-->onAddressSuccess")
            notifyAddressSuccess(isPublicServer, result)
        }

        override fun onBlockFailed(processStep: FsProcessStep, code: Int, msg: String, taskId: Long, action: Long) {
            Log.info(logTag, "loginManagerCallback-->onFailed-->$processStep---taskId=$taskId---action=$action--code=$code")
            // When both ids are -1 there is no pending native action to fail with status 2, so the
            // failure instead cancels the whole meeting flow.
            if (taskId != -1L && action != -1L) {
                LoginManagerConfState.getInstance().putActionResult(taskId, action, 2, 0, "0")
            } else {
                cancelMeeting()
            }
            var tip: String = msg
            // A failed room entry always tears down the room through exitRoom before the outer
            // callback hears of it, whatever the code.
            if (processStep == FsProcessStep.ENTER_MEETING_ROOM) {
                // 8451 is protocol code 0x2103
                if (8451 == code && isWaitingRoom) {
                    tip = AppContextHolder.getInstance().context.getString(com.ixrodor.meeting.R.string.hst_protocol_0x2103_WaitingRoom)
                }
                exitRoom()
            }
            loginManagerCallback.onBlockFailed(processStep, code, tip, taskId, action)
        }

        override fun onSuccess(fsProcessStep: FsProcessStep, any: Any?, taskId: Long, action: Long) {
            Log.info(logTag, "loginManagerCallback-->onSuccess-->$fsProcessStep---taskId-->$taskId---action-->$action")
            // A success that arrives after cancellation is answered to native with status 1 and
            // code -1, and the outer callback is not told of it.
            if (cancelled) {
                if (taskId != -1L && action != -1L) {
                    LoginManagerConfState.getInstance().putActionResult(taskId, action, 1, -1, "")
                }
                if (taskProcess != null) taskProcess!!.clear()
            } else {
                loginManagerCallback.onSuccess(fsProcessStep, any, taskId, action)
                // Only these steps advance the process from here; for room info and local user
                // info the outer callback may also fill data into the next task through
                // getTaskNeedInfo. Steps in the else branch only acknowledge the native action,
                // with status 0, when both ids are given.
                when (fsProcessStep) {
                    FsProcessStep.GET_ROOM_INFO, FsProcessStep.GET_LOCAL_USER_INFO -> if (taskProcess != null) taskProcess!!.proceed(
                        taskId,
                        action
                    ) { task: LoginBaseTask -> loginManagerCallback.getTaskNeedInfo(task) }
                    FsProcessStep.TOKEN, FsProcessStep.INIT_COMPONENT, FsProcessStep.GET_LOCAL_CONFIG -> if (taskProcess != null) taskProcess!!.proceed(
                        taskId,
                        action
                    )
                    // A successful room entry ends the flow, so the queued tasks are cleared.
                    FsProcessStep.ENTER_MEETING_ROOM -> this@LoginManagerActionImpl.clear()
                    else -> if (taskId != -1L && action != -1L) {
                        LoginManagerConfState.getInstance().putActionResult(taskId, action, 0, 0, "0")
                    }
                }
            }
        }
    }
    /**
     * Main-looper handler that runOnMainThread posts to when called from another thread.
     */
    private var mainHandler: Handler?

    init {
        val actionHandle = LoginActionHandle(loginManagerInnerCallback)
        // Registration happens at construction, before any flow starts, so native calls to the
        // overrides below can reach this object.
        LoginManagerConfState.getInstance().initAction(actionHandle, this)
        mainHandler = Handler(Looper.getMainLooper())
    }

    private fun notifyAddressFailed(isPublicServer: Boolean?, fsProcessStep: FsProcessStep, code: Int, msg: String) {
        // isPublicServer is not passed on; the outer onBlockFailed gets only step, code and
        // message.
        loginManagerCallback.onBlockFailed(fsProcessStep, code, msg)
    }

    private fun notifyAddressSuccess(isPublicServer: Boolean?, result: List<ServerAddress>) {
        // The process is advanced before the outer callback is told of the addresses.
        if (taskProcess != null) {
            taskProcess!!.proceed()
        }
        loginManagerCallback.onAddressSuccess(isPublicServer, result)
    }

    /**
     * With no network the native action is failed with status 2 and the task is not run; with a
     * network but no process yet, nothing happens at all.
     */
    private fun runTaskIfOnline(taskKey: Long, taskId: Long, actionId: Long, setInfo: (LoginBaseTask) -> Unit = {}) {
        if (!isNetworkAvailable) {
            LoginManagerConfState.getInstance().putActionResult(taskId, actionId, 2, 0, "0")
        } else if (taskProcess != null) {
            taskProcess!!.runTask(taskKey, taskId, actionId, setInfo)
        }
    }

    private fun cancelLogin() {
        Log.info(logTag, "setCancelTag-->cancel")
        cancelled = true
        // Only the join flow has a native join and a room startup to cancel; every flow has its
        // process cleared.
        if (requestType == 1) {
            LoginManagerConfState.getInstance().cancelJoinMeeting()
            StartupRoomManager.getInstance().cancelStartup()
        }
        clear()
    }

    /**
     * Overwrites every listed field of the cached login info and persists it; the token is always
     * taken from PlatformConfig, not from the arguments.
     */
    private fun saveLoginInfo(username: String?, password: String?, nickname: String?, roomPassword: String?, loginType: Int, isUnRegister: Boolean, roomId: Long, joinType: Int = 0) {
        val instance = ConfDataContainer.getInstance()
        val loginInfo = instance.loginInfoFromCache
        loginInfo.strLastUserName = username
        loginInfo.strUserPassword = password
        loginInfo.strLastNickName = nickname
        loginInfo.strRoomPassword = roomPassword
        loginInfo.userLoginType = loginType
        loginInfo.isLoginWithUnRegister = isUnRegister
        loginInfo.dwLoginRoomID = roomId
        loginInfo.joinRoomType = joinType
        loginInfo.token = PlatformConfig.getInstance().token
        instance.setLoginInfoToCache(loginInfo)
        instance.saveLoginParamFromCache()
    }

    /**
     * For a logged-in join the password is the third-platform token in a third meeting; otherwise
     * it is the cached password, replaced by the cached token, or the PlatformConfig token when
     * that is null, when the current server is not the FM server. An empty login name falls back
     * to param.userName. A guest join saves only the nickname and tags the room with the company
     * id.
     */
    private fun enterRoom(isLogin: Boolean, unKnownCompany: Boolean, param: JoinMeetingParam, taskId: Long, action: Long) {
        val instance = ConfDataContainer.getInstance()
        val info = RoomInfo()
        info.dwRoomID = param.inviteCode
        Log.info(logTag, "param.userName = " + param.userName)
        if (isLogin) {
            var name: String = PlatformConfig.getInstance().loginName
            Log.info(logTag, "name = $name")
            var password: String
            if (ServerManager.getInstance().isThirdMeeting) {
                name = PlatformConfig.getInstance().thirdPlatformConfig.userName
                password = PlatformConfig.getInstance().thirdPlatformConfig.token
            } else {
                val loginInfo = ConfDataContainer.getInstance().loginInfoFromCache
                password = loginInfo?.strUserPassword ?: ""
                if (!ServerManager.getInstance().isCurFMServer) {
                    password = loginInfo!!.token ?: PlatformConfig.getInstance().token
                }
            }
            if (name.isEmpty()) {
                name = param.userName
            }
            Log.info(logTag, "loginname = $name")
            saveLoginInfo(name, password, null, param.password, loginTypeRegistered, false, param.inviteCode, param.joinType)
        } else {
            saveLoginInfo(null, null, param.userName, param.password, loginTypeUnregistered, true, param.inviteCode, param.joinType)
            info.companyId = ServerManager.getInstance().companyId.toString()
        }
        // If native rejects the room info, local config is pushed back to the frame core and the
        // failure goes through the inner callback, which also exits the room; otherwise the native
        // action is acknowledged, or the process advanced when there are no ids.
        if (!instance.setCurrentRoomInfo(info)) {
            ConfigModel.getInstance().setToFrameCore(ConfigModel.getInstance().getLocalConfigFromFile())
            loginManagerInnerCallback.onBlockFailed(FsProcessStep.ENTER_MEETING_ROOM, -1, BaseApp.getInstance().getString(ResourceIds.Strings.fail_set_room_id))
        } else if (taskId != -1L && action != -1L) {
            LoginManagerConfState.getInstance().putActionResult(taskId, action, 0, 0, "0")
        } else if (taskProcess != null) {
            taskProcess!!.proceed()
        }
    }

    /**
     * Changes only the room password in the cached login info and persists it, leaving the other
     * fields as they were.
     */
    private fun saveRoomPassword(password: String) {
        val instance = ConfDataContainer.getInstance()
        val loginInfo = instance.loginInfoFromCache
        loginInfo.strRoomPassword = password
        instance.setLoginInfoToCache(loginInfo)
        instance.saveLoginParamFromCache()
    }

    private fun setWaitingRoom(waitingRoom: Boolean) {
        Log.info(logTag, "setWaitingRoom:$waitingRoom")
        inWaitingRoom = waitingRoom
    }

    /**
     * On the main thread the block runs inline; from any other thread it is posted, so the caller
     * returns before the block runs.
     */
    private fun runOnMainThread(block: () -> Unit) {
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            mainHandler?.post { block() }
        } else {
            block()
        }
    }

    private val protocolVersion: String
        get() = "1.0"

    /**
     * True whenever ConnectivityManager reports an active network at all.
     */
    private val isNetworkAvailable: Boolean
        get() {
            val mConnectivityManager = FastMeetingSDK.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetInfo = mConnectivityManager.activeNetworkInfo
            return activeNetInfo != null
        }

    /**
     * Must run before tasks are added: it resets the flags for the new flow and empties any
     * earlier process so its tasks cannot carry over.
     */
    private fun prepareFlow(requestType: Int = 0) {
        this.requestType = requestType
        cancelled = false
        roomExited = false
        if (taskProcess == null) {
            taskProcess = TaskProcess()
        } else {
            taskProcess!!.clear()
        }
    }

    /**
     * Task keys: 2 only when the proxy is not initialized, 3 addresses, 11 refresh for a logged-in
     * non-third join with a stale token, 9 room info, 15 update for non-third, 101 room entry
     * followed by 100, then either 5 alone for logged-in users or 4, 5 and 6 for guests; start is
     * called on taskProcess.
     */
    fun joinMeetingFlow(unKnownCompany: Boolean, isLogin: Boolean, joinMeetingParam: JoinMeetingParam, isThird: Boolean = false) {
        setWaitingRoom(false)
        prepareFlow(1)
        if (!LoginManagerProxy.isInitialize) {
            taskProcess?.addTask(2L, LoginManagerCommonTask { taskId: Long, action: Long ->
                LoginManagerConfState.getInstance().putActionResult(taskId, action, 0, 0, "0")
            })
        }
        Log.info(logTag, "joinMeetingFlow-->isLogin=$isLogin-->isThird=$isThird-->joinMeetingParam$joinMeetingParam")
        taskProcess?.addTask(3L, LoginQueryAllAddressTask(loginManagerInnerCallback, isThird = isThird))
        if (!isThird && isLogin) {
            val loginInfo = PlatformConfig.getInstance().loginInfo
            // A refresh is queued when the stored timestamp lies in the future, or when elapsed
            // time exceeds the lifetime plus the margin: with expires 3600, more than 3,660,000 ms
            // must have passed.
            if (loginInfo.currentTimeStamp > System.currentTimeMillis() || System.currentTimeMillis() - loginInfo.currentTimeStamp > loginInfo.expires * 1000 + refreshMarginMillis) {
                taskProcess?.addTask(11L, LoginRefreshTokenTask(loginManagerInnerCallback, "refresh_token", loginInfo.refreshToken))
            }
        }
        taskProcess?.addTask(9L, LoginQueryRoomInfoTask(loginManagerInnerCallback, joinMeetingParam.inviteCode))
        if (!isThird) {
            taskProcess?.addTask(15L, UpdateTask(loginManagerInnerCallback))
        }
        // 101 and 100 are added on the value returned by addTask rather than on taskProcess
        // itself.
        val process = taskProcess?.addTask(101L, LoginManagerCommonTask { taskId: Long, action: Long -> enterRoom(isLogin, unKnownCompany, joinMeetingParam, taskId, action) })
        process?.addTask(100L, LoginManagerCommonTask { taskId: Long, action: Long ->
            LoginManagerConfState.getInstance().putActionResult(taskId, action, 0, 0, "0")
        })
        if (isLogin) {
            taskProcess?.addTask(5L, LoginQueryNetFeatureTask(loginManagerInnerCallback))
        } else {
            val localFeatureProcess = taskProcess?.addTask(4L, LoginQueryLocalFeatureTask(loginManagerInnerCallback))
            val netFeatureProcess = localFeatureProcess?.addTask(5L, LoginQueryNetFeatureTask(loginManagerInnerCallback))
            netFeatureProcess?.addTask(6L, LoginQueryPaasAuthInfoTask(loginManagerInnerCallback, true))
        }
        taskProcess?.start()
    }

    /**
     * Always uses a token task, 11, with the given credentials, app version and protocol version,
     * then 10 user info on its returned value, plus 15 update for non-third logins.
     */
    fun loginFlow(userName: String, password: String, loginType: String = "password", isThird: Boolean = false) {
        prepareFlow()
        Log.info(logTag, "loginFlow-->isThird$isThird")
        if (!LoginManagerProxy.isInitialize) {
            taskProcess?.addTask(2L, LoginManagerCommonTask { taskId: Long, action: Long ->
                LoginManagerConfState.getInstance().putActionResult(taskId, action, 0, 0, "0")
            })
        }
        taskProcess?.addTask(3L, LoginQueryAllAddressTask(loginManagerInnerCallback, isThird = isThird))
        val process = taskProcess?.addTask(11L, LoginManagerTokenTask(loginManagerInnerCallback, loginType, userName, password, appVersionName, protocolVersion))
        process?.addTask(10L, LoginQueryUserInfoTask(loginManagerInnerCallback))
        if (!isThird) {
            taskProcess?.addTask(15L, UpdateTask(loginManagerInnerCallback))
        }
        // Here start is called on the value the last addTask returns, after chaining 4, 102, 5 and
        // 6.
        taskProcess?.addTask(4L, LoginQueryLocalFeatureTask(loginManagerInnerCallback))
            ?.addTask(102L, LoginManagerCommonTask { taskId: Long, action: Long ->
                LoginManagerConfState.getInstance().putActionResult(taskId, action, 0, 0, "0")
            })
            ?.addTask(5L, LoginQueryNetFeatureTask(loginManagerInnerCallback))
            ?.addTask(6L, LoginQueryPaasAuthInfoTask(loginManagerInnerCallback))
            ?.start()
    }

    fun getRequestType(): Int {
        return requestType
    }

    fun updateServerConfig() {
        LoginManagerConfState.getInstance().updateServer()
    }

    /**
     * Acknowledges action 15 as success at once; the queued UpdateTask is not run from here.
     */
    override fun checkUpgrade(taskId: Long) {
        Log.info(logTag, "checkUpgrade-->$taskId")
        LoginManagerConfState.getInstance().putActionResult(taskId, 15, 0, 0, "0")
    }

    /**
     * The waiting-room flag is set before the switch; most notifications go to
     * WaitingRoomCallbacks with the notifier itself, and only didEnterWaitingRoomSuccess reports
     * room entry to the outer callback, with true.
     */
    override fun enterWaitingRoom(roomId: Long) {
        super.enterWaitingRoom(roomId)
        setWaitingRoom(true)
        val roomConfState = MeetingRoomConfState()
        roomConfState.readySwitchWaitingRoom(
            roomId, object : ISwitchWaitingConfStateNotify {
                override fun didCancelEnterWaitingRoom() {
                    WaitingRoomCallbacks.didCancelEnterWaitingRoom(this)
                }

                override fun didCancelReEnterWaitingRoom() {
                    WaitingRoomCallbacks.didCancelReEnterWaitingRoom(this)
                }

                override fun didCancelWaitingRoomSwitchToMain() {
                    WaitingRoomCallbacks.didCancelWaitingRoomSwitchToMain(this)
                }

                override fun didEnterWaitingRoom() {
                    WaitingRoomCallbacks.didEnterWaitingRoom(this)
                }

                override fun didEnterWaitingRoomSuccess() {
                    loginManagerCallback.onSuccess(FsProcessStep.ENTER_MEETING_ROOM, true)
                }

                override fun didReEnterWaitingRoom() {
                    WaitingRoomCallbacks.didReEnterWaitingRoom(this)
                }

                override fun didWaitingRoomSwitchSuccess() {
                    WaitingRoomCallbacks.didWaitingRoomSwitchSuccess(this)
                }

                override fun didWaitingRoomSwitchToMain() {
                    WaitingRoomCallbacks.didWaitingRoomSwitchToMain(this)
                }

                override fun onActionResult(code: Int) {
                    WaitingRoomCallbacks.onActionResult(this, code)
                }

                override fun onState(state: Int) {
                    WaitingRoomCallbacks.onState(this, state)
                }
            })
        roomConfState.enterWaitingRoom()
    }

    /**
     * The outer callback asks for the password; on success it is saved and the end time started
     * before inputPasswordCallback is told, while failure reports without saving.
     */
    override fun inputPassword() {
        Log.info(logTag, "inputPassword")
        loginManagerCallback.inputPassword { password: String, success: Boolean ->
            if (success) {
                saveRoomPassword(password)
                LoginManagerProxy.startEndTime()
            }
            inputPasswordCallback(success)
        }
    }

    /**
     * Unlike loginFlow, always checks the token age and has no third-party variant; the 4, 102, 5,
     * 6 chain is started from the last returned value.
     */
    fun autologin(isForceLogin: Boolean) {
        prepareFlow()
        Log.info(logTag, "autologin")
        if (!LoginManagerProxy.isInitialize) {
            taskProcess?.addTask(2L, LoginManagerCommonTask { taskId: Long, action: Long ->
                LoginManagerConfState.getInstance().putActionResult(taskId, action, 0, 0, "0")
            })
        }
        taskProcess?.addTask(3L, LoginQueryAllAddressTask(loginManagerInnerCallback))
        val loginInfo = PlatformConfig.getInstance().loginInfo
        if (loginInfo.currentTimeStamp > System.currentTimeMillis() || System.currentTimeMillis() - loginInfo.currentTimeStamp > loginInfo.expires * 1000 + refreshMarginMillis) {
            taskProcess?.addTask(11L, LoginRefreshTokenTask(loginManagerInnerCallback, "refresh_token", loginInfo.refreshToken))
        }
        val process = taskProcess?.addTask(4L, LoginQueryLocalFeatureTask(loginManagerInnerCallback))
        val commonStepProcess = process?.addTask(102L, LoginManagerCommonTask { taskId: Long, action: Long ->
            LoginManagerConfState.getInstance().putActionResult(taskId, action, 0, 0, "0")
        })
        val netFeatureProcess = commonStepProcess?.addTask(5L, LoginQueryNetFeatureTask(loginManagerInnerCallback))
        val paasAuthProcess = netFeatureProcess?.addTask(6L, LoginQueryPaasAuthInfoTask(loginManagerInnerCallback))
        paasAuthProcess?.start()
    }

    /**
     * When the fsp config state is off, action 6 is acknowledged without running its task;
     * otherwise task 6 runs only when online. The process is cleared in both cases.
     */
    override fun queryPassAuthInfo(taskId: Long) {
        Log.info(logTag, "queryPassAuthInfo-->$taskId-->fspConfigState${ConfigChannelModel.getInstance().fspConfigState}")
        if (!ConfigChannelModel.getInstance().fspConfigState) {
            LoginManagerConfState.getInstance().putActionResult(taskId, 6, 0, 0, "0")
        } else {
            runTaskIfOnline(6L, taskId, 6L)
        }
        clear()
    }

    /**
     * Acknowledged at once; the local feature task is not run from here.
     */
    override fun queryLocalFeature(taskId: Long) {
        Log.info(logTag, "queryLocalFeature-->$taskId")
        LoginManagerConfState.getInstance().putActionResult(taskId, 4, 0, 0, "0")
    }

    /**
     * Unlike task 6, no network check is made before task 5 runs.
     */
    override fun queryNetFeature(taskId: Long) {
        Log.info(logTag, "queryNetFeature-->doAction--$taskId")
        if (taskProcess != null) taskProcess!!.runTask(5L, taskId, 5L)
    }

    override fun queryAllServiceAddress(taskId: Long) {
        Log.info(logTag, "queryAllServiceAddress-->$taskId")
        LoginManagerConfState.getInstance().putActionResult(taskId, 3, 0, 0, "0")
    }

    override fun refreshToken(taskId: Long) {
        LoginManagerConfState.getInstance().putActionResult(taskId, 11, 0, 0, "0")
    }

    /**
     * The cancelled check runs on the main thread, so repeated calls cancel only once until a new
     * flow or startupComplete resets the flag.
     */
    fun cancelMeeting() {
        runOnMainThread {
            if (!cancelled) {
                cancelLogin()
            }
        }
    }

    fun clear() {
        runOnMainThread {
            if (taskProcess != null) {
                taskProcess!!.clear()
            }
        }
    }

    /**
     * Resumes the process with a setInfo that does nothing.
     */
    fun continueTask() {
        Log.info(logTag, "continueTask")
        if (taskProcess != null) {
            taskProcess!!.proceed(setInfo = { })
        }
    }

    override fun verifyRoom(taskId: Long) {
        Log.info(logTag, "verifyRoom-->$taskId")
        LoginManagerConfState.getInstance().putActionResult(taskId, 9, 0, 0, "0")
    }

    override fun verifyUser(taskId: Long) {
        Log.info(logTag, "verifyUser-->$taskId")
        LoginManagerConfState.getInstance().putActionResult(taskId, 10, 0, 0, "0")
    }

    /**
     * The outer callback decides; when waiting is true the flow is cancelled and the room exited
     * in both native layers, without going through exitRoom.
     */
    override fun roomLockedWaiting() {
        Log.info(logTag, "roomLockedWaiting")
        loginManagerCallback.roomLockedWaiting { waiting: Boolean ->
            if (waiting) {
                cancelMeeting()
                LoginManagerConfState.getInstance().exitMeetingRoom()
                ConfDataContainer.getInstance().exitMeetingRoom()
            }
        }
    }

    /**
     * Both exit calls run only on the first call per flow.
     */
    fun exitRoom() {
        runOnMainThread {
            if (!roomExited) {
                LoginManagerConfState.getInstance().exitMeetingRoom()
                ConfDataContainer.getInstance().exitMeetingRoom()
                roomExited = true
            }
        }
    }

    /**
     * Resets cancelled; inside a waiting room the success goes to MeetingRoomConfState, otherwise
     * the outer callback gets room entry with false, matching the true sent from
     * didEnterWaitingRoomSuccess.
     */
    override fun startupComplete() {
        cancelled = false
        if (inWaitingRoom) {
            MeetingRoomConfState().enterWaitingRoomSuccess()
        } else {
            loginManagerCallback.onSuccess(FsProcessStep.ENTER_MEETING_ROOM, false)
        }
        Log.info(logTag, "startupComplete")
    }

    /**
     * Empty when the package lookup fails or versionName is null; loginFlow passes it to the token
     * task.
     */
    val appVersionName: String
        get() {
            var versionName = ""
            try {
                val ctx: Context = FastMeetingSDK.getInstance().getContext().applicationContext
                val manager = ctx.packageManager
                val info = manager.getPackageInfo(ctx.packageName, 0)
                versionName = info.versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return versionName
        }

    /**
     * False when no flow has ever been prepared.
     */
    fun isTaskRunning(): Boolean = taskProcess?.isRunning() ?: false

    /**
     * Read by the inner callback to pick the waiting-room tip for code 8451.
     */
    val isWaitingRoom: Boolean
        get() = inWaitingRoom
}
