/*
 * Holds one process-wide login or join-meeting session around a LoginManagerActionImpl, and
 * forwards its callbacks to a single external LoginManagerCallback through internalCallback. The
 * public login and join entry points reset the step timer and post a LoginTimeoutTask on a
 * main-looper handler. The timeout is cleared when the flow's final step succeeds (LOGIN for
 * request type 0, ENTER_MEETING_ROOM for type 1), when the flow blocks on a failure, or when it
 * waits for user input. Step durations are summed in totalTime, and failure messages are replaced
 * with local strings depending on connectivity.
 */
package com.drabefen.fastmeetingcloud

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.drabefen.nativeapi.interfaces.LoginManagerConfState
import com.drabefen.sdk.FastMeetingSDK
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.fastmeeting.LoginManagerActionImpl
import com.drabefen.sdk.fastmeeting.LoginManagerCallback
import com.drabefen.sdk.fastmeeting.Request
import com.drabefen.sdk.flow.tasks.LoginBaseTask
import com.drabefen.sdk.flow.tasks.LoginQueryAllAddressTask
import com.drabefen.sdk.kit.logger.Log
import com.drabefen.sdk.open.pojo.JoinMeetingParam
import com.drabefen.sdk.repository.bean.ServerAddress
import java.math.BigDecimal

object LoginStateHolder {

    /**
     * Replaced by destroy; every use goes through a safe call.
     */
    private var loginAction: LoginManagerActionImpl? = null
    /**
     * Set only by setLoginCallback, and only while still null.
     */
    private var externalCallback: LoginManagerCallback? = null
    /**
     * Epoch milliseconds at which the current step began; recordStepTime measures from it.
     */
    private var stepStartTime: Long = 0
    /**
     * Sum of step durations in seconds, reset to 0 after the flow's final step is logged.
     */
    private var totalTime = BigDecimal(0)
    /**
     * Delay in milliseconds before a posted LoginTimeoutTask fires.
     */
    private var timeoutMillis: Long = 30000

    /**
     * Set true when INIT_COMPONENT succeeds and written only through setFlowRunning. Volatile, so
     * isFlowRunning on another thread sees the latest write.
     */
    @Volatile
    private var flowRunning = false

    private val logTag = LoginStateHolder::class.java.simpleName

    /**
     * Timeout tasks run on the main thread. clearTimeoutCallbacks empties everything queued on
     * this handler.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())

    private val internalCallback = object : LoginManagerCallback {
        override fun onState(key: Long, msg: String) {
            externalCallback?.onState(key, msg)
        }

        override fun getTaskNeedInfo(task: LoginBaseTask): Any? {
            return externalCallback?.getTaskNeedInfo(task)
        }

        // Pending timeouts are removed before the prompt is handed on, so waiting for the password
        // is not cut off.
        override fun inputPassword(function: (String, Boolean) -> Unit) {
            clearTimeoutCallbacks()
            externalCallback?.inputPassword(function)
        }

        // Timing is recorded first. The final step for the current request type clears the
        // timeout. A GET_PAAS_OAUTH result equal to -990005 calls abortLogin, yet the success is
        // still forwarded.
        override fun onSuccess(fsProcessStep: FsProcessStep, any: Any?, taskId: Long, action: Long) {
            recordStepTime(fsProcessStep)
            if ((loginAction?.getRequestType()) == 0) {
                if (fsProcessStep == FsProcessStep.LOGIN) {
                    clearTimeoutCallbacks()
                }
            } else if ((loginAction?.getRequestType()) == 1) {
                if (fsProcessStep == FsProcessStep.ENTER_MEETING_ROOM) {
                    clearTimeoutCallbacks()
                }
            }
            if (fsProcessStep == FsProcessStep.INIT_COMPONENT) {
                setFlowRunning(true)
            } else if (fsProcessStep == FsProcessStep.GET_PAAS_OAUTH && any == -990005) {
                abortLogin()
            }
            externalCallback?.onSuccess(fsProcessStep, any, taskId, action)
        }

        override fun onBlockFailed(
            processStep: FsProcessStep,
            code: Int,
            msg: String,
            taskId: Long,
            action: Long
        ) {
            // When offline, both branches below report code -1 with network_unavailable whatever
            // the original code. Online, NETERROR keeps its code with request_failed, and other
            // codes pass through unchanged.
            clearTimeoutCallbacks()
            // A network error (NETERROR) keeps its code, but its message is swapped for a local string.
            if (code == Request.RequestCode.NETERROR) {
                if (!isNetworkAvailable()) {
                    externalCallback?.onBlockFailed(
                        processStep,
                        -1,
                        FastMeetingSDK.getInstance().context.getString(R.string.network_unavailable),
                        taskId,
                        action
                    )
                } else {
                    externalCallback?.onBlockFailed(
                        processStep,
                        code,
                        FastMeetingSDK.getInstance().context.getString(R.string.request_failed),
                        taskId,
                        action
                    )
                }
            } else {
                if (!isNetworkAvailable()) {
                    externalCallback?.onBlockFailed(
                        processStep,
                        -1,
                        FastMeetingSDK.getInstance().context.getString(R.string.network_unavailable),
                        taskId,
                        action
                    )
                } else {
                    externalCallback?.onBlockFailed(
                        processStep,
                        code,
                        msg,
                        taskId,
                        action
                    )
                }
            }
        }

        // A successful address query counts as the GET_ADDRESS step for timing.
        override fun onAddressSuccess(isPublicServer: Boolean?, result: List<ServerAddress>) {
            recordStepTime(FsProcessStep.GET_ADDRESS)
            externalCallback?.onAddressSuccess(isPublicServer, result)
        }

        // Only the offline case rewrites the message and keeps the code: NETERROR gets
        // network_unavailable and any other code gets request_failed. Online, the original message
        // passes through.
        override fun onAddressFailed(fsProcessStep: FsProcessStep, code: Int, msg: String, isPublicServer: Boolean?) {
            clearTimeoutCallbacks()
            if (!isNetworkAvailable()) {
                if (code == Request.RequestCode.NETERROR) {
                    externalCallback?.onAddressFailed(
                        fsProcessStep,
                        code,
                        FastMeetingSDK.getInstance().context.getString(R.string.network_unavailable),
                        isPublicServer
                    )
                } else {
                    externalCallback?.onAddressFailed(
                        fsProcessStep,
                        code,
                        FastMeetingSDK.getInstance().context.getString(R.string.request_failed),
                        isPublicServer
                    )
                }
            } else {
                externalCallback?.onAddressFailed(fsProcessStep, code, msg, isPublicServer)
            }
        }

        override fun roomLockedWaiting(function: (Boolean) -> Unit) {
            clearTimeoutCallbacks()
            externalCallback?.roomLockedWaiting(function)
        }
    }

    init {
        // Building the action with internalCallback routes all of its callbacks through the
        // wrappers above.
        loginAction = LoginManagerActionImpl(internalCallback)
    }

    /**
     * Example: a step started at 1000 ms and ending at 3456 ms gives 2456 / 1000 = 2.456, which
     * becomes 2.46 at scale 2. The value is added to totalTime, and the step timer restarts so the
     * next step is measured from now. Any exception is swallowed.
     */
    private fun recordStepTime(processStep: FsProcessStep) {
        try {
            val calTime = BigDecimal(System.currentTimeMillis() - stepStartTime)
                .divide(BigDecimal(1000), 2, BigDecimal.ROUND_HALF_DOWN)
            totalTime = totalTime.add(calTime)
            Log.info(logTag, "calTime-->process=$processStep-->time=${calTime}s")
            if ((loginAction?.getRequestType()) == 0) {
                if (processStep == FsProcessStep.LOGIN) {
                    Log.info(logTag, "totalTime-->process=$processStep-->time=${totalTime}s")
                    totalTime = BigDecimal(0)
                }
            } else if ((loginAction?.getRequestType()) == 1) {
                if (processStep == FsProcessStep.ENTER_MEETING_ROOM) {
                    Log.info(logTag, "totalTime-->process=$processStep-->time=${totalTime}s")
                    totalTime = BigDecimal(0)
                }
            }
            resetStepTimer()
        } catch (e: Exception) {
            e.toString()
        }
    }

    private fun resetStepTimer() {
        stepStartTime = System.currentTimeMillis()
    }

    /**
     * Same as joinMeeting but passes isThird through.
     */
    private fun joinMeetingInternal(
        unKnownCompany: Boolean,
        isLogin: Boolean,
        joinMeetingParam: JoinMeetingParam,
        isThird: Boolean = false
    ) {
        resetStepTimer()
        startTimeout()
        loginAction?.joinMeetingFlow(unKnownCompany, isLogin, joinMeetingParam, isThird)
    }

    /**
     * Unlike the public entry points, this does not reset the step timer, and it posts the timeout
     * after starting the flow.
     */
    private fun loginInternal(
        userName: String,
        password: String,
        loginType: String = "password",
        isThird: Boolean = false
    ) {
        loginAction?.loginFlow(userName, password, loginType, isThird)
        startTimeout()
    }

    fun startTimeout() {
        // Each call posts a new task without removing earlier ones, so repeated calls leave
        // several timeouts queued.
        handler?.postDelayed(LoginTimeoutTask(), timeoutMillis)
    }

    // Runs either the login or the join flow with the third-party flag set
    fun startThirdPartyFlow(
        userName: String,
        password: String,
        loginType: String = "password",
        unKnownCompany: Boolean,
        isLogin: Boolean,
        isJoin: Boolean,
        joinMeetingParam: JoinMeetingParam?
    ) {
        resetStepTimer()
        if (!isJoin) {
            loginAction?.loginFlow(userName, password, loginType, true)
        } else {
            // Requires a non-null joinMeetingParam when isJoin is true; otherwise the !! throws.
            loginAction?.joinMeetingFlow(unKnownCompany, isLogin, joinMeetingParam!!, true)
        }
        startTimeout()
    }

    fun cancelLogin() {
        loginAction?.updateServerConfig()
    }

    /**
     * Restarts timing and the timeout around autologin, like the other entry points.
     */
    fun forceLogin(isForceLogin: Boolean) {
        resetStepTimer()
        loginAction?.autologin(isForceLogin)
        startTimeout()
    }

    /**
     * Also called by LoginTimeoutTask and by onSuccess for the GET_PAAS_OAUTH case.
     */
    fun abortLogin() {
        loginAction?.cancelMeeting()
    }

    fun stopLoginSession() {
        loginAction?.exitRoom()
    }

    fun cancelLoginAction() {
        loginAction?.clear()
    }

    fun interruptLogin() {
        loginAction?.continueTask()
    }

    fun setLoginCallback(loginManagerCallback: LoginManagerCallback) {
        // The first callback wins. destroy does not reset it, so a later registration is ignored
        // for the object's lifetime.
        if (externalCallback == null) {
            externalCallback = loginManagerCallback
        }
    }

    fun isFlowRunning() = flowRunning

    fun joinMeeting(unKnownCompany: Boolean, isLogin: Boolean, joinMeetingParam: JoinMeetingParam) {
        resetStepTimer()
        startTimeout()
        loginAction?.joinMeetingFlow(unKnownCompany, isLogin, joinMeetingParam)
    }

    fun startPasswordLogin(userName: String, password: String, loginType: String = "password") {
        resetStepTimer()
        startTimeout()
        loginAction?.loginFlow(userName, password, loginType)
    }

    fun destroy() {
        // externalCallback and flowRunning are left unchanged here.
        LoginManagerConfState.getInstance().onDestroy()
        // A fresh action replaces the old one, so a later login or join starts from a clean state.
        clearTimeoutCallbacks()
        loginAction = LoginManagerActionImpl(internalCallback)
    }

    fun queryAddresses(host: String, port: String, isSaveServer: Boolean) {
        // Results pass through internalCallback's address handlers. No timeout is posted, but a
        // failure still clears any pending ones.
        LoginQueryAllAddressTask(internalCallback, host, port, isSaveServer).runTask()
    }

    fun setFlowRunning(flowRunning: Boolean) {
        this.flowRunning = flowRunning
    }

    private fun clearTimeoutCallbacks() {
        // A null token removes every callback and message on this handler.
        handler?.removeCallbacksAndMessages(null)
    }

    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = FastMeetingSDK.getInstance().context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        // Any non-null active network counts as available; its connection state is not checked.
        return connectivityManager.activeNetworkInfo != null
    }

    // Aborts the running flow once the timeout has elapsed
    class LoginTimeoutTask : Runnable {
        override fun run() {
            // The request type is read before abortLogin and defaults to 0 when there is no
            // action.
            val requestType = loginAction?.getRequestType() ?: 0
            abortLogin()
            externalCallback?.releaseFlow(requestType)
            // Only pending posts of this same instance are removed; tasks from other startTimeout
            // calls stay queued.
            handler?.removeCallbacks(this)
        }
    }
}
