/*
 * Shows a remote participant's shared screen during a meeting. It reacts to VncRecvModel state
 * changes, starts or stops receiving through that model, and tells the contract view when to show
 * the surface and the loading dialog. Boolean flags track fragment switches, popped fragments,
 * full-screen video, the active layout and whether vncViewMPNotify has arrived since the share
 * started; isShareScreenShowing and isNeedShowLoadingDialog combine them. Layout changes come from
 * MeetingModel and VideoModel observers, app events from EventBus, and the sharer's departure from
 * a UserModel3 state listener. start() registers these sources and onStop() removes them again.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IShareScreenContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.view.ShareScreenView;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.MeetingState;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.share.MediaController;
import com.drabefen.manager.share.ShareManager;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.manager.share.VncSession;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * <dl>
 * <dd>描述: 注意状态，区分播放状态时，要注意，因为有状态混乱会引起错乱的可能</dd>
 * </dl>
 */
public class ShareScreenPresenterImpl implements IShareScreenContract.IShareScreenPresenter,
        VncRecvModel.VNCStateChangeListener, ShareScreenView.EventCallBack {

    //切换到其他Fragment时为true，此时隐藏共享画面
    private boolean isSwitchFragment = false;
    /**
     * Set by the layout observer and recomputed when full-screen video ends; it gates releasing
     * the session, showing the surface and showing loading.
     */
    private boolean isShareScreenLayout = false;
    /**
     * True while a played video is full screen; while set, isShareScreenLayout(...) always returns
     * false.
     */
    private boolean isFullVideo = false;
    //收到关闭所有网页的消息时为true
    private boolean isMainCloseAllWb = false;
    //是否已收到共享画面的通知
    private boolean isNotify = true;
    //当弹出fragment时，loading不显示
    private boolean isPopFragment = false;
    private VncRecvModel shareScreenModel;
    /**
     * The user whose share is being received. It is set when that user starts sharing and cleared
     * on stop or on leaving; startShareScreen reads its user id, so it must be non-null there.
     */
    private UserModel2 baseUser = null;
    private ShareScreenView shareScreenView;
    private IShareScreenContract.IShareScreenView shareScreenContractView;
    private UserLeaveListener userLeaveListener = new UserLeaveListener();
    private final LayoutObserver layoutObserver = new LayoutObserver();
    private final VideoFullScreenObserver videoFullScreenObserver = new VideoFullScreenObserver();

    public ShareScreenPresenterImpl(IShareScreenContract.IShareScreenView shareScreenView) {
        this.shareScreenContractView = shareScreenView;
        shareScreenContractView.setPresenter(this);
        shareScreenModel = VncRecvModel.getInstance();
        Context context = AppEnvironment.getInstance().getApplicationContext();
        this.shareScreenView = new ShareScreenView(context);
        // autoStart is seeded from the current video-receive rule; event 108 later keeps it in
        // step with changes to that rule.
        shareScreenModel.setAutoStart(ReceiveDataRules.isReceiveVideoEnable());
    }

    @Override
    public void start() {
        // The surface is attached to the model before the listener is added, so a state change
        // delivered after addListener already has a surface to hand to the view.
        shareScreenModel.setSurfaceView(shareScreenView);
        shareScreenView.setEventCallBack(this);
        EventBus.getDefault().register(this);
        // VncRecvModel keeps every listener added, so onStop() removes this one again.
        shareScreenModel.addListener(this);
        // Only true when a share was already being received before this start, for example after
        // onStop followed by start.
        if (baseUser != null) {
            UserModel3.getInstance().addStateListener(userLeaveListener);
        }
        //仅专题布局时，宿主才能被占位，显示共享画面，否则记录变量
        MeetingModel.getInstance().addObserver(layoutObserver);
        //视频最大化时，要隐藏共享画面
        VideoModel.getInstance().addObserver(videoFullScreenObserver);
    }

    @Override
    public void onStop() {
        // Undoes every registration made in start() and detaches the share view from its parent.
        shareScreenView.removeFromParent();
        EventBus.getDefault().unregister(this);
        shareScreenModel.removeListener(this);
        UserModel3.getInstance().removeStateListener(userLeaveListener);
        MeetingModel.getInstance().deleteObserver(layoutObserver);
        VideoModel.getInstance().deleteObserver(videoFullScreenObserver);
    }

    /**
     * <dl>
     * <dd>描述: 共享状态改变，开始或停止接收共享画面</dd>
     * </dl>
     */
    @Override
    public void vncStateChange(UserModel2 userInfo) {
        if (userInfo.isSharing()) { // 接收到共享数据的状态
            // The sharer is recorded first because startShareScreen reads its user id; the leave
            // listener is then added and user states refreshed so that a departure is picked up.
            baseUser = userInfo;
            shareScreenContractView.setSurfaceView(shareScreenModel.getSurfaceView());
            startShareScreen();
            UserModel3.getInstance().addStateListener(userLeaveListener);
            UserModel3.getInstance().refreshUserStates();
            AppEnvironment.getInstance().getApplicationContext();

        }
        if (userInfo.getVncState() == 0) { //停止共享
            baseUser = null;
            shareScreenContractView.dismissLoadingDialog();
            // Receiving is ended only if the model had started. Event 210 is posted when the share
            // layout was active or no sessions remain, unless a close-all event (112) came first
            // or local media is being shared. The close-all flag is consumed here either way.
            if (shareScreenModel.isStarted()) {
                shareScreenModel.stopVnc();
                if ((isShareScreenLayout || ShareManager.isEmpty())
                        && !isMainCloseAllWb && !MediaController.getInstance().isSharing()) {
                    EventBus.getDefault().post(new BaseDto(210));
                }
                isMainCloseAllWb = false;
            }
            // With isNotify true, no loading dialog is shown until the next startShareScreen
            // clears it.
            isNotify = true;
            UserModel3.getInstance().removeStateListener(userLeaveListener);
        }
    }

    @Override
    public void vncViewMPNotify() {
        shareScreenContractView.dismissLoadingDialog();
        // This notification ends the loading state: isNeedShowLoadingDialog stays false until
        // startShareScreen sets isNotify back to false.
        isNotify = true;
    }

    @Override
    public void onClick() {
        EventBus.getDefault().post(new BaseDto(217));
    }

    /**
     * <dl>
     * <dd>描述: 开启共享画面</dd>
     * </dl>
     */
    private void startShareScreen() {
        String shareName = AppEnvironment.getInstance().getApplication()
                .getApplicationContext().getString(R.string.hst_screen_sharing);
        shareScreenModel.startVnc(baseUser.getUserId(), shareName);
        if (isShareScreenLayout) {
            // In the share layout the session is released right after starting, the same step the
            // layout observer takes when that layout is entered.
            shareScreenModel.releaseSession();
        }
        isNotify = false;
        // Loading is shown only for app-share data and only while the share is visible and no
        // notification has arrived, so a popped fragment or a switched fragment suppresses it.
        if (ShareManager.getDataType() == RoomWndState.DataType.DATA_TYPE_APPSHARE
                && isNeedShowLoadingDialog()){
            shareScreenContractView.showLoadingDialog();
        }
    }

    private void startOrStopShareScreenByVideoEnableState() {
        boolean videoEnableState = ReceiveDataRules.isReceiveVideoEnable();
        // The model's autoStart follows the rule before any decision. When receiving is allowed
        // and a sharer is known, receiving starts; if it had already started in the share layout,
        // the session is released and loading shown until notified. When it is not allowed,
        // receiving stops and the background is refreshed 200 ms later through a Handler on the
        // calling thread's looper.
        shareScreenModel.setAutoStart(videoEnableState);
        //是否允许接收音视频数据
        if (videoEnableState) {
            //判断是否还存在用户
            if (baseUser == null) {
                return;
            }
            if (!shareScreenModel.isStarted()) {
                startShareScreen();
            } else {
                if (isShareScreenLayout) {
                    shareScreenModel.releaseSession();
                    if (!isNotify && !isPopFragment) {
                        shareScreenContractView.showLoadingDialog();
                    }
                }
            }
        } else if (shareScreenModel.isStarted()){
            shareScreenModel.stopVnc();
            new Handler().postDelayed(()->shareScreenView.refreshBackground(), 200);
            isNotify = true;
        }
    }

    /**
     * <dl>
     * <dd>描述: 判断当前布局是否显示共享画面</dd>
     * </dl>
     */
    private boolean isShareScreenLayout(MeetingModel.LayoutType layoutType, MeetingModel.DataActive dataActive){
        // Example: a standard layout with screen-share data active gives true, but a running local
        // media share or a full-screen video forces false.
        return (layoutType == MeetingModel.LayoutType.CULTIVATE_LAYOUT
                || layoutType == MeetingModel.LayoutType.STANDARD_LAYOUT)
                && dataActive == MeetingModel.DataActive.DATA_SHARE_SCREEN
                && !MediaController.getInstance().isSharing()
                && !isFullVideo;
    }

    /**
     * <dl>
     * <dd>描述: 处理EventBus事件</dd>
     * </dl>
     */
    @Subscribe
    public void onEventMainThread(BaseDto event) {
        // Event types are matched as raw numbers. 202 hides the surface and 105 shows it again
        // only in the share layout. 206 to 208 set isPopFragment and 215 clears it, possibly
        // showing loading again. 112 marks close-all for the next stop, 108 re-applies the
        // video-receive rule, 107 shows the obstacle for any non-zero value, and 104 rebinds the
        // share view to VncViewMP when the share is showing and receiving has started.
        switch (event.getType()) {
            case 105:
                isSwitchFragment = false;
                if (isShareScreenLayout) {
                    shareScreenContractView.setSurfaceViewVisibility(View.VISIBLE);
                }
                break;
            case 206:
            case 207:
            case 208:
                isPopFragment = true;
                break;
            case 202:
                isSwitchFragment = true;
                shareScreenContractView.setSurfaceViewVisibility(View.GONE);
                break;
            case 112:
                isMainCloseAllWb = true;
                break;
            case 108:
                //视频状态变化，重新开启或停止
                startOrStopShareScreenByVideoEnableState();
                break;
            case 215:
                isPopFragment = false;
                if (isNeedShowLoadingDialog()){
                    shareScreenContractView.showLoadingDialog();
                }
                break;
            case 107:
                VideoScrollViewEvent messageEvent = (VideoScrollViewEvent) event;
                if (messageEvent.getIntValue() == 0) {
                    shareScreenContractView.setObstacleNeedShow(false);
                } else {
                    shareScreenContractView.setObstacleNeedShow(true);
                }
                break;
            case 104:
                if (isShareScreenShowing() && shareScreenModel.isStarted()) {
                    if (shareScreenView != null) {
                        VncViewMP.getInstance().setView(shareScreenView);
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean isNeedShowLoadingDialog(){
        // Loading is needed only while the share is visible and no notification has arrived since
        // it started.
        return isShareScreenShowing() && !isNotify;
    }

    private boolean isShareScreenShowing(){
        // Visible requires all of these: the share layout, no popped fragment, a known sharer,
        // video receiving allowed and no switch to another fragment.
        return isShareScreenLayout && !isPopFragment && baseUser != null
                && ReceiveDataRules.isReceiveVideoEnable() && !isSwitchFragment;
    }

    @Override
    public void onPause() {
        //暂停时关闭loading对话框
        shareScreenContractView.dismissLoadingDialog();
    }

    @Override
    public void onScreenClick() {
        EventBus.getDefault().post(new BaseDto(217));
    }

    @Override
    public void onResume() {
    }

    /** 监听视频全屏状态的变化 */
    class VideoFullScreenObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            VideoModel.VideoNotification message = (VideoModel.VideoNotification) arg;
            /**
             * 播放视频 的全屏状态的消息
             */
            if (message.getType() == VideoModel.VideoNotifyType.VIDEO_FULL_SCREEN
                    && message.getItem().isFullScreen()) {
                //视频全屏
                isFullVideo = true;
            } else if (message.getType() == VideoModel.VideoNotifyType.VIDEO_FULL_SCREEN
                    || (message.getType() == VideoModel.VideoNotifyType.VIDEO_REMOVE
                    && message.getItem().isFullScreen())) {
                // Recomputes the layout flag on leaving fullscreen, or when the fullscreen video
                // is removed, since isShareScreenLayout(...) returned false while isFullVideo was
                // true.
                isFullVideo = false;
                MeetingModel meetingModel = MeetingModel.getInstance();
                isShareScreenLayout = isShareScreenLayout(meetingModel.getLayoutType(),
                        meetingModel.getDataActive());
            }
        }
    }

    /** 监听布局改变 */
    class LayoutObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            MeetingState info = (MeetingState) arg;
            // Recomputed on every MeetingState notification: entering the share layout releases
            // the session each time and may show loading, while any other layout hides loading.
            if (isShareScreenLayout(info.layoutType, info.dataActive)) {
                //专题布局，切是共享画面在前
                isShareScreenLayout = true;
                shareScreenModel.releaseSession();
                if (isNeedShowLoadingDialog()) {
                    shareScreenContractView.showLoadingDialog();
                }
            } else {
                isShareScreenLayout = false;
                shareScreenContractView.dismissLoadingDialog();
            }
        }
    }


    /**
     * <dl>
     * <dd>描述: 共享用户离开后，清除共享资源信息</dd>
     * </dl>
     */
    private class UserLeaveListener extends UserHelper.UserStateUpdateListener {
        private UserLeaveListener() {
            super(4,
                    UserHelper.UserStateUpdateListener.ThreadMode.POSTING);
        }

        @Override
        public void onUserStateUpdate(int position, UserModel2 newUser, UserModel2[] updateUsers) {
            // Only updates about the current sharer count, and updates off the main thread are
            // ignored. Nothing is cleared when no session exists or local media is being shared.
            // Otherwise the session is captured before clearing, receiving stops and the listener
            // removes itself. Event 210 is posted only when other sessions remain and the captured
            // one was active.
            if(baseUser != null && newUser != null
                    && baseUser.getUserId() == newUser.getUserId()){
                //不是主线程时不处理
                if (Looper.myLooper() != Looper.getMainLooper()){
                    return;
                }
                VncSession shareBean = ShareManager.getCurrentSession();
                if (shareBean == null || MediaController.getInstance().isSharing()){
                    return;
                }
                ShareManager.clearSession();
                baseUser = null;
                shareScreenContractView.dismissLoadingDialog();
                shareScreenModel.stopVnc();
                isNotify = true;
                if (!ShareManager.isEmpty()
                        //是否正在共享
                        && shareBean.isActive()){
                    EventBus.getDefault().post(new BaseDto(210));
                }
                UserModel3.getInstance().removeStateListener(userLeaveListener);
            }
        }
    }
}
