/*
 * Translates native login-manager notifications into calls on the supplied LoginManagerCallback,
 * tagging each success or failure with an FsProcessStep. Failures go to onBlockFailed, sometimes
 * with a numeric code and a localized message. Successes go to onSuccess for the component-update
 * and login stages. Progress keys from onActionStart go to onState with readable text.
 */
package com.drabefen.sdk.fastmeeting

import com.drabefen.nativeapi.interfaces.LoginManagerConfStateNotify
import com.drabefen.sdk.FastMeetingSDK
import com.drabefen.sdk.PlatformConfig
import com.drabefen.sdk.R
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.kit.logger.Log
import com.drabefen.sdk.model.UserRightModel
import com.drabefen.sdk.server.ServerManager
import com.drabefen.sdk.utils.ErrorUtil
import com.drabefen.sdk.utils.JoinUtils

class LoginManagerConfNotifyImpl(private val loginManagerCallback: LoginManagerCallback) :
    LoginManagerConfStateNotify {

    private val TAG: String = javaClass.simpleName

    /**
     * Only a failed update is reported, and always as the address-fetch step; a successful update
     * sends nothing here.
     */
    override fun onUpdateComplete(isSuccess: Boolean) {
        Log.info(TAG, "onUpdateComplete-->$isSuccess")
        if (!isSuccess) {
            loginManagerCallback.onBlockFailed(
                FsProcessStep.GET_ADDRESS
            )
        }
    }

    /**
     * The same key is passed on unchanged while its Int form picks the display text.
     */
    override fun onActionStart(key: Long) {
        loginManagerCallback.onState(
            key, JoinUtils.getEnterMeetingString(
                FastMeetingSDK.getInstance().context.applicationContext,
                key.toInt()
            )
        );
    }

    override fun entranceCompleted(
        key: Long,
        result: Long,
        code: Long,
        address: String?,
        serverType: String?,
        serverVersion: String?
    ) {
        Log.info(
            "TAG", "result-->" + result + "--code-->" + code
                    + "--address-->" + address + "--serverType-->" + serverType
                    + "--serverVersion-->" + serverVersion
        )
        super.entranceCompleted(key, result, code, address, serverType, serverVersion)

    }

    override fun onActionComplete(action: Long, result: Long, code: Long) {
        // Results 0 and 1 both count as not failed; any other result reports the failing step. For
        // example, action 5 with result 2 and code 404 gives GET_NET_CONFIG, 404 and the message
        // for 404.
        if (result != 0L && result != 1L) {
            loginManagerCallback.onBlockFailed(
                getFsProcess(action),
                code.toInt(),
                ErrorUtil.getErrorSting(
                    FastMeetingSDK.getInstance().context.applicationContext,
                    code.toInt()
                )
            )
        }
    }

    // Maps the native loading action number to the step that failed
    private fun getFsProcess(action: Long): FsProcessStep {
        // Actions 1–14 map to fixed steps; any other value, such as 0 or 15, falls back to
        // PAAS_LOGIN.
        return when {
            action == 1L || action == 2L || action == 3L -> {
                FsProcessStep.GET_ADDRESS
            }
            action == 4L -> {
                FsProcessStep.GET_LOCAL_CONFIG
            }
            action == 5L -> {
                FsProcessStep.GET_NET_CONFIG
            }
            action == 6L -> {
                FsProcessStep.GET_PAAS_OAUTH
            }
            action == 7L || action == 8L -> {
                FsProcessStep.PAAS_LOGIN
            }
            action == 9L || action == 10L || action == 11L ||
                    action == 12L || action == 13L || action == 14L -> {
                FsProcessStep.ENTER_MEETING_ROOM
            }
            else -> FsProcessStep.PAAS_LOGIN
        }
    }

    override fun onUpdateAllComplete() {
        Log.info(TAG, "onUpdateAllComplete")
        loginManagerCallback.onSuccess(FsProcessStep.INIT_COMPONENT)
    }

    override fun loginComplete(success: Boolean) {
        Log.info(TAG, "loginComplete-->$success")
        if (success) {
            // The front-meeting rights are fetched only when serverState equals false.
            if (ServerManager.getInstance().serverState == false) {
                UserRightModel.getInstance().getFrontMeetingRightFromServer()
            }
            // The login status is set before onSuccess, so code run from that callback reads it as
            // true.
            PlatformConfig.getInstance().setLoginStatus(true)
            loginManagerCallback.onSuccess(FsProcessStep.LOGIN)
        } else {
            // A failed login carries code 0 and the generic login-error string, not a native code.
            loginManagerCallback.onBlockFailed(
                FsProcessStep.LOGIN,
                0,
                FastMeetingSDK.getInstance().context.getString(R.string.error_login)
            )
        }
    }

    override fun startupComplete(success: Boolean) {
        Log.info(TAG, "startupComplete-->$success")
        // A failed startup is reported as the enter-meeting-room step, and a successful one sends
        // nothing.
        if (!success) {
            loginManagerCallback.onBlockFailed(FsProcessStep.ENTER_MEETING_ROOM)
        }
    }

}
