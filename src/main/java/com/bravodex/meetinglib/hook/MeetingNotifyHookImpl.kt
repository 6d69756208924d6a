/*
 * Intercepts in-meeting notifications and, for host or administrator requests to open the local
 * user's microphone or video, shows a two-button dialog whose listener later passes the user's
 * choice to the notification callback. hookInner routes by method name: audio and video state
 * changes only close dialogs that no longer apply, while the two request notifications build and
 * show dialogs. The three dialog fields are shared state, checked before each show so a visible
 * dialog is not stacked with another. Every listener reads leftResult or rightResult from this
 * instance when a button is clicked.
 */
package com.bravodex.meetinglib.hook

import androidx.appcompat.app.AppCompatActivity
import com.ixrodor.meeting.MeetingModule
import com.ixrodor.meeting.MeetingRoomNotifyHook
import com.ixrodor.meeting.entities.BaseUser
import com.ixrodor.meeting.interfaces.IUserModel
import com.bravodex.meetingui.R
import com.bravodex.meetingui.dialog.SimpleTipsDialog2

class MeetingNotifyHookImpl(context: AppCompatActivity) :
    MeetingRoomNotifyHook(context) {
    /**
     * Each field holds the last dialog built for its kind, or null before the first; the
     * visibility checks against these fields stop a second copy from being shown while one is
     * open.
     */
    private var audioConfirmDialog: SimpleTipsDialog2? = null
    private var lookVideoDialog: SimpleTipsDialog2? = null
    private var videoConfirmDialog: SimpleTipsDialog2? = null

    /**
     * A video request whose result equals this value (1) gets the look-video dialog; any other
     * result gets the open-video dialog.
     */
    private val openVideoType: Int = 1


    /**
     * Passed to the callback on every left-button click; listeners read it at click time, so a
     * change here affects dialogs already shown.
     */
    internal var leftResult: Int = -1

    /**
     * Passed on a right-button click; it equals the 0 that hookMethod passes when a notification
     * is not intercepted.
     */
    internal var rightResult: Int = 0

    /**
     * Looks the user up through the model registered under USER_MODEL; returns null when no model
     * is found or getUser returns null.
     */
    private fun queryUser(dwStateUserId: Long): BaseUser? {
        val findUser = MeetingModule.getInstance().queryInterface("USER_MODEL") as IUserModel?
        return findUser?.getUser(dwStateUserId)
    }

    /**
     * 本地用户已处于发言状态时关闭开麦确认弹窗
     */
    private fun handleAudioState(baseUser: BaseUser) {
        // Closing the dialog this way passes no result to the callback, since the listeners send
        // one only on button clicks.
        if (baseUser.isLocalUser && baseUser.isSpeechDone) {
            if (audioConfirmDialog != null && audioConfirmDialog?.isVisible == true) {
                audioConfirmDialog?.dismiss()
            }
        }
    }

    //主持端或管理员请求开启声音消息
    private fun showAudioConfirmDialog(
        dwSrcUserId: Long,
        dwStateUserId: Long,
        result: Int,
        originalAuth: Byte,
        onClick: (Int) -> Unit
    ) {
        // Returns early when the target user is unknown, is not the local user, or is already
        // speaking; no dialog appears and block is not invoked, because hookInner still returns
        // false.
        val findUser: BaseUser = queryUser(dwStateUserId) ?: return
        if (!findUser.isLocalUser || findUser.isSpeechDone) {
            return
        }
        // A visible unmute dialog keeps its own callback; the new request's block is left
        // uninvoked.
        if (audioConfirmDialog != null && audioConfirmDialog?.isVisible == true) {
            return
        }
        val adminUser = queryUser(dwSrcUserId)
        // The requester is named main speaker when found with isMainSpeakerDone, otherwise
        // administrator, including when the requester id is unknown; the name fills the
        // placeholder in the tips string.
        val role = if (adminUser != null && adminUser.isMainSpeakerDone) {
            context.resources.getString(R.string.meetingui_main_speaker)
        } else {
            context.resources.getString(R.string.meetingui_administrator)
        }
        val tips = context.resources.getString(R.string.meetingui_the_host_requests_to_unmute_you)
        val restrictionStr = String.format(tips, role)
        val dialog = SimpleTipsDialog2.Builder()
            .setContent(restrictionStr)
            .setLeftBtnText(context.getString(R.string.meetingui_keep_mute))
            .setRightBtnText(context.getString(R.string.meetingui_unmute))
            .setCancelable(false)
            .setInteractionListener(AudioConfirmListener(onClick, this))
            .build()
        // Stored before showing so handleAudioState and childOnDestroy can find and close it.
        this.audioConfirmDialog = dialog
        dialog?.show(context.supportFragmentManager, "audioConfirmDialog")
    }

    private fun showVideoConfirmDialog(
        dwSrcUserId: Long,
        dwStateUserId: Long,
        result: Int,
        originalAuth: Byte,
        onClick: (Int) -> Unit
    ) {
        val user = queryUser(dwStateUserId) ?: return
        // Example: result 1 shows the look-video dialog for the local user; result 0 or any other
        // value takes the open-video branch instead.
        if (result == openVideoType) {
            if (!user.isLocalUser) {
                return
            }
            if (user.hasVideoStateDone()) {
                return
            }
            // Either video dialog being visible drops the look-video request, so it never appears
            // beside the open-video dialog.
            if (videoConfirmDialog != null && videoConfirmDialog?.isVisible == true) {
                return
            }
            if (lookVideoDialog != null && lookVideoDialog?.isVisible == true) {
                return
            }
            val adminUser = queryUser(dwSrcUserId)
            val role = if (adminUser != null && adminUser.isMainSpeakerDone) {
                context.resources.getString(R.string.meetingui_main_speaker)
            } else {
                context.resources.getString(R.string.meetingui_administrator)
            }
            val tips =
                context.resources.getString(R.string.meetingui_the_host_requests_to_open_your_video_see)
            val restrictionStr = String.format(tips, role)
            val seeBuilder = SimpleTipsDialog2.Builder()
                .setContent(restrictionStr)
                .setLeftBtnText(context.getString(R.string.meetingui_disagree))
                .setRightBtnText(context.getString(R.string.meetingui_agreed_see))
                .setCancelable(false)
                .setInteractionListener(LookVideoListener(onClick, this))
                .build()
            this.lookVideoDialog = seeBuilder
            seeBuilder!!.show(
                context.supportFragmentManager,
                "lookVideoDialog"
            )
        } else {
            // The open-video request applies only to the local user and is dropped once
            // hasVideoStateDone is true.
            if (user.isLocalUser) {
                if (user.hasVideoStateDone()) {
                    return
                }
                //开启视频请求优先，关闭仅观看的弹窗
                if (lookVideoDialog != null && lookVideoDialog?.isVisible == true) {
                    lookVideoDialog?.dismiss()
                }
                //处理开启视频弹窗
                if (videoConfirmDialog != null && videoConfirmDialog?.isVisible == true) {
                    return
                }
                val adminUser = queryUser(dwSrcUserId)
                val role = if (adminUser != null && adminUser.isMainSpeakerDone) {
                    context.resources.getString(R.string.meetingui_main_speaker)
                } else {
                    context.resources.getString(R.string.meetingui_administrator)
                }
                val tips =
                    context.resources.getString(R.string.meetingui_the_host_requests_to_open_your_video)
                val restrictionStr = String.format(tips, role)
                val build = SimpleTipsDialog2.Builder()
                    .setContent(restrictionStr)
                    .setLeftBtnText(context.getString(R.string.meetingui_hold_stop))
                    .setRightBtnText(context.getString(R.string.meetingui_turn_on_video))
                    .setCancelable(false)
                    .setInteractionListener(VideoConfirmListener(onClick, this))
                    .build()
                this.videoConfirmDialog = build
                build!!.show(
                    context.supportFragmentManager,
                    "videoConfirmDialog"
                )
            }
        }
    }

    /**
     * 本地用户视频状态已完成时关闭视频相关弹窗
     */
    private fun handleVideoState(user: BaseUser) {
        // Both video dialogs close when the local user's video manager reports its state done; as
        // with audio, no result reaches the callback.
        if (user.isLocalUser && user.videoManager.hasStateDone()) {
            if (lookVideoDialog != null && lookVideoDialog?.isVisible == true) {
                lookVideoDialog?.dismiss()
            }
            if (videoConfirmDialog != null && videoConfirmDialog?.isVisible == true) {
                videoConfirmDialog?.dismiss()
            }
        }
    }

    /**
     * Dismisses every dialog built so far; fields still null are skipped by the ?. calls.
     */
    override fun childOnDestroy() {
        audioConfirmDialog?.dismiss()
        lookVideoDialog?.dismiss()
        videoConfirmDialog?.dismiss()
    }

    /**
     * Each args element is cast to the type its method name implies, so a missing element or
     * mismatched type throws. Returning false for the four known names stops the base class from
     * invoking block; any other name returns true and gets block(0) at once.
     */
    override fun hookInner(methodName: String, args: Array<Any>, block: (Int) -> Unit): Boolean {
        when (methodName) {
            MethodDef.ONUSERAUDIOSTATE -> {
                val user = args[0] as BaseUser
                handleAudioState(user)
                return false
            }
            MethodDef.ONUSERVIDEOSTATE -> {
                val user = args[0] as BaseUser
                handleVideoState(user)
                return false
            }
            MethodDef.ONUSERNOTIFYOPENAUDIO -> {
                val dwSrcUserId = args[0] as Long
                val dwStateUserId = args[1] as Long
                val result = args[2] as Int
                val originalAuth = args[3] as Byte
                showAudioConfirmDialog(
                    dwSrcUserId,
                    dwStateUserId,
                    result,
                    originalAuth,
                    block
                )
                return false
            }
            MethodDef.ONUSERNOTIFYOPENVIDEO -> {
                val dwSrcUserId = args[0] as Long
                val dwStateUserId = args[1] as Long
                val result = args[2] as Int
                val originalAuth = args[3] as Byte
                showVideoConfirmDialog(
                    dwSrcUserId,
                    dwStateUserId,
                    result,
                    originalAuth,
                    block
                )
                return false
            }
            else -> {
                return true
            }
        }
    }
}
