/*
 * Drives the waiting-room screen of a meeting. It subscribes to waiting-room, meeting and chat
 * model events in onCreate and unsubscribes in onDestroy. It turns room-switch results into UI
 * changes: title updates, video-layout clearing, tips, locked and error dialogs, and notices to
 * registered ISwitchRoomListener instances (0 for the main room, 1 for the waiting room). Error
 * and locked dialogs end by quitting the room and finishing the activity. The errorOccurred flag
 * is set by the catch-all failure branches, so a later session close adds no second error dialog.
 */
package com.drabefen.fastmeetingcloud

import android.Manifest
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import com.ixrodor.meeting.GlobalConfig
import com.ixrodor.meeting.MeetingModule
import com.ixrodor.meeting.ProtocolErrors
import com.ixrodor.meeting.listeners.ChatModelListener
import com.ixrodor.meeting.listeners.MeetingModelListener
import com.ixrodor.meeting.listeners.WaitingRoomModelListener
import com.bravodex.meetingui.R
import com.bravodex.meetingui.container.MeetingChatContainer
import com.bravodex.meetingui.meeting.model.ISwitchRoomListener
import com.bravodex.meetingui.utils.MicEnergyMonitor
import com.bravodex.meetingui.utils.PopupWindowBuilder
import com.drabefen.nativeapi.adaptor.ChatMsgInfo

class WaitingRoomPresenter(meetingRoom: MeetingRoom, meetingView: LayoutBinding, meetingModel: ComponentRegistry)
    : BaseMeetingService(meetingRoom, meetingView, meetingModel), View.OnClickListener, WaitingRoomModelListener {

    /**
     * Replaced by a fresh container each time the chat button is pressed.
     */
    private var chatContainer: MeetingChatContainer? = null
    /**
     * Holds at most one tips dialog; showTips dismisses the previous one before building a new
     * one.
     */
    private var tipsDialog: TipsDialog? = null

    /**
     * Assigned only at the end of onCreate. The chat listener and dismissPopupIfShowing read it,
     * so they rely on onCreate having completed.
     */
    private lateinit var popupWindowBuilder: PopupWindowBuilder

    /**
     * Cleared by dismissLockedDialog. The 8461 branch dismisses it without nulling the field.
     */
    private var lockedDialog: TipsDialog? = null
    /**
     * Dismissed when the main-room switch result arrives, but never reset to null.
     */
    private var quitDialog: TipsDialog? = null

    /**
     * Set only by the catch-all else branches of the two switch-result handlers. onSessionClosed
     * reads it to skip its own error dialog.
     */
    private var errorOccurred = false

    /**
     * Kept free of duplicates by addSwitchRoomListener, so each listener is notified once per
     * switch.
     */
    private val switchRoomListeners = mutableListOf<ISwitchRoomListener>()

    /**
     * Forwards meeting renames to the waiting-room title.
     */
    private val meetingModelListener = MeetingEventListener(meetingRoom, this)

    private val chatModelListener = object : ChatModelListener {

        override fun onChatMessage(message: ChatMsgInfo?) {
            // An open popup means the user is already viewing chat, so the unread badge is shown
            // only while it is closed.
            if (!popupWindowBuilder.isShowing) {
                setChatBadgeVisible(true)
            }
        }

        override fun onChatPermissionChanged() {
        }

        override fun onRecallChatMsg(chatMsgInfo: ChatMsgInfo?) {
        }
    }

    fun addSwitchRoomListener(listener: ISwitchRoomListener) {
        if (switchRoomListeners.contains(listener)) {
            return
        }
        switchRoomListeners.add(listener)
    }

    fun removeSwitchRoomListener(listener: ISwitchRoomListener) {
        switchRoomListeners.remove(listener)
    }

    /**
     * Opening chat also clears the unread badge. The quit label asks for confirmation rather than
     * leaving at once.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnWaitingRoomChat -> {
                showChatContainer()
                setChatBadgeVisible(false)
            }
            R.id.tvQuitWaitingRoom -> showQuitWaitingRoomDialog()
            else -> {}
        }
    }

    /**
     * Listeners and click handlers are registered first. If the user already starts in the waiting
     * room, the title, tips dialog and waiting-room layout are shown and video is cleared, as in
     * the success branch of onSwitchToWaitingRoom.
     */
    override fun onCreate() {
        super.onCreate()

        host.waitingRoomModel.addListener(this)
        host.meetingModel.addMeetingModelListener(meetingModelListener)
        host.chatModel.addListener(chatModelListener)

        sharedDependency.quitWaitingRoomText.setOnClickListener(this)
        sharedDependency.waitingRoomChatButton.setOnClickListener(this)

        if (host.waitingRoomModel.isWaitingRoom) {
            val roomName = host.meetingModel.roomInfo.strRoomName
            showRoomNameTitle(roomName)

            val waitingRoomMsg = getString(R.string.meetingui_waiting_room_tips)
            showTips(waitingRoomMsg)
            sharedDependency.showWaitingRoom(true)

            // 清理视频页面
            clearVideoLayout()
        }

        popupWindowBuilder = PopupWindowBuilder(host.activity)
    }

    /**
     * Dismisses the tracked tips dialog, chat popup and locked dialog before unregistering from
     * the models.
     */
    override fun onDestroy() {
        dismissTipsDialog()
        dismissPopupIfShowing()
        dismissLockedDialog()

        host.waitingRoomModel.removeListener(this)
        host.meetingModel.removeMeetingModelListener(meetingModelListener)
        host.chatModel.removeListener(chatModelListener)

        super.onDestroy()
    }

    /**
     * Shows a session-closed error whose dismissal quits the room. It is skipped if a catch-all
     * failure has already shown its own error dialog.
     */
    override fun onSessionClosed(sessionId: Long) {
        if (!errorOccurred) {
            val message = getString(R.string.meetingui_session_close)
            showErrorDialog(message)
        }
    }

    /**
     * Releases the meeting and clears the layout before the main-room result arrives. Here
     * pauseReceive gets 0L, unlike the value used by clearVideoLayout.
     */
    override fun onStartSwitchToMainRoom(result: Int) {
        // 释放资源
        MeetingModule.getInstance().releaseMeeting()

        config.meetingLayoutModel.layoutManager.clearAll()
        config.meetingLayoutModel.pauseReceive(0L)
    }

    override fun onStartSwitchToWaitingRoom(result: Int) {
        sharedDependency.showWaitingRoom(true)
    }

    /**
     * Badge, quit dialog and tips are cleared for every result. Result 0 notifies listeners with 0
     * and reopens the camera. Result 1 applies the auto-broadcast settings. Any other result sets
     * errorOccurred and shows the protocol error text, whose dismissal quits the room.
     */
    override fun onSwitchToMainRoom(result: Int) {
        setChatBadgeVisible(false)
        quitDialog?.dismiss()
        dismissTipsDialog()
        when (result) {
            0 -> {
                // 切换到主会议室成功
                notifySwitchRoom(0)
                reopenCameraAfterSwitch()
            }
            1 -> applyAutoBroadcastSettings()
            else -> {
                errorOccurred = true
                val errorMsg = ProtocolErrors.getErrorMessage(host.activity, result)
                showErrorDialog(errorMsg)
            }
        }
    }

    /**
     * The room title, badge and chat popup are reset whatever the result. Only result 0 releases
     * the meeting, clears video, notifies listeners with 1 and stops the mic monitor. Codes 8461,
     * 8458 and 8451 get their own dialogs without setting errorOccurred.
     */
    override fun onSwitchToWaitingRoom(result: Int) {
        val roomName = host.meetingModel.roomInfo.strRoomName
        showRoomNameTitle(roomName)
        setChatBadgeVisible(false)
        dismissPopupIfShowing()
        when (result) {
            0 -> {
                MeetingModule.getInstance().releaseMeeting()
                clearVideoLayout()
                notifySwitchRoom(1)
                dismissLockedDialog()
                // 跳转到等候室中
                val wrmTips = getString(R.string.meetingui_waiting_room_move)
                showTips(wrmTips, Gravity.CENTER)
                MicEnergyMonitor.getInstance().stop()
            }
            // Hides any locked dialog and shows the protocol message as an error dialog, which
            // quits on dismissal.
            8461 -> {
                lockedDialog?.dismiss()
                val wrmLockedMsg = ProtocolErrors.getErrorMessage(host.activity, result)
                showErrorDialog(wrmLockedMsg)
            }
            8458 -> {
                // 等候室被锁定
                val wrmLockedMsg = ProtocolErrors.getErrorMessage(host.activity, result)
                showLockedDialog(wrmLockedMsg)
            }
            8451 -> {
                // 等候室人已满
                dismissLockedDialog()
                val wrmFullMsg = getString(com.ixrodor.meeting.R.string.hst_protocol_0x2103_WaitingRoom)
                showErrorDialog(wrmFullMsg)
            }
            else -> {
                errorOccurred = true
                // 等候室其他错误
                dismissLockedDialog()
                val wrmErrorMsg = ProtocolErrors.getErrorMessage(host.activity, result)
                showErrorDialog(wrmErrorMsg)
            }
        }
    }

    /**
     * The camera is toggled only when config asks for immediate video, local video is not already
     * on, and camera permission is granted. The microphone has the same rule but no permission
     * check. A null local user counts as not done, so the toggle is still called with null.
     */
    private fun applyAutoBroadcastSettings() {
        val config = GlobalConfig.getInstance()
        val localUser = host.userModel.localUser

        // 自动广播摄像头
        val isVideoDone = localUser != null && localUser.isVideoDone
        val hasCameraPermission = PermissionUtils2.hasPermission(host.activity, Manifest.permission.CAMERA)
        if (config.isBroadcastVideoAtOnce && !isVideoDone && hasCameraPermission) {
            host.videoModel.switchVideoState(host.userModel.localUser)
        }

        // 自动广播麦克风
        val localUser2 = host.userModel.localUser
        val isSpeechDone = localUser2 != null && localUser2.isSpeechDone
        if (config.isBroadcastAudioAtOnce && !isSpeechDone) {
            host.audioModel.switchAudioState(host.userModel.localUser)
        }

        // The mic monitor is reset and runs in speaker mode only when roomType equals 3.
        MicEnergyMonitor.getInstance().reset()
        val isMeetingRoom = host.meetingModel.roomInfo.roomType == 3
        MicEnergyMonitor.getInstance().setSpeakerMode(isMeetingRoom)
    }

    /**
     * Iterates the live list, so a listener must not add or remove listeners from inside
     * onSwitchRoom.
     */
    private fun notifySwitchRoom(switchType: Int) {
        for (listener in switchRoomListeners) {
            listener.onSwitchRoom(switchType)
        }
    }

    /**
     * Hides the waiting-room layout before reopening the camera for the main room.
     */
    private fun reopenCameraAfterSwitch() {
        sharedDependency.showWaitingRoom(false)
        host.cameraModel.reOpenCamera()
    }

    private fun dismissLockedDialog() {
        lockedDialog?.dismiss()
        lockedDialog = null
    }

    /**
     * isShowing is checked immediately, but the dismissal itself is posted through host.
     */
    private fun dismissPopupIfShowing() {
        if (!popupWindowBuilder.isShowing) {
            return
        }
        host.post { popupWindowBuilder.dismissDialog() }
    }

    private fun dismissTipsDialog() {
        tipsDialog?.dismiss()
        tipsDialog = null
    }

    /**
     * Clears layouts, pauses receiving and resets the current page, leaving an empty video area
     * behind the waiting room.
     */
    private fun clearVideoLayout() {
        config.meetingLayoutModel.layoutManager.clearAll()
        config.meetingLayoutModel.pauseReceive(4294967295L)
        config.meetingLayoutModel.clearCurPage()
    }

    /**
     * Posted through host, so the visibility change runs from host's queue rather than inline in
     * the caller.
     */
    private fun setChatBadgeVisible(visible: Boolean) {
        host.post {
            sharedDependency.chatTipsImage.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Builds a new chat container for each call and shows its content view in the shared popup.
     */
    private fun showChatContainer() {
        chatContainer = MeetingChatContainer(host.activity)
        val title = getString(R.string.meetingui_waiting_room_chat)
        chatContainer!!.updateTitle(title)

        val rootView = chatContainer!!.contentView

        popupWindowBuilder.setContentView(rootView).show()
    }

    /**
     * This dialog is not stored in a field. It shows only the positive button and cannot be
     * cancelled by an outside touch. Any dismissal, button or otherwise, runs
     * onErrorDialogDismissed, which quits the room and finishes the activity.
     */
    private fun showErrorDialog(strTips: String) {
        val textColor = host.activity.resources.getColor(R.color.textcolor_3478F6)
        val errorDialog = TipsDialog(host.activity).apply {
            setTips(strTips, Gravity.CENTER)
            updateButton(DialogInterface.BUTTON_POSITIVE, textColor = textColor, visibility = View.VISIBLE)
            updateButton(DialogInterface.BUTTON_NEGATIVE, visibility = View.GONE)
            setListener(::dismissErrorButton)
            setOnDismissListener { dialogInterface -> onErrorDialogDismissed(this@WaitingRoomPresenter, dialogInterface) }
            setCanceledOnTouchOutside(false)
        }
        errorDialog.show()
    }

    /**
     * Only the negative button is shown, and pressing it quits the room and finishes the activity.
     */
    private fun showLockedDialog(lockedMsg: String) {
        val textColor = host.activity.resources.getColor(R.color.textcolor_63c926)
        lockedDialog = TipsDialog(host.activity).apply {
            setTips(lockedMsg, Gravity.CENTER)
            updateButton(DialogInterface.BUTTON_POSITIVE, visibility = View.GONE)
            updateButton(DialogInterface.BUTTON_NEGATIVE, textColor = textColor, visibility = View.VISIBLE)
            setListener { dialogInterface, button -> onLockedDialogButton(this@WaitingRoomPresenter, dialogInterface, button) }
            setCanceledOnTouchOutside(false)
        }
        lockedDialog!!.show()
    }

    private fun showRoomNameTitle(roomName: String) {
        // The room name fills the format argument of the localized waiting-room string.
        val textName = String.format(host.activity.getString(R.string.meetingui_waiting_room), roomName)
        sharedDependency.waitingRoomTitle.text = textName
    }

    /**
     * Defaults to CENTER_VERTICAL; the successful move into the waiting room passes CENTER.
     */
    private fun showTips(strTips: String, gravity: Int = Gravity.CENTER_VERTICAL) {
        dismissTipsDialog()
        val textColor = host.activity.resources.getColor(R.color.textcolor_3478F6)
        tipsDialog = TipsDialog(host.activity).apply {
            setTips(strTips, gravity)
            updateButton(DialogInterface.BUTTON_POSITIVE, textColor = textColor, visibility = View.VISIBLE)
            updateButton(DialogInterface.BUTTON_NEGATIVE, visibility = View.GONE)
            setListener(::onTipsButtonClick)
        }
        tipsDialog!!.show()
    }

    /**
     * Button visibility is left at the TipsDialog default. Only the positive button goes on to
     * exit.
     */
    fun showQuitWaitingRoomDialog() {
        quitDialog = TipsDialog(host.activity).apply {
            val quitTips = getString(R.string.meetingui_waiting_room_quick)
            setTips(quitTips)
            setListener { dialogInterface, button -> onExitWaitingRoomConfirm(this@WaitingRoomPresenter, dialogInterface, button) }
            setCanceledOnTouchOutside(false)
        }
        quitDialog!!.show()
    }

    companion object {
        /**
         * Companion handlers take the presenter explicitly as dialog to reach host.
         */
        private fun onLockedDialogButton(dialog: WaitingRoomPresenter, dialogInterface: DialogInterface, button: Int) {
            dialogInterface.dismiss()
            dialog.host.activity.quitRoom()
            dialog.host.activity.finish()
        }

        private fun dismissErrorButton(dialogInterface: DialogInterface, button: Int) {
            dialogInterface.dismiss()
        }

        private fun onErrorDialogDismissed(dialog: WaitingRoomPresenter, dialogInterface: DialogInterface) {
            dialog.host.activity.quitRoom()
            dialog.host.activity.finish()
        }

        private fun onTipsButtonClick(dialogInterface: DialogInterface, button: Int) {
            dialogInterface.dismiss()
        }

        /**
         * The dialog is dismissed for any button. Only a positive answer exits the waiting room,
         * quits and finishes the activity.
         */
        private fun onExitWaitingRoomConfirm(dialog: WaitingRoomPresenter, dialogInterface: DialogInterface, button: Int) {
            dialogInterface.dismiss()
            if (button != DialogInterface.BUTTON_POSITIVE) {
                return
            }
            dialog.host.waitingRoomModel.exitWaitingRoom()
            dialog.host.activity.quitRoom()
            dialog.host.activity.finish()
        }
    }

    /**
     * Posts each rename through meetingRoom before updating the title on the presenter.
     */
    private class MeetingEventListener(
        private val meetingRoom: MeetingRoom,
        private val dialog: WaitingRoomPresenter) : MeetingModelListener {

        private fun onMeetingRename(dialog: WaitingRoomPresenter, strRoomName: String) {
            dialog.showRoomNameTitle(strRoomName)
        }

        override fun onMeetingRename(strRoomName: String) {
            meetingRoom.post { onMeetingRename(dialog, strRoomName) }
        }
    }
}
