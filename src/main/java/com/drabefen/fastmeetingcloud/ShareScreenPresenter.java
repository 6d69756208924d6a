/*
 * Drives the view that shows another participant's shared screen. It starts and stops the VNC
 * receive model as sharers appear and leave, shows or hides the share surface and a loading
 * dialog, and posts EventBus codes 210 and 217 back to the app. Its decisions rest on boolean
 * flags fed from VNC state callbacks, EventBus codes, the MeetingModel and VideoModel observers,
 * and a listener on the current sharer. The dialog appears only while canShowShareScreen holds and
 * loadingDismissed is false.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.contract.IShareScreenContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.view.ShareScreenView;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.model.MeetingState;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.share.MediaController;
import com.drabefen.manager.share.ShareItem;
import com.drabefen.manager.share.ShareManager;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareScreenPresenter implements IShareScreenContract.IShareScreenPresenter,
        VncRecvModel.VNCStateChangeListener, ShareScreenView.EventCallBack {

    private IShareScreenContract.IShareScreenView view;
    private VncRecvModel recvModel;
    private ShareScreenView shareScreenView;

    /**
     * Set by event 202 and cleared by 105; while it is true, canShowShareScreen fails.
     */
    private boolean surfaceHidden = false;
    /**
     * True only for a cultivate or standard layout showing a screen share, while this device is
     * not sharing and no video is full screen; both observers recompute it.
     */
    private boolean shareAllowed = false;
    private boolean fullScreenVideo = false;
    /**
     * Set by events 206 to 208 and cleared by 215; while set, it blocks the loading dialog.
     */
    private boolean sharePaused = false;
    /**
     * Set by event 112 so that the next VNC stop skips posting 210; vncStateChange clears it after
     * that stop.
     */
    private boolean stopRequested = false;
    /**
     * True means the loading dialog must not come back; startShare clears it, and vncViewMPNotify
     * and every stop path set it.
     */
    private boolean loadingDismissed = true;
    /**
     * The sharer being received, or null when there is none; startShare dereferences it.
     */
    private UserModel2 currentUser = null;
    private UserStateListener userStateListener = new UserStateListener();
    private final MeetingLayoutObserver layoutObserver = new MeetingLayoutObserver();
    private final VideoStateObserver videoStateObserver = new VideoStateObserver();

    /**
     * Auto-start follows the current receive-video setting. start() registers as a VNC listener
     * and observes the MeetingModel and VideoModel singletons, and watches the sharer again when a
     * share is in progress; onStop() removes all four.
     */
    public ShareScreenPresenter(IShareScreenContract.IShareScreenView view) {
        this.view = view;
        this.view.setPresenter(this);

        this.recvModel = VncRecvModel.getInstance();
        Context context = AppContextHolder.getInstance().getContext();
        this.shareScreenView = new ShareScreenView(context);

        this.recvModel.setAutoStart(ReceiveDataRules.isReceiveVideoEnable());
    }

    @Override
    public void start() {
        this.recvModel.setSurfaceView(shareScreenView);
        shareScreenView.setEventCallBack(this);
        EventBus.getDefault().register(this);
        this.recvModel.addListener(this);
        MeetingModel.getInstance().addObserver(layoutObserver);
        VideoModel.getInstance().addObserver(videoStateObserver);
        // After an onStop and start cycle the sharer is still known, so its user listener is added
        // back.
        if (currentUser != null) {
            UserModel3.getInstance().addStateListener(userStateListener);
        }
    }

    @Override
    public void onStop() {
        // The flags and currentUser survive onStop, which lets a later start resume watching the
        // same sharer.
        this.shareScreenView.removeFromParent();
        EventBus.getDefault().unregister(this);
        this.recvModel.removeListener(this);
        MeetingModel.getInstance().deleteObserver(layoutObserver);
        VideoModel.getInstance().deleteObserver(videoStateObserver);
        UserModel3.getInstance().removeStateListener(userStateListener);
    }

    @Override
    public void onPause() {
        view.dismissLoadingDialog();
    }

    @Override

    public void onResume() {
    }

    @Override
    public void vncStateChange(UserModel2 userModel2) {
        // A sharing user becomes the tracked sharer: the view gets the receive surface, VNC
        // starts, and that user's state updates are watched.
        if (userModel2.isSharing()) {
            this.currentUser = userModel2;
            view.setSurfaceView(this.recvModel.getSurfaceView());
            startShare();
            UserModel3.getInstance().addStateListener(userStateListener);

            UserModel3.getInstance().refreshUserStates();
            AppContextHolder.getInstance().getContext();
        }

        // A VNC state of 0 ends reception; the session is stopped only if it had been started.
        if (userModel2.getVncState() == 0) {
            this.currentUser = null;
            view.dismissLoadingDialog();
            if (this.recvModel.isStarted()) {
                this.recvModel.stopVnc();
                // Code 210 is posted only when the share was visible, event 112 asked for no stop,
                // and this device is not sharing itself.
                if (this.shareAllowed || ShareManager.isShareShowing()) {
                    if (!stopRequested && !MediaController.getInstance().isSharing()) {
                        EventBus.getDefault().post(new BaseDto(210));
                    }
                }
                // This one stop consumes the stop request, whether or not 210 was posted.
                stopRequested = false;
            }

            loadingDismissed = true;

            UserModel3.getInstance().removeStateListener(userStateListener);
        }
    }

    @Override
    public void vncViewMPNotify() {
        this.view.dismissLoadingDialog();
        this.loadingDismissed = true;
    }

    @Subscribe
    public void onEventMainThread(BaseDto event) {
        switch (event.getType()) {
            case 202:
                this.surfaceHidden = true;
                view.setSurfaceViewVisibility(View.GONE);
                break;
            case 112:
                this.stopRequested = true;
                break;
            case 206:
            case 207:
            case 208:
                this.sharePaused = true;
                break;
            case 215:
                this.sharePaused = false;
                // On resume the dialog comes back only if the share is visible and vncViewMPNotify
                // has not yet dismissed it.
                if (shouldShowLoading()) {
                    view.showLoadingDialog();
                }
                break;
            case 108:
                onReceiveVideoChanged();
                break;
            case 104:
                if (canShowShareScreen() && this.recvModel.isStarted()) {
                    if (this.shareScreenView != null) {
                        VncViewMP.getInstance().setView(this.shareScreenView);
                    }
                }
                break;
            case 105:
                this.surfaceHidden = false;
                if (shareAllowed) {
                    view.setSurfaceViewVisibility(View.VISIBLE);
                }
                break;
            case 107:
                // An event of type 107 must be a VideoScrollViewEvent or this cast throws; a value
                // of 0 hides the obstacle and any other value shows it.
                if (((VideoScrollViewEvent) event).getIntValue() == 0) {
                    view.setObstacleNeedShow(false);
                } else {
                    view.setObstacleNeedShow(true);
                }
                break;
            default:
                break;
        }
    }

    private boolean shouldShowLoading() {
        return canShowShareScreen() && !loadingDismissed;
    }

    /**
     * Example: a standard layout showing a screen share, with no local share and no full-screen
     * video, gives true; a local share or a full-screen video makes it false.
     */
    private boolean isShareScreenActive(MeetingModel.LayoutType type, MeetingModel.DataActive dataActive) {
        return ((type == MeetingModel.LayoutType.CULTIVATE_LAYOUT) || (type == MeetingModel.LayoutType.STANDARD_LAYOUT))
                && dataActive == MeetingModel.DataActive.DATA_SHARE_SCREEN
                && !MediaController.getInstance().isSharing()
                && !this.fullScreenVideo;
    }

    private boolean canShowShareScreen() {
        return shareAllowed && !sharePaused && currentUser != null
                && ReceiveDataRules.isReceiveVideoEnable() && !surfaceHidden;
    }

    private void resetShareView() {
        this.shareScreenView.refreshBackground();
    }

    /**
     * Keeps auto-start in step with the setting, then either resumes reception for a known sharer
     * or stops a running session.
     */
    private void onReceiveVideoChanged() {
        boolean enable = ReceiveDataRules.isReceiveVideoEnable();
        this.recvModel.setAutoStart(enable);

        if (enable) {
            if (currentUser == null) {
                return;
            }

            if (!recvModel.isStarted()) {
                startShare();
                return;
            }

            // When the session is already running, a visible share gets releaseSession and, unless
            // something dismissed it or the share is paused, the dialog again.
            if (shareAllowed) {
                this.recvModel.releaseSession();

                if (!loadingDismissed && !sharePaused) {
                    view.showLoadingDialog();
                }
            }
        } else if (recvModel.isStarted()) {
            recvModel.stopVnc();
            // new Handler() takes the calling thread's Looper, so this path must run on a Looper
            // thread; the background refreshes 200 ms after the stop.
            new Handler().postDelayed(this::resetShareView, 200);
            loadingDismissed = true;
        }
    }

    private void startShare() {
        String loadingText = AppContextHolder.getInstance().getApplication()
                .getApplicationContext().getString(AppResource.StringRes2.share_screen_loading);

        // currentUser must be non-null here, and both callers set it or check it first.
        this.recvModel.startVnc(this.currentUser.getUserId(), loadingText);
        if (this.shareAllowed) {
            this.recvModel.releaseSession();
        }

        // Cleared before the check below so that shouldShowLoading can pass; here only application
        // sharing shows the dialog, and other paths show it later.
        this.loadingDismissed = false;

        if (ShareManager.getDataType() == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
            if (shouldShowLoading()) {
                this.view.showLoadingDialog();
            }
        }
    }

    @Override
    public void onClick() {
        EventBus.getDefault().post(new BaseDto(217));
    }

    @Override
    public void onScreenClick() {
        EventBus.getDefault().post(new BaseDto(217));
    }

    /**
     * Entering full screen sets the flag and clears shareAllowed. Any other notification
     * recomputes shareAllowed from the current meeting state.
     */
    class VideoStateObserver implements Observer {
        public void update(Observable o, Object arg) {
            VideoModel.VideoNotification event = (VideoModel.VideoNotification) arg;
            if (event.getType() == VideoModel.VideoNotifyType.VIDEO_FULL_SCREEN
                    && event.getItem().isFullScreen()) {
                fullScreenVideo = true;
                shareAllowed = false;
            } else {
                fullScreenVideo = false;

                MeetingModel model = MeetingModel.getInstance();
                shareAllowed = isShareScreenActive(model.getLayoutType(), model.getDataActive());
            }
        }
    }

    class MeetingLayoutObserver implements Observer {
        public void update(Observable o, Object arg) {
            // Entering a share layout releases the session and may show the dialog; leaving it
            // only hides the dialog and does not stop VNC.
            MeetingState state = (MeetingState) arg;
            if (isShareScreenActive(state.layoutType, state.dataActive)) {
                shareAllowed = true;
                recvModel.releaseSession();
                if (shouldShowLoading()) {
                    view.showLoadingDialog();
                }
            } else {
                shareAllowed = false;
                view.dismissLoadingDialog();
            }
        }
    }

    private class UserStateListener extends UserHelper.UserStateUpdateListener {

        private UserStateListener() {
            super(4, ThreadMode.POSTING);
        }

        @Override
        public void onUserStateUpdate(int userStateUpdateType, UserModel2 user, UserModel2[] users) {

            // Ignores updates about anyone but the tracked sharer.
            if (currentUser == null || user == null || currentUser.getUserId() != user.getUserId()) {
                return;
            }

            // With POSTING mode, updates delivered off the main thread are dropped, not retried.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return;
            }

            ShareItem item = ShareManager.getCurrentShare();
            if (item == null) {
                return;
            }

            // Unless this device reports sharing, an update for the sharer ends reception: the
            // share is cleared, VNC stops and the listener removes itself.
            if (!MediaController.getInstance().isSharing()) {
                ShareManager.clearCurrentShare();
                currentUser = null;
                view.dismissLoadingDialog();
                recvModel.stopVnc();
                loadingDismissed = true;

                // 210 is posted only when no share is showing and the cleared item was active.
                if (!ShareManager.isShareShowing() && item.isActive()) {
                    EventBus.getDefault().post(new BaseDto(210));
                }

                UserModel3.getInstance().removeStateListener(userStateListener);
            }
        }
    }
}
