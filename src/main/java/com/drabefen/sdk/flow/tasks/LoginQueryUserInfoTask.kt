/*
 * Handles the user-information step of login in two ways. runTaskInner fetches user info from the
 * repository and hands results to UserInfoResultHandler along with this task and the ids.
 * loginUser instead signs in with a PteCloudLogin using the user's display name and password. This
 * task receives that login's outcome through its OnLoginCallback methods.
 */
package com.drabefen.sdk.flow.tasks

import io.reactivex.Scheduler
import com.drabefen.sdk.FastMeetingSDK
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.fastmeeting.LoginManagerCallback
import com.drabefen.sdk.flow.PteCloudLogin
import com.drabefen.sdk.repository.bean.CurrentUserInfo
import com.drabefen.sdk.utils.LoginUtils

class LoginQueryUserInfoTask(loginManagerCallback: LoginManagerCallback, uiSchedulers: Scheduler? = null)
    : LoginBaseTask(uiSchedulers), PteCloudLogin.OnLoginCallback {

    internal val loginCallback = loginManagerCallback

    private var cloudLogin: PteCloudLogin? = null

    private var userInfo: CurrentUserInfo? = null

    /**
     * The ids are stored on the base task because the callbacks receive none. Each call creates a
     * new PteCloudLogin and points it at this task before starting the login.
     */
    fun loginUser(userInfo: CurrentUserInfo, taskId: Long, action: Long) {
        super.taskId = taskId
        super.action = action
        this.userInfo = userInfo
        cloudLogin = PteCloudLogin()
        cloudLogin?.setLoginCallback(this)
        cloudLogin?.login(userInfo.displayName, userInfo.password)
    }

    private fun releaseLogin() {
        cloudLogin?.release()
        cloudLogin = null
    }

    /**
     * A failed login also logs out and turns the code into a message through LoginUtils before
     * reporting PRIVATE_LOGIN as blocked.
     */
    override fun onLoginFailed(code: Int) {
        PteCloudLogin.logout()
        releaseLogin()
        loginCallback.onBlockFailed(
            FsProcessStep.PRIVATE_LOGIN, code,
            LoginUtils.getLoginErr(FastMeetingSDK.getInstance().context, code), taskId, action
        )
    }

    /**
     * Success is reported as the GET_LOCAL_USER_INFO step, carrying the user info saved by
     * loginUser.
     */
    override fun onLoginSuccess() {
        releaseLogin()
        loginCallback.onSuccess(FsProcessStep.GET_LOCAL_USER_INFO, this.userInfo, taskId, action)
    }

    /**
     * The version and download details are not passed on; the login ends as a blocked
     * PRIVATE_LOGIN step with the default code and message.
     */
    override fun onNeedUpdate(isMustUpdate: Boolean, strUpgradeVersion: String?, lsDownloadUrl: Array<out String>?) {
        releaseLogin()
        loginCallback.onBlockFailed(FsProcessStep.PRIVATE_LOGIN,
            taskId = taskId, action = action)
    }

    override fun runTaskInner(taskId: Long, action: Long) {
        val flowable = getCloudRepository()?.getUserInfo() ?: return
        doWork(flowable, { throwable, code ->
            loginCallback.onBlockFailed(
                FsProcessStep.GET_LOCAL_USER_INFO, code,
                "${throwable?.message}", taskId,
                action
            )
        }, {
            checkResult(
                it,
                loginCallback,
                FsProcessStep.GET_LOCAL_USER_INFO,
                taskId,
                action,
                UserInfoResultHandler(it, this, taskId, action)
            )
        })
    }
}
