/*
 * LoginManager is a singleton facade over FastMeetingSDK: its public methods forward login,
 * meeting, address-query and task requests to the SDK. The SDK reports progress back through the
 * private callback object, which moves each event onto the main thread with mainHandler and fans
 * it out to the registered listeners in the callbacks list. Success and block-failure events reach
 * every ICallback, while the other events reach only listeners that are also LoginManagerCallback.
 * initialize must run first, since it is where the SDK receives that callback. login adds a
 * network wait of up to about 30 seconds on the IO dispatcher before calling fastLogin.
 */
package com.drabefen.fastmeetingcloud.loginManager

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper

import com.drabefen.fastmeetingcloud.AppEnvironment
import com.drabefen.fastmeetingcloud.AppUtils
import com.drabefen.fastmeetingcloud.LoginInfoStore
import com.drabefen.fastmeetingcloud.ThreadUtils
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel
import com.drabefen.log.Logger
import com.drabefen.sdk.FastMeetingSDK
import com.drabefen.sdk.PlatformConfig
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.fastmeeting.ICallback
import com.drabefen.sdk.fastmeeting.LoginManagerCallback
import com.drabefen.sdk.flow.tasks.LoginBaseTask
import com.drabefen.sdk.flow.tasks.UpdateTask
import com.drabefen.sdk.kit.logger.Log
import com.drabefen.sdk.online.InstantMeetingOperation
import com.drabefen.sdk.online.PaasOnlineManager
import com.drabefen.sdk.open.pojo.JoinMeetingParam
import com.drabefen.sdk.repository.bean.ServerAddress
import com.drabefen.sdk.server.ServerManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LoginManager {
    /**
     * Used as the log tag in dispatchBlockFailed.
     */
    var tag: String = this::class.java.simpleName

    /**
     * 存储回调
     */
    private var callbacks: ArrayList<ICallback>? = ArrayList()

    /**
     * 用来切换到主线程
     */
    private var mainHandler: Handler? = Handler(Looper.getMainLooper())

    /**
     * 用来检验网络
     */
    private var connectivityManager: ConnectivityManager? =
        AppEnvironment.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * 用来管理协程的上下文
     */
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.Main + Job())

    /**
     * 登录流程标志
     */
    @Volatile
    var loginFlag = false

    private var deviceId: String? = AppUtils.getVersionName()

    private var version: String? = getVersion()

    /**
     * 标志着，logout方法被调用过
     */
    private var loggedOut = false

    /**
     * Returns the manager so registrations can be chained. The list is a plain ArrayList, so
     * adding the same listener twice makes it receive every event twice.
     */
    fun addCallback(callback: ICallback): LoginManager {
        callbacks?.add(callback)
        return this
    }

    /**
     * Removes only the first matching entry; unregistered listeners are ignored.
     */
    fun removeCallback(callback: ICallback) {
        callbacks?.remove(callback)
    }

    /**
     * 网络可用
     */
    private val networkOkCode = 1

    /**
     * 网络不可用
     */
    private val networkErrorCode = -1

    /**
     * Returns a fixed value, which also seeds the version field at object creation.
     */
    fun getVersion(): String {
        return "1.0"
    }

    /**
     * sdk是否初始化
     * @return true 已初始化， false 未初始化
     */
    fun isSdkInitialized(): Boolean {
        return FastMeetingSDK.getInstance().isInitialize
    }

    /**
     * At 500 ms per retry in checkNetwork, this bounds the wait to 60 delays, about 30 seconds.
     */
    private val maxRetryCount = 60

    /**
     * 初始化
     */
    fun initialize() {
        // Hands the private callback to the SDK, the only route by which SDK events reach
        // registered listeners.
        FastMeetingSDK.getInstance().initialize(callback)
    }

    fun getServerState(): Boolean? {
        return ServerManager.getInstance().serverState
    }

    /**
     * 清除任务
     */
    fun clearTask() {
        FastMeetingSDK.getInstance().clearTask()
    }

    /**
     * 退出登录
     */
    fun logout() {
        // Clears user and online state first, then records that logout ran.
        LoginManager.clearLoginState()
        loggedOut = true
    }

    fun startMeeting(
        unKnownCompany: Boolean = false,
        isLogin: Boolean = true,
        param: JoinMeetingParam
    ) {
        // Passes all three arguments straight to the SDK's fastMeeting.
        FastMeetingSDK.getInstance().fastMeeting(unKnownCompany, isLogin, param)
    }

    /**
     * sdk流程回调，不在主线程时切换到主线程再分发
     */
    private val callback = object : LoginManagerCallback {

        // Only calls the default implementation; listeners get onActionStart from login via
        // dispatchActionStart instead.
        override fun onActionStart() {
            super.onActionStart()
        }

        // Same pattern in the handlers below: run inline when already on the main thread,
        // otherwise post to the main looper so listeners are always notified on the main thread.
        override fun onState(key: Long, msg: String) {
            if (ThreadUtils.isMainThread(this)) {
                dispatchState(key, msg)
            } else {
                mainHandler?.post { dispatchState(key, msg) }
            }
        }

        override fun onSuccess(
            fsProcessStep: FsProcessStep,
            any: Any?,
            taskId: Long,
            action: Long
        ) {
            // taskId and action are not passed on; listeners see only the step and the payload.
            if (ThreadUtils.isMainThread(this)) {
                dispatchSuccess(fsProcessStep, any)
            } else {
                mainHandler?.post { dispatchSuccess(fsProcessStep, any) }
            }
        }

        override fun onAddressSuccess(isPublicServer: Boolean?, result: List<ServerAddress>) {
            if (ThreadUtils.isMainThread(this)) {
                dispatchAddressSuccess(isPublicServer, result)
            } else {
                mainHandler?.post { dispatchAddressSuccess(isPublicServer, result) }
            }
        }

        override fun onAddressFailed(
            fsProcessStep: FsProcessStep,
            code: Int,
            msg: String,
            isPublicServer: Boolean?,
        ) {
            if (ThreadUtils.isMainThread(this)) {
                dispatchAddressFailed(fsProcessStep, code, msg, isPublicServer)
            } else {
                mainHandler?.post { dispatchAddressFailed(fsProcessStep, code, msg, isPublicServer) }
            }
        }

        override fun onBlockFailed(
            processStep: FsProcessStep,
            code: Int,
            msg: String,
            taskId: Long,
            action: Long
        ) {
            if (ThreadUtils.isMainThread(this)) {
                dispatchBlockFailed(processStep, code, msg)
            } else {
                mainHandler?.post { dispatchBlockFailed(processStep, code, msg) }
            }
        }

        // Answered on the caller's thread with no hop, because the SDK needs the value as a
        // return. Only an UpdateTask gets data, an update request built for the current company
        // id; every other task gets null.
        override fun getTaskNeedInfo(task: LoginBaseTask): Any? {
            if (task is UpdateTask) {
                return UpdateCenterModel.getInstance()
                    .getUpdateRequestDto(ServerManager.getInstance().companyId)
            }
            return null
        }

        override fun releaseFlow(requestType: Int) {
            if (ThreadUtils.isMainThread(this)) {
                dispatchReleaseFlow(requestType)
            } else {
                mainHandler?.post { dispatchReleaseFlow(requestType) }
            }
        }

        /**
         * 需要用户输入密码
         */
        override fun inputPassword(function: (String, Boolean) -> Unit) {
            if (ThreadUtils.isMainThread(this)) {
                dispatchInputPassword(function)
            } else {
                mainHandler?.post { dispatchInputPassword(function) }
            }
        }

        override fun roomLockedWaiting(function: (Boolean) -> Unit) {
            if (ThreadUtils.isMainThread(this)) {
                dispatchRoomLockedWaiting(function)
            } else {
                mainHandler?.post { dispatchRoomLockedWaiting(function) }
            }
        }
    }

    /**
     * host, port and save are forwarded untouched.
     */
    fun queryAddress(host: String, port: String, save: Boolean) {
        FastMeetingSDK.getInstance().queryAddress(host, port, save)
    }

    private const val INVALID_GRANT_TERMINAL = "invalid_grant_terminal"

    fun getInvalidGrantTerminal(): String = INVALID_GRANT_TERMINAL

    /**
     * 回调输入密码
     */
    fun dispatchInputPassword(function: (String, Boolean) -> Unit) {
        // Re-checks the thread because this method is public and may be called from outside the
        // SDK callback. The loop rereads the size on each pass, so a listener added during
        // dispatch is also notified.
        if (ThreadUtils.isMainThread(this)) {
            if (callbacks != null) {
                var i = 0
                while (i < callbacks!!.size) {
                    val callback = callbacks!![i]
                    if (callback is LoginManagerCallback) {
                        callback.inputPassword(function)
                    }
                    i++
                }
            }
        } else {
            mainHandler?.post { dispatchInputPassword(function) }
        }
    }


    fun dispatchRoomLockedWaiting(function: (Boolean) -> Unit) {

        // Same main-thread check and fan-out as dispatchInputPassword, passing the SDK's reply
        // function to each LoginManagerCallback.
        if (ThreadUtils.isMainThread(this)) {
            if (callbacks != null) {
                var i = 0
                while (i < callbacks!!.size) {
                    val callback = callbacks!![i]
                    if (callback is LoginManagerCallback) {
                        callback.roomLockedWaiting(function)
                    }
                    i++
                }
            }
        } else {
            mainHandler?.post { dispatchRoomLockedWaiting(function) }
        }
    }

    private fun dispatchReleaseFlow(requestType: Int) {
        // A requestType of 0 also tears down instant-meeting state, global platform data and the
        // saved login before listeners hear of it; any other value only logs and notifies.
        if (requestType == 0) {
            InstantMeetingOperation.getInstance().release()
            PlatformConfig.getInstance().releaseGlobalData()
            LoginInfoStore.clearSavedLogin(FastMeetingSDK.getInstance().context)
        }
        Logger.info(LoginManager::class.java.simpleName, "requetType-->$requestType")
        if (callbacks != null) {
            var i = 0
            while (i < callbacks!!.size) {
                val callback = callbacks!![i]
                if (callback is LoginManagerCallback) {
                    callback.releaseFlow(requestType)
                }
                i++
            }
        }
    }

    /**
     * 网络不可用时的处理，当前不做任何操作
     */
    private fun reset() {
    }

    /**
     * Clears login state and drops all listeners before notifying the SDK, so no listener receives
     * events after this point.
     */
    private fun destroy() {
        clearLoginState()
        callbacks?.clear()
        FastMeetingSDK.getInstance().onLoginManagerDestroy()
    }

    /**
     * 检查网络，网络不可用时每500ms重试一次，最多重试maxRetryCount次
     */
    private suspend fun checkNetwork(): Int =
        withContext(scope.coroutineContext + Dispatchers.IO) {
            // Runs on IO joined to the scope's Job, so cancelling the scope cancels the wait.
            var retryTimes = 0

            // A null active network means no network is available. Post-increment trace with no
            // network: retryTimes 0..59 each pass the check and delay, then at 60 the comparison
            // is true and retryTimes becomes 61 before the break.
            while (connectivityManager?.activeNetworkInfo == null) {
                if (retryTimes++ == maxRetryCount) {
                    break
                }
                delay(500)
            }

            // Only the break path leaves retryTimes at 61. If a network appears after k delays,
            // retryTimes is k, at most 60 even on the last retry, and the result is OK.
            if (retryTimes == maxRetryCount + 1) {
                networkErrorCode
            } else {
                networkOkCode
            }
        }

    fun continueTask() {
        FastMeetingSDK.getInstance().continueTask()
    }

    fun autoLogin(isForceLogin: Boolean = true) {
        FastMeetingSDK.getInstance().autoLogin(isForceLogin)
    }

    fun cancelMeeting() {
        FastMeetingSDK.getInstance().cancelMeeting()
    }

    /**
     * 登录
     */
    fun login(userName: String, password: String, loginType: String? = "password") {
        // Both null and an empty string fall back to "password"; for example, login("a", "b", "")
        // sends type "password".
        val type = if (loginType.isNullOrEmpty()) {
            "password"
        } else {
            loginType
        }

        // Runs on the main thread so the start event and the SDK call happen there, with only
        // checkNetwork suspending onto IO. Listeners get onActionStart even when the network check
        // later fails, and reset then sends them nothing further.
        scope.launch(Dispatchers.Main) {
            dispatchActionStart()
            if (checkNetwork() == networkOkCode) {
                FastMeetingSDK.getInstance().fastLogin(userName, password, type)
            } else {
                reset()
            }
        }
    }

    /**
     * 入会
     */
    fun joinLink(
        unKnownCompany: Boolean = false,
        isLogin: Boolean? = false,
        isJoin: Boolean? = false,
        param: JoinMeetingParam
    ) {
        // Empty user name, password and type are sent, so this link joins without credentials; the
        // nullable flags are passed through as given.
        FastMeetingSDK.getInstance().linkMeeting(
            "",
            "",
            "",
            unKnownCompany,
            isLogin,
            isJoin,
            param
        )
    }

    /**
     * 登录并入会
     */
    fun loginAndLink(
        userName: String,
        password: String, loginType: String? = "password"
    ) {
        // Same null-or-empty fallback to "password" as login.
        val type = if (loginType.isNullOrEmpty()) {
            "password"
        } else {
            loginType
        }
        // Positional arguments give unKnownCompany false, isLogin true, isJoin false and no join
        // parameter. Unlike login, there is no network wait and no onActionStart.
        FastMeetingSDK.getInstance().linkMeeting(userName, password, type, false, true, false, null)
    }

    /**
     * 退出登录时，清除登录数据
     */
    fun clearLoginState() {
        // User info is cleared on every call, but the PaaS logout and status reset run only while
        // the login status is set, so a second call does not log out again.
        PlatformConfig.getInstance().setCurrentUserInfo(null)

        if (PlatformConfig.getInstance().isLoginStatus) {
            PaasOnlineManager.getInstance().logoutPaas()
            PlatformConfig.getInstance().isLoginStatus = false
            PlatformConfig.getInstance().isOnlineStatus = false
        }
    }


    /**
     * 分发流程成功回调
     */
    fun dispatchSuccess(fsProcessStep: FsProcessStep, data: Any? = null) {
        // No thread check here, so listeners run on the caller's thread. Every ICallback is
        // notified, not only LoginManagerCallback ones, and data defaults to null.
        if (callbacks != null) {
            var i = 0
            while (i < callbacks!!.size) {
                val callback = callbacks!![i]
                callback?.onSuccess(fsProcessStep, data)
                i++
            }
        }
    }

    /**
     * 分发查找服务器地址成功
     */
    private fun dispatchAddressSuccess(isPublic: Boolean?, addressList: List<ServerAddress>) {
        if (callbacks != null) {
            var i = 0
            while (i < callbacks!!.size) {
                val callback = callbacks!![i]
                if (callback is LoginManagerCallback) {
                    callback.onAddressSuccess(isPublic, addressList)
                }
                i++
            }
        }
    }

    /**
     * 分发流程状态
     */
    fun dispatchState(key: Long, msg: String) {
        // Public and without its own thread hop, so a direct caller decides the listener thread;
        // SDK events arrive here already on the main thread.
        if (callbacks != null) {
            var i = 0
            while (i < callbacks!!.size) {
                val callback = callbacks!![i]
                if (callback is LoginManagerCallback) {
                    callback.onState(key, msg)
                }
                i++
            }
        }
    }

    /**
     * Called only from login, before the network check.
     */
    private fun dispatchActionStart() {
        if (callbacks != null) {
            var i = 0
            while (i < callbacks!!.size) {
                val callback = callbacks!![i]
                if (callback is LoginManagerCallback) {
                    callback.onActionStart()
                }
                i++
            }
        }
    }

    /**
     * 分发查找服务器地址失败
     */
    private fun dispatchAddressFailed(
        step: FsProcessStep,
        code: Int,
        msg: String,
        isPublicServer: Boolean?,
    ) {
        // Passes isPublicServer through unchanged, including null.
        if (callbacks != null) {
            var i = 0
            while (i < callbacks!!.size) {
                val callback = callbacks!![i]
                if (callback is LoginManagerCallback) {
                    callback.onAddressFailed(step, code, msg, isPublicServer)
                }
                i++
            }
        }
    }

    /**
     * 分发流程失败
     */
    fun dispatchBlockFailed(processStep: FsProcessStep, code: Int, msg: String) {
        // Logs before dispatch so the failure is recorded even with no listeners. Every ICallback
        // is notified, as in dispatchSuccess.
        Log.info(tag, "onBlockFailed-->$processStep--code-->$code--msg-->$msg")
        if (callbacks != null) {
            var i = 0
            while (i < callbacks!!.size) {
                val callback = callbacks!![i]
                callback?.onBlockFailed(processStep, code, msg)
                i++
            }
        }
    }

}
