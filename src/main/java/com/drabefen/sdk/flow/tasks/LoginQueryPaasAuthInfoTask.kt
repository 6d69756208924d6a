/*
 * Runs the PaaS authorization step of login and builds the parameter used to go online with its
 * result. When the FSP and SS config states allow, runTaskInner reports success without a request.
 * Otherwise it registers online notifications and fetches either open-OAuth or plain authorization
 * info, depending on isOpenOauth, and hands results to PaasAuthResultHandler with this task.
 * buildOnlineParam combines an authorization result with the current or third-platform user into a
 * PaasOnlineParam.
 */
package com.drabefen.sdk.flow.tasks

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import com.drabefen.nativeapi.adaptor.PaasOnlineParam
import com.drabefen.nativeapi.interfaces.UserManager
import com.drabefen.sdk.FastMeetingSDK
import com.drabefen.sdk.PlatformConfig
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.configcenter.ConfigChannelModel
import com.drabefen.sdk.fastmeeting.LoginManagerCallback
import com.drabefen.sdk.online.PaasOnlineManager
import com.drabefen.sdk.repository.bean.PaasAuthInfo
import com.drabefen.sdk.server.ServerManager
import com.drabefen.sdk.utils.DeviceUtils

class LoginQueryPaasAuthInfoTask(
    loginManagerCallback: LoginManagerCallback,
    private val isOpenOauth: Boolean = false,
    uiSchedulers: Scheduler? = null,
    private val isThird: Boolean = false
) : LoginBaseTask(uiSchedulers) {

    internal val loginCallback = loginManagerCallback
    private val uiSchedulers = uiSchedulers

    internal fun buildOnlineParam(paasAuthInfo: PaasAuthInfo): PaasOnlineParam {
        val param = PaasOnlineParam()
        // Third-platform logins take the user from thirdPlatformConfig, and all others take the
        // current user info.
        val userInfo = if (isThird) {
            PlatformConfig.getInstance().thirdPlatformConfig.userInfo
        } else {
            PlatformConfig.getInstance().currentUserInfo
        }
        // Without user info the parameter falls back to the local user id and realCompId and is
        // marked as not registered.
        if (userInfo != null) {
            param.userId = Integer.valueOf(userInfo.userId)
            param.companyId = userInfo.companyId
            param.isRegisterUser = true
        } else {
            param.userId = UserManager.getInstance().localUserID.toInt()
            param.companyId = PlatformConfig.getInstance().realCompId
            param.isRegisterUser = false
        }
        param.appId = paasAuthInfo.appId
        param.token = paasAuthInfo.token
        val exclusionGroup = paasAuthInfo.exclusionGroup
        // mutexTerminal stays unset when the auth info has no exclusion group, and otherwise holds
        // the Android terminal value as text.
        if (exclusionGroup != null) {
            param.mutexTerminal = "${exclusionGroup.terminalAndroid}"
        }
        param.deviceId = DeviceUtils.getDeviceId(FastMeetingSDK.getInstance().context)
        // 这里的参数是一个固定不变的参数
        param.serverAddrLink = ServerManager.getInstance().getAddress("FSP_ACCESS")
        // Only non-third logins store the parameter in PlatformConfig, so a third-platform build
        // leaves the stored one as it was.
        if (!isThird) {
            PlatformConfig.getInstance().paasOnlineParam = param
        }
        return param
    }

    private fun reportSuccess(processStep: LoginQueryPaasAuthInfoTask, taskId: Long, action: Long) {
        processStep.loginCallback.onSuccess(FsProcessStep.GET_PAAS_OAUTH, -990005, taskId, action)
    }

    override fun runTaskInner(taskId: Long, action: Long) {
        // With FSP config off and SS config on, no request is made and no online notify is added;
        // success is reported with the fixed code -990005.
        if (!ConfigChannelModel.getInstance().fspConfigState && ConfigChannelModel.getInstance().ssConfigState) {
            // FSP 配置状态为否而 SS 配置状态为是时，跳过鉴权直接回调
            if (uiSchedulers == AndroidSchedulers.mainThread()) {
                AndroidSchedulers.mainThread().scheduleDirect {
                    reportSuccess(this@LoginQueryPaasAuthInfoTask, taskId, action)
                }
            } else {
                loginCallback.onSuccess(FsProcessStep.GET_PAAS_OAUTH, -990005, taskId, action)
            }
            return
        }

        PaasOnlineManager.getInstance().addOnlineNotify()
        val flowable =
            if (isOpenOauth) {
                getCloudRepository()?.openPaasOauth(
                    "${UserManager.getInstance().localUserID}"
                )
            } else {
                getCloudRepository()?.paasOauth()
            }
        // A missing repository ends the step with no callback, after the online notify has already
        // been added.
        flowable ?: return
        doWork(flowable, { throwable, code ->
            loginCallback.onBlockFailed(
                FsProcessStep.GET_PAAS_OAUTH, code,
                "${throwable?.message}", taskId,
                action
            )
        }, {
            checkResult(
                it,
                loginCallback,
                FsProcessStep.GET_PAAS_OAUTH,
                taskId,
                action,
                PaasAuthResultHandler(it, this)
            )
        })
    }
}
