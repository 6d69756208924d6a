/*
 * Connects the meeting UI to the app's online-presence, address-book, invitation, sharing,
 * log-upload and pen-device services by implementing the IExternalHolder and MeetingListener
 * callbacks. A meeting's lifecycle drives the shared state: onMeetingStart initialises the address
 * book, registers this object for online-state changes and hooks receiveInviteCallback into
 * PaasOnlineManager, and onMeetingEnd releases the address book and clears the online listeners.
 * Events from the online service fan out to the listener lists that the meeting UI registers here.
 * Share requests either fetch room details over HTTP and format them in ShareHttpCallback, or
 * format the current room locally in RoomInfoCallback. Log uploads run on TaskExecutor and report
 * back to the main thread through mainHandler.
 */
package com.drabefen.fastmeetingcloud.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.bravodex.meetingui.AddressBookCallback;
import com.bravodex.meetingui.IExternalHolder;
import com.bravodex.meetingui.MeetingListener;
import com.bravodex.meetingui.OnlineUserStateChangeListener;
import com.bravodex.meetingui.dialog.DialogSysTip;
import com.bravodex.meetingui.listener.MeetingRobotPenWbPointCallback;
import com.bravodex.meetingui.settings.OnInviteStateChangedListener;
import com.bravodex.meetingui.utils.SysShareUtil;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.WebMeetingInfo;
import com.drabefen.fastmeetingcloud.WebVote;
import com.drabefen.fastmeetingcloud.activity.PrivacySettingsActivity;
import com.drabefen.fastmeetingcloud.dialog.AboutDialog;
import com.drabefen.fastmeetingcloud.dialog.FeedbackDialog;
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
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.wxapi.WXShare;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.fastmeetingcloud.TaskExecutor;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.robotPen.RobotPenModel;
import com.drabefen.manager.robotPen.RobotPenNotify;
import com.drabefen.manager.robotPen.RobotPenScanner;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.manager.util.ValidatorUtil;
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
import com.drabefen.webview.JavaScriptBridge;
import com.drabefen.webview.LibWebView;
import com.drabefen.webview.WebViewDialog;

import io.reactivex.Flowable;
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
 * Two interfaces named OnlineUserStateChangeListener are in play: this class implements the
 * AddressBook one to receive changes, and forwards each change to the imported meeting-UI
 * listeners held in onlineUserStateChangeListeners.
 */
public class AppPlugin implements IExternalHolder, MeetingListener, com.drabefen.fastmeetingcloud.plugins.AddressBook.OnlineUserStateChangeListener {

    /**
     * Built once from the first context that starts an upload and kept afterwards; it prepares,
     * zips and uploads the log files.
     */
    private Feedback feedBack;

    /**
     * Non-cancelable "sending" dialog shown while an upload runs; handleMsg updates its text or
     * dismisses it.
     */
    private DialogSysTip progressDialog;

    private DialogSysTip uploadSuccessDialog;

    private DialogSysTip uploadFailedDialog;

    /**
     * Main-looper handler that receives upload progress messages from Feedback; rebuilt whenever
     * the upload context changes.
     */
    private Handler mainHandler;

    /**
     * Context the current handler and dialogs were built with, compared by reference in
     * startToUploadLog.
     */
    private Context uploadContext;

    /**
     * Non-null only while the vote dialog is open; its onDisMiss callback resets it to null.
     */
    private WebViewDialog webViewDialog;

    private AboutDialog aboutDialog;

    private FeedbackDialog feedbackDialog;

    private RobotPenNotify robotPenNotify;

    private RobotPenDialog robotPenDialog;

    /**
     * Subscription of the last invite request; while it is still active inviteUsers refuses to
     * start another one.
     */
    private Disposable inviteCall;

    /**
     * Holds only the most recent wrapper registered by onRobotPenCallback, which closeRobotPen
     * later unregisters.
     */
    private PenPositionChangedCallback penPositionChangedCallback;

    /**
     * Created lazily on the first add; duplicates are allowed, unlike inviteStateChangedListeners.
     */
    private ArrayList<OnlineUserStateChangeListener> onlineUserStateChangeListeners;

    /**
     * Listeners must not add or remove themselves during a dispatch, because the for-each loops
     * would then throw ConcurrentModificationException.
     */
    private ArrayList<OnInviteStateChangedListener> inviteStateChangedListeners = new ArrayList<>();

    /**
     * Registered with PaasOnlineManager in onMeetingStart; relays every incoming or canceled
     * invite unchanged to each registered listener in registration order.
     */
    private InviteStateListener receiveInviteCallback = new InviteStateListener() {
        @Override
        public void onInviteIncome(long dwInviteId, long dwUserId, InviteData inviteData) {
            for (OnInviteStateChangedListener listener : inviteStateChangedListeners) {
                listener.onInviteIncome(dwInviteId,dwUserId,inviteData);
            }
        }

        @Override
        public void onInviteCanceled(long dwInviteId, long dwUserId, int dwCancelReason) {
            for (OnInviteStateChangedListener listener : inviteStateChangedListeners) {
                listener.onInviteCanceled(dwInviteId,dwUserId,dwCancelReason);
            }
        }
    };

    /**
     * Shared address book singleton, fetched once in the constructor.
     */
    private final AddressBook addressBook;

    /**
     * Application context used only to read the screen orientation for newly built dialogs.
     */
    private Context applicationcontext;

    public AppPlugin() {
        this.addressBook = AddressBook.getInstance();
        this.applicationcontext = AppEnvironment.getInstance().getApplicationContext();
    }

    @Override
    public void updatePaasOnlineState(int dwState) {
        // State 2 reports "in meeting" as true; every other value reports false.
        PaasOnlineManager.getInstance().reportMeetingState(dwState == 2);
    }

    @Override
    public void addOnlineUserStateChangeListener(OnlineUserStateChangeListener listener) {
        // Null listeners are ignored, so the dispatch loop never meets a null entry.
        if (listener == null) {return;}
        if (onlineUserStateChangeListeners == null) {
            onlineUserStateChangeListeners = new ArrayList<>();
        }
        onlineUserStateChangeListeners.add(listener);
    }

    @Override
    public void removeOnlineUserStateChangeListener(OnlineUserStateChangeListener listener) {
        if (listener == null || this.onlineUserStateChangeListeners == null) {
            return;
        }
        this.onlineUserStateChangeListeners.remove(listener);
    }

    @Override
    public void addInviteStateChangedListener(OnInviteStateChangedListener listener) {
        if (listener == null) {return;}
        // The contains check keeps each listener at most once, so an invite is delivered once per
        // listener.
        if (!this.inviteStateChangedListeners.contains(listener)) {
            this.inviteStateChangedListeners.add(listener);
        }
    }

    @Override
    public void removeInviteStateChangedListener(OnInviteStateChangedListener listener) {
        if (listener == null) {return;}
        this.inviteStateChangedListeners.remove(listener);
    }

    @Override
    public void loadOrganizationTree(long dwNodeid, AddressBookCallback callback) {
        // The callback's onTreeLoadResult is passed as a method reference, so the address book
        // reports straight to the caller.
        addressBook.loadOrganizationTree(dwNodeid, callback::onTreeLoadResult);
    }

    @Override
    public List<CompanyUserInfo> getAllContacts() {
        return addressBook.getContactList();
    }

    @Override
    public void updateOnlineState(List<CompanyUserInfo> onlineUsers) {
        // Null or empty lists are a no-op; otherwise each user's entry is updated one by one.
        if (null == onlineUsers || onlineUsers.isEmpty()) {
            return;
        }
        for (CompanyUserInfo userInfo : onlineUsers) {
            addressBook.updateInfo(userInfo);
        }
    }

    @Override
    public boolean isCollected(CompanyUserInfo userInfo) {
        return addressBook.isCollected(userInfo);
    }

    @Override
    public List<CompanyUserInfo> getCollectedList() {
        return addressBook.getCollectedList();
    }

    /**
     * Returns 1 without sending anything while a previous invite is still in flight, and 0 once a
     * new invite has been scheduled; the actual result arrives later and is only logged.
     */
    @Override
    public int inviteUsers(String roomName, List<CompanyUserInfo> users) {
        if (this.inviteCall != null && !this.inviteCall.isDisposed()) {
            return 1;
        }
        InviteData inviteData = new InviteData();
        inviteData.setInviteType(2);
        // roomName must be a decimal number; otherwise Long.parseLong throws NumberFormatException
        // before any request is made.
        inviteData.setInviteCode(Long.parseLong(roomName));
        CurrentUserInfo  userInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        // Assumes a logged-in user: getCurrentUserInfo must be non-null here, and its user id must
        // parse as a long.
        inviteData.setRoomCompanyId(userInfo.getCompanyId());
        Inviter inviter = new Inviter();
        inviter.setUserId(Long.parseLong(userInfo.getUserId()));
        inviter.setUserName(userInfo.getDisplayName());
        inviter.setTerminal(String.valueOf(2));
        inviteData.setInviter(inviter);
        // Callee ids are copied into a primitive array in list order, e.g. three users give an
        // array of length 3.
        long[] calleeUserIds = new long[users.size()];
        for (int i = 0;i<users.size();i++) {
            calleeUserIds[i] = users.get(i).getUserId();
        }

        // The blocking inviteUsers call runs on the computation scheduler and the result is
        // delivered on the main thread; once the flow completes or fails, the RxJava subscription
        // reports isDisposed as true, which lets the next invite through.
        this.inviteCall = Flowable.just(inviteData)
            .map(data -> {
                return PaasOnlineManager.getInstance().inviteUsers(calleeUserIds,data);
            })
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(inviteId -> {
                Log.i("AppPlugin", "result inviteId = "+String.valueOf(inviteId));
            }, e -> {
                Log.w("AppPlugin", String.valueOf(e.getMessage()), e);
            });
        return 0;
    }

    @Override
    public void rejectInvite(long dwInviteId, long dwUserId, InviteData inviteData) {
        // Rejecting reuses acceptInvite with false; inviteData is not needed for this path.
        PaasOnlineManager.getInstance().acceptInvite(dwInviteId,dwUserId,false);
    }

    @Override
    public void acceptInvite(long dwInviteId, long dwUserId, InviteData inviteData) {
        // The invite is accepted first, then the room from the invite code is joined through the
        // top activity.
        PaasOnlineManager.getInstance().acceptInvite(dwInviteId,dwUserId,true);
        this.enterRoom(ActivityManager.getInstance().getTopActivity(), inviteData.getInviteCode());
    }

    @Override
    public void onMeetingStart() {
        // Clears the busy flag and reports being in a meeting before the address book and invite
        // callback are hooked up.
        PaasOnlineManager.getInstance().setBusy(false);
        PaasOnlineManager.getInstance().reportMeetingState(true);
        this.addressBook.init();
        // From here AddressBook changes arrive in onUserOnlineStateChanged, which forwards them to
        // the UI listeners.
        this.addressBook.setOnlineUserStateChangeListener(this);
        PaasOnlineManager.getInstance().addInviteStateCallback(this.receiveInviteCallback);
    }

    @Override
    public View onGetMeetingInfoWebView(Context context, long roomId) {
        // The bridge and its parameters are set before the web view is built, so the page can read
        // token, domain, authorization and room id through the bridge.
        JavaScriptBridge.getInstance().registerJavaScriptBridge(WebMeetingInfo.class);
        final String token = PlatformConfig.getInstance().getToken();
        JavaScriptBridge.getInstance().putJsBridgeParam("token", token);

        String domin = ServerManager.getInstance().getHomePageAddr();
        JavaScriptBridge.getInstance().putJsBridgeParam("interfaceDomain", domin);
        JavaScriptBridge.getInstance().putJsBridgeParam("oauthVerify", NetworkXML.getAuthorization(context));
        JavaScriptBridge.getInstance().putJsBridgeParam("room", roomId);
        String outPaasUrl = ServerManager.getInstance().getAddress("MEETING_H5_USER_INFO_PAGE");
        // The page address is passed through GlobalData.addCheckoutAddress before loading.
        outPaasUrl = GlobalData.addCheckoutAddress(outPaasUrl);
        return new LibWebView(context, outPaasUrl);
    }

    @Override
    public boolean onIsShowMeetingInfoWebView() {
        // Shows the info page only when the server provides a non-empty address for it; null or
        // empty means hidden.
        final String userInfo = ServerManager.getInstance().getAddress("MEETING_H5_USER_INFO_PAGE");
        if (userInfo != null && !userInfo.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public void share(Activity activity, int type, long roomId, String inviteCode) {
        // The type is forwarded unchanged; the share classes below map 0, 1 and 2 to the three
        // share targets.
        requestRoomInfo(activity, roomId, type, inviteCode);
    }

    @Override
    public void onTransferMeeting(String userName, long roomId) {
        // Marks the meeting as not ending normally before the join starts.
        GlobalData.setNormalStartEnd(false);
        startJoinMeeting(userName, roomId);
    }

    @Override
    public void onShowVoteDialog(Context context, long userId, String userName) {
        // Keeps only the part of the create-meeting address before the first '#' and appends the
        // vote route, e.g. "base#/home" becomes "base#/vote/list".
        StringBuffer stringBuffer = new StringBuffer();
        String createAddress = ServerManager.getInstance().getAddress("MEETING_H5_CREATE_MEETING_PAGE");
        // If getAddress returns an address that starts with '#', split yields an empty array and
        // the URL stays empty.
        String [] urls = createAddress.split("#");
        if (urls.length > 0) {
            stringBuffer.append(urls[0]).append("#/vote/list");
        }

        // An open dialog is only reloaded, so the bridge parameters set below are not refreshed on
        // that path.
        if (this.webViewDialog != null) {
            this.webViewDialog.reLoad(stringBuffer.toString());
            return;
        }
        JavaScriptBridge.getInstance().registerJavaScriptBridge(WebVote.class);
        final String token = PlatformConfig.getInstance().getToken();
        JavaScriptBridge.getInstance().putJsBridgeParam("token", token);
        JavaScriptBridge.getInstance().putJsBridgeParam("oauthVerify", NetworkXML.getAuthorization(context));
        JavaScriptBridge.getInstance().putJsBridgeParam("language",Locale.getDefault().getLanguage());
        JavaScriptBridge.getInstance().putJsBridgeParam("userId", userId);
        JavaScriptBridge.getInstance().putJsBridgeParam("userName", userName);
        // Requires a current room; its meeting id is sent as a string.
        final RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        JavaScriptBridge.getInstance().putJsBridgeParam("meetingId", roomInfo.dwMeetingID + "");
        String groupId = roomInfo.dwGuiAvId;

        String secret = NetworkXML.getOuthValue(context);
        // The secret comes from a different source when the current server is not the default one.
        if (!ServerManager.getInstance().isCurFMServer()) {
            secret = NetworkXML.getPrivateOuthValue(context);
        }

        // Strips curly braces from the group id, e.g. "{ABC}" becomes "ABC"; a null id stays null.
        groupId = groupId != null ? groupId.replaceAll("[\\{\\}]", "") : null;
        // The secret is hashed twice: an uppercase MD5 hex digest, then that digest reversed and
        // hashed again, also uppercased; a null secret stays null.
        secret = secret != null ? MD5Utils.caclMd5(secret).toUpperCase(): null;
        secret = secret != null ? MD5Utils.caclMd5(new StringBuffer(secret).reverse().toString()).toUpperCase() : null;

        String domin = ServerManager.getInstance().getHomePageAddr();
        JavaScriptBridge.getInstance().putJsBridgeParam("interfaceDomain", domin);
        JavaScriptBridge.getInstance().putJsBridgeParam("groupId", groupId);
        JavaScriptBridge.getInstance().putJsBridgeParam("secret", secret);

        // Defaults to anonymous; it becomes 0 only when a current user exists and the meeting is
        // either not a third-party one or has a third-party user.
        int isAnonymous = 1;
        if (!ServerManager.getInstance().isThirdMeeting() || PlatformConfig.getInstance().getThirdPlatformConfig().getCurrentUserInfo() != null) {
            if (PlatformConfig.getInstance().getCurrentUserInfo() != null) {
                isAnonymous = 0;
            }
        }

        JavaScriptBridge.getInstance().putJsBridgeParam("isAnonymous", isAnonymous);
        // The page is always told that vote creation is not allowed.
        JavaScriptBridge.getInstance().putJsBridgeParam("canCreateVote", 0);
        webViewDialog = new WebViewDialog(context);
        webViewDialog.setTitle(context.getString(R.string.meetingui_vote));
        // Clearing the field on dismiss makes the next call build a fresh dialog with current
        // parameters.
        webViewDialog.setOnInterface(new WebViewDialog.OnInterface() {
            @Override
            public void onDisMiss() {
                webViewDialog = null;
            }
        });
        webViewDialog.load(stringBuffer.toString());
        webViewDialog.show();
    }

    /**
     * Joins as a guest-style entrant with an empty password, audio and video off, and join type 2,
     * through a LoginManagerDialog on the top activity.
     */
    private void startJoinMeeting(String userName, long roomId) {
        String roomIdStr = String.valueOf(roomId);
        // An empty name falls back to the current user's display name, or "unknown" when nobody is
        // logged in.
        if (userName.isEmpty()) {
            CurrentUserInfo userInfo = PlatformConfig.getInstance().getCurrentUserInfo();
            if (userInfo != null) {
                userName = userInfo.getDisplayName();
            } else {
                userName = "unknown";
            }
        }
        // roomIdStr comes from a long and is never empty; the check only matters for an empty
        // display name.
        if (TextUtils.isEmpty(roomIdStr) || TextUtils.isEmpty(userName)) {
            return;
        }
        if (!ValidatorUtil.isNumeric(roomIdStr)) {
            ToastUtils.shortToast(R.string.RESULT_ROOM_NUM_NOT_EXIST);
            return;
        }
        // Without a network the user gets a toast and no join is attempted.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.hst_netError);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("roomId", Long.parseLong(roomIdStr));
        intent.putExtra("nickname", userName);
        intent.putExtra("meetingPassword", "");
        JoinRoomParam joinRoomParam = new JoinRoomParam();
        joinRoomParam.setJoinType(2);
        joinRoomParam.setSaveFlag(true);
        joinRoomParam.setAudioEnable(false);
        joinRoomParam.setVideoEnable(false);
        intent.putExtra("join_param", joinRoomParam);
        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        LoginManagerDialog dialog = new LoginManagerDialog(ActivityManager.getInstance().getTopActivity());
        dialog.joinMeeting(intent);
    }

    @Override
    public void onMeetingEnd() {
        PaasOnlineManager.getInstance().reportMeetingState(false);
        // Only the online-state listeners are cleared here; invite listeners stay registered.
        this.addressBook.release();
        if (onlineUserStateChangeListeners != null) {
            onlineUserStateChangeListeners.clear();
        }
    }

    @Override
    public void onUserOnlineStateChanged(CompanyUserInfo userInfo) {
        // Nothing is forwarded until a UI listener has been added.
        if (this.onlineUserStateChangeListeners == null) {return;}
        for (OnlineUserStateChangeListener listener : this.onlineUserStateChangeListeners) {
            listener.onUserOnlineStateChanged(userInfo);
        }
    }

    /**
     * The nickname comes from the instant-meeting local user when one exists, otherwise from the
     * logged-in user.
     */
    private void enterRoom(AppCompatActivity activity, long roomId){
        LoginManagerDialog dialog = new LoginManagerDialog(activity);
        Intent intent = new Intent();
        intent.putExtra("roomId", roomId);

        if (InstantMeetingOperation.getInstance().getLocalUser() != null) {
            intent.putExtra("nickname", InstantMeetingOperation.getInstance().getLocalUser().getDisplayName());
        } else {
            intent.putExtra("nickname", PlatformConfig.getInstance().getCurrentUserInfo().getDisplayName());
        }

        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        dialog.joinMeeting(intent);
    }

    @Override
    public void uploadingLog(Context context) {
        // The context is only passed on; startToUploadLog returns at once if it is null.
        Context activityContent = new WeakReference<>(context).get();
        startToUploadLog(activityContent);
    }

    @Override
    public void initAndBindRobotPenService(Activity activity) {
        // Each call creates a new RobotPenNotify; unBindRobotPenService releases the current one
        // and clears the field.
        robotPenNotify = new RobotPenNotify(activity);
    }

    @Override
    public void unBindRobotPenService() {
        if (robotPenNotify != null) {
            robotPenNotify.releaseObj();
            robotPenNotify = null;
        }
    }

    @Override
    public void openMyDevicesPages(Context context) {
        // The dialog is built once with the first context and the orientation at that time, then
        // reused.
        if (robotPenDialog == null) {
            robotPenDialog = new RobotPenDialog(context, ScreenUtils.isPortrait(applicationcontext));
        }
        showRobotPenDialog();
    }

    /**
     * Only acts when the dialog and its scanner exist: disabled Bluetooth closes the dialog,
     * enabled Bluetooth rescans and refreshes the layout.
     */
    @Override
    public void updateMyDevicesPageState() {
        if (robotPenDialog != null) {
            RobotPenScanner robotPenScanner = robotPenDialog.getRobotPenScanner();
            if (robotPenScanner != null) {
                if (!robotPenScanner.isBluetoothEnable()) {
                    robotPenDialog.dismiss();
                } else {
                    robotPenDialog.startScanAndUpdateLayout();
                }
            }
        }
    }

    @Override
    public void onRobotPenCallback(MeetingRobotPenWbPointCallback meetingRobotPenWbPointCallback) {
        if (meetingRobotPenWbPointCallback == null) {
            return;
        }

        // Each call registers a new wrapper and overwrites the field, so closeRobotPen can remove
        // only the latest one.
        penPositionChangedCallback = new PenPositionChangedCallback();
        penPositionChangedCallback.setMeetingRobotPenWbPointCallback(meetingRobotPenWbPointCallback);
        RobotPenModel.getInstance().addPenPositionChangedListener(penPositionChangedCallback);
    }

    @Override
    public void closeRobotPen() {
        RobotPenModel.getInstance().removePenPositionChangedListener(penPositionChangedCallback);
    }

    @Override
    public void openFeedbackPages(Context context) {
        // Like the pen dialog, built once with the first context and then reused.
        if (feedbackDialog == null) {
            feedbackDialog = new FeedbackDialog(context, ScreenUtils.isPortrait(applicationcontext));
        }
        showFeedbackDialog();
    }

    @Override
    public void openAboutPages(Context context) {
        if (aboutDialog == null) {
            aboutDialog = new AboutDialog(context, ScreenUtils.isPortrait(applicationcontext));
        }
        showAboutDialog();
    }

    @Override
    public void openPersonalizedServicePages(Context context) {
        Intent intent = new Intent(context, PrivacySettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean isAllowOnlineInvite() {
        return PlatformConfig.getInstance().isOnlineStatus();
    }

    @Override
    public void logoutPass() {
        PaasOnlineManager.getInstance().logoutPaas();
    }

    /**
     * Requires robotPenDialog to be non-null; openMyDevicesPages creates it first.
     */
    private void showRobotPenDialog() {
        if (!isRobotPenDialogShowing()) {
            robotPenDialog.show();
        }
    }

    private boolean isRobotPenDialogShowing() {
        return robotPenDialog != null && robotPenDialog.isShowing();
    }

    private boolean isAboutDialogShowing() {
        return aboutDialog != null && aboutDialog.isShowing();
    }

    /**
     * Sets the toolbar height right before each show, but only when the dialog is not already
     * visible.
     */
    private void showAboutDialog() {
        if (!isAboutDialogShowing()) {
            aboutDialog.setToolBarHeight();
            aboutDialog.show();
        }
    }

    private void showFeedbackDialog() {
        if (!isFeedbackDialogShowing()) {
            feedbackDialog.show();
        }
    }

    private boolean isFeedbackDialogShowing() {
        return feedbackDialog != null && feedbackDialog.isShowing();
    }

    /**
     * With no network a dialog is shown and canceling it toasts the failure; otherwise the log is
     * gathered, zipped and uploaded on a worker thread while a progress dialog is visible.
     */
    private void startToUploadLog(Context activityContent) {
        if (activityContent == null) {
            return;
        }
        if (!NetUtils.isNetworkAvailable()) { //没有网络
            //提示 ： 没有网络  不能发送
            NoNetDialog noNetDialog = new NoNetDialog(activityContent,
                    R.style.inputRoomPasswordDialog);
            noNetDialog.setNoNetDialogListener(new NoNetDialog.NoNetDialogListener() {

                @Override
                public void onCancelListener() {
                    ToastUtils.shortToast(activityContent.getString(R.string.upload_log_failed));
                }
            });
            noNetDialog.show();
        } else {//有网络
            // The handler and dialogs are rebuilt when an upload starts from a different context,
            // so each upload reports through the context it was started from.
            if (uploadContext != activityContent) {
                uploadContext = activityContent;
                mainHandler = null;
                progressDialog = null;
                uploadSuccessDialog = null;
                uploadFailedDialog = null;
            }
            if (mainHandler == null) {
                // Messages are dropped, returning false, when the context no longer maps to an
                // active activity, so no dialog is shown on a finished screen.
                mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Activity activity = UiHelper.scanForActivity(activityContent);
                        if (!UiHelper.isActivityActive(activity)) {
                            return false;
                        }
                        return handleMsg(activityContent, msg);
                    }
                });
            }
            if (feedBack == null) {
                feedBack = new Feedback(activityContent);
            }
            // The progress dialog is built once per context and shown again for every upload.
            if (progressDialog == null) {
                progressDialog = new DialogSysTip(activityContent);
                progressDialog.setCancelable(false);
                progressDialog.noButtonStyle();
                progressDialog.setContent(activityContent.getString(R.string.hst_sending));
            }
            progressDialog.show();
            // The worker thread reports through mainHandler; a missing temp directory or any
            // Throwable is turned into a failure message.
            TaskExecutor.getInstance().execute(() -> {
                try {
                    File tempDir = feedBack.resetTempDir();
                    if (tempDir == null) {
                        mainHandler.sendEmptyMessage(Feedback.HANLDER_MSG_FAIL);
                    } else {
                        // The order matters: the feedback XML is written into the temp directory
                        // before zipping, and the zip is made before the upload.
                        feedBack.createFeedbackXML(tempDir, "", "", "User Upload", null);
                        feedBack.zipLogFile(tempDir);
                        feedBack.upload2PrivateFtp(mainHandler);
                    }
                } catch (Throwable e) {
                    Log.e("AppPlugin", String.valueOf(e.getMessage()), e);
                    mainHandler.sendEmptyMessage(Feedback.HANLDER_MSG_FAIL);
                }
            });
        }
    }

    /**
     * Failure and completion close the progress dialog and show the matching result dialog; start
     * and transferred messages reset the progress text to 0%. Always returns false.
     */
    private boolean handleMsg(Context activityContent, Message msg) {
        if (msg.what == Feedback.HANLDER_MSG_FAIL) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showUploadResultDialog(activityContent, false);
        } else if (msg.what == Feedback.HANLDER_MSG_COMPLETED) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showUploadResultDialog(activityContent, true);
        } else if (msg.what == Feedback.HANLDER_MSG_TRANSFERRED) {
            // TRANSFERRED updates the text only while the dialog is showing, whereas START updates
            // it whenever the dialog exists.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setContent(activityContent.getString(R.string.hst_startUpload) + "0%");
            }
        } else if (msg.what == Feedback.HANLDER_MSG_START){
            if (progressDialog != null) {
                progressDialog.setContent(activityContent.getString(R.string.hst_startUpload) + "0%");
            }
        }
        return false;
    }

    /**
     * Each result dialog is built once per context and reused; success has a single confirm
     * button, failure offers cancel and retry.
     */
    private void showUploadResultDialog(Context activityContent, boolean isSuccess) {
        if (isSuccess) {
            if (uploadSuccessDialog == null) {
                uploadSuccessDialog = new DialogSysTip(activityContent, R.style.inputRoomPasswordDialog);
                uploadSuccessDialog.setContent(R.string.upload_log_completed);
                uploadSuccessDialog.singButtonStyle();
                uploadSuccessDialog.setLeftButtonText(R.string.meetingui_confirm);
                uploadSuccessDialog.setListener(new DialogSysTip.IOnClickListener() {
                    @Override
                    public void leftButtonClick() {
                        if (uploadSuccessDialog != null) {
                            uploadSuccessDialog.dismiss();
                        }
                    }

                    @Override
                    public void rightButtonClick() {
                    }
                });
            }
            uploadSuccessDialog.show();
        } else {
            if (uploadFailedDialog == null) {
                uploadFailedDialog = new DialogSysTip(activityContent, R.style.inputRoomPasswordDialog);
                uploadFailedDialog.setContent(R.string.upload_log_failed);
                uploadFailedDialog.setLeftButtonText(R.string.hst_cancel);
                uploadFailedDialog.setRightButtonText(R.string.hst_tryout);
                uploadFailedDialog.setListener(new DialogSysTip.IOnClickListener() {
                    @Override
                    public void leftButtonClick() {
                        if (uploadFailedDialog != null) {
                            uploadFailedDialog.dismiss();
                        }
                    }

                    @Override
                    public void rightButtonClick() {
                        // Retry starts a new upload with the same context, so the existing handler
                        // and dialogs are reused.
                        startToUploadLog(activityContent);
                    }
                });
            }
            uploadFailedDialog.show();
        }
    }

    /**
     * Handles the HTTP share response: it parses the JSON room details and formats them for the
     * chosen share target.
     */
    private class ShareHttpCallback implements HttpCallback {

        private static final String TAG = "ShareHttpCallback";

        /**
         * 微信或系统分享
         */
        private int type;

        /**
         * Held weakly so a pending request does not keep the activity alive; every exit path
         * clears it.
         */
        private WeakReference<Activity> activityWeakReference;

        public ShareHttpCallback(Activity activityWeakReference, int type) {
            this.activityWeakReference = new WeakReference<>(activityWeakReference);
            this.type = type;
        }

        @Override
        public void success(Call call, Response response) throws Exception {
            // If the activity is gone the response is ignored.
            if (activityWeakReference.get() == null) {
                activityWeakReference.clear();
                return;
            }
            if (response == null) {
                ToastUtils.shortToast(activityWeakReference.get().getString(R.string.hst_uknowError));
                activityWeakReference.clear();
                return;
            }

            try {
                // Only IOException from reading the body is caught; it leads to an error toast.
                String data = response.body().string();
                if (TextUtils.isEmpty(data)) {
                    ToastUtils.shortToast(activityWeakReference.get().getString(R.string.hst_uknowError));
                    activityWeakReference.clear();
                    return;
                }
                Logger.info(TAG, data);
                Gson gson = new Gson();
                // The JSON body is parsed with Gson into GsonShareInfo; a null result shares
                // nothing.
                GsonShareInfo resultInfo = gson.fromJson(data, GsonShareInfo.class);
                ShareInfo info = resultInfo.getResult();
                if (info != null) {
                    share(info);
                }
            } catch (IOException e) {
                Logger.error(TAG, "catch exception");
                ToastUtils.shortToast(activityWeakReference.get().getString(R.string.hst_uknowError));
            }
            activityWeakReference.clear();
        }

        @Override
        public void fail(Call call, int errno) {
            if (activityWeakReference.get() != null) {
                ToastUtils.shortToast(activityWeakReference.get().getString(R.string.hst_uknowError));
            }
            activityWeakReference.clear();
        }

        /**
         * Type 0 shares a link with WXShare, 1 sends comma-separated text with the short title
         * line, 2 sends newline-separated text with the longer title and trailing line; other
         * values do nothing.
         */
        public void share(ShareInfo info) {
            if (type == 0) {
                WXShare.shareUrl(activityWeakReference.get(), info.getRoomName(), wxInfo(info), getUrl(info));
            } else if (type == 1) {
                SysShareUtil.shareIntent(activityWeakReference.get(), textInfo(info, false, ","));
            } else if (type == 2) {
                SysShareUtil.shareSys(activityWeakReference.get(), textInfo(info, true, "\n"));
            }
        }

        public String wxInfo(ShareInfo info){
            Context context = activityWeakReference.get();
            StringBuffer sb = new StringBuffer();
            sb.append(getTime(info, "\n"));
            sb.append(context.getString(R.string.hst_invitation_code)).append(":").append(info.getInviteCode());
            return sb.toString();
        }

        /**
         * Only room type "1" gets a time line; any other type returns an empty string.
         */
        public String getTime(ShareInfo info, String line){
            StringBuffer sb = new StringBuffer();
            if (info.getRoomType().equals("1")) {
                // Drops the last five characters and turns '-' into '/', e.g. "a-b-c12345" becomes
                // "a/b/c"; values shorter than five are skipped, leaving only the separating '-'.
                if(info.getHopeStartTime().length() >= 5) {
                    sb.append(info.getHopeStartTime().substring(0, info.getHopeStartTime().length() - 5).replaceAll("-","/"));
                }
                sb.append("-");
                if(info.getHopeEndTime().length() >= 5) {
                    sb.append(info.getHopeEndTime().substring(0, info.getHopeEndTime().length() - 5).replaceAll("-","/"));
                }

                String text3 = activityWeakReference.get().getResources().getString(R.string.hst_share_info_text3);
                // The start-end range is wrapped in the text3 template and ends with the given
                // line separator.
                String text3Text = String.format(text3, sb.toString());
                sb = new StringBuffer();
                sb.append(text3Text).append(line);
                return sb.toString();
            }
            return "";
        }

        /**
         * Builds the share link from the part before the first '#', e.g. "base#/home" with room 7
         * becomes "base#/share?roomId=7&displayName=...&lang=...".
         */
        public String getUrl(ShareInfo info){
            StringBuffer sb = new StringBuffer();
            String createAddress = ServerManager.getInstance().getAddress("MEETING_H5_CREATE_MEETING_PAGE");
            String [] urls = createAddress.split("#");
            if (urls.length > 0) {
                sb.append(urls[0]).append("#/share").append("?roomId=").append(info.getRoomId())
                        .append("&displayName=").append(UserModel3.getInstance().getLocalUser().getNickName())
                        .append("&lang=").append(AppUtils.getAcceptLanguageForHttpHeader());
            }
            return sb.toString();
        }

        /**
         * Assembles creator, room name, optional time, invite code and link in that order; isOther
         * picks the text2 template and appends text6 at the end.
         */
        public String textInfo(ShareInfo info, boolean isOther, String line){
            StringBuffer sb = new StringBuffer();
            String text1 = activityWeakReference.get().getResources().getString(R.string.hst_share_info_text1);
            String text1Text = String.format(text1, info.getCreatorDisplayName());

            sb.append(text1Text).append(line);
            String text2Text = "";
            if (isOther) {
                String text2 = activityWeakReference.get().getResources().getString(R.string.hst_share_info_text2);
                text2Text = String.format(text2, info.getRoomName());
            } else {
                String text2 = activityWeakReference.get().getResources().getString(R.string.hst_share_info_text7);
                text2Text = String.format(text2, info.getRoomName());
            }
            sb.append(text2Text).append(line);
            sb.append(this.getTime(info, line));

            String text4 = activityWeakReference.get().getResources().getString(R.string.hst_share_info_text4);
            String text4Text = String.format(text4, info.getInviteCode());
            sb.append(text4Text).append(line);
            String text5 = activityWeakReference.get().getResources().getString(R.string.hst_share_info_text5);
            String text5Text = String.format(text5, this.getUrl(info));
            sb.append(text5Text);
            if (isOther) {
                sb.append(line);
                sb.append(activityWeakReference.get().getResources().getString(R.string.hst_share_info_text6));
            }

            return sb.toString();
        }
    }

    /**
     * The default server fetches room details over HTTP; any other server formats the current room
     * locally without a request.
     */
    private void requestRoomInfo(Activity activity, long roomId, int type, String inviteCode) {
        HttpRequest httpRequest = new HttpRequest(activity);
        if (ServerManager.getInstance().isCurFMServer()) {
            httpRequest.shareRequest(roomId, new ShareHttpCallback(activity, type));
        } else {
            RoomInfoCallback roomInfoCallback = new RoomInfoCallback(activity, type);
            roomInfoCallback.share(roomId, inviteCode);
        }
    }

    /**
     * Formats share text from the locally held current room and local user, without a network call
     * and without a time line.
     */
    private class RoomInfoCallback {

        private static final String TAG = "RoomInfoCallback";

        /**
         * 微信或系统分享
         */
        private int type;

        private WeakReference<Activity> activityWeakReference;

        public RoomInfoCallback(Activity activity, int type) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.type = type;
        }

        /**
         * Same type mapping as ShareHttpCallback; the room name comes from the current room info.
         */
        public void share(long roomId, String inviteCode) {
            if (type == 0) {
                RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
                WXShare.shareUrl(activityWeakReference.get(), roomInfo.strRoomName, wxInfo(inviteCode),
                        getUrl(roomId));
            } else if (type == 1) {
                SysShareUtil.shareIntent(activityWeakReference.get(), textInfo(roomId, inviteCode, false, ","));
            } else if (type == 2) {
                SysShareUtil.shareSys(activityWeakReference.get(), textInfo(roomId, inviteCode, true, "\n"));
            }
        }

        /**
         * Only the invite code line is sent, with no time line.
         */
        public String wxInfo(String inviteCode) {
            Context context = activityWeakReference.get();
            StringBuffer sb = new StringBuffer();
            sb.append(context.getString(R.string.hst_invitation_code)).append(":").append(inviteCode);
            return sb.toString();
        }

        /**
         * Same link format as ShareHttpCallback.getUrl, using the given room id.
         */
        public String getUrl(long roomId) {
            StringBuffer sb = new StringBuffer();
            String createAddress = ServerManager.getInstance().getAddress("MEETING_H5_CREATE_MEETING_PAGE");
            String [] urls = createAddress.split("#");
            if (urls.length > 0) {
                sb.append(urls[0]).append("#/share").append("?roomId=").append(roomId)
                        .append("&displayName=").append(UserModel3.getInstance().getLocalUser().getNickName())
                        .append("&lang=").append(AppUtils.getAcceptLanguageForHttpHeader());
            }
            return sb.toString();
        }

        /**
         * The creator line uses the local user's nickname instead of a server-provided creator
         * name.
         */
        public String textInfo(long roomId, String inviteCode, boolean isOther, String line) {
            StringBuffer sb = new StringBuffer();
            UserModel2 baseUser = UserModel3.getInstance().getLocalUser();
            String text1 = activityWeakReference.get().getResources().getString(R.string.hst_share_info_text1);
            String text1Text = String.format(text1, baseUser.getNickName());

            sb.append(text1Text).append(line);
            String text2Text = "";
            RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
            if (isOther) {
                String text2 = activityWeakReference.get().getResources().getString(R.string.hst_share_info_text2);
                text2Text = String.format(text2, roomInfo.strRoomName);
            } else {
                String text2 = activityWeakReference.get().getResources().getString(R.string.hst_share_info_text7);
                text2Text = String.format(text2, roomInfo.strRoomName);
            }
            sb.append(text2Text).append(line);

            String text4 = activityWeakReference.get().getResources().getString(R.string.hst_share_info_text4);
            String text4Text = String.format(text4, inviteCode);
            sb.append(text4Text).append(line);

            String text5 = activityWeakReference.get().getResources().getString(R.string.hst_share_info_text5);
            String text5Text = String.format(text5, this.getUrl(roomId));
            sb.append(text5Text);
            if (isOther) {
                sb.append(line);
                sb.append(activityWeakReference.get().getResources().getString(R.string.hst_share_info_text6));
            }
            return sb.toString();
        }
    }
}
