/*
 * Reacts to meeting and audio events inside a meeting activity, registering itself as a listener
 * in onCreate and unregistering in onDestroy, where it also closes roll-call popups and
 * notifications. A transfer ends the activity at once with a result intent. A room closure or kick
 * ends it after a popup counting down from three seconds; the timer's end or a click on the popup
 * finishes the activity. Private-talk changes for the local user toggle the microphone menu and
 * show one tips dialog, replacing any earlier one. Roll calls show a popup, and a notification
 * only when the app is in the background; many other callbacks just forward to the base class.
 */
package com.drabefen.fastmeetingcloud

import android.content.DialogInterface
import android.os.CountDownTimer
import android.view.View

import com.ixrodor.meeting.entities.BaseUser
import com.ixrodor.meeting.entities.MeetingRoomSubtitle
import com.ixrodor.meeting.listeners.AudioModelListener
import com.ixrodor.meeting.listeners.MeetingModelListener
import com.bravodex.meetingui.R
import com.bravodex.meetingui.utils.PopupWindowBuilder
import com.bravodex.meetingui.widget.GlobalPopupView
import com.drabefen.nativeapi.adaptor.AudioParam
import com.drabefen.nativeapi.adaptor.RolePermission
import com.drabefen.nativeapi.adaptor.VideoPollingState
import com.drabefen.nativeapi.adaptor.VoteInfo
import com.drabefen.nativeapi.adaptor.VoteItemResult
import com.drabefen.nativeapi.interfaces.RolePermissionEngine

class MeetingRoomPresenter(
    meetingRoom: MeetingRoom,
    meetingView: LayoutBinding,
    meetingModel: ComponentRegistry,
) : BaseMeetingService(
    meetingRoom,
    meetingView,
    meetingModel
), MeetingModelListener, AudioModelListener {

    /**
     * Created in onCreate and shared by the roll-call and countdown popups, so those need onCreate
     * to have run, or the lateinit access throws.
     */
    private lateinit var popupWindowBuilder: PopupWindowBuilder

    /**
     * Holds the latest countdown only; finishMeeting cancels it so onFinish does not finish the
     * activity a second time.
     */
    private var countDownTimer: PopupCountdownTimer? = null

    /**
     * Created lazily on the first roll call and reused; stopping a roll call or destroying the
     * presenter cancels all its notifications.
     */
    private var rollCallDialog: NotificationHelper? = null

    /**
     * Replaced on each roll-call start; only the stored instance is dismissed on stop or destroy.
     */
    private var quickRollCallPresenter: QuickRollCallContainer? = null

    /**
     * At most one tips dialog is kept; showTipsDialog dismisses the previous one before creating
     * the next.
     */
    private var tipsDialog: TipsDialog? = null

    override fun onCreate() {
        super.onCreate()

        // Built before the listeners are added, so any callback arriving after registration finds
        // the builder set.
        popupWindowBuilder = PopupWindowBuilder(host.activity)

        host.meetingModel.addMeetingModelListener(this)
        host.audioModel.addListener(this)
    }

    override fun onDestroy() {
        // Listeners are removed before popups and notifications are closed, and before the base
        // teardown runs.
        host.audioModel.removeListener(this)
        host.meetingModel.removeMeetingModelListener(this)

        quickRollCallPresenter?.dismiss()

        rollCallDialog?.cancelAll()

        super.onDestroy()
    }

    override fun onTransferMeeting(
        local: BaseUser?,
        src: BaseUser?,
        roomId: Long, dstInviteCode: Long,
        type: Int
    ) {
        // Reuses the activity's launch intent as the result: the nickname is null when local is
        // null, and the room extra carries dstInviteCode as a Long.
        val intent = host.activity.intent
        intent.putExtra(IntentExtraKeys.EXTRA_NAME, local?.nickName)
        intent.putExtra(IntentExtraKeys.EXTRA_ROOM_ID, dstInviteCode)
        host.activity.setResult(629137, intent)

        // Exit is flagged as normal through AppUtils2 before the activity finishes.
        AppUtils2.setExitNormal(true)

        host.activity.finish()
    }

    override fun onOffScreenStateChanged(dwUserId: Long, enable: Boolean) {
        // 无操作
    }

    override fun onStartQuickRollCall(srcUserId: Long, guidRollCall: String, duration: Long) {
        // The notification is attempted first, but showRollCallPopup posts it only when the app is
        // in the background; the popup below is shown in either case.
        showRollCallPopup()

        quickRollCallPresenter = QuickRollCallContainer(host.activity).apply {
            startRollCall(srcUserId, guidRollCall, duration)
        }
        // Dimmed and not closed by outside touches, so it stays up until onStopQuickRollCall or
        // onDestroy dismisses the container.
        popupWindowBuilder.setContentView(quickRollCallPresenter?.contentView)
            .setDimBackground(true)
            .setOutsideTouchable(false)
            .show()
    }

    override fun onStopQuickRollCall(dwSrcUserId: Long, guidRollCall: String?) {
        // Both calls are null-safe, so a stop without a prior start does nothing.
        quickRollCallPresenter?.dismiss()
        rollCallDialog?.cancelAll()
    }

    override fun onMainSpeakerChanged(user: BaseUser?) {
        super.onMainSpeakerChanged(user)
    }

    override fun onCloudRecordStateChanged(recordState: Byte, operator: Long) {
        super.onCloudRecordStateChanged(recordState, operator)
    }

    override fun onNotifyServerRecordError(errorType: Long) {
        super.onNotifyServerRecordError(errorType)
    }

    override fun notifyMeetingScreenAction(srcUserID: Long, screenShot: Long, recording: Long) {
        val userModel = host.userModel
        val user = userModel.getUser(srcUserID)
        val localUser = userModel.localUser

        // The toast appears only when the local user holds CONFIG_SCREEN_SHOT; otherwise the event
        // is ignored.
        if (RolePermissionEngine.getInstance()
                .hasPermissions(localUser.userId, RolePermission.CONFIG_SCREEN_SHOT)) {

            //获取操作者名称
            var operatorName = "" + srcUserID
            // Falls back to the numeric id: user 42 with no nickname and screenShot 1 shows "42"
            // followed by the screenshot text.
            if (user != null && user.nickName.isNotEmpty()) {
                operatorName = user.nickName
            }

            //根据类型显示消息
            if (screenShot == 1L) {
                // Screenshot takes precedence when both flags are 1; when neither is 1, the toast
                // shows only the name.
                operatorName += getString(R.string.hst_took_screenshot)
            } else if (recording == 1L) {
                operatorName += getString(R.string.hst_recorded_screen)
            }

            ToastUtils.showToastMessage(host.activity, operatorName)
        }
    }

    override fun notifyMeetingWaterMarkAction(type: Boolean) {
        super.notifyMeetingWaterMarkAction(type)
    }

    override fun onPrivateTalkEndBecauseOpenAudio() {
        // Re-enables the microphone menu before explaining why the private talk ended.
        sharedDependency.bottomMenu.setMicMenuEnable(true)
        val releaseTip = getString(R.string.meetingui_private_audio_chat_end_err)
        showTipsDialog(releaseTip) { dlg, which ->
            dismissOpenAudioDialog(dlg, which)
        }
    }

    override fun onUserEnter(lstUsers: MutableList<Long>?) {
        super.onUserEnter(lstUsers)
    }

    override fun onUserLeave(user: BaseUser?) {
        super.onUserLeave(user)
    }

    override fun onReceiveSystemMsg(errorNo: Int, msg: String?) {
        super.onReceiveSystemMsg(errorNo, msg)
    }

    override fun onMeetingRename(newName: String) {
        sharedDependency.containerManager.setRoomTitle(newName)
    }

    override fun onMeetingRoomClosed(reason: Int) {
        val text = getString(R.string.meetingui_room_closed)
        // The room-closed text goes through the countdown popup, which finishes the activity when
        // the countdown ends or the popup is clicked.
        showCountdownPopup(text)
    }

    override fun onUserKicked(userId: Long) {
        val text = getString(R.string.meetingui_to_drive_out)
        showCountdownPopup(text)
    }

    override fun onAudioParamChanged(param: AudioParam) {
    }

    override fun onUserNotifyOpenAudio(
        srcUid: Long, dstUid: Long,
        appType: Int, status: Byte
    ) {
    }

    override fun onSupportPrivateTalkNotify(msg: String?, ids: LongArray?) {
    }

    override fun onVideoPollingStateNotify(videoPolling: VideoPollingState) {
        super.onVideoPollingStateNotify(videoPolling)
    }

    override fun onMeetingSubtitlesClose() {
        super.onMeetingSubtitlesClose()
    }

    override fun onReceiveMeetingSubtitles(subtitle: MeetingRoomSubtitle) {
        super.onReceiveMeetingSubtitles(subtitle)
    }

    override fun onVoiceIncentiveStateChanged(isAllowUpdate: Boolean) {
        super.onVoiceIncentiveStateChanged(isAllowUpdate)
    }
    override fun onRoomLockStateChanged(state: Boolean) {
        super.onRoomLockStateChanged(state)
    }
    override fun onReceiveVote(meetingId: Long, vote: VoteInfo?) {
        super.onReceiveVote(meetingId, vote)
    }

    override fun onVoteChanged(
        meetingId: Long, voteId: Long,
        type: String?, beginTime: Long,
        endTime: Long, status: Long, finalResult: Int
    ) {
        super.onVoteChanged(
            meetingId, voteId, type, beginTime,
            endTime, status, finalResult
        )
    }

    override fun onBroadcastVoteResult(actType: Long, notify: VoteInfo?) {
        super.onBroadcastVoteResult(actType, notify)
    }

    override fun onCloseVote(meetingId: Long, voteId: Long) {
        super.onCloseVote(meetingId, voteId)
    }

    override fun onReceiveVoteResult(
        meetingId: Long, voteId: Long,
        bFinish: Boolean, results: Array<out VoteItemResult?>?
    ) {
        super.onReceiveVoteResult(meetingId, voteId, bFinish, results)
    }

    override fun onStopVote(meetingId: Long, voteId: Long) {
        super.onStopVote(meetingId, voteId)
    }

    override fun onUserPrivateTalkState(
        dwOptUserID: Long, dwStateUserID: Long,
        dwDstUserID: Long, privateTalkState: Byte, oldState: Byte
    ) {
        val localUserId = host.userModel.localUser.userId
        // Only changes to the local user's own private-talk state are handled; all others return
        // here.
        if (dwStateUserID != localUserId) {
            return
        }

        // Speaker updates run for connect and disconnect before the branches below, so they happen
        // whether or not the local user was the operator.
        if ((privateTalkState.toInt() == PRIVATE_TALK_DISCONNECT
                || privateTalkState.toInt() == PRIVATE_TALK_CONNECT)) {
            val user = host.userModel.getUser(dwStateUserID)
            val dstUser = host.userModel.getUser(dwDstUserID)
            VoiceMotivationManager.instance.updateSpeakers(user, dstUser, privateTalkState.toInt())
        }

        // When the local user caused the change, only the mic menu is toggled and no dialog is
        // shown; a wait state is ignored here.
        if (dwOptUserID == localUserId) {
            if (privateTalkState.toInt() == PRIVATE_TALK_CONNECT) {
                sharedDependency.bottomMenu.setMicMenuEnable(false)
                return
            }

            if (privateTalkState.toInt() == PRIVATE_TALK_DISCONNECT) {
                sharedDependency.bottomMenu.setMicMenuEnable(true)
            }
            return
        }

        // Here another user changed the local user's state; values other than the three constants
        // are ignored.
        when (privateTalkState.toInt()) {
            PRIVATE_TALK_CONNECT -> {
                sharedDependency.bottomMenu.setMicMenuEnable(false)
            }

            PRIVATE_TALK_WAIT -> {
                // In the wait state the local side requests private talk with the destination
                // user, then names that user in the tip.
                host.audioModel.privateTalk(dwDstUserID)
                val name = host.userModel.getUser(dwDstUserID).nickName
                // The string resource's placeholder receives the destination user's nickname.
                val msg = String.format(getString(R.string.meetingui_private_audio_chat_start), name)
                showTipsDialog(msg) { dlg, which ->
                    dismissPrivateTalkStartDialog(dlg, which)
                }
            }

            PRIVATE_TALK_DISCONNECT -> {
                val text = getString(R.string.meetingui_private_audio_chat_end)
                showTipsDialog(text) { dlg, which ->
                    dismissPrivateTalkEndDialog(dlg, which)
                }
                sharedDependency.bottomMenu.setMicMenuEnable(true)
            }
        }
    }

    private fun showRollCallPopup() {
        // The helper is created even when the app is in the foreground, so later cancelAll calls
        // still have a target.
        if (rollCallDialog == null) {
            rollCallDialog = NotificationHelper(
                host.activity
            )
        }

        val isInForeground: Boolean = AppUtils2.isAppInForeground(host.activity.applicationContext)
        if (isInForeground) {
            return
        }
        rollCallDialog?.apply {
            setContent(getString(R.string.meetingui_taking_roll_call))
            setTitle(getString(R.string.meetingui_haoshitong))

            setIconRes(R.mipmap.meetingui_icon_launcher)

            show()
        }
    }

    private fun showTipsDialog(msg: String, listener: DialogInterface.OnClickListener) {
        tipsDialog?.dismiss()

        // The positive button gets the blue text colour and visibility 0, which is View.VISIBLE;
        // the negative button is hidden, leaving one button that runs the listener.
        val defaultBlueColor = host.activity.resources.getColor(R.color.textcolor_3478F6)
        tipsDialog = TipsDialog(host.activity).apply {
            setTips(msg)
            updateButton(DialogInterface.BUTTON_POSITIVE, textColor = defaultBlueColor, visibility = 0)
            updateButton(DialogInterface.BUTTON_NEGATIVE, visibility = View.GONE)
            setListener(listener)
        }
        tipsDialog?.show()
    }

    private fun showCountdownPopup(formatText: String, millisInFuture: Long = 3000, countDownInterval: Long = 1000) {
        val globalPopupView = GlobalPopupView(host.activity)

        globalPopupView.initView()

        // A click finishes the meeting early and cancels the timer, so its onFinish does not run
        // afterward.
        globalPopupView.setGlobalPopupListener { finishMeeting() }

        popupWindowBuilder.apply {
            setContentView(globalPopupView)
            setDimBackground(true)
            setAnimationType(PopupWindowBuilder.AnimationType.FADE)
            setCancelable(false)
            // Not cancelable and not closed by outside touches, so only the click listener or the
            // timer's end closes the meeting.
            setOutsideTouchable(false)
            show()
        }

        countDownTimer = PopupCountdownTimer(
            globalPopupView, formatText,
            millisInFuture, countDownInterval)

        countDownTimer?.start()
    }

    /**
     * 结束会议
     */
    private fun finishMeeting() {
        countDownTimer?.cancel()
        host.activity.finish()
    }

    /**
     * CountDownTimer that writes the remaining seconds into the popup and closes the room when it
     * ends; each callback is posted through host.
     */
    inner class PopupCountdownTimer(

        private val globalPopupView: GlobalPopupView,

        private val formatText: String,

        millisInFuture: Long = 3000,

        countDownInterval: Long = 1000,

    ) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            host.post {
                updateCountdownText(millisUntilFinished)
            }
        }

        private fun updateCountdownText(millisUntilFinished: Long) {
            // Integer division plus one, so 2999 ms gives 3, 1999 gives 2 and 999 gives 1.
            val currentTime = millisUntilFinished / 1000 + 1
            // formatText should hold one numeric placeholder; without one the text is shown
            // unchanged, since String.format ignores extra arguments.
            globalPopupView.setContentText(formatText.format(currentTime))
        }

        /**
         * Runs after the full duration (3000 ms by default) unless cancel was called first.
         */
        override fun onFinish() {
            host.post {
                dismissAndFinish()
            }
        }

        private fun dismissAndFinish() {
            // The popup is dismissed before the activity finishes.
            popupWindowBuilder.dismissDialog()

            // 关闭会议室
            host.activity.finish()
        }
    }

    /**
     * Private-talk states are compared against privateTalkState converted to Int.
     */
    companion object {
        // 私聊状态
        private const val PRIVATE_TALK_DISCONNECT = 0
        private const val PRIVATE_TALK_WAIT = 1
        private const val PRIVATE_TALK_CONNECT = 2

        /**
         * The dialog helpers ignore which and only dismiss the dialog.
         */
        private fun dismissPrivateTalkEndDialog(dlg: DialogInterface, which: Int) {
            dlg.dismiss()
        }

        private fun dismissPrivateTalkStartDialog(dlg: DialogInterface, which: Int) {
            dlg.dismiss()
        }

        private fun dismissOpenAudioDialog(dlg: DialogInterface, which: Int) {
            dlg.dismiss()
        }
    }

}
