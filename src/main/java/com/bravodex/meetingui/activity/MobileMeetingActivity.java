/*
 * Hosts a live meeting. onCreate loads room resources and builds the title bar, recording icon,
 * vote view and bottom menu. It wires them into a MeetingBottomAndTopMenuContainer and, on a first
 * creation, registers lifecycle observers for the session, its state and the camera. Menu events,
 * back presses and activity results come in here and reach the meeting module's models, looked up
 * by name such as USER_MODEL, SHARE_MODEL and VIDEO_MODEL. A screen wake lock, guarded by a
 * private lock object, is held while the room is live. Saving instance state releases the wake
 * lock and pen service early, onResume restores them unless the room has exited, and a recreated
 * instance exits the room and finishes at once.
 */
package com.bravodex.meetingui.activity;

import android.Manifest;
import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.entities.ScreenShareOptions;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.ixrodor.meeting.interfaces.IWatermarkModel;
import com.ixrodor.meeting.listeners.ScreenSharingCreateListener;
import com.ixrodor.meeting.listeners.WbCreateListener;
import com.ixrodor.meeting.utils.ScreenUtils;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.MeetingManager;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.container.MeetingQuitContainer;
import com.bravodex.meetingui.container.MeetingBottomAndTopMenuContainer;
import com.bravodex.meetingui.listener.BottomMenuLocationUpdateListener;
import com.bravodex.meetingui.listener.MeetingMenuEventManagerListener;
import com.bravodex.meetingui.meeting.MeetingLifecycle;
import com.bravodex.meetingui.utils.PopupWindowBuilder;
import com.bravodex.meetingui.widget.MeetingBottomMenuView;
import com.bravodex.meetingui.widget.MeetingTopTitleView;
import com.bravodex.meetingui.widget.ServerRecordingView;
import com.bravodex.meetingui.widget.chat.ChatManager;
import com.drabefen.fastmeetingcloud.AppComponent;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.fastmeetingcloud.ComponentRegistry;
import com.drabefen.fastmeetingcloud.ConfigurationNotifier;
import com.drabefen.fastmeetingcloud.ImageFileUtils;
import com.bravodex.meetingui.settings.MeetingSettingsModel;
import com.drabefen.fastmeetingcloud.MeetingRoom;
import com.drabefen.fastmeetingcloud.LayoutBinding;
import com.drabefen.fastmeetingcloud.Permission;
import com.drabefen.fastmeetingcloud.PermissionUtils2;
import com.drabefen.fastmeetingcloud.RoomStateCleaner;
import com.drabefen.fastmeetingcloud.ToastUtils;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.AudioEnergy;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.LoginManagerConfState;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.online.PaasOnlineManager;

import java.io.File;

/**
 * Full-screen meeting room screen. It owns the meeting session for its lifetime. onCreate wires
 * the room, and onDestroy or quitRoom tears it down through exitRoom, which runs at most once.
 */
public class MobileMeetingActivity extends BaseActivity implements
        MeetingMenuEventManagerListener,
        BottomMenuLocationUpdateListener,
        MeetingRoomControl {

    /**
     * View id given to the title bar so the recording icon and vote view can be placed BELOW it in
     * the RelativeLayout; it must be set before those views build their layout params.
     */
    public static final int TOP_TITLE_VIEW_ID = 71;

    public static final int ACTIVITY_REQUEST_CODE = 629137;

    private static final String TAG = "MobileMeetingActivity";

    /**
     * 顶部状态栏
     */
    public MeetingTopTitleView topTitleView;

    /**
     * 底部菜单栏
     */
    public MeetingBottomMenuView bottomMenuView;

    private MeetingModule meetingModule;

    /**
     * 底部菜单栏控制
     */
    private MeetingBottomAndTopMenuContainer roomController;

    /**
     * 弹出窗口构建器
     */
    private PopupWindowBuilder popupWindowBuilder;

    /**
     * 服务器录制窗口
     */
    private ServerRecordingView serverRecordingView;

    private CameraObserver cameraObserver;

    /**
     * Monitor for acquireWakeLock and releaseWakeLock, so the null check and the create or release
     * of wakeLock happen as one step.
     */
    private Object lock = new Object();

    /**
     * Null when this activity holds no lock; acquireWakeLock creates one only while this is null,
     * so repeated calls do not stack locks.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Session objects built in onCreate and handed to AppComponent; onDestroy clears AppComponent
     * after exiting the room.
     */
    private MeetingRoom roomContext;

    private LayoutBinding sessionHelper;

    private ComponentRegistry sessionManager;

    /**
     * Created only on a first creation, together with lifecycleObserver and cameraObserver; a
     * recreated instance leaves all three null because it exits right away.
     */
    private MeetingLifecycle meetingLifecycle;

    private MeetingLifecycleObserver lifecycleObserver;

    /**
     * Set by the first exitRoom call and never cleared, so later calls from onDestroy or quitRoom
     * return at once, and onResume skips restoring resources.
     */
    private boolean exitingRoom = false;

    /**
     * True between onSaveInstanceState and the next onResume, marking that the pen service and
     * wake lock were released ahead of a possible recreation.
     */
    private boolean releasedForSave = false;

    /**
     * Creates and acquires a dim-screen wake lock tagged with the class name, only when none
     * exists; called from onCreate on a first creation and from onResume after a save.
     */
    private void acquireWakeLock() {
        Log.verbose(TAG, "acquireWakeLock++");
        synchronized (lock) {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                //noinspection deprecation
                int flags = PowerManager.SCREEN_DIM_WAKE_LOCK;
                //noinspection deprecation
                wakeLock = pm.newWakeLock(flags, getClass().getCanonicalName());
                wakeLock.acquire();
            }
        }
        Log.verbose(TAG, "acquireWakeLock--");
    }

    /**
     * Tears down in order: the menu callback and controller resources first, then audio energy,
     * capture and play state, then the meeting module's own exit, then the login-dependent exits,
     * and last the meeting-end notice, pen service unbind and room state clear.
     */
    private void exitRoom() {
        if (exitingRoom) {
            return;
        }
        Log.debug(TAG, "exitRoom()");
        exitingRoom = true;

        MeetingManager.getInstance().setMenuHelper(null);
        roomController.releaseResources();

        AudioEnergy.getInstance().stopAudioEnergy();
        AudioDevice.getInstance().stopCapture();
        ConfDataContainer.getInstance().setAudioPlayState(false);

        meetingModule.exitRoom();

        if (ConfConfig.getInstance().readLoginParam().isLoginWithUnRegister) {
            // 匿名用户入会，需要退出paas
            Log.info(TAG, "匿名用户入会，退出paas...");
            LoginManagerConfState.getInstance().exitMeetingRoom();
        } else {
            // 登录用户入会，不需要退出paas
            Log.info(TAG, "登录用户入会，不退出paas...");
        }

        // Independent of the branch above: whenever the platform reports no login, paas is logged
        // out as well, so an anonymous entrant can pass through both exits.
        if (!PlatformConfig.getInstance().isLoginStatus()) {
            PaasOnlineManager.getInstance().logoutPaas();
        }

        MeetingManager.getInstance().endMeeting();
        MeetingManager.getInstance().getExternalHolder().unBindRobotPenService();
        RoomStateCleaner.clear();
    }

    /**
     * Registered with the share model only after startScreenSharing returns something other than
     * -2 in onActivityResult; it receives the later outcome of screen sharing.
     */
    final private ScreenSharingCreateListener screenShareListener = new ScreenSharingCreateListener() {
        @Override
        public void onShareScreenFailed(int type, Object... data) {
            // Only failures of type 1 are handled; other types show nothing. data[0] is unboxed as
            // the error code, and for code 8478 data[1] carries a user id.
            if (type == 1) {
                int code = (int) data[0];
                if (code == 8478) {
                    // 其他用户已经共享了桌面
                    Long userId = (Long) data[1];
                    // Stays empty when the id is null or the user model has no such user, so the
                    // message still shows, just without a name.
                    String userName = "";
                    if (userId != null) {
                        IUserModel userModel = (IUserModel) meetingModule.queryInterface("USER_MODEL");
                        BaseUser user = userModel.getUser(userId);
                        if (user != null) {
                            userName = user.getNickName();
                        }
                    }
                    String sharingTipMessage = getString(R.string.meetingui_other_user_share_screen, userName);
                    ToastUtils.showMessage(MobileMeetingActivity.this, sharingTipMessage);
                } else if (code == 8486) {
                    ToastUtils.showToast(MobileMeetingActivity.this, R.string.meetingui_share_limit_tip);
                } else {
                    ToastUtils.showToast(MobileMeetingActivity.this, R.string.meetingui_permission_not_permitted_admin);
                }
            }
        }

        @Override
        public void onShareScreenSuccessfully() {
            ToastUtils.showToast(MobileMeetingActivity.this, R.string.meetingui_screen_share_success);

            // Starting the home launcher sends this screen to the background; if no activity
            // handles the intent, the exception is only printed and the meeting screen stays in
            // front.
            try {
                // 跳转到桌面
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    private View voteView;

    public MeetingBottomAndTopMenuContainer getRoomController() {
        return roomController;
    }

    /**
     * Order matters: the title bar gets its id before the recording icon and vote view compute
     * BELOW rules from it. Both must exist before initRoomController attaches them, and the
     * controller must exist before setupRoomCallback routes callbacks to it.
     */
    private void initViews() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topTitleView = new MeetingTopTitleView(this);
        topTitleView.setLayoutParams(params);
        topTitleView.setId(TOP_TITLE_VIEW_ID);
        bottomMenuView = findViewById(R.id.v_buttom);
        // 添加上部工具栏
        RelativeLayout topBarContainer = findViewById(R.id.activity_root_view);
        topBarContainer.addView(topTitleView);
        // 添加右侧服务器录制图标，便于显示隐藏参与录制的图标状态
        topBarContainer.addView(createServerRecordingView());
        // 添加投票功能
        topBarContainer.addView(createVoteView());

        bottomMenuView.initMenuView();
        bottomMenuView.initMenuState();
        // 设置底栏弹出menu菜单事件
        bottomMenuView.setMenuEventListener(this);

        onViewsCreated();
        initRoomController();
        setupRoomCallback();
    }

    /**
     * Builds the menu controller from the intent's NEUTRAL extra and a ROOM_ARG flag, attaches all
     * four views to it, then sets the watermark text from the local user's nickname plus a user
     * string.
     */
    private void initRoomController() {
        meetingModule = MeetingModule.getInstance();

        popupWindowBuilder =new PopupWindowBuilder(this);
        bottomMenuView.setBottomMenuLocationUpdateListener(this);

        Intent intent = getIntent();
        boolean neutralInfo = intent.getBooleanExtra("NEUTRAL", false);
        boolean productIxrodor = readRoomArgBoolean(intent, "PRODUCT_IXRODOR");
        roomController = new MeetingBottomAndTopMenuContainer(this, neutralInfo, productIxrodor);

        roomController.setMenuEventListener(this);
        roomController.attachTopTitle(topTitleView);
        roomController.attachBottomMenu(bottomMenuView, false);
        roomController.attachServerRecording(serverRecordingView);
        roomController.attachTopContent(voteView);
        //用户信息
        IUserModel userModel = (IUserModel) meetingModule.queryInterface("USER_MODEL");
        //水印模块
        IWatermarkModel watermarkModel = (IWatermarkModel) meetingModule.queryInterface("WATERMARK_MODEL");
        //手机号
        String user;
        // The user string takes the first one available: the room user's mobile, then the
        // platform's current user name, else empty. For example, a guest with no mobile and no
        // platform user gets an empty string.
        if (userModel.getLocalUser().getRoomUserInfo() != null && userModel.getLocalUser().getRoomUserInfo().strMobile != null) {
            user = userModel.getLocalUser().getRoomUserInfo().strMobile;
        } else if(PlatformConfig.getInstance().getCurrentUserInfo() != null){
            user = PlatformConfig.getInstance().getCurrentUserInfo().getUserName();
        } else {
            user = "";
        }
        //设置水印
        watermarkModel.initInstance(this).setText(userModel.getLocalUser().getNickName())
                .setUser(user).setTextSize(42);
    }

    /**
     * exitRoom sets this helper back to null before it releases the controller that onRoomCallback
     * uses.
     */
    private void setupRoomCallback() {
        MeetingManager.getInstance().setMenuHelper(this::onRoomCallback);
    }


    /**
     * 请求本地视频的权限, 并进行本地视频预览
     */
    private void requestCameraPreview(){
        // Permission is read before the config check, but nothing happens unless GlobalConfig
        // enables local preview; onCameraPermissionResult then starts the preview only on a grant.
        boolean hasCameraPermission = PermissionUtils2.hasPermission(this, Manifest.permission.CAMERA);
        if (!GlobalConfig.getInstance().isLocalVideoPreview()){
            return;
        }

         if (hasCameraPermission){
            // 已经有权限，本地直接预览视频
            startLocalPreview();
        } else {
            // 弹出权限请求弹窗
            PermissionUtils2.showCameraPreviewPermissionDialog(this, this::onCameraPermissionResult);
        }
    }


    /**
     * 创建服务器录制图标，位于顶部状态栏下方右侧
     */
    private ServerRecordingView createServerRecordingView() {
        // Kept in the field so initRoomController can attach it to the controller.
        serverRecordingView = new ServerRecordingView(this);
        //设置位置属性
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.BELOW, topTitleView.getId());
        params.topMargin = (int) getResources().getDimension(R.dimen.dp10);
        params.rightMargin = (int) getResources().getDimension(R.dimen.dp14);
        serverRecordingView.setLayoutParams(params);
        return serverRecordingView;
    }

    /**
     * Empty hook called between building the views and creating the controller.
     */
    private void onViewsCreated() {
    }

    private View createVoteView() {
        voteView = View.inflate(this, R.layout.view_vote, null);
        //设置位置属性
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.BELOW, topTitleView.getId());
        // Same right-edge anchor below the title bar as the recording icon, but with a dp60 top
        // margin instead of dp10, so it sits lower.
        params.topMargin = (int) getResources().getDimension(R.dimen.dp60);
        params.rightMargin = (int) getResources().getDimension(R.dimen.dp14);
        voteView.setLayoutParams(params);
        return voteView;
    }

    /**
     * Set as the MeetingManager menu helper; each call asks the controller to toggle the menus
     * through its throttle.
     */
    private void onRoomCallback() {
        roomController.throttleToggleMenu();
    }

    /**
     * A denied result does nothing, so the camera stays off without a message.
     */
    private void onCameraPermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            startLocalPreview();
        }
    }

    /**
     * 显示本地视频
     */
    private void showLocalVideoPreview() {
        //更新打开摄像头状态
        topTitleView.setCameraIconState(true);
        bottomMenuView.setCameraOpened();

        // 判断本地用户是否打开本地视频，如果没打开则开始本地预览
        IUserModel userModel = (IUserModel) meetingModule.queryInterface("USER_MODEL");
        IVideoModel videoModel = (IVideoModel) meetingModule.queryInterface("VIDEO_MODEL");
        // Both icons above are already set to opened, so if either model lookup is null they show
        // the camera as on while no preview starts.
        if (userModel == null || videoModel == null) {
            return;
        }
        BaseUser localUser = userModel.getLocalUser();
        // The preview starts only for an existing local user whose isVideoDone is false.
        if (localUser != null && !localUser.isVideoDone()) {
            videoModel.startPreviewLocalVideo();
        }
    }

    /**
     * 请求本地预览
     */
    private void startLocalPreview() {
        // 在UI线程中进行本地摄像头预览
        runOnUiThread(this::showLocalVideoPreview);
    }

    /**
     * Opens an image file as a local whiteboard through the share model. On failure, each known
     * code maps to its own tip string and any other code to the generic open-failed string.
     */
    private void openLocalWhiteboard(String filePath) {

        IShareModel shareModel = (IShareModel) meetingModule.queryInterface("SHARE_MODEL");
        shareModel.openLocalWb(filePath, new WbCreateListener() {
            @Override
            public void onWbCreateFailed(int code) {
                if (code == 4103) {
                    ToastUtils.showToast(MobileMeetingActivity.this, R.string.meetingui_permission_not_permitted_admin);
                } else if (code == 8478) {
                    ToastUtils.showToast(MobileMeetingActivity.this, R.string.meetingui_wb_count_limit_tips);
                } else if (code == 8486) {
                    ToastUtils.showToast(MobileMeetingActivity.this, R.string.meetingui_share_limit_tip);
                } else {
                    ToastUtils.showToast(MobileMeetingActivity.this, R.string.meetingui_open_wb_failed);
                }
            }

            @Override
            public void onWbCreated(WhiteBoard whiteBoard) {
                // Looked up once the whiteboard exists; in any other layout with no full-screen
                // video, the layout is left unchanged.
                IVideoModel videoModel = (IVideoModel) meetingModule.queryInterface("VIDEO_MODEL");
                // 用户共享白板之后，如果是视频布局或者有全屏显示的视频，
                // 需要自动切换到标准布局
                if (meetingModule.getMeetingInfo().layoutType == LayoutType.VIDEO_LAYOUT
                        || videoModel.hasFullScreenVideo()) {
                    ((ILayoutModel)meetingModule.queryInterface("LAYOUT_MODEL"))
                            .setMeetingLayoutType(LayoutType.STANDARD_LAYOUT, RoomWndState.SplitStyle.SPLIT_STYLE_4);
                }
            }
        });
    }

    /**
     * Does nothing when no lock is held, so onSaveInstanceState and onDestroy can both call it in
     * turn.
     */
    private void releaseWakeLock() {
        Log.verbose(TAG, "releaseWakeLock++");
        synchronized (lock) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
        Log.verbose(TAG, "releaseWakeLock--");
    }

    /**
     * 退出会议提醒
     */
    private void showQuitDialog() {
        // Confirming quit in the container calls finish, which leads to onDestroy and exitRoom;
        // the popup goes through the shared builder whose isShowing state onKeyDown checks.
        MeetingQuitContainer meetingQuitContainer = new MeetingQuitContainer(this);
        meetingQuitContainer.initView();
        meetingQuitContainer.setListener(new MeetingQuitContainer.MeetingQuitContainerListener() {
            @Override
            public void onQuitMeetingAndFinishActivityListener() {
                finish();
            }
        });

        popupWindowBuilder.setContentView(meetingQuitContainer.getView())
                .setAnimationType(PopupWindowBuilder.AnimationType.FADE)
                .show();
    }

    /**
     * The result is set before super.finish so the caller receives RESULT_OK. Resources are
     * released after it, and this can run before exitRoom releases them again.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        // Marks the exit as normal; the recreation path in onCreate sets it back to false right
        // after calling finish.
        AppUtils2.setExitNormal(true);
        super.finish();
        roomController.releaseResources();
    }

    /**
     * 点击菜单退出
     */
    @Override
    public void onMenuManagerFinishActivityListener() {
        // Menu quit takes the same finish path as the quit dialog.
        finish();
    }

    /**
     * 摄像头翻转
     */
    @Override
    public void onMenuManagerChangeCameraListener() {
        // Only set on a first creation, when onCreate registers the camera observer with the
        // lifecycle.
        cameraObserver.switchCamera();
    }

    /**
     * Bottom bar position updates are accepted but ignored here.
     */
    @Override
    public void onUpdateShareBarLocationListener(float bottomBarY) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled before the result check, so it runs whether or not the other activity returned
        // RESULT_OK.
        if (requestCode == 6) {
            MeetingManager.getInstance().getExternalHolder().updateMyDevicesPageState();
        }
        // Any non-OK result ends here; only request 10003 tells the user, naming this app, and
        // other codes return silently.
        if (resultCode != RESULT_OK) {
            if (requestCode == 10003) {
                ToastUtils.showMessage(this, getString(R.string.meetingui_has_no_share_permission, AppUtils2.getAppName(this)));
            }
            return;
        }
        switch (requestCode) {
            case 10001:
                // Request 10001 reads the image from the shared capture file path rather than from
                // data.
                File mImageFile = ImageFileUtils.getCaptureImageFile();
                openLocalWhiteboard(mImageFile.getPath());
                break;
            case 10002:
                // Request 10002 takes the picked image's Uri from data and resolves it to a file
                // path; with null data nothing opens.
                if (data != null) {
                    Uri uri = data.getData();
                    String imagePath = ImageFileUtils.getPathFromUri(this, uri);
                    openLocalWhiteboard(imagePath);
                }
                break;
            case 10003:
                IShareModel shareModel = (IShareModel) meetingModule.queryInterface("SHARE_MODEL");
                // Options go to the share model before startScreenSharing, which gets this
                // result's code and data along with the notification built below.
                ScreenShareOptions options = new ScreenShareOptions();
                options.title = getString(R.string.meetingui_screen_shared);
                options.sharpness = 1;
                shareModel.setScreenShareOptions(options);
                String appName = AppUtils2.getAppName(this);
                Notification notify = ScreenUtils.buildNotify(this, R.mipmap.tb_share_open, R.mipmap.tb_share_open,
                        getString(R.string.meetingui_share_screen_notification, appName),
                        getString(R.string.meetingui_sharing_screen_if_stop, appName));

                // A return of -2 only shows the not-permitted tip; any other value registers
                // screenShareListener, which later reports success or failure.
                int ret = shareModel.startScreenSharing(resultCode, data, notify, "com.drabefen.fastmeetingcloud.share.screen");
                if (ret == -2) {
                    // 没有权限，提示用户
                    ToastUtils.showToast(this, R.string.meetingui_permission_not_permitted_admin);
                } else {
                    shareModel.addScreenSharingCreateListener(screenShareListener);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Observers are told first, then the window flags, background and popup menu state switch
        // for the new orientation.
        ConfigurationNotifier.getInstance().notifyObservers(newConfig);
        Window window = getWindow();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            findViewById(R.id.viewPager).setBackgroundResource(R.mipmap.bg_transverse);
            roomController.showPopupMenuState();
        } else {
            findViewById(R.id.viewPager).setBackgroundResource(R.mipmap.bg_vertical);
            //竖屏
            window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            roomController.hidePopupMenuState();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android does not allow window features to be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MeetingSettingsModel.getInstance().initSettings(this);
        setContentView(R.layout.activity_mobile_meeting);
        Intent intent = getIntent();

        boolean isWaitingRoom = readRoomArgBoolean(intent, "isWaitingRoom");

        meetingModule = MeetingModule.getInstance();
        // Room resources load before initViews, which builds the controller that queries the
        // meeting module's models.
        meetingModule.initRoomResource(this, isWaitingRoom);

        initViews();

        // Built after initViews because the group meeting listener registered below is the
        // controller that initViews creates.
        roomContext = new MeetingRoom(this);
        sessionHelper = new LayoutBinding(this);
        sessionManager = new ComponentRegistry(roomContext, sessionHelper);
        AppComponent.getInstance().setConfigs(sessionManager, roomContext, sessionHelper);
        sessionManager.getGroupRoomModel().addGroupMeetingListener(roomController);

        // 初始化音频参数设置
        roomContext.getAudioModel().setAudioParam(AudioParam.getDefault(Platform.ANDROID));

        // 首次创建时注册生命周期观察者
        if (savedInstanceState == null) {
            meetingLifecycle = new MeetingLifecycle(sessionManager);
            getLifecycle().addObserver(meetingLifecycle);

            lifecycleObserver = new MeetingLifecycleObserver(this,
                    isWaitingRoom);
            getLifecycle().addObserver(lifecycleObserver);

            cameraObserver = new CameraObserver(this);
            getLifecycle().addObserver(cameraObserver);
        }
        // Runs on both first creation and recreation, before the recreation check below.
        meetingModule.setup();

        // 添加聊天消息未读监听
        ChatManager.getInstance().registerUnreadListener();

        // 创建本地视频预览
        requestCameraPreview();
        // 通知会议开始
        MeetingManager.getInstance().notifyMeetingStart();

        if (savedInstanceState != null) {
            // 从保存的状态重建时，退出房间并关闭页面
            exitRoom();

            finish();
            // Set after finish, overriding the normal-exit flag that finish just set to true.
            AppUtils2.setExitNormal(false);
            return;
        }

        // Same ROOM_ARG flag that initRoomController reads; onResume binds the service again after
        // a save.
        if (intent != null
                && intent.getBundleExtra("ROOM_ARG") != null
                && intent.getBundleExtra("ROOM_ARG").getBoolean("PRODUCT_IXRODOR")) {
            MeetingManager.getInstance().getExternalHolder().initAndBindRobotPenService(this);
        }

        Log.debug(TAG, "MobileMeetingActivity::onCreate");

        // Reached only on a first creation, so a recreated instance never takes the lock.
        acquireWakeLock();

        // 是否默认禁止修改个人信息
        boolean isYesAuth = RolePermissionEngine.getInstance().hasPermissions(
                ((IUserModel) meetingModule.queryInterface("USER_MODEL")).getLocalUser().getUserId(),
                new RolePermission[]{RolePermission.DISABLE_MODIFY_SELF_USER_INFO});
        // True when the local user's role has DISABLE_MODIFY_SELF_USER_INFO, and that result
        // becomes the GlobalConfig default.
        GlobalConfig.getInstance().setDefaultDisableModifySelfInfo(isYesAuth);
    }

    /**
     * Returns false when the intent or its ROOM_ARG bundle is missing, and Bundle.getBoolean also
     * gives false for an absent key, so every missing case reads as false.
     */
    private boolean readRoomArgBoolean(Intent intent, String id) {
        if (intent == null || intent.getBundleExtra("ROOM_ARG") == null) {
            return false;
        }
        return intent.getBundleExtra("ROOM_ARG").getBoolean(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Logs and returns true without adding any items.
        AppUtils2.logMessage("onCreateOptionsMenuonCreateOptionsMenu");
        return true;
    }

    @Override
    protected void onDestroy() {
        // exitRoom returns at once if quitRoom or the recreation path already ran it; the extra
        // capture and play stops and the wake lock release follow either way, and AppComponent is
        // cleared last.
        super.onDestroy();
        MeetingManager.getInstance().setEnabled(false);
        Log.debug(TAG, "onDestroy()");
        exitRoom();
        AudioDevice.getInstance().stopCapture();
        AudioDevice.getInstance().stopPlay();
        releaseWakeLock();
        AppComponent.getInstance().clear();
    }

    /**
     * 返回键：有弹窗显示时直接消费；在等候室时退出等候室，否则弹出退出会议提醒
     *
     * @param keyCode keyCode
     * @param event   KeyEvent
     * @return 是否消费该事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppUtils2.logMessage("onKeyDown");
        // Back is always consumed: while a builder popup is showing it is swallowed without
        // closing anything, otherwise the waiting-room or meeting quit dialog opens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindowBuilder != null && popupWindowBuilder.isShowing()) {
                return true;
            }
            if (roomContext.getWaitingRoomModel().isWaitingRoom()){
                sessionManager.getWaitingRoomPresenter().showQuitWaitingRoomDialog();
            } else {
                showQuitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume: here menu handling is disabled and audio permission marked
        // pending, and onResume re-enables and restores them.
        MeetingManager.getInstance().setEnabled(false);
        roomController.markAudioPermissionPending();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera observer sees the result first, then the controller if it exists.
        cameraObserver.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (roomController != null) {
            roomController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Lets the lifecycle object react when the activity comes back from the stopped state.
        meetingLifecycle.restart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MeetingManager.getInstance().setEnabled(true);
        roomController.restoreAudioPermission();
        // 未重建而返回时，恢复保存状态时释放的资源
        if (releasedForSave && !exitingRoom) {
            // Cleared first so a later onResume with no new save does not bind or acquire again;
            // once exitRoom has run, nothing is restored.
            releasedForSave = false;
            if (readRoomArgBoolean(getIntent(), "PRODUCT_IXRODOR")) {
                MeetingManager.getInstance().getExternalHolder().initAndBindRobotPenService(this);
            }
            acquireWakeLock();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving state means the activity may be recreated, and recreation exits the room. So the
        // pen service and the wake lock are released here ahead of time, and onResume sets them up
        // again when the activity returns without being recreated.
        super.onSaveInstanceState(outState);
        releasedForSave = true;
        MeetingManager.getInstance().getExternalHolder().unBindRobotPenService();
        MeetingManager.getInstance().setEnabled(false);
        Log.debug(TAG, "onSaveInstanceState");
        releaseWakeLock();
    }

    /**
     * Null on a recreated instance, since the observer is created only when there is no saved
     * state.
     */
    public MeetingLifecycleObserver getLifecycleObserver() {
        return lifecycleObserver;
    }

    /**
     * 退出房间
     */
    @Override
    public void quitRoom() {
        // Exits the room without finishing the activity; exitRoom's guard keeps the later
        // onDestroy from repeating the teardown.
        exitRoom();
    }
}
