/*
 * Controls the media-share view: it starts and stops receiving the sharer's audio and video
 * through MediaShareModel and shows the matching surface, loading dialog, and pause or audio-only
 * state. Input comes from MediaShareModel state callbacks, MeetingModel layout changes, VideoModel
 * full-screen notifications and EventBus events, plus a user-state listener while someone shares.
 * These callbacks share the flags mediaShareActive, isVideoFullScreen, isShareSuspended and
 * isSurfaceHidden, and all read the first media-share item in ShareManager. start registers every
 * listener and onStop removes them, so the two must be paired.
 */
package com.drabefen.fastmeetingcloud;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.contract.IMediaShareContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.MeetingState;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.share.MediaShareData;
import com.drabefen.manager.share.MediaShareModel;
import com.drabefen.manager.share.ShareItem;
import com.drabefen.manager.share.ShareManager;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareMediaPresenter
        implements IMediaShareContract.IMediaSharePresenter, MediaShareModel.MediaStateChangeListener {

    private IMediaShareContract.IMediaShareView view;

    private MediaShareModel model;
    private MediaLayoutConfig renderNotifier;
    /**
     * True while the share layout is showing; video playback is started only when it is set,
     * except in the paused branch of mediaShareStateChange.
     */
    private boolean mediaShareActive = false;
    /**
     * Set while a video is full screen; isShareLayoutActive then returns false whatever the
     * layout.
     */
    private boolean isVideoFullScreen = false;
    /**
     * Set by events 206, 207 and 208 and cleared by 215; it only keeps the loading dialog from
     * being shown, not playback.
     */
    private boolean isShareSuspended = false;
    // 是否隐藏视频显示
    private boolean isSurfaceHidden = false;
    /**
     * Added when the sharer is sharing and removed when sharing stops or resetShareState runs.
     */
    private ShareUserStateListener userStateListener = new ShareUserStateListener();
    /**
     * Observers are held in fields so onStop can delete the same instances that start added.
     */
    private final MeetingLayoutObserver layoutObserver = new MeetingLayoutObserver();
    private final VideoStateObserver videoStateObserver = new VideoStateObserver();

    /**
     * Reads the receive-video rule once here so the model starts with the current setting; event
     * 108 updates it later.
     */
    public ShareMediaPresenter(IMediaShareContract.IMediaShareView view) {
        this.view = view;
        view.setPresenter(this);

        model = MediaShareModel.getInstance();
        renderNotifier = new MediaLayoutConfig(2);

        model.setVideoEnabled(ReceiveDataRules.isReceiveVideoEnable());
    }

    // 判断共享页面是否处于活动状态
    private boolean isShareLayoutActive(MeetingModel.LayoutType layoutType,
                                        MeetingModel.DataActive dataActive) {
        // Example: STANDARD_LAYOUT with DATA_MEDIA_SHARE gives true, but the same pair gives false
        // while isVideoFullScreen is set, and any other layout or data type gives false.
        return ((layoutType == MeetingModel.LayoutType.CULTIVATE_LAYOUT
                || layoutType == MeetingModel.LayoutType.STANDARD_LAYOUT)
                && dataActive == MeetingModel.DataActive.DATA_MEDIA_SHARE)
                && !isVideoFullScreen;
    }

    /**
     * Does nothing when video receiving is off or the meeting is audio-only; otherwise it drops
     * the default picture, starts receiving the stream into the surface with renderNotifier and
     * shows the surface.
     */
    private void playMediaShare(long nodeId, byte streamId) {
        if (ReceiveDataRules.isReceiveVideoEnable() && !MeetingModel.getInstance().isAudioOnly()) {
            view.getSurfaceView().setDefaultPicture(false);

            model.startVideoRecv(nodeId, streamId, view.getSurfaceView(), renderNotifier);
            view.setSurfaceViewVisible(View.VISIBLE);
        }
    }

    /**
     * Full stop of the share: clears the pause UI, stops audio, then stops video and hides the
     * surface through hideSurface.
     */
    private void stopMediaShare() {
        view.setPauseState(false);

        model.stopAudioRecv();
        hideSurface();
        // 在关闭SurfaceView前，先隐藏加载框
        view.dismissLoadingDialog();
        view.getSurfaceView().clear();
    }

    /**
     * Stops only video; audio reception keeps running, which is why event 108 uses this and not
     * stopMediaShare.
     */
    private void hideSurface() {
        model.stopVideoRecv();
        // 隐藏视频图层
        view.setSurfaceViewVisible(View.GONE);
    }

    @Override
    public void notifyLoadingFinishByUserID(long accountId, long nodeId) {
        view.dismissLoadingDialog();
    }

    @Override
    public void start() {
        // onStop must undo every step: unregister from EventBus and the models, and null the
        // render callback.
        EventBus.getDefault().register(this);
        model.addListener(this);
        MeetingModel.getInstance().addObserver(layoutObserver);
        VideoModel.getInstance().addObserver(videoStateObserver);

        if (renderNotifier != null) {
            renderNotifier.setCallback(this);
            view.getSurfaceView().setVideoRenderNotify(renderNotifier);
        }
    }

    @Override
    public void mediaShareStateChange(UserModel2 user, byte audioState, byte videoState) {
        // Three cases on the sharer: sharing, paused, or neither, which counts as stopped. The
        // audio-icon step after them runs only if no branch returned early.
        List<ShareItem> shareMData = ShareManager
                .getShareItems(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        if (user.isMediaSharing()) {
            // 共享者正在共享
            view.setPauseState(false);

            // Audio starts whatever the layout, while video starts only when the share layout is
            // active, share data exists and video is not already being received.
            model.startAudioRecv(user.getUserId(), audioState);
            if (mediaShareActive) {
                if (shareMData == null || shareMData.size() <= 0) {
                    return;
                }
                final MediaShareData shareData = (MediaShareData) shareMData.get(0);
                // Example: videoState 1 with no video being received shows the loading dialog
                // unless suspended, video off or audio-only, then calls playMediaShare, which
                // applies the same video and audio-only checks.
                if (videoState != 0 && !shareData.isVideoReceiving()) {
                    if (!isShareSuspended && ReceiveDataRules.isReceiveVideoEnable() && !MeetingModel.getInstance().isAudioOnly()) {
                        view.showLoadingDialog();
                    }
                    playMediaShare(user.getUserId(), videoState);
                }
            }

            UserModel3.getInstance().addStateListener(userStateListener);
        } else if (user.isMediaSharePaused()) {
            if (shareMData == null || shareMData.size() <= 0) {
                return;
            }
            final MediaShareData shareData = (MediaShareData) shareMData.get(0);
            // Streams not yet being received are started here without checking mediaShareActive,
            // and the pause state is shown afterwards.
            if (!shareData.isAudioReceiving() && audioState != 0) {
                // 音频未在接收且音频状态不为0，开始接收音频
                model.startAudioRecv(user.getUserId(), audioState);
            }
            if (!shareData.isVideoReceiving() && videoState != 0) {
                // 视频未在接收且视频状态不为0，开始播放视频
                playMediaShare(user.getUserId(), videoState);
            }
            // 共享暂停，UI显示暂停状态
            view.setPauseState(true);
            ToastUtils2.showShort(R.string.pausePlay);
        } else {
            // 共享已停止
            stopMediaShare();

            UserModel3.getInstance().removeStateListener(userStateListener);
        }
        // 接收声音不为0，接收视频为0，显示小喇叭状态图标，并且隐藏视频预览
        if (audioState != 0 && videoState == 0) {
            view.setIsAudio(true);
            view.getSurfaceView().clear();
        } else {
            view.setIsAudio(false);
        }
    }

    @Override
    public void onClick() {

        // Posts a BaseDto of type 217 and does nothing else here.
        EventBus.getDefault().post(new BaseDto(217));
    }

    @Override
    public void onStop() {
        // Undoes start for the same sources, then closes the loading dialog so none stays open
        // after stopping.
        EventBus.getDefault().unregister(this);
        model.removeListener(this);
        MeetingModel.getInstance().deleteObserver(layoutObserver);
        VideoModel.getInstance().deleteObserver(videoStateObserver);
        if (renderNotifier != null) {
            renderNotifier.setCallback(null);
        }
        view.getSurfaceView().getHolder().removeCallback(null);
        view.dismissLoadingDialog();
    }

    @Subscribe
    public void onEventMainThread(BaseDto event) {
        // Only the listed event types change state; all others are ignored. A return inside case
        // 108 ends the method just as break would.
        switch (event.getType()) {
            case 107:
                if (((VideoScrollViewEvent) event).getIntValue() == 0) {
                    // visibility显示为false
                    view.setObstacleNeedShow(false);
                } else {
                    // visibility显示为true
                    view.setObstacleNeedShow(true);
                }
                break;
            case 206:
                // 共享被暂停
            case 207:
            // 207 and 208 fall through to the same assignment as 206.
            case 208:
                isShareSuspended = true;
                break;
            case 215:
                // 共享恢复
                isShareSuspended = false;
                break;
            case 105:
                // 显示surfaceView
                isSurfaceHidden = false;
                // The surface is shown again only when the share layout is active and the first
                // share item has a non-zero video state; the flag is cleared regardless.
                if (mediaShareActive) {
                    List<ShareItem> list = ShareManager
                            .getShareItems(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
                    if (list != null && list.size() > 0) {
                        final MediaShareData shareData = (MediaShareData) list.get(0);
                        if (shareData.getVideoState() != 0) {
                            view.setSurfaceViewVisible(View.VISIBLE);
                        }
                    }
                }
                break;
            case 202:
                // 隐藏surfaceView
                isSurfaceHidden = true;
                view.setSurfaceViewVisible(View.GONE);
                break;
            case 108:
                // 设置接收视频
                boolean receiveVideoEnable = ReceiveDataRules.isReceiveVideoEnable();
                // The new setting goes to the model first, even when there is no share data and
                // the method returns below.
                model.setVideoEnabled(receiveVideoEnable);
                List<ShareItem> shareMData = ShareManager
                        .getShareItems(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
                if (shareMData == null || shareMData.size() <= 0) {
                    return;
                }
                MediaShareData shareData = (MediaShareData) shareMData.get(0);
                // Playback starts only if every condition holds; for example a surface hidden by
                // event 202 blocks it even while the share layout is active.
                if (receiveVideoEnable && !shareData.isVideoReceiving()
                        && mediaShareActive && shareData.getVideoState() != 0
                        && !isSurfaceHidden) {
                    // 允许接收视频，且在共享界面，开始播放视频
                    playMediaShare(shareData.getUserId(), shareData.getVideoState());
                }
                // Turning video off while receiving stops only the video; audio continues.
                if (!receiveVideoEnable && shareData.isVideoReceiving()) {
                    // 不允许接收视频时，隐藏显示视频的View
                    hideSurface();
                }
                break;
            default:
                break;
        }
    }

    class MeetingLayoutObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            // The cast needs MeetingModel to notify with a MeetingState argument.
            final MeetingState meetingState = (MeetingState) arg;
            List<ShareItem> shareMData = ShareManager
                    .getShareItems(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
            if (isShareLayoutActive(meetingState.layoutType,
                    meetingState.dataActive)) {
                // 在共享界面时
                final boolean isSetState = mediaShareActive;
                mediaShareActive = true;
                // Share data in the model is cleared on every active notification, before the
                // empty-list check.
                model.clearShareData();

                if (shareMData == null || shareMData.size() <= 0) {
                    return;
                }
                final MediaShareData shareData = (MediaShareData) shareMData.get(0);
                // A zero user id or zero video state means nothing is played and no dialog is
                // shown.
                if (shareData.getUserId() != 0
                        && shareData.getVideoState() != 0) {
                    playMediaShare(shareData.getUserId(), shareData.getVideoState());
                    if (!isShareSuspended && ReceiveDataRules.isReceiveVideoEnable() && !MeetingModel.getInstance().isAudioOnly() && !isSetState) {
                        view.showLoadingDialog();
                    }
                }
            } else {
                mediaShareActive = false;

                // Leaving the share layout stops video only when a sharer with video exists; the
                // dialog is closed whenever any share item exists.
                if (shareMData != null && shareMData.size() > 0) {
                    final MediaShareData shareData = (MediaShareData) shareMData.get(0);
                    if (shareData.getUserId() != 0
                            && shareData.getVideoState() != 0) {
                        hideSurface();
                    }
                    view.dismissLoadingDialog();
                }
            }
        }
    }

    class VideoStateObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            VideoModel.VideoNotification videoNotification = (VideoModel.VideoNotification) arg;
            // Full screen sets the flag, clears mediaShareActive and returns. Any other
            // notification clears the flag and recomputes mediaShareActive from the current
            // layout.
            if (videoNotification.getType() == VideoModel.VideoNotifyType.VIDEO_FULL_SCREEN
                    && videoNotification.getItem().isFullScreen()) {
                // 视频最大化，全屏显示时，视频等共享不显示视频层
                isVideoFullScreen = true;
                mediaShareActive = false;
                return;
            }
            isVideoFullScreen = false;
            final MeetingModel mModel = MeetingModel.getInstance();
            mediaShareActive = isShareLayoutActive(mModel.getLayoutType(),
                    mModel.getDataActive());
        }
    }

    /**
     * Watches user updates while someone shares and tears the share down on the main thread when
     * the updated user lacks media-share permission.
     */
    private class ShareUserStateListener extends UserHelper.UserStateUpdateListener {

        private ShareUserStateListener() {
            super(4,
                    UserHelper.UserStateUpdateListener.ThreadMode.POSTING);
        }

        /**
         * The first item is read before removeShareItems so its isActive flag is still available
         * afterwards; event 210 is posted only if no share items of any type remain and that item
         * was active. The listener then removes itself.
         */
        private void resetShareState() {
            final RoomWndState.DataType type = RoomWndState.DataType.DATA_TYPE_MEDIASHARE;
            List<ShareItem> shareMData = ShareManager.getShareItems(type);
            if (shareMData == null || shareMData.size() <= 0) {
                return;
            }
            final MediaShareData shareData = (MediaShareData) shareMData.get(0);
            stopMediaShare();
            ShareManager.removeShareItems(type);
            if (!ShareManager.hasShareItems() && shareData.isActive()) {
                // 没有共享数据时，切换数据显示
                EventBus.getDefault().post(new BaseDto(210));
            }

            UserModel3.getInstance().removeStateListener(userStateListener);
        }

        @Override
        public void onUserStateUpdate(int updateType, UserModel2 updateUser, UserModel2[] allUser) {
            if (updateUser.hasMediaSharePermission()) {
                return;
            }
            // 在主线程中更新回调
            Handler handler = new Handler(Looper.getMainLooper());
            // Posting to the main looper keeps the view and model calls on the UI thread, since
            // this listener runs on the posting thread.
            handler.post(this::resetShareState);
        }
    }

}
