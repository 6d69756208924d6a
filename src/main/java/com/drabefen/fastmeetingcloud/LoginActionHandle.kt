/*
 * Turns native login-manager notifications into calls on a LoginManagerCallback. Action keys
 * become state text. Failed actions, updates, startup and login results become FsProcessStep
 * values sent through onBlockFailed or onSuccess. Overrides that only call super keep the
 * interface defaults.
 */
package com.drabefen.fastmeetingcloud

import com.drabefen.nativeapi.interfaces.LoginManagerConfStateNotify
import com.drabefen.sdk.FastMeetingSDK
import com.drabefen.sdk.PlatformConfig
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.fastmeeting.LoginManagerCallback
import com.drabefen.sdk.kit.logger.Log
import com.drabefen.sdk.model.UserRightModel
import com.drabefen.sdk.server.ServerManager
import com.drabefen.sdk.utils.ErrorUtil
import com.drabefen.sdk.utils.JoinUtils

class LoginActionHandle(private val callback: LoginManagerCallback) : LoginManagerConfStateNotify {

    private val logTag = LoginActionHandle::class.java.simpleName

    // Maps a native login action code to the SDK process step
    private fun toFsStep(action: Long): FsProcessStep = when {
        // Codes outside 1–14, including 0 and negatives, reach the else branch and map to
        // PAAS_LOGIN, the same as 7 and 8.
        action == 1L || action == 2L || action == 3L -> FsProcessStep.GET_ADDRESS
        action == 4L -> FsProcessStep.GET_LOCAL_CONFIG
        action == 5L -> FsProcessStep.GET_NET_CONFIG
        action == 6L -> FsProcessStep.GET_PAAS_OAUTH
        action == 7L || action == 8L -> FsProcessStep.PAAS_LOGIN
        action == 9L || action == 10L || action == 11L || action == 12L || action == 13L || action == 14L -> FsProcessStep.ENTER_MEETING_ROOM
        else -> FsProcessStep.PAAS_LOGIN
    }

    override fun onActionStart(key: Long) {
        // The callback gets the raw Long key, while the text lookup uses key.toInt().
        callback.onState(key, JoinUtils.getEnterMeetingString(FastMeetingSDK.getInstance().context.applicationContext, key.toInt()))
    }

    override fun onActionComplete(action: Long, result: Long, code: Long) {
        // Results 0 and 1 end here with no callback, and any other result is reported. For
        // example, action 5, result 2, code 1003 gives onBlockFailed(GET_NET_CONFIG, 1003, text
        // for 1003).
        if (result == 0L || result == 1L) return
        val fsStep = toFsStep(action)
        // toInt keeps only the low 32 bits, so a code outside the Int range arrives altered.
        val errorCode = code.toInt()
        callback.onBlockFailed(fsStep, errorCode, ErrorUtil.getErrorSting(FastMeetingSDK.getInstance().context.applicationContext, errorCode))
    }

    override fun backupNetFeature() {
        super.backupNetFeature()
    }

    override fun restoreNetFeature() {
        super.restoreNetFeature()
    }

    override fun loginComplete(success: Boolean) {
        Log.info(logTag, "loginComplete-->$success")
        if (success) {
            // Rights are fetched only when serverState is false. The login status is set before
            // onSuccess, so the callback already sees it as true.
            if (ServerManager.getInstance().serverState == false) {
                UserRightModel.getInstance().getFrontMeetingRightFromServer()
            }
            PlatformConfig.getInstance().setLoginStatus(true)
            callback.onSuccess(FsProcessStep.LOGIN)
        } else {
            // Only msg is named; the other arguments take onBlockFailed's defaults.
            callback.onBlockFailed(FsProcessStep.LOGIN, msg = FastMeetingSDK.getInstance().context.getString(R.string.error_login))
        }
    }

    override fun onUpdateAllComplete() {
        Log.info(logTag, "onUpdateAllComplete")
        callback.onSuccess(FsProcessStep.INIT_COMPONENT)
    }

    override fun onUpdateComplete(isSuccess: Boolean) {
        Log.info(logTag, "onUpdateComplete-->$isSuccess")
        // A successful update reports nothing here; INIT_COMPONENT success comes from
        // onUpdateAllComplete.
        if (!isSuccess) {
            callback.onBlockFailed(FsProcessStep.GET_ADDRESS)
        }
    }

    override fun anonymousLoginComplete(isSuccess: Boolean) {
        super.anonymousLoginComplete(isSuccess)
    }

    override fun entranceCompleted(key: Long, result: Long, code: Long, address: String?, serverType: String?, serverVersion: String?) {
        Log.info("TAG", "result-->$result--code-->$code--address-->$address--serverType-->$serverType--serverVersion-->$serverVersion")
        super.entranceCompleted(key, result, code, address, serverType, serverVersion)
    }

    override fun startupComplete(success: Boolean) {
        Log.info(logTag, "startupComplete-->$success")
        // Only a failed startup is reported, as ENTER_MEETING_ROOM.
        if (!success) {
            callback.onBlockFailed(FsProcessStep.ENTER_MEETING_ROOM)
        }
    }

    override fun onInputPassword() {
        super.onInputPassword()
    }
}
