/*
 * Answers host requests to open the local camera or microphone and keeps camera and mic icons in
 * step with user changes. Three listeners feed it, all registered in onCreate and removed in
 * onDestroy: the audio listener handles volume, private talk and open-audio requests, the user
 * listener turns four kinds of user change into preview start or stop and icon refreshes, and the
 * video listener handles open-video requests. Open-video requests go by type to one of two video
 * dialogs, and open-audio requests go to a third dialog. Each dialog replies to the request
 * through the video or audio model, sending 0 from its right button and -1 from its left. Each
 * dialog field holds one dialog, which a new request dismisses before it shows a replacement.
 */
package com.drabefen.fastmeetingcloud

import androidx.fragment.app.DialogFragment
import com.ixrodor.meeting.entities.BaseUser
import com.ixrodor.meeting.entities.VideoInfo
import com.ixrodor.meeting.listeners.AudioModelListener
import com.ixrodor.meeting.listeners.UserModelListenerImpl
import com.ixrodor.meeting.listeners.VideoModelListener
import com.bravodex.meetingui.Log
import com.bravodex.meetingui.R
import com.bravodex.meetingui.dialog.SimpleTipsDialog2
import com.bravodex.meetingui.utils.MicEnergyMonitor
import com.drabefen.nativeapi.adaptor.AudioParam

class VideoAudioRequestPresenter(
    meetingRoom: MeetingRoom,
    meetingView: LayoutBinding,
    meetingModel: ComponentRegistry
) :
    BaseMeetingService(meetingRoom, meetingView, meetingModel) {

    /**
     * Each dialog field keeps the current dialog of its kind so the next request can dismiss it
     * first; only the two video dialogs set their field back to null from their button handlers.
     */
    private var lookVideoDialog: SimpleTipsDialog2? = null
    private var videoConfirmDialog: SimpleTipsDialog2? = null
    private var audioConfirmDialog: SimpleTipsDialog2? = null

    /**
     * handleOpenVideoRequest sends an open-video request with this type to the "see" dialog and
     * any other type to the plain video confirmation dialog.
     */
    private val lookVideoType = 1
    private var pendingRequestCount = 0

    /**
     * Audio model callbacks: they keep the top title volume switch in sync, pass private talk
     * events to PrivateTalkHelper with this listener as the first argument, and turn open-audio
     * requests into the unmute dialog.
     */
    internal inner class MeetingAudioListener(
        private val meetingView: LayoutBinding,
        private val presenter: VideoAudioRequestPresenter,
        private val meetingRoom: MeetingRoom
    ) : AudioModelListener {

        override fun onAudioParamChanged(audioParam: AudioParam) {
            // The switch reads on for any play volume above zero, so 0 shows off and 50 shows on.
            meetingView.topTitleView.setVolumeSwitchState(audioParam.playVolume > 0)
        }

        override fun onPrivateTalkEndBecauseOpenAudio() {
            PrivateTalkHelper.onPrivateTalkEnd(this)
        }

        override fun onSupportPrivateTalkNotify(message: String?, userIds: LongArray?) {
            PrivateTalkHelper.onPrivateTalkNotify(this, message, userIds)
        }

        override fun onUserNotifyOpenAudio(
            srcUserId: Long,
            stateUserId: Long,
            type: Int,
            channelId: Byte
        ) {
            Log.debug(presenter.logTag, "onUserNotifyOpenAudio:" + srcUserId)
            // srcUserId becomes the requesting user and stateUserId the user being asked to
            // unmute, in the order that showAudioConfirmDialog expects.
            presenter.showAudioConfirmDialog(srcUserId, stateUserId, type, channelId)
        }

        override fun onUserPrivateTalkState(
            dwOptUserID: Long,
            dwStateUserID: Long,
            dwDstUserID: Long,
            enmPtState: Byte,
            enmOldPtState: Byte
        ) {
            // With no local user there is nothing to compare against, so the event is ignored.
            val user = meetingRoom.userModel.localUser ?: return

            // Only a state of 2 for the local user closes a pending unmute dialog; other states,
            // or events about other users, leave it on screen.
            if (user.userId == dwStateUserID && enmPtState.toInt() == 2) {
                presenter.audioConfirmDialog?.dismiss()
            }
        }
    }

    private fun startVideo() {
        host.cameraModel.startPreview()
    }

    private fun stopVideo() {
        host.cameraModel.stopPreview()
    }

    /**
     * Redraws the mic icon for the given user from the local mic-disable flag; showToast is true
     * only for type 16 changes.
     */
    private fun applyMicState(baseUser: BaseUser, showToast: Boolean) {
        val isDisableLocalMic = host.audioModel.isDisableLocalMic
        sharedDependency.containerManager.updateMicIcon(baseUser, isDisableLocalMic, showToast)
    }

    /**
     * The icon gets the inverse of the local camera enable flag, so an enabled camera passes
     * false.
     */
    private fun applyCameraState(baseUser: BaseUser, showToast: Boolean) {
        val isEnableLocalCamera = host.cameraModel.isEnableLocalCamera
        sharedDependency.containerManager.updateCameraIcon(baseUser, !isEnableLocalCamera, showToast)
    }

    /**
     * Runs its callbacks in the MAIN thread mode; the constructor value 3145776 equals 32 + 16 +
     * 1048576 + 2097152, the four type values that onUserChanged branches on, and any other type
     * falls through without effect.
     */
    internal inner class UserChangeListener(
        private val meetingRoom: MeetingRoom,
        private val presenter: VideoAudioRequestPresenter,
        threadMode: UserModelListenerImpl.ThreadMode
    ) : UserModelListenerImpl(
        3145776,
        threadMode
    ) {

        override fun onUserChanged(type: Int, user: BaseUser) {
            // The local user is read once per event and given to each handler, which compares its
            // id with the changed user's id.
            val localUser = meetingRoom.userModel.localUser
            when (type) {
                32 -> {
                    handleVideoPermissionChange(user, localUser)
                }

                16 -> {
                    handleVideoStateChange(user, localUser)
                }

                1048576 -> {
                    handleSpeechStateChange(user, localUser)
                }

                2097152 -> {
                    handleVideoDoneChange(user, localUser)
                }
            }
        }

        /**
         * Type 32 acts only on the local user: it stops the preview when isVideoDone is set, then
         * refreshes the camera icon with a toast.
         */
        private fun handleVideoPermissionChange(user: BaseUser, localUser: BaseUser) {
            if (localUser.userId == user.userId) {
                if (user.isVideoDone) {
                    presenter.stopVideo()
                }
                presenter.applyCameraState(user, true)
            }
        }

        /**
         * Type 16 starts the preview for the local user when isSpeechDone is set and refreshes the
         * mic icon with a toast; the mic energy monitor is started or stopped under the "meeting"
         * key for any user, local or remote.
         */
        private fun handleVideoStateChange(user: BaseUser, localUser: BaseUser) {
            if (localUser.userId == user.userId) {
                if (user.isSpeechDone) {
                    presenter.startVideo()
                }
                presenter.applyMicState(user, true)
            }

            if (user.isSpeechDone) {
                MicEnergyMonitor.getInstance().startMonitor(user, "meeting")
            } else {
                MicEnergyMonitor.getInstance().stopMonitor(user, "meeting")
            }
        }

        /**
         * Type 1048576 matches the local-user part of type 16, but it shows no toast and leaves
         * the mic energy monitor alone.
         */
        private fun handleSpeechStateChange(user: BaseUser, localUser: BaseUser) {
            if (localUser.userId == user.userId) {
                if (user.isSpeechDone) {
                    presenter.startVideo()
                }
                presenter.applyMicState(user, false)
            }
        }

        /**
         * Type 2097152 stops the preview only for the local user with isVideoDone set, but it
         * refreshes the camera icon, without a toast, for every changed user.
         */
        private fun handleVideoDoneChange(user: BaseUser, localUser: BaseUser) {
            if (localUser.userId == user.userId && user.isVideoDone) {
                presenter.stopVideo()
            }

            presenter.applyCameraState(user, false)
        }
    }

    /**
     * Every override except onUserNotifyOpenVideo only calls the interface default, so open-video
     * requests are the only video events this presenter reacts to.
     */
    private val videoListener = object : VideoModelListener {
        override fun onVideoCaptureChanged() {
            super.onVideoCaptureChanged()
        }

        override fun onVideoPositionChanged(list: MutableList<VideoInfo>?) {
            super.onVideoPositionChanged(list)
        }

        override fun onVideoFullStateChanged(videoInfo: VideoInfo?) {
            super.onVideoFullStateChanged(videoInfo)
        }

        override fun onVideoRemoved(videoInfos: MutableList<VideoInfo>?, removedInfo: VideoInfo?) {
            super.onVideoRemoved(videoInfos, removedInfo)
        }

        override fun onVideoAdded(list: MutableList<VideoInfo>?, videoInfo: VideoInfo?) {
            super.onVideoAdded(list, videoInfo)
        }

        override fun onReceiveVideoChanged(isVisible: Boolean) {
            super.onReceiveVideoChanged(isVisible)
        }

        override fun onUserNotifyOpenVideo(
            srcUserId: Long,
            stateUserId: Long,
            type: Int,
            channelId: Byte
        ) {
            Log.debug(logTag, "onUserNotifyOpenVideo src:" + srcUserId + ", dst: " + stateUserId)
            // channelId moves ahead of type here to match the parameter order of
            // handleOpenVideoRequest.
            handleOpenVideoRequest(srcUserId, stateUserId, channelId, type)
        }
    }

    /**
     * Acts only when the asked user is local and hasVideoStateDone is false; in any other case
     * this method sends no reply.
     */
    private fun showLookVideoDialog(
        srcUserId: Long,
        stateUser: BaseUser,
        channelId: Byte,
        type: Int
    ) {
        if (stateUser.isLocalUser && !stateUser.hasVideoStateDone()) {
            // Dismisses any earlier dialog first; if that dialog still reports itself visible, the
            // new request is dropped.
            lookVideoDialog?.dismiss()

            if (lookVideoDialog?.isVisible == true) {
                return
            }

            val user = host.userModel.getUser(srcUserId)
            // A requester that getUser cannot find, or one without isMainSpeakerDone, is named as
            // administrator in the message.
            val userName = if (user != null && user.isMainSpeakerDone) {
                getString(R.string.meetingui_main_speaker)
            } else {
                getString(R.string.meetingui_administrator)
            }

            val message = String.format(
                getString(R.string.meetingui_the_host_requests_to_open_your_video_see),
                userName
            )

            val dialog: SimpleTipsDialog2 = SimpleTipsDialog2.Builder()
                .setContent(message)
                .setLeftButton(getString(R.string.meetingui_disagree))
                .setRightButton(getString(R.string.meetingui_agreed_see))
                .setCancelable(false)
                .setInteractionListener(object : SimpleTipsDialog2.InteractionListener {
                    override fun onLeftBtnClick(fragment: DialogFragment) {
                        // The reply swaps the ids, putting the local user's id first and the
                        // requester's second; the left (disagree) button sends -1 and the right
                        // button sends 0.
                        host.videoModel.notifyOpenVideoReq(
                            stateUser.userId,
                            srcUserId,
                            channelId,
                            -1,
                            type
                        )
                        fragment.dismiss()
                        // Clearing the field lets the next request skip dismissing a dialog that
                        // has already closed.
                        lookVideoDialog = null
                    }

                    override fun onDisMiss() {
                    }

                    override fun onRightBtnClick(fragment: DialogFragment) {
                        host.videoModel.notifyOpenVideoReq(
                            stateUser.userId,
                            srcUserId,
                            channelId,
                            0,
                            type
                        )
                        fragment.dismiss()
                        lookVideoDialog = null
                    }
                })
                .build()
            // Stored before show so a later request can find and dismiss it.
            lookVideoDialog = dialog

            lookVideoDialog?.show(
                host.activity.supportFragmentManager, "lookVideoDialog"
            )
        }
    }

    private fun showVideoConfirmDialog(
        srcUserId: Long,
        stateUser: BaseUser,
        channelId: Byte,
        type: Int
    ) {
        // Requests aimed at a remote user are ignored and get no reply.
        if (!stateUser.isLocalUser) {
            return
        }

        videoConfirmDialog?.dismiss()

        if (videoConfirmDialog?.isVisible == true) {
            return
        }

        val user = host.userModel.getUser(srcUserId)
        val userName = if (user != null && user.isMainSpeakerDone) {
            getString(R.string.meetingui_main_speaker)
        } else {
            getString(R.string.meetingui_administrator)
        }

        val message = String.format(
            getString(R.string.meetingui_the_host_requests_to_open_your_video),
            userName
        )

        val dialog: SimpleTipsDialog2 = SimpleTipsDialog2.Builder()
            .setContent(message)
            .setLeftButton(getString(R.string.meetingui_hold_stop))
            .setRightButton(getString(R.string.meetingui_turn_on_video))
            .setCancelable(false)
            .setInteractionListener(object : SimpleTipsDialog2.InteractionListener {
                override fun onLeftBtnClick(fragment: DialogFragment) {
                    // Uses the same reply encoding as the see dialog: -1 from the hold-stop
                    // button, 0 from the turn-on button, and the ids in the reverse order of the
                    // request.
                    host.videoModel.notifyOpenVideoReq(stateUser.userId, srcUserId, channelId, -1, type)
                    fragment.dismiss()
                    videoConfirmDialog = null
                }

                override fun onDisMiss() {
                }

                override fun onRightBtnClick(fragment: DialogFragment) {
                    host.videoModel.notifyOpenVideoReq(stateUser.userId, srcUserId, channelId, 0, type)
                    fragment.dismiss()
                    videoConfirmDialog = null
                }
            })
            .build()

        videoConfirmDialog = dialog

        dialog.show(
            host.activity.supportFragmentManager,
            "videoConfirmDialog"
        )
    }

    /**
     * Returns without a prompt when the target user is unknown, is not local, or already has
     * isSpeechDone set.
     */
    private fun showAudioConfirmDialog(
        dwOptUserId: Long, dwStateUserId: Long,
        enmSrcVideoType: Int, mediaId: Byte
    ) {
        val user = host.userModel.getUser(dwStateUserId)

        if (user == null || !user.isLocalUser || user.isSpeechDone) {
            return
        }

        // No visibility check follows, so the old dialog is dismissed and always replaced.
        audioConfirmDialog?.dismiss()

        val user1 = host.userModel.getUser(dwOptUserId)
        val userName = if (user1 != null && user1.isMainSpeakerDone) {
            getString(R.string.meetingui_main_speaker)
        } else {
            getString(R.string.meetingui_administrator)
        }

        val message = String.format(
            getString(R.string.meetingui_the_host_requests_to_unmute_you),
            userName
        )

        audioConfirmDialog =
            SimpleTipsDialog2.Builder()
                .setContent(message)
                .setLeftButton(getString(R.string.meetingui_keep_mute))
                .setRightButton(getString(R.string.meetingui_unmute))
                .setCancelable(false)
                .setInteractionListener(object : SimpleTipsDialog2.InteractionListener {
                    // The dialog closes before the reply goes out, and the field is not cleared,
                    // so it keeps pointing at this dialog until the next request or a private talk
                    // state of 2 dismisses it again.
                    override fun onLeftBtnClick(fragment: DialogFragment) {
                        fragment.dismiss()
                        // The reply sends stateUserId, then optUserId and mediaId, then -1 for
                        // keep-mute or 0 for unmute.
                        host.audioModel.userNotifyOpenAudioReq(dwStateUserId, dwOptUserId, mediaId, -1, enmSrcVideoType)
                    }

                    override fun onDisMiss() {
                    }

                    override fun onRightBtnClick(fragment: DialogFragment) {
                        fragment.dismiss()
                        host.audioModel.userNotifyOpenAudioReq(dwStateUserId, dwOptUserId, mediaId, 0, enmSrcVideoType)
                    }
                })
                .build()

        audioConfirmDialog?.show(
            host.activity.supportFragmentManager, "audioConfirmDialog"
        )
    }

    private fun handleOpenVideoRequest(
        srcUserId: Long,
        stateUserId: Long,
        mediaId: Byte,
        type: Int
    ) {
        // A target user that getUser cannot find drops the request before either dialog is chosen.
        val user = host.userModel.getUser(stateUserId) ?: return

        // For example, type 1 opens the see dialog, while type 0 or 2 opens the plain
        // confirmation.
        if (type == lookVideoType) {
            showLookVideoDialog(srcUserId, user, mediaId, type)
        } else {
            showVideoConfirmDialog(srcUserId, user, mediaId, type)
        }
    }

    override fun onCreate() {
        super.onCreate()

        // All three listeners are added here and removed in onDestroy, so each presenter must make
        // these calls once, in pairs.
        host.userModel.addListener(userListener)
        host.audioModel.addListener(audioListener)
        host.videoModel.addListener(videoListener)
    }

    override fun onDestroy() {
        // The listeners are removed before the base class teardown runs.
        host.userModel.removeListener(userListener)
        host.audioModel.removeListener(audioListener)
        host.videoModel.removeListener(videoListener)
        super.onDestroy()
    }

    /**
     * audioListener and userListener are set during construction, after videoListener, and
     * onCreate uses all three, so onCreate must run only after the constructor has finished.
     */
    private val audioListener = MeetingAudioListener(
        meetingView, this, meetingRoom
    )

    private val userListener =
        UserChangeListener(meetingRoom, this, UserModelListenerImpl.ThreadMode.MAIN)
}
