/*
 * Sits between the caller and a login or join flow: it times each step, enforces a 30-second
 * deadline and rewrites failure messages based on network state. The public entry points stamp a
 * start time, post the deadline runnable on a main-thread handler and start a flow on
 * loginManagerAction. That flow reports back through loginManagerInnerCallback, which clears the
 * deadline on failure, on user prompts and on the final step, then forwards to
 * loginManagerCallback. Until initialize sets that outer callback, every forward is a null-safe
 * call that does nothing.
 */
package com.drabefen.sdk.fastmeeting

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.drabefen.nativeapi.interfaces.LoginManagerConfState
import com.drabefen.sdk.FastMeetingSDK
import com.drabefen.sdk.R
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.flow.tasks.LoginBaseTask
import com.drabefen.sdk.flow.tasks.LoginQueryAllAddressTask
import com.drabefen.sdk.kit.logger.Log
import com.drabefen.sdk.open.pojo.JoinMeetingParam
import com.drabefen.sdk.repository.bean.ServerAddress
import java.math.BigDecimal

/**
 * 对 LoginManager 的代理类
 * 重要说明：
 * 需要调用 initialize 方法才可使用本类
 */
object LoginManagerProxy {
    private val TAG = javaClass.simpleName

    /**
     * Becomes true only when an INIT_COMPONENT step succeeds, and nothing here sets it back. It is
     * volatile so that a read on any thread sees that write.
     */
    @Volatile
    var isInitialize = false

    /**
     * The outer callback that receives every result after the inner callback has handled it.
     */
    internal var loginManagerCallback: LoginManagerCallback? = null

    /**
     * Deadline in milliseconds used by startEndTime: 30 * 1000 = 30,000 ms, which is 30 seconds.
     */
    private var timeOut: Long = 30 * 1000
    /**
     * Wall-clock start of the step being timed; reset by initTime at each entry point and after
     * each timed step.
     */
    private var timeStamp: Long = 0
    /**
     * Running sum of step times in seconds, cleared once the final step for the current request
     * type is logged.
     */
    private var totalTime: BigDecimal = BigDecimal(0)
    /**
     * Bound to the main looper, so the deadline runnable always runs on the main thread.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())

    /**
     * 需要先初始化代理类，否则无法继续使用
     *
     * @param loginManagerCallback LoginManagerCallback
     */
    fun initialize(loginManagerCallback: LoginManagerCallback) {
        // Only the first callback is stored; later calls keep the original one.
        if (this.loginManagerCallback == null) {
            this.loginManagerCallback = loginManagerCallback
        }
    }

    private fun initTime() {
        this.timeStamp = System.currentTimeMillis()
    }

    /**
     * Converts the elapsed milliseconds to seconds at scale 2 with ROUND_HALF_DOWN, then adds that
     * to totalTime. For example, 2456 ms gives 2.456, which rounds to 2.46. The total is logged
     * and zeroed at LOGIN when the request type is 0, and at ENTER_MEETING_ROOM when it is 1.
     */
    private fun calTime(processStep: FsProcessStep) {
        try {
            val time = BigDecimal(System.currentTimeMillis() - timeStamp).divide(
                BigDecimal(1000),
                2,
                BigDecimal.ROUND_HALF_DOWN
            )
            totalTime = totalTime.add(time)
            Log.info(TAG, "calTime-->process=$processStep-->time=${time}s")
            if (loginManagerAction?.getRequestType() == 0) {
                if (processStep == FsProcessStep.LOGIN) {
                    Log.info(TAG, "totalTime-->process=$processStep-->time=${totalTime}s")
                    totalTime = BigDecimal(0)
                }
            } else if (loginManagerAction?.getRequestType() == 1) {
                if (processStep == FsProcessStep.ENTER_MEETING_ROOM) {
                    Log.info(TAG, "totalTime-->process=$processStep-->time=${totalTime}s")
                    totalTime = BigDecimal(0)
                }
            }
            // Restarts the clock so the next step measures only its own duration.
            initTime()
        } catch (e: Exception) {
            e.toString()
        }
    }

    private val loginManagerInnerCallback = object : LoginManagerCallback {
        override fun onBlockFailed(processStep: FsProcessStep, code: Int, msg: String, taskId: Long, action: Long) {
            stopHandler()
            // A NETERROR (-47) becomes NONETWORK (-1) with the error_network text when there is no
            // active network. When a network is present, the code is kept and the connect-fail
            // text is used.
            if (code == Request.RequestCode.NETERROR) {
                if (!hasNetWork()) {
                    loginManagerCallback?.onBlockFailed(
                        processStep,
                        Request.RequestCode.NONETWORK,
                        FastMeetingSDK.getInstance().context.getString(R.string.error_network),
                        taskId,
                        action
                    )
                } else {
                    loginManagerCallback?.onBlockFailed(
                        processStep,
                        code,
                        FastMeetingSDK.getInstance().context.getString(R.string.login_utils_connect_fail),
                        taskId,
                        action
                    )
                }
            } else {
                // Any other code passes through unchanged while a network is present; with no
                // network it is also replaced by NONETWORK and the error_network text.
                when {
                    hasNetWork() -> {
                        loginManagerCallback?.onBlockFailed(processStep, code, msg, taskId, action)
                    }
                    else -> {
                        loginManagerCallback?.onBlockFailed(
                            processStep,
                            Request.RequestCode.NONETWORK,
                            FastMeetingSDK.getInstance().context.getString(R.string.error_network),
                            taskId,
                            action
                        )
                    }
                }
            }
        }

        override fun inputPassword(function: (password: String, changeRequestType: Boolean) -> Unit) {
            // Clearing the deadline here keeps the wait for the user's password from triggering
            // the timeout cancel.
            stopHandler()
            loginManagerCallback?.inputPassword(function)
        }

        override fun roomLockedWaiting(function: (isRetry: Boolean) -> Unit) {
            stopHandler()
            loginManagerCallback?.roomLockedWaiting(function)
        }

        // State updates and task-info requests pass straight through and leave the deadline
        // running.
        override fun onState(key: Long, msg: String) {
            loginManagerCallback?.onState(key, msg)
        }

        override fun getTaskNeedInfo(task: LoginBaseTask): Any? {
            return loginManagerCallback?.getTaskNeedInfo(task)
        }

        override fun onAddressFailed(fsProcessStep: FsProcessStep, code: Int, msg: String, isPublicServer: Boolean?) {
            stopHandler()
            // Unlike onBlockFailed, the code is never replaced here, only the message. The
            // original message is kept when a network is present; otherwise NETERROR gets
            // error_network and any other code gets the connect-fail text.
            when {
                hasNetWork() -> loginManagerCallback?.onAddressFailed(fsProcessStep, code, msg, isPublicServer)
                code == Request.RequestCode.NETERROR -> {
                    loginManagerCallback?.onAddressFailed(
                        fsProcessStep,
                        code,
                        FastMeetingSDK.getInstance().context.getString(R.string.error_network),
                        isPublicServer
                    )
                }
                else -> {
                    loginManagerCallback?.onAddressFailed(
                        fsProcessStep,
                        code,
                        FastMeetingSDK.getInstance().context.getString(R.string.login_utils_connect_fail),
                        isPublicServer
                    )
                }
            }
        }

        override fun onAddressSuccess(isPublicServer: Boolean?, result: List<ServerAddress>) {
            // Address success is timed but does not clear the deadline.
            calTime(FsProcessStep.GET_ADDRESS)
            loginManagerCallback?.onAddressSuccess(isPublicServer, result)
        }

        override fun onSuccess(fsProcessStep: FsProcessStep, any: Any?, taskId: Long, action: Long) {
            calTime(fsProcessStep)
            // Only the last step for the request type clears the deadline, so intermediate
            // successes keep it armed.
            when (loginManagerAction?.getRequestType()) {
                0 -> {
                    if (fsProcessStep == FsProcessStep.LOGIN) {
                        stopHandler()
                    }
                }
                1 -> {
                    if (fsProcessStep == FsProcessStep.ENTER_MEETING_ROOM) {
                        stopHandler()
                    }
                }
            }
            when (fsProcessStep) {
                FsProcessStep.INIT_COMPONENT -> {
                    isInitialize = true
                }
                FsProcessStep.GET_PAAS_OAUTH -> {
                    // A GET_PAAS_OAUTH result equal to -990005 cancels the meeting, yet the
                    // success below is still forwarded.
                    if (any == -990005) {
                        cancelMeeting()
                    }
                }
                else -> {
                }
            }
            loginManagerCallback?.onSuccess(fsProcessStep, any, taskId, action)
        }
    }

    /**
     * Built with the inner callback so that every flow result passes through timing, timeout and
     * network mapping first. Replaced with a fresh instance on destroy, so a later login or join
     * starts from a clean state.
     */
    internal var loginManagerAction: LoginManagerActionImpl? =
        LoginManagerActionImpl(loginManagerInnerCallback)

    /**
     * True whenever any active network exists, whether or not the server is reachable.
     */
    private fun hasNetWork(): Boolean {
        return (FastMeetingSDK.getInstance().context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo != null
    }

    /**
     * 更新服务器地址
     */
    fun updateServer() {
        loginManagerAction?.updateServerConfig()
    }

    fun startEndTime() {
        // Each call posts another runnable without removing earlier ones. When one fires, it reads
        // the request type (0 if there is no action), cancels the meeting, then asks the outer
        // callback to release that flow.
        handler?.postDelayed(object : Runnable {
            override fun run() {
                val requestType = loginManagerAction?.getRequestType() ?: 0
                cancelMeeting()
                loginManagerCallback?.releaseFlow(requestType)
                handler?.removeCallbacks(this)
            }
        }, timeOut)
    }

    private fun stopHandler() {
        // Passing null removes every pending runnable and message on the handler, so every
        // deadline posted so far is dropped.
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * 登录
     *
     * @param userName String 用户名
     * @param password String 密码
     * @param loginType String 登录方式，默认 "password"
     */
    fun login(userName: String, password: String, loginType: String = "password") {
        // Resetting the clock before starting the flow makes the first step's time count from this
        // call.
        initTime()
        //启动开会超时机制
        startEndTime()
        loginManagerAction?.loginFlow(userName, password, loginType)
    }

    /**
     * Unlike the public overload, this one posts the deadline after starting the flow and does not
     * reset the step clock.
     */
    private fun login(userName: String, password: String, loginType: String = "password", isThird: Boolean = false) {
        loginManagerAction?.loginFlow(userName, password, loginType, isThird)
        //启动开会超时机制
        startEndTime()
    }

    /**
     * 入会
     *
     * @param joinMeetingParam JoinMeetingParam 入会参数
     */
    private fun joinMeeting(
        unKnownCompany: Boolean,
        isLogin: Boolean,
        joinMeetingParam: JoinMeetingParam,
        isThird: Boolean = false
    ) {
        // Same sequence as the public joinMeeting, but passes isThird through to the flow.
        initTime()
        //启动开会超时机制
        startEndTime()
        loginManagerAction?.joinMeetingFlow(unKnownCompany, isLogin, joinMeetingParam, isThird)
    }

    fun joinMeeting(
        unKnownCompany: Boolean,
        isLogin: Boolean,
        joinMeetingParam: JoinMeetingParam
    ) {
        initTime()
        //启动开会超时机制
        startEndTime()
        loginManagerAction?.joinMeetingFlow(unKnownCompany, isLogin, joinMeetingParam)
    }

    fun thirdMeeting(
        userName: String,
        password: String,
        loginType: String = "password",
        unKnownCompany: Boolean,
        isLogin: Boolean,
        isJoin: Boolean,
        joinMeetingParam: JoinMeetingParam?
    ) {
        initTime()

        // isJoin selects the flow. When it is true, joinMeetingParam must be non-null, or the !!
        // throws NullPointerException.
        if (!isJoin) {
            //第三方登录
            loginManagerAction?.loginFlow(userName, password, loginType, true)
        } else {
            //入会
            loginManagerAction?.joinMeetingFlow(unKnownCompany, isLogin, joinMeetingParam!!, true)
        }

        //启动开会超时机制
        startEndTime()
    }

    /**
     * 查询服务器地址
     *
     * @param host String 服务器地址
     * @param port String 服务器端口
     * @param isSaveServer Boolean 是否保存服务器
     */
    fun queryAddress(host: String, port: String, isSaveServer: Boolean) {
        // Runs the address task directly against the inner callback, with no clock reset and no
        // deadline. Its results arrive through onAddressSuccess and onAddressFailed.
        LoginQueryAllAddressTask(loginManagerInnerCallback, host, port, isSaveServer).runTask()
    }

    /**
     * 自动登录
     */
    fun autoLogin(isForceLogin: Boolean) {
        initTime()
        loginManagerAction?.autologin(isForceLogin)
        // The deadline is posted after the auto-login flow has been started.
        startEndTime()
    }

    /**
     * 在退出登录或释放 sdk 时需要调用
     */
    fun onLoginManagerDestroy() {
        // 释放 nativesdk 会议信息
        LoginManagerConfState.getInstance().onDestroy()
        // Drops pending deadlines before the flow object is swapped, so an old timer cannot cancel
        // the new flow.
        stopHandler()
        // The new instance reuses the same inner callback. isInitialize, totalTime and
        // loginManagerCallback are left as they were.
        loginManagerAction = LoginManagerActionImpl(loginManagerInnerCallback)
    }

    fun continueTask() {
        loginManagerAction?.continueTask()
    }

    fun clearTask() {
        loginManagerAction?.clear()
    }

    fun cancelMeeting() {
        // Also called by the deadline runnable and by the GET_PAAS_OAUTH result check.
        loginManagerAction?.cancelMeeting()
    }

    fun cancelMeetingAndExitRoom() {
        loginManagerAction?.exitRoom()
    }
}
