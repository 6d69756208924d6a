/*
 * Connects the meeting UI module to the rest of the app by implementing its holder and
 * meeting-lifecycle callbacks. Most methods delegate to app singletons such as AddressBook,
 * PaasOnlineManager, ServerManager and ActivityStackManager. Web pages get their parameters by
 * having values put into ActivityStackManager before the web view is created. Invites are sent on
 * an RxJava io thread, and log uploads run on TaskExecutor and report back through a main-looper
 * Handler. Meeting start registers the online and invite listeners that the fan-out methods depend
 * on, and meeting end releases the address book and clears the online listeners.
 */
package com.drabefen.fastmeetingcloud.plugins;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.bravodex.clientcommon.beans.DepartmentInfo;
import com.bravodex.clientcommon.beans.IOrgNode;
import com.bravodex.meetingui.AddressBookCallback;
import com.bravodex.meetingui.IExternalHolder;
import com.bravodex.meetingui.MeetingListener;
import com.bravodex.meetingui.OnlineUserStateChangeListener;
import com.bravodex.meetingui.dialog.DialogSysTip;
import com.bravodex.meetingui.meeting.model.ISwitchRoomListener;
import com.bravodex.meetingui.settings.OnInviteStateChangedListener;
import com.drabefen.fastmeetingcloud.AboutPagesDialog;
import com.drabefen.fastmeetingcloud.ActivityManager2;
import com.drabefen.fastmeetingcloud.ActivityStackManager;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import io.reactivex.Flowable;
import com.drabefen.fastmeetingcloud.AppComponent;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.AppUtils;
import com.bravodex.meetingui.utils.SysShareUtil;
import com.drabefen.fastmeetingcloud.ValueHelper;
import com.drabefen.fastmeetingcloud.FeedbackDialog;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.InviteNotifier;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RobotPenCallbackImpl;
import com.bravodex.meetingui.listener.MeetingRobotPenWbPointCallback;
import com.drabefen.fastmeetingcloud.RoomIdValidator;
import com.drabefen.fastmeetingcloud.ShareToAppUtils;
import com.drabefen.fastmeetingcloud.TaskExecutor;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.WaitingRoomPresenter;
import com.drabefen.fastmeetingcloud.WebMeetingInfo;
import com.drabefen.fastmeetingcloud.WebVote;
import com.drabefen.fastmeetingcloud.activity.PrivacySettingsActivity;
import com.drabefen.fastmeetingcloud.dialog.NoNetDialog;
import com.drabefen.fastmeetingcloud.dialog.RobotPenDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonShareInfo;
import com.drabefen.fastmeetingcloud.domain.JoinRoomParam;
import com.drabefen.fastmeetingcloud.domain.ShareInfo;
import com.drabefen.fastmeetingcloud.loginManager.dialog.LoginManagerDialog;
import com.drabefen.fastmeetingcloud.model.Feedback;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.robotPen.RobotPenModel;
import com.drabefen.manager.robotPen.RobotPenScanner;
import com.drabefen.manager.robotPen.RobotPen;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.Inviter;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.drabefen.sdk.online.InviteStateListener;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.MD5Utils;
import com.drabefen.webview.LibWebView;
import com.drabefen.webview.WebViewDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Fields are plain mutable state with no synchronization. The only background work is the invite
 * Flowable on Schedulers.io and uploadLogFiles on TaskExecutor. They report back through
 * AndroidSchedulers.mainThread and a main-looper Handler, so their results reach this state on the
 * main thread.
 */
public class MeetingPlugin implements IExternalHolder, MeetingListener, AddressBook.OnlineUserStateChangeListener {

    /**
     * Used by the invite logging and upload error logging; the inner classes declare their own
     * TAG, which shadows this one.
     */
    private final static String TAG = "AppPlugin";

    /**
     * Captured once, so collected users, all contacts, the organization tree and online states all
     * come from the same singleton, which onMeetingEnd releases.
     */
    private final AddressBook addressBook = AddressBook.getInstance();
    private Context context;
    /**
     * Created lazily on the first add and may still be null, so every reader checks for null.
     * Duplicates are not filtered here, so a listener added twice is notified twice. The list is
     * cleared at meeting end.
     */
    private ArrayList<OnlineUserStateChangeListener> onlineUserListeners;
    /**
     * Created eagerly, with duplicates rejected in addInviteStateChangedListener.
     * inviteStateListener iterates it for incoming and canceled invites.
     */
    private ArrayList<OnInviteStateChangedListener> inviteStateListeners = new ArrayList<>();
    /**
     * Holds only the vote dialog built in onShowVoteDialog. Non-null means a live dialog that is
     * reloaded rather than rebuilt, and both dismiss hooks reset it to null.
     */
    private WebViewDialog webViewDialog;
    /**
     * Registered with the waiting-room presenter only while the vote dialog exists; any room state
     * other than 0 closes that dialog.
     */
    private ISwitchRoomListener switchRoomListener = new ISwitchRoomListener() {
        @Override
        public void onSwitchRoom(int roomState) {
            if (roomState != 0 && webViewDialog != null) {
                webViewDialog.dismiss();
            }
        }
    };

    /**
     * 正在进行的邀请请求
     */
    private Disposable inviteDisposable;

    /**
     * 机器人笔状态回调
     */
    private RobotPenCallbackImpl robotPenCallback;

    /**
     * 控制android机器人笔的类
     */
    private RobotPen robotPenService;

    /**
     * Built in startLogUpload on the main looper. uploadLogFiles, which runs on a background
     * thread, and Feedback.upload2Http post their result codes to it.
     */
    private Handler uploadHandler;        // 消息处理
    /**
     * Created with the context of the first upload and reused for later uploads, even when
     * uploadContext changes.
     */
    private Feedback feedback;                    // 反馈
    private AboutPagesDialog aboutPagesDialog;
    private FeedbackDialog feedbackDialog;
    private RobotPenDialog robotPenDialog;

    /**
     * Reset to null in startLogUpload when the caller's context changes, so that it is rebuilt
     * lazily against the new context.
     */
    private DialogSysTip uploadTipDialog;        // 日志上传进度框
    private DialogSysTip uploadSuccessDialog;    // 日志上传成功弹框
    private DialogSysTip uploadRetryDialog;        // 日志上传失败弹框
    /**
     * Compared by identity in startLogUpload to decide whether the handler and dialogs must be
     * rebuilt.
     */
    private Context uploadContext;                // 日志上传界面的上下文

    /**
     * The context from AppEnvironment is used only to read ThemeUtils.isLandscape when the about,
     * feedback and device dialogs are first built.
     */
    public MeetingPlugin() {
        this.context = AppEnvironment.getInstance().getContext();
    }

    /**
     * Joins a meeting by numeric room id after filling in a missing nickname and checking the id
     * and the network. Each failed check returns early, and only the id and network checks show a
     * toast.
     */
    private void joinMeetingById(String nickName, long roomId) {
        String roomIdString = String.valueOf(roomId);
        // An empty nickname falls back to the current user's display name, or to "unknown" when no
        // user is logged in.
        if (nickName.isEmpty()) {
            CurrentUserInfo userInfo = PlatformConfig.getInstance().getCurrentUserInfo();
            if (userInfo != null) {
                nickName = userInfo.getDisplayName();
            } else {
                nickName = "unknown";
            }
        }
        if (TextUtils.isEmpty(roomIdString) || TextUtils.isEmpty(nickName)) {
            return;
        }
        // The id is validated in its decimal string form; an invalid id shows room_id_invalid and
        // nothing is launched.
        if (!RoomIdValidator.isValid(roomIdString)) {
            ToastUtils2.showToastRes(R.string.room_id_invalid);
            return;
        }
        if (!NetUtils.isNetworkConnected()) {
            ToastUtils2.showToastRes(R.string.network_unavailable);
            return;
        }

        // The intent carries the room id parsed back to long, the nickname and an empty meeting
        // password. LoginManagerDialog reads them under these exact keys.
        Intent intent = new Intent();
        intent.putExtra("roomId", Long.parseLong(roomIdString));
        intent.putExtra("nickname", nickName);
        intent.putExtra("meetingPassword", "");
        JoinRoomParam param = new JoinRoomParam();
        // Join type 2 with save flag set, and both audio and video are off when entering the room.
        param.setJoinType(2);
        param.setSaveFlag(true);
        // 设置加入房间的音视频状态
        param.setAudioEnable(false);
        param.setVideoEnable(false);
        intent.putExtra("join_param", param);
        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        // The dialog is built on the top activity from ActivityManager2, so joining happens over
        // whatever screen is in front.
        LoginManagerDialog loginManagerDialog = new LoginManagerDialog(ActivityManager2.getInstance().getTopActivity());
        loginManagerDialog.joinMeeting(intent);
    }

    /**
     * Stores the token, home-page domain, basic-auth header and room id in ActivityStackManager
     * under the WebMeetingInfo class before creating the view. The page then reads those values
     * instead of receiving them through the URL.
     */
    @Override
    public View onGetMeetingInfoWebView(Context context, long roomId) {
        // 存取webview参数
        ActivityStackManager.getInstance().setWebClass(WebMeetingInfo.class);
        String token = PlatformConfig.getInstance().getToken();
        ActivityStackManager.getInstance().put("token", token);
        String homePageAddr = ServerManager.getInstance().getHomePageAddr();
        ActivityStackManager.getInstance().put("interfaceDomain", homePageAddr);
        ActivityStackManager.getInstance().put("oauthVerify", ValueHelper.buildBasicAuthHeader(context));
        ActivityStackManager.getInstance().put("room", roomId);
        // The user-info page address is passed through GlobalData.addCheckoutAddress before it is
        // loaded.
        String url = GlobalData.addCheckoutAddress(ServerManager.getInstance().getAddress("MEETING_H5_USER_INFO_PAGE"));
        return new LibWebView(context, url);
    }

    /**
     * Opens or reuses the vote-list web dialog. A live dialog is only reloaded with the freshly
     * built URL. Otherwise the WebVote parameters are stored, a new dialog is created, and it is
     * tied to room switches so that leaving the room closes it.
     */
    @Override
    public Dialog onShowVoteDialog(Context context, long userId, String userName) {
        StringBuffer stringBuffer = new StringBuffer();
        String baseAddr = ServerManager.getInstance().getAddress("MEETING_H5_CREATE_MEETING_PAGE");
        // Keeps the part before the first '#' and appends the vote route; for example "base#/home"
        // becomes "base#/vote/list".
        String[] vars = baseAddr.split("#");
        if (vars.length > 0) {
            stringBuffer.append(vars[0]);
            stringBuffer.append("#/vote/list");
        }
        // Early return skips every parameter write below, so a reused dialog keeps the token, user
        // and secret stored when it was first opened.
        if (webViewDialog != null) {
            webViewDialog.reload(stringBuffer.toString());
            return webViewDialog;
        }
        // 存取webview参数
        ActivityStackManager.getInstance().setWebClass(WebVote.class);
        String token = PlatformConfig.getInstance().getToken();
        ActivityStackManager.getInstance().put("token", token);
        ActivityStackManager.getInstance().put("oauthVerify", ValueHelper.buildBasicAuthHeader(context));
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        ActivityStackManager.getInstance().put("language", language);
        ActivityStackManager.getInstance().put("userId", userId);
        ActivityStackManager.getInstance().put("userName", userName);

        // The current room supplies both the meeting id and the group id below.
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        // 会议id
        String meetingId = roomInfo.dwMeetingID + "";
        ActivityStackManager.getInstance().put("meetingId", meetingId);

        // 团队id
        String groupId = roomInfo.dwGuiAvId;

        // 密钥
        String secret = ValueHelper.getFmOauthValue(context);
        // isCurFMServer picks the secret source: the FM value by default and the default value
        // otherwise. The result may be null, and then no hashing is done.
        if (!ServerManager.getInstance().isCurFMServer()) {
            secret = ValueHelper.getDefaultOauthValue(context);
        }
        if (groupId != null) {
            // Strips every curly brace, so "{ABC-1}" becomes "ABC-1".
            groupId = groupId.replaceAll("[\\{\\}]", "");
        }
        // Two rounds of hashing: MD5 in upper-case hex, then the string reversed, then MD5 again
        // in upper case. The page receives only the second digest.
        if (secret != null) {
            secret = MD5Utils.caclMd5(secret).toUpperCase();
            String secretReverse = new StringBuffer(secret).reverse().toString();
            secret = MD5Utils.caclMd5(secretReverse).toUpperCase();
        }
        ActivityStackManager.getInstance().put("interfaceDomain", ServerManager.getInstance().getHomePageAddr());
        ActivityStackManager.getInstance().put("groupId", groupId);
        ActivityStackManager.getInstance().put("secret", secret);

        // Anonymous when a third-party meeting has no third-platform user, or whenever there is no
        // current user at all; it is stored as 1 or 0.
        boolean isAnonymous = ServerManager.getInstance().isThirdMeeting() && PlatformConfig.getInstance().getThirdPlatformConfig().getUserInfo() == null;
        if (PlatformConfig.getInstance().getCurrentUserInfo() == null) {
            isAnonymous = true;
        }
        ActivityStackManager.getInstance().put("isAnonymous", isAnonymous ? 1 : 0);
        // Vote creation is always switched off for this entry point.
        ActivityStackManager.getInstance().put("canCreateVote", 0);
        webViewDialog = new WebViewDialog(context);
        webViewDialog.setToolbarTitle(context.getString(R.string.web_vote_title));
        // Both dismiss paths unregister the room-switch listener and clear webViewDialog, so the
        // next call builds a fresh dialog. The null check in the second path keeps the work from
        // repeating if both fire.
        webViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                WaitingRoomPresenter presenter = AppComponent.getInstance().getMeetingComponent().getWaitingRoomPresenter();
                if (presenter != null) {
                    presenter.removeSwitchRoomListener(switchRoomListener);
                }
                webViewDialog = null;
            }
        });

        webViewDialog.setDismissListener(new WebViewDialog.OnInterface() {
            @Override
            public void onDisMiss() {
                if (webViewDialog != null) {
                    WaitingRoomPresenter presenter = AppComponent.getInstance().getMeetingComponent().getWaitingRoomPresenter();
                    if (presenter != null) {
                        presenter.removeSwitchRoomListener(switchRoomListener);
                    }
                    webViewDialog = null;
                }
            }
        });

        webViewDialog.loadUrl(stringBuffer.toString());

        // Registered after the URL starts loading and removed only by the dismiss hooks, so the
        // presenter holds switchRoomListener exactly while this dialog is live.
        WaitingRoomPresenter presenter = AppComponent.getInstance().getMeetingComponent().getWaitingRoomPresenter();
        if (presenter != null) {
            presenter.addSwitchRoomListener(switchRoomListener);
        }
        webViewDialog.show();
        return webViewDialog;
    }

    /**
     * True only when the user-info page address is configured and non-empty.
     */
    @Override
    public boolean onIsShowMeetingInfoWebView() {
        String meetingH5Addr = ServerManager.getInstance().getAddress("MEETING_H5_USER_INFO_PAGE");
        return meetingH5Addr != null && !meetingH5Addr.isEmpty();
    }

    /**
     * The dialog is built once, with the first caller's context, and later calls reuse it.
     * showAboutPages refreshes it and skips showing it when it is already visible.
     */
    @Override
    public Dialog openAboutPages(Context context) {
        if (aboutPagesDialog == null) {
            aboutPagesDialog = new AboutPagesDialog(context, ThemeUtils.isLandscape(this.context));
        }
        showAboutPages();
        return aboutPagesDialog;
    }

    /**
     * Starts the privacy settings screen from the caller's context, which must be able to start
     * activities.
     */
    @Override
    public void openPersonalizedServicePages(Context context) {
        Intent intent = new Intent(context, PrivacySettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same lazy, single-instance pattern as the about page; a dialog that is already showing is
     * left as it is.
     */
    @Override
    public void openFeedbackPages(Context context) {
        if (feedbackDialog == null) {
            feedbackDialog = new FeedbackDialog(context, ThemeUtils.isLandscape(this.context));
        }
        showFeedbackPages();
    }

    /**
     * The device dialog built here is the one that updateMyDevicesPageState later drives.
     */
    @Override
    public void openMyDevicesPages(Context context) {
        if (robotPenDialog == null) {
            robotPenDialog = new RobotPenDialog(context, ThemeUtils.isLandscape(this.context));
        }
        showRobotPenPages();
    }

    /**
     * The collected list, all contacts and membership checks are answered straight from
     * AddressBook.
     */
    @Override
    public List<CompanyUserInfo> getCollectedList() {
        return addressBook.getSortedUsers();
    }

    @Override
    public List<CompanyUserInfo> getAllContacts() {
        return addressBook.getAllUsers();
    }

    @Override
    public boolean isCollected(CompanyUserInfo user) {
        return addressBook.containsUser(user);
    }

    /**
     * Argument order differs from shareMeeting, where the share type comes after the room id.
     */
    @Override
    public void share(Activity activity, int which, long roomId, String inviteCode) {
        shareMeeting(activity, roomId, which, inviteCode);
    }

    /**
     * Returns 1 without doing anything while an earlier invite is still in flight. Otherwise it
     * starts an asynchronous invite and returns 0 at once; the server result is only logged.
     */
    @Override
    public int inviteUsers(String text, List<CompanyUserInfo> userList) {
        if (inviteDisposable != null && !inviteDisposable.isDisposed()) {
            // 有邀请正在发送
            return 1;
        }

        InviteData data = new InviteData();
        data.setInviteType(2);
        // The text must parse as a long because it becomes the invite code; anything else throws
        // NumberFormatException on the caller's thread.
        data.setInviteCode(Long.parseLong(text));
        CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        // A logged-in current user is required, because the company id and inviter fields come
        // from it, and its user id string must parse as a long.
        data.setRoomCompanyId(currentUserInfo.getCompanyId());
        Inviter inviter = new Inviter();
        inviter.setUserId(Long.parseLong(currentUserInfo.getUserId()));
        inviter.setUserName(currentUserInfo.getDisplayName());
        inviter.setTerminal(String.valueOf(2));
        data.setInviter(inviter);

        // User ids are copied into a plain array before the background step, so the lambda does
        // not read userList off the caller's thread.
        long[] userIds = new long[userList.size()];
        for (int i = 0; i < userList.size(); i++) {
            userIds[i] = userList.get(i).getUserId();
        }

        // sendInvite runs on the io scheduler and the log callbacks run on the main thread; the
        // kept Disposable is what the busy check above inspects.
        inviteDisposable = Flowable.just(data)
                .map(inviteData -> sendInvite(userIds, inviteData))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(inviteId -> logInviteResult(inviteId), error -> logInviteError(error));
        return 0;
    }

    /**
     * Null is ignored and a listener already present is not added again.
     */
    @Override
    public void addInviteStateChangedListener(OnInviteStateChangedListener listener) {
        if (listener == null) {
            return;
        }
        if (!inviteStateListeners.contains(listener)) {
            inviteStateListeners.add(listener);
        }
    }

    @Override
    public void removeInviteStateChangedListener(OnInviteStateChangedListener listener) {
        if (listener == null) {
            return;
        }
        inviteStateListeners.remove(listener);
    }

    /**
     * Null is ignored; the list is created on first use.
     */
    @Override
    public void addOnlineUserStateChangeListener(OnlineUserStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (onlineUserListeners == null) {
            onlineUserListeners = new ArrayList<>();
        }
        onlineUserListeners.add(listener);
    }

    @Override
    public void removeOnlineUserStateChangeListener(OnlineUserStateChangeListener listener) {
        if (listener == null || onlineUserListeners == null) {
            return;
        }
        onlineUserListeners.remove(listener);
    }

    /**
     * Online invites are allowed exactly when the platform reports a logged-in state.
     */
    @Override
    public boolean isAllowOnlineInvite() {
        return PlatformConfig.getInstance().isLoginStatus();
    }

    /**
     * Forwards AddressBook's failure and tree results unchanged to the UI callback.
     */
    @Override
    public void loadOrganizationTree(long companyId, final AddressBookCallback callback) {
        addressBook.requestDepartment(companyId, new AddressBook.CallBack() {
            @Override
            public void onFailed(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            public void onTreeLoadResult(DepartmentInfo root, List<IOrgNode> users) {
                callback.onTreeLoadResult(root, users);
            }
        });
    }

    /**
     * Fills each user's online state in place through AddressBook; a null or empty list is a
     * no-op.
     */
    @Override
    public void updateOnlineState(List<CompanyUserInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        for (CompanyUserInfo userInfo : list) {
            addressBook.fillOnlineState(userInfo);
        }
    }

    /**
     * Creates a RobotPen bound to the activity. unBindRobotPenService releases it and nulls the
     * field, so a second unbind does nothing.
     */
    @Override
    public void initAndBindRobotPenService(Activity activity) {
        robotPenService = new RobotPen(activity);
    }

    @Override
    public void unBindRobotPenService() {
        if (robotPenService != null) {
            robotPenService.unbind();
            robotPenService = null;
        }
    }

    /**
     * Each call replaces robotPenCallback with a new wrapper around the event and adds it as a
     * position listener. closeRobotPen removes only the wrapper from the latest call.
     */
    @Override
    public void onRobotPenCallback(MeetingRobotPenWbPointCallback eventBean) {
        if (eventBean == null) {
            return;
        }
        robotPenCallback = new RobotPenCallbackImpl();
        robotPenCallback.setEvent(eventBean);

        // 设置机器人笔状态回调
        RobotPenModel.getInstance().addPositionListener(robotPenCallback);
    }

    @Override
    public void closeRobotPen() {
        RobotPenModel.getInstance().removePositionListener(robotPenCallback);
    }

    /**
     * Only acts when the device dialog exists and has a scanner. It restarts scanning while
     * Bluetooth is on and closes the dialog when it is off.
     */
    @Override
    public void updateMyDevicesPageState() {
        if (robotPenDialog != null) {
            RobotPenScanner scanner = robotPenDialog.getScanner();
            if (scanner != null) {
                if (scanner.isBluetoothEnabled()) {
                    robotPenDialog.startScanning();
                } else {
                    robotPenDialog.dismiss();
                }
            }
        }
    }

    /**
     * The context is passed straight to startLogUpload, which returns at once on null.
     */
    @Override
    public void uploadingLog(Context context) {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        Context ctx = weakReference.get();
        startLogUpload(ctx);

    }

    @Override
    public void logoutPass() {
        PaasOnlineManager.getInstance().logoutPaas();
    }

    /**
     * Order: mark not busy, report being in a meeting, start PaaS online monitoring and route its
     * changes to onUserOnlineStateChanged, then subscribe to invite events.
     */
    @Override
    public void onMeetingStart() {
        PaasOnlineManager.getInstance().setBusy(false);
        // 上报会中状态
        PaasOnlineManager.getInstance().reportMeetingState(true);
        // 注册paas状态监听
        addressBook.registerOnlineListener();
        addressBook.setOnlineUserStateChangeListener(this);
        PaasOnlineManager.getInstance().addInviteStateCallback(inviteStateListener);
    }

    /**
     * Reports leaving the meeting, releases the address book and drops all UI online listeners.
     * inviteStateListeners is left unchanged.
     */
    @Override
    public void onMeetingEnd() {
        // 上报会外状态
        PaasOnlineManager.getInstance().reportMeetingState(false);

        addressBook.release();
        if (onlineUserListeners != null) {
            onlineUserListeners.clear();
        }
    }

    /**
     * Fan-out from AddressBook to every registered UI listener, in the order they were added.
     */
    @Override
    public void onUserOnlineStateChanged(CompanyUserInfo info) {
        if (onlineUserListeners == null) {
            return;
        }
        for (OnlineUserStateChangeListener listener : onlineUserListeners) {
            listener.onUserOnlineStateChanged(info);
        }
    }


    /**
     * Marks the current meeting as not ending normally before joining the transfer target through
     * the same checks as any join by id.
     */
    @Override
    public void onTransferMeeting(String nickName, long roomId) {
        GlobalData.setNormalStartEnd(false);
        joinMeetingById(nickName, roomId);
    }

    /**
     * Only room state 2 reports being in a meeting; any other value reports not being in one.
     */
    @Override
    public void updatePaasOnlineState(int roomState) {
        PaasOnlineManager.getInstance().reportMeetingState(roomState == 2);
    }

    /**
     * Accepts on the server first, then joins using the invite code as the room id.
     */
    @Override
    public void acceptInvite(long inviteId, long inviterId, InviteData inviteData) {
        // 接受会议邀请
        PaasOnlineManager.getInstance().acceptInvite(inviteId, inviterId, true);
        // 加入SDK会议
        joinInstantMeeting(ActivityManager2.getInstance().getTopActivity(), inviteData.getInviteCode());
    }

    /**
     * Rejection reuses acceptInvite with the flag set to false and joins nothing.
     */
    @Override
    public void rejectInvite(long inviteId, long inviterId, InviteData inviteData) {
        PaasOnlineManager.getInstance().acceptInvite(inviteId, inviterId, false);
    }

    /**
     * The nickname comes from the instant-meeting local user when there is one, otherwise from the
     * current platform user, which must then be non-null.
     */
    private void joinInstantMeeting(AppCompatActivity activity, long roomId) {
        LoginManagerDialog loginManagerDialog = new LoginManagerDialog(activity);
        Intent intent = new Intent();
        intent.putExtra("roomId", roomId);
        if (InstantMeetingOperation.getInstance().getLocalUser() != null) {
            intent.putExtra("nickname", InstantMeetingOperation.getInstance().getLocalUser().getDisplayName());
        } else {
            intent.putExtra("nickname", PlatformConfig.getInstance().getCurrentUserInfo().getDisplayName());
        }
        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        loginManagerDialog.joinMeeting(intent);
    }

    /**
     * Incoming and canceled invites fan out to the UI listeners. Accepted and rejected results go
     * to InviteNotifier, with this listener passed as the source.
     */
    private InviteStateListener inviteStateListener = new InviteStateListener() {
        @Override
        public void onInviteIncome(long inviteId, long companyId, InviteData inviteData) {
            for (OnInviteStateChangedListener listener : inviteStateListeners) {
                listener.onInviteIncome(inviteId, companyId, inviteData);
            }

        }

        @Override
        public void onInviteAccepted(long inviteId, long networkId) {
            InviteNotifier.notifyInviteSent(this, inviteId, networkId);
        }

        @Override
        public void onInviteRejected(long inviteId, long networkId, int reason) {
            InviteNotifier.notifyInviteRejected(this, inviteId, networkId, reason);
        }

        @Override
        public void onInviteCanceled(long inviteId, long companyId, int reason) {
            for (OnInviteStateChangedListener listener : inviteStateListeners) {
                listener.onInviteCanceled(inviteId, companyId, reason);
            }
        }
    };

    /**
     * 上传会议日志
     */
    private void startLogUpload(final Context ct) {
        // Returns silently on a null context. Otherwise it needs either a network or shows
        // NoNetDialog, whose cancel shows the upload-failure toast.
        if (ct == null)
            return;

        if (!NetUtils.isNetworkConnected()) {
            NoNetDialog noNetDialog = new NoNetDialog(ct, R.style.CustomDialog);
            noNetDialog.setListener(new NoNetDialog.NoNetDialogListener() {
                @Override
                public void onCancelListener() {
                    ToastUtils2.showToast(ct.getString(R.string.system_upload_feedback_info));
                }
            });
            noNetDialog.show();
            return;
        }

        // The handler and dialogs are rebuilt whenever the upload is started from a different
        // context, so results and dialogs follow the latest caller.
        if (uploadHandler == null || uploadContext != ct) {
            uploadContext = ct;
            uploadTipDialog = null;
            uploadSuccessDialog = null;
            uploadRetryDialog = null;
            // Messages are dropped when the activity behind the context is no longer alive, so no
            // dialog is shown over a finished screen.
            uploadHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (!ActivityUtils.isAlive(ActivityUtils.getActivity(ct)))
                        return false;

                    return handleUploadMessage(ct, msg);
                }
            });
        }

        // 初始化反馈
        if (feedback == null) {
            // feedback must exist before uploadLogFiles runs, because the background task calls it
            // without a null check.
            feedback = new Feedback(ct);
        }

        // The progress dialog cannot be cancelled, so it stays until a fail or complete message
        // dismisses it.
        if (uploadTipDialog == null) {
            uploadTipDialog = new DialogSysTip(ct);
            uploadTipDialog.setCancelable(false);
            uploadTipDialog.hideBottomBar();
            uploadTipDialog.setTipText(ct.getString(R.string.system_log_start_upload_message));
        }
        uploadTipDialog.show();

        // Runs on TaskExecutor; the handler and feedback above are assigned first, so the task
        // sees both.
        TaskExecutor.getInstance().execute(this::uploadLogFiles);
    }

    /**
     * Maps Feedback result codes to dialog changes. Fail and completed dismiss a visible progress
     * dialog and show the matching result dialog. Transferred updates the text only while the
     * dialog is showing, and start updates it even if hidden. Unknown codes are ignored.
     */
    private boolean handleUploadMessage(Context ct, Message msg) {
        if (msg.what == Feedback.HANLDER_MSG_FAIL) {        // 创建XML或者压缩包时就失败
            if (uploadTipDialog != null && uploadTipDialog.isShowing()) {
                uploadTipDialog.dismiss();
            }
            showUploadResultDialog(ct, false);
        } else if (msg.what == Feedback.HANLDER_MSG_TRANSFERRED) {        // 上传进度
            if (uploadTipDialog != null && uploadTipDialog.isShowing()) {
                uploadTipDialog.setTipText(ct.getString(R.string.feedback_uploading) + 0 + "%");
            }
        } else if (msg.what == Feedback.HANLDER_MSG_COMPLETED) {        // 上传成功
            if (uploadTipDialog != null && uploadTipDialog.isShowing()) {
                uploadTipDialog.dismiss();
            }
            showUploadResultDialog(ct, true);
        } else if (msg.what == Feedback.HANLDER_MSG_START) {        // 上传进度
            if (uploadTipDialog != null) {
                uploadTipDialog.setTipText(ct.getString(R.string.feedback_uploading) + 0 + "%");
            }
        }
        return false;
    }

    /**
     * Each result dialog is built once per uploadContext and reused. The retry button calls
     * startLogUpload again with the same context, and cancel or OK only dismisses.
     */
    private void showUploadResultDialog(final Context ct, boolean uploadSuccess) {
        if (uploadSuccess) {
            if (uploadSuccessDialog == null) {
                uploadSuccessDialog = new DialogSysTip(ct, R.style.CustomDialog);
                uploadSuccessDialog.setTipTextRes(R.string.system_upload_feedback_success);
                uploadSuccessDialog.hideBottomButtons();
                uploadSuccessDialog.setLeftButtonTextRes(R.string.entrance_device_button_ok);
                uploadSuccessDialog.setButtonClickListener(new DialogSysTip.IOnClickListener() {
                    @Override
                    public void rightButtonClick() {

                    }

                    @Override
                    public void leftButtonClick() {
                        if (uploadSuccessDialog != null) {
                            uploadSuccessDialog.dismiss();
                        }
                    }
                });
            }
            uploadSuccessDialog.show();
        } else {
            if (uploadRetryDialog == null) {
                uploadRetryDialog = new DialogSysTip(ct, R.style.CustomDialog);
                uploadRetryDialog.setTipTextRes(R.string.system_upload_feedback_info);
                uploadRetryDialog.setLeftButtonTextRes(R.string.login_cancel_button);
                uploadRetryDialog.setRightButtonTextRes(R.string.meetingui_permission_authorize_retry);
                uploadRetryDialog.setButtonClickListener(new DialogSysTip.IOnClickListener() {
                    @Override
                    public void rightButtonClick() {
                        startLogUpload(ct);
                    }

                    @Override
                    public void leftButtonClick() {
                        if (uploadRetryDialog != null) {
                            uploadRetryDialog.dismiss();
                        }
                    }
                });
            }
            uploadRetryDialog.show();
        }
    }

    /**
     * These visibility checks let the show methods skip a dialog that is already on screen.
     */
    private boolean isAboutPagesShowing() {
        return aboutPagesDialog != null && aboutPagesDialog.isShowing();
    }

    private boolean isFeedbackShowing() {
        return feedbackDialog != null && feedbackDialog.isShowing();
    }

    private boolean isRobotPenShowing() {
        return robotPenDialog != null && robotPenDialog.isShowing();
    }

    /**
     * 邀请用户操作，可在子线程完成
     *
     * @param inviteData 请求邀请接口的参数
     * @return 邀请结果
     */
    private static Integer sendInvite(long[] inviteUsers, InviteData inviteData) throws Exception {
        // Runs inside the Flowable map on the io thread. A thrown exception skips logInviteResult
        // and reaches logInviteError instead.
        return PaasOnlineManager.getInstance().inviteUsers(inviteUsers, inviteData);
    }

    /**
     * The value logged is whatever PaasOnlineManager.inviteUsers returned.
     */
    private static void logInviteResult(Integer resultCode) throws Exception {
        Log.i(TAG, "result inviteId = " + resultCode);
    }

    /**
     * String.valueOf keeps a null exception message from breaking the log call.
     */
    private static void logInviteError(Throwable e) throws Exception {
        Log.w(TAG, String.valueOf(e.getMessage()));
    }


    /**
     * 日志上传逻辑
     */
    private void uploadLogFiles() {
        // Steps must run in order: reset the temp directory, write the feedback XML into it, zip
        // the logs, then upload. A null directory or any throwable sends HANLDER_MSG_FAIL so the
        // progress dialog is closed.
        try {
            File file = feedback.resetTempDir();
            if (file == null) {
                uploadHandler.sendEmptyMessage(Feedback.HANLDER_MSG_FAIL);
                return;
            }
            // User and room ids are sent empty, and the description is fixed to "User Upload".
            String userId = "";
            String roomId = "";
            // 会议日志错误描述为User Upload
            feedback.createFeedbackXML(file, userId, roomId, "User Upload", null);
            feedback.zipLogFile(file);

            // 上传日志
            feedback.upload2Http(uploadHandler);

        } catch (Throwable e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            uploadHandler.sendEmptyMessage(Feedback.HANLDER_MSG_FAIL);
        }

    }

    /**
     * 分享消息
     *
     * @param activity 分享时候的界面， 用于分享时候好调起分享界面
     * @param type     分享的方式
     */
    private void shareMeeting(Activity activity, long roomId, int type, String inviteCode) {
        // With isCurFMServer, share details are fetched over HTTP and ShareCallback formats them.
        // Otherwise RoomInfoCallback builds them right away from the local room data and the given
        // invite code.
        HttpRequest httpRequest = new HttpRequest(activity);
        if (ServerManager.getInstance().isCurFMServer()) {
            ShareCallback shareHttpCallback = new ShareCallback(activity, type);
            httpRequest.shareRequest(roomId, shareHttpCallback);
        } else {
            RoomInfoCallback roomInfoCallback = new RoomInfoCallback(activity, type);
            roomInfoCallback.dispatchShare(roomId, inviteCode);
        }
    }


    /**
     * The dialog is refreshed just before each show, so reopening it shows current content.
     */
    private void showAboutPages() {
        if (isAboutPagesShowing()) {
            return;
        }
        aboutPagesDialog.refresh();
        aboutPagesDialog.show();
    }

    private void showFeedbackPages() {
        if (isFeedbackShowing()) {
            return;
        }
        feedbackDialog.show();
    }

    private void showRobotPenPages() {
        if (isRobotPenShowing()) {
            return;
        }
        robotPenDialog.show();
    }

    /**
     * Formats share content from local state alone: room name from ConfDataContainer, display name
     * from UserModel3, invite code from the caller. It holds the activity only weakly.
     */
    private class RoomInfoCallback {
        private final static String TAG = "RoomInfoCallback";
        private int shareType;
        private WeakReference<Activity> activityRef;

        public RoomInfoCallback(Activity activity, int type) {
            this.activityRef = new WeakReference<>(activity);
            this.shareType = type;
        }

        /**
         * Builds the share page URL. For example, with base "X#/home" and room 123 it gives
         * "X#/share?roomId=123&displayName=<name>&lang=<tag>".
         */
        public String buildShareLink(long roomId) {
            StringBuffer stringBuffer = new StringBuffer();
            String baseAddr = ServerManager.getInstance().getAddress("MEETING_H5_CREATE_MEETING_PAGE");
            String[] vars = baseAddr.split("#");
            if (vars.length > 0) {
                stringBuffer.append(vars[0]);
                stringBuffer.append("#/share");
                stringBuffer.append("?roomId=");
                stringBuffer.append(roomId);
                stringBuffer.append("&displayName=");
                stringBuffer.append(UserModel3.getInstance().getLocalUser().getDisplayName());
                stringBuffer.append("&lang=");
                stringBuffer.append(AppUtils.getLanguageTag());
            }
            return stringBuffer.toString();
        }

        /**
         * Type 0 shares the room name, a one-line invite text and the link through
         * ShareToAppUtils. Type 1 sends comma-joined text through shareIntent. Type 2 sends
         * newline-joined text plus the explanation line through shareSys. Any other type does
         * nothing.
         */
        public void dispatchShare(long roomId, String inviteCode) {
            if (shareType == 0) {
                RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
                ShareToAppUtils.share(activityRef.get(), roomInfo.strRoomName, buildInviteText(inviteCode), buildShareLink(roomId));
            } else if (shareType == 1) {
                String clipboardText = buildShareText(roomId, inviteCode, false, ",");
                SysShareUtil.shareIntent(activityRef.get(), clipboardText);
            } else if (shareType == 2) {
                String clipboardText = buildShareText(roomId, inviteCode, true, "\n");
                SysShareUtil.shareSys(activityRef.get(), clipboardText);
            }
        }

        /**
         * Lines in order: organizer, room name, invite code, link, then the explanation line only
         * when isWrap is set. With separator "," the parts are joined on one line.
         */
        public String buildShareText(long roomId, String inviteCode, boolean isWrap, String separator) {
            StringBuffer stringBuffer = new StringBuffer();
            UserModel2 userModel2 = UserModel3.getInstance().getLocalUser();
            // Each line is a format resource filled with one value; the activity must still be
            // alive, because the weak reference is read without a null check.
            stringBuffer.append(String.format(activityRef.get().getResources().getString(R.string.meeting_share_org_line), userModel2.getDisplayName()));
            stringBuffer.append(separator);
            RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
            if (isWrap) {
                stringBuffer.append(String.format(activityRef.get().getResources().getString(R.string.meeting_share_name_line), roomInfo.strRoomName));
            } else {
                stringBuffer.append(String.format(activityRef.get().getResources().getString(R.string.meeting_share_inline_name_line), roomInfo.strRoomName));
            }
            stringBuffer.append(separator);
            stringBuffer.append(String.format(activityRef.get().getResources().getString(R.string.meeting_share_invite_line), inviteCode));
            stringBuffer.append(separator);
            stringBuffer.append(String.format(activityRef.get().getResources().getString(R.string.meeting_share_link_line), buildShareLink(roomId)));
            if (isWrap) {
                stringBuffer.append(separator);
                stringBuffer.append(activityRef.get().getResources().getString(R.string.meeting_share_explain_line));
            }
            return stringBuffer.toString();
        }

        /**
         * Produces the meeting-id label, a colon and the invite code, with no spaces between them.
         */
        public String buildInviteText(String inviteCode) {
            Context context = activityRef.get();
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(context.getString(R.string.entrance_user_meeting_id));
            stringBuffer.append(":");
            stringBuffer.append(inviteCode);
            return stringBuffer.toString();
        }
    }

    /**
     * Handles the share request: parses the server's ShareInfo and dispatches it by share type.
     * Every terminal path clears the activity reference, so each instance serves one response.
     */
    private class ShareCallback implements HttpCallback {
        private final static String TAG = "ShareHttpCallback";
        private int shareType;
        private WeakReference<Activity> activityRef;

        public ShareCallback(Activity activity, int type) {
            this.activityRef = new WeakReference<>(activity);
            this.shareType = type;
        }

        /**
         * Only room type "1" gets a time line. Each time has its last five characters removed and
         * every '-' turned into '/', so a 19-character value keeps its first 14. The returned line
         * already ends with the separator, and other room types return "".
         */
        public String formatTimeRange(ShareInfo shareInfo, String separator) {
            StringBuffer stringBuffer = new StringBuffer();
            if (shareInfo.getRoomType().equals("1")) {
                // Values shorter than five characters are skipped, leaving only the "-" between
                // the start and end times.
                if (shareInfo.getHopeStartTime().length() >= 5) {
                    stringBuffer.append(shareInfo.getHopeStartTime().substring(0, shareInfo.getHopeStartTime().length() - 5).replaceAll("-", "/"));
                }
                stringBuffer.append("-");
                if (shareInfo.getHopeEndTime().length() >= 5) {
                    stringBuffer.append(shareInfo.getHopeEndTime().substring(0, shareInfo.getHopeEndTime().length() - 5).replaceAll("-", "/"));
                }
                return String.format(activityRef.get().getResources().getString(R.string.meeting_share_time_line), stringBuffer.toString()) + separator;
            }
            return "";
        }

        /**
         * Same URL layout as RoomInfoCallback.buildShareLink, but the room id comes from the
         * server response.
         */
        public String buildShareLink(ShareInfo shareInfo) {
            StringBuffer stringBuffer = new StringBuffer();
            String baseAddr = ServerManager.getInstance().getAddress("MEETING_H5_CREATE_MEETING_PAGE");
            String[] vars = baseAddr.split("#");
            if (vars.length > 0) {
                stringBuffer.append(vars[0]);
                stringBuffer.append("#/share");
                stringBuffer.append("?roomId=");
                stringBuffer.append(shareInfo.getRoomId());
                stringBuffer.append("&displayName=");
                stringBuffer.append(UserModel3.getInstance().getLocalUser().getDisplayName());
                stringBuffer.append("&lang=");
                stringBuffer.append(AppUtils.getLanguageTag());
            }
            return stringBuffer.toString();
        }

        /**
         * Same line order as the local variant, with the optional time line inserted after the
         * room name; formatTimeRange supplies its own trailing separator.
         */
        public String buildShareText(ShareInfo shareInfo, boolean isWrap, String separator) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(String.format(activityRef.get().getResources().getString(R.string.meeting_share_org_line), shareInfo.getCreatorDisplayName()));
            stringBuffer.append(separator);
            if (isWrap) {
                stringBuffer.append(String.format(activityRef.get().getResources().getString(R.string.meeting_share_name_line), shareInfo.getRoomName()));
            } else {
                stringBuffer.append(String.format(activityRef.get().getResources().getString(R.string.meeting_share_inline_name_line), shareInfo.getRoomName()));
            }
            stringBuffer.append(separator);
            stringBuffer.append(formatTimeRange(shareInfo, separator));
            stringBuffer.append(String.format(activityRef.get().getResources().getString(R.string.meeting_share_invite_line), shareInfo.getInviteCode()));
            stringBuffer.append(separator);
            stringBuffer.append(String.format(activityRef.get().getResources().getString(R.string.meeting_share_link_line), buildShareLink(shareInfo)));
            if (isWrap) {
                stringBuffer.append(separator);
                stringBuffer.append(activityRef.get().getResources().getString(R.string.meeting_share_explain_line));
            }
            return stringBuffer.toString();
        }

        /**
         * The time line, when present, goes above the meeting-id line, separated by a newline.
         */
        public String buildInviteText(ShareInfo shareInfo) {
            Context context = activityRef.get();
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(formatTimeRange(shareInfo, "\n"));
            stringBuffer.append(context.getString(R.string.entrance_user_meeting_id));
            stringBuffer.append(":");
            stringBuffer.append(shareInfo.getInviteCode());
            return stringBuffer.toString();
        }

        /**
         * Same share-type mapping as RoomInfoCallback.dispatchShare, with all fields taken from
         * ShareInfo.
         */
        public void dispatchShare(ShareInfo shareInfo) {
            if (shareType == 0) {
                ShareToAppUtils.share(activityRef.get(), shareInfo.getRoomName(), buildInviteText(shareInfo), buildShareLink(shareInfo));
            } else if (shareType == 1) {
                String clipboardText = buildShareText(shareInfo, false, ",");
                SysShareUtil.shareIntent(activityRef.get(), clipboardText);
            } else if (shareType == 2) {
                String clipboardText = buildShareText(shareInfo, true, "\n");
                SysShareUtil.shareSys(activityRef.get(), clipboardText);
            }
        }


        /**
         * Error responses are handed to HttpCallbackHelper, and its boolean is returned as the
         * result.
         */
        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        /**
         * Request-level failure shows inner_data_error only if the activity is still alive, then
         * clears the reference.
         */
        @Override
        public void fail(Call call, int i) {
            if (activityRef.get() != null) {
                ToastUtils2.showToast(activityRef.get().getString(R.string.inner_data_error));
            }
            activityRef.clear();
        }

        /**
         * An activity that is already gone is not an error, so it returns quietly. A null or empty
         * body shows inner_data_error, and a null result returns with no toast.
         */
        @Override
        public void success(Call call, Response response) throws Exception {
            if (activityRef.get() == null) {
                activityRef.clear();
                return;
            }
            if (response == null) {
                ToastUtils2.showToast(activityRef.get().getString(R.string.inner_data_error));
                activityRef.clear();
                return;
            }
            try {
                String responseInfo = response.body().string();
                if (TextUtils.isEmpty(responseInfo)) {
                    ToastUtils2.showToast(activityRef.get().getString(R.string.inner_data_error));
                    activityRef.clear();
                    return;
                }
                Logger.info(TAG, responseInfo);
                Gson gson = new Gson();
                // Parsing failures other than IOException are not caught here and propagate out of
                // success.
                GsonShareInfo gsonShareInfo = gson.fromJson(responseInfo, GsonShareInfo.class);
                ShareInfo shareInfo = gsonShareInfo.getResult();
                if (shareInfo == null) {
                    activityRef.clear();
                    return;
                }
                dispatchShare(shareInfo);
            } catch (IOException e) {
                Logger.error(TAG, "catch exception");
                ToastUtils2.showToast(activityRef.get().getString(R.string.inner_data_error));
            }
            // Cleared on the success path and after a caught IOException alike, so this callback
            // is not reused.
            activityRef.clear();
        }
    }

}
