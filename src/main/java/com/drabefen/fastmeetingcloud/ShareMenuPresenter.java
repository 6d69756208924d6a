/*
 * Presenter for sending the local screen as a share. Driven by EventBus events and clicks, it
 * binds VncSendService and keeps the binder. onActivityResult with request code 123 starts
 * capture, switches to the data layout and sends the user to the home screen after a second.
 * stopShare undoes capture, unbinds the service, restores the layout and releases share rights.
 * User-state, user-loading and remote-VNC listeners stop local sharing when the data right is
 * lost, users reload or someone else shares. start() must run before any events arrive, and
 * onStop() unregisters and stops. The view is cast to Fragment throughout, so it must be a
 * Fragment.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.IShareVncSendContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.MeetingState;
import com.drabefen.manager.model.OperateRightModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.share.MediaController;
import com.drabefen.manager.share.ShareController;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.sdk.utils.ShareUtil;
import com.ixrodor.meeting.modules.VncSendService;

import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 共享菜单具体操作(涉及到共享按钮，共享模块的逻辑都在这里实现)
 * presenter
 */

public class ShareMenuPresenter implements IShareVncSendContract.IShareVncSendPresenter, VncRecvModel.VNCStateChangeListener {
    /**
     * Overwritten by startShare with the string value of the type-109 event that requested
     * sharing.
     */
    private String shareResultAction = "share_menu_screen_success";

    /**
     * Cast to Fragment in most methods to reach its Activity, so a non-Fragment view fails with
     * ClassCastException; getActivity() is null once detached, hence the null checks.
     */
    private IShareVncSendContract.IShareVncSendView view;
    /**
     * 共享发送service控制对象
     */
    private VncSendService.MyBinder vncSendBinder;
    /**
     * Added to UserModel3 in startShare and removed in stopShare.
     */
    private UserStateWatcher userStateWatcher = new UserStateWatcher();
    private ShareModeListener shareModeListener = new ShareModeListener();
    /**
     * Records whether bindService succeeded, so unbindShareService unbinds only a live binding;
     * Android throws IllegalArgumentException when unbinding a connection that is not bound.
     */
    private boolean serviceBound = false;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the presenter; the one-second delayed layout and home actions run there.
     */
    private Handler handler = new Handler();
    /**
     * 共享发送服务的连接
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Context context = AppEnvironment.getInstance().getApplication().getApplicationContext();

            // The binder is kept so later calls (startCapture, stopCapture) and the "already
            // sharing" checks can reach the running service.
            vncSendBinder = (VncSendService.MyBinder) service;
            // Node 1 is set before prepareShare and set again before startCapture in
            // handleScreenCaptureResult.
            vncSendBinder.setNode(RoomNodeStore.getNode(1));
            // A false result only shows a toast; the binding stays in place and serviceBound is
            // not cleared.
            boolean start = vncSendBinder.prepareShare(((Fragment) view).getActivity());
            if (!start) {
                // 启动服务失败，弹吐丝提示
                ToastUtils2.showToast(((Fragment) view).getActivity(),
                        context.getString(AppResources.StringRes2.share_service_start_failed));
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only after onServiceConnected, so vncSendBinder is non-null here;
            // clearing it makes stopShare and startShare treat the service as gone.
            vncSendBinder.stopCapture();
            vncSendBinder = null;

        }
    };

    /**
     * start() registers for EventBus and for remote share-state changes; onStop() removes both.
     */
    public ShareMenuPresenter(IShareVncSendContract.IShareVncSendView view) {
        this.view = view;
        // Hands this presenter to the view; no listeners are registered until start() is called.
        view.setPresenter(this);
    }

    /**
     * 一些ui的更改
     */
    private void startDataLayout() {
        MeetingModel.getInstance().changeLayout(RoomWndState.LayoutMode.LAYOUT_MODE_DATA);
        // The full-screen check runs one second later and re-reads rights and sharing state at
        // that moment, so it does nothing if sharing stopped meanwhile.
        handler.postDelayed(() -> autoEnterDataFullScreen(), 1000);
    }

    private void restoreLayout() {
        // 恢复样式
        // 当前的数据共享是全屏的，将其关闭
        RoomWndState wndState = MeetingModel.getInstance().getRoomWndState();
        // An empty id set clears the full-screen area before the layout mode is switched back.
        wndState.fullArea.idSet = new byte[0];
        MeetingModel.getInstance().setRoomWndState(wndState);

        // Goes back to the video layout if that was the chosen layout type, otherwise to the
        // normal layout.
        if (MeetingModel.getInstance().getLayoutType() == MeetingModel.LayoutType.VIDEO_LAYOUT) {
            MeetingModel.getInstance().changeLayout(RoomWndState.LayoutMode.LAYOUT_MODE_VIDEO);
        } else {
            MeetingModel.getInstance().changeLayout(RoomWndState.LayoutMode.LAYOUT_MODE_NORMAL);
        }
    }

    /**
     * 用于共享不支持的提示
     */
    private void stopShareAndNotify() {
        // Does nothing when the fragment is detached, since unbinding needs its Activity.
        if (((Fragment) view).getActivity() != null) {
            // 服务解绑定
            unbindShareService();

            ShareController.getInstance().releaseRightsIfEmpty();

            // 提示不支持
            String version = AppUtils.getVersionName();
            String product = AppEnvironment.getInstance().getContext().getString(AppResources.StringRes2.share_not_supported);
            // The toast text is the app version name followed by the not-supported string.
            String message = version + product;
            ToastUtils2.showText(message);
        }
    }

    /**
     * Static because it only reads singletons; it enters data full screen only if the local user
     * still has the data right and sharing is active.
     */
    private static void autoEnterDataFullScreen() {
        if (UserModel3.getInstance().getLocalUser().hasDataRight()
                && MediaController.getInstance().isSharing()) {
            MeetingModel.getInstance().setLayoutAndFullScreen(RoomWndState.LayoutMode.LAYOUT_MODE_DATA,
                    MeetingModel.FullType.DATA_FULL_SCREEN);
        }
    }

    /**
     * 返回home页(回到桌面)
     */
    private void goToHome() {
        try {
            Intent startIntent = new Intent(Intent.ACTION_MAIN);
            startIntent.addCategory(Intent.CATEGORY_HOME);
            view.startActivity(startIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始共享:绑定服务进行共享
     */
    private void startShare(String shareAction) {
        // 记录共享后的响应
        shareResultAction = shareAction;

        // When the service is already connected and sharing, only the delayed jump home is
        // repeated; otherwise the service is bound (and created if needed) and the flow continues
        // in onServiceConnected.
        if (vncSendBinder != null && MediaController.getInstance().isSharing()) {
            scheduleGoHome();
        } else {
            Intent intent = new Intent(((Fragment) view).getActivity(), VncSendService.class);
            serviceBound = ((Fragment) view).getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        // Listeners are attached on both branches, so any loss of the data right or user reload
        // from now on stops the share.
        UserModel3.getInstance().addStateListener(userStateWatcher);
        UserModel3.getInstance().setCallback(shareModeListener);
    }

    /**
     * 开始服务
     */
    private void handleScreenCaptureResult(int resultCode, Intent data) {
        // Without a connected binder the capture result is dropped, yet the caller still switches
        // to the data layout.
        if (vncSendBinder != null) {
            Context context = AppEnvironment.getInstance().getContext();
            vncSendBinder.setNode(RoomNodeStore.getNode(1));
            vncSendBinder.startCapture(resultCode, data, context.getString(AppResources.StringRes2.share_notification_title),
                    NotificationHelper2.createOngoingNotification(((Fragment) view).getActivity(),
                            AppResources.MipmapRes.share_notification_large_icon, AppResources.MipmapRes.share_notification_icon,
                            AppUtils.getVersionName() + context.getString(AppResources.StringRes2.share_notification_content),
                            context.getString(AppResources.StringRes2.share_notification_ticker) + AppUtils.getVersionName()));
            // Order: mark sharing as started, disable the camera, post event 233, query the
            // app-share operate right, then send the user home after one second.
            MediaController.getInstance().onShareStarted();

            CameraDeviceController.getInstance().setDisabledState(true);

            EventBus.getDefault().post(new BaseDto(233));

            OperateRightModel.getInstance2().queryOrRequestOperateRight(OperateRightModel.Operate.QUERY_RIGHTS, OperateRightModel.RequestType.APP_SHARE);

            scheduleGoHome();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 123 with RESULT_OK and non-null data starts sharing; anything else,
        // for example a cancelled capture prompt returning RESULT_CANCELED, unbinds, releases
        // rights and shows the not-supported toast.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK && data != null) {
            // Incoming remote VNC is stopped before local capture starts.
            VncRecvModel.getInstance().stopVnc();
            handleScreenCaptureResult(resultCode, data);
            startDataLayout();
        } else {
            stopShareAndNotify();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The stop button ends the share; a click on the container only posts event 217 for other
        // subscribers.
        if (viewId == R.id.tv_vnc_stop_share) {
            stopShare();
        } else if (viewId == R.id.container_ll) {
            EventBus.getDefault().post(new BaseDto(217));
        }
    }

    /**
     * 外部共享事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseDto dto) {
        // Type 109 starts sharing unless the "meeting_record" preference is true, in which case a
        // toast refuses it; the event's string value becomes shareResultAction.
        if (dto.getType() == 109) {
            boolean isRecord = ShareUtil.getBoolean(AppEnvironment.getInstance().getContext(), "meeting_record", false);
            if (isRecord) {
                ToastUtils2.showTextRes(AppResources.StringRes2.share_disabled_when_recording);

            } else {
                startShare(dto.getStringValue());
            }
        } else if (dto.getType() == 111) {
            stopShare();
        } else if (dto.getType() == 108) {
            // Type 108 stops sharing only when its boolean value is false and the app is in the
            // foreground.
            if (!dto.getBoolValue() && ReceiveDataRules.isAppForeground()) {
                stopShare();
            }
        }

    }

    @Override
    public void onStop() {
        // Unregisters from EventBus and VncRecvModel first so no event can restart sharing while
        // it is being stopped.
        EventBus.getDefault().unregister(this);
        VncRecvModel.getInstance().removeListener(this);
        stopShare();
    }

    /**
     * 停止共享
     */
    private void stopShare() {
        // Capture teardown runs only when the service is connected and sharing is active; the
        // listener removal below runs in every case.
        if (vncSendBinder != null && MediaController.getInstance().isSharing()) {
            vncSendBinder.stopCapture();

            EventBus.getDefault().post(new BaseDto(234));
            // Camera disabling is reset to the inverse of whether receiving video is enabled.
            CameraDeviceController.getInstance().setDisabledState(!ReceiveDataRules.isReceiveVideoEnable());
            if (((Fragment) view).getActivity() != null) {
                unbindShareService();
            }

            // 恢复样式
            restoreLayout();
            ShareController.getInstance().releaseRightsIfEmpty();
        }

        UserModel3.getInstance().removeStateListener(userStateWatcher);
        UserModel3.getInstance().clearCallback();
    }

    /**
     * 延迟1000毫秒回到桌面
     */
    private void scheduleGoHome() {
        // The returned context is not used.
        AppEnvironment.getInstance().getContext();
        handler.postDelayed(() -> goToHome(), 1000);
    }

    /**
     * 解绑服务
     */
    private void unbindShareService() {
        // Guards against unbinding twice, for example stopShareAndNotify after stopShare.
        if (!serviceBound) {
            return;
        }
        ((Fragment) view).getActivity().unbindService(serviceConnection);
        serviceBound = false;
    }

    @Override
    public void start() {
        // 注册EventBus
        EventBus.getDefault().register(this);
        // Registering here is what lets onEvent and vncStateChange fire; onStop removes both
        // registrations.
        VncRecvModel.getInstance().addListener(this);
    }

    /**
     * 管理其他人共享状态
     */
    @Override
    public void vncStateChange(UserModel2 viewPresenter) {
        // 在其他共享时关闭本地共享
        UserModel2 viewUser = UserModel3.getInstance().getPresenter();
        // Local sharing is stopped when the current presenter from UserModel3 is sharing while the
        // local user holds the data right and is also sharing; the parameter is not consulted.
        if (viewUser != null && viewUser.isSharing()
                && UserModel3.getInstance().getLocalUser().hasDataRight()
                && MediaController.getInstance().isSharing()) {

            stopShare();
            if (ScreenDeskUtil.isInBackground
                    && ((Fragment) view).getActivity() != null) {
                // If the app is in the background, the meeting activity is brought back before the
                // toast is shown.
                ScreenDeskUtil.returnToApp(((Fragment) view).getActivity(), "com.drabefen.fastmeetingcloud.activity.MeetingActivity");
            }
            ToastUtils2.showTextRes(AppResources.StringRes2.share_stopped_other_sharing);
        }

    }

    @Override
    public void vncViewMPNotify() {

    }

    /**
     * 用户状态监听
     */
    private class UserStateWatcher extends UserHelper.UserStateUpdateListener {

        private UserStateWatcher() {
            // Passes 64 and the MAIN thread mode to the base listener, so updates are delivered on
            // the main thread.
            super(64, UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int flag, UserModel2 userModel, UserModel2[] userModels) {
            // Stops sharing once the local user no longer has the data right while a share is
            // active, returning to the meeting activity if the app is in the background.
            if (!UserModel3.getInstance().getLocalUser().hasDataRight()
                    && MediaController.getInstance().isSharing()) {
                stopShare();
                if (ScreenDeskUtil.isInBackground && ((Fragment) view).getActivity() != null) {
                    ScreenDeskUtil.returnToApp(((Fragment) view).getActivity(), "com.drabefen.fastmeetingcloud.activity.MeetingActivity");
                }
            }
        }
    }

    private class ShareModeListener implements UserHelper.UserLoadCallback {
        @Override
        public void onUsersLoaded() {
            // Any reload of users while sharing ends the local share unconditionally.
            if (MediaController.getInstance().isSharing()) {
                stopShare();
                if (ScreenDeskUtil.isInBackground && ((Fragment) view).getActivity() != null) {
                    ScreenDeskUtil.returnToApp(((Fragment) view).getActivity(), "com.drabefen.fastmeetingcloud.activity.MeetingActivity");
                }
            }
        }
    }

    private class LayoutObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            // Layout changes are ignored unless local sharing is active.
            if (!MediaController.getInstance().isSharing()) {
                return;
            }
            // The notification argument must be a MeetingState, otherwise the cast throws.
            MeetingState state = (MeetingState) arg;

            // Switching to the video layout, or to any data mode other than screen sharing, stops
            // the share with a matching toast.
            if (state.layoutType == MeetingModel.LayoutType.VIDEO_LAYOUT) {
                // 视频布局退出共享
                ToastUtils2.showTextRes(AppResources.StringRes2.share_stopped_video_layout);
                stopShare();
            } else if (state.dataActive != MeetingModel.DataActive.DATA_SHARE_SCREEN) {
                // 切换为非共享布局
                ToastUtils2.showTextRes(AppResources.StringRes2.share_stopped_layout_changed);
                stopShare();
            }
        }
    }
}
