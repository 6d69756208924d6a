/*
 * Base activity that binds views after each setContentView, registers a weak reference to itself
 * with ActivityManager2 from onCreate to onDestroy, and handles meeting invites from
 * PaasOnlineManager. An incoming invite is handled only by the top activity and must pass several
 * checks before a call-in dialog (no meeting screen open) or an in-meeting invite dialog appears.
 * Both dialogs set the online manager busy and clear that flag on dismiss. Every join path,
 * whether from an invite, a room id or an activity result, hands an intent to a lazily created
 * LoginManagerDialog with this activity as callback.
 */
package com.drabefen.fastmeetingcloud.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.AppContextHolder;
import com.drabefen.fastmeetingcloud.dialog.CallInDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.JoinRoomParam;
import com.drabefen.fastmeetingcloud.ToastUtil;
import com.drabefen.fastmeetingcloud.ActivityManager2;
import com.drabefen.fastmeetingcloud.RoomIdValidator;
import com.drabefen.fastmeetingcloud.BackgroundExecutor;
import com.drabefen.fastmeetingcloud.InviteNotifier;
import com.drabefen.fastmeetingcloud.loginManager.LoginManager;
import com.drabefen.fastmeetingcloud.loginManager.dialog.LoginManagerDialog;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.LogUtil;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.MeetingState;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.fastmeeting.LoginManagerCallback;
import com.drabefen.sdk.flow.tasks.LoginBaseTask;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.drabefen.sdk.online.InviteStateListener;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.ServerAddress;
import com.drabefen.sdk.utils.ShareUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements InviteStateListener, LoginManagerCallback {

    private static final String TAG = "BaseActivity";

    /**
     * Call-in dialog used when no meeting screen is open; a new one is created for each accepted
     * incoming invite and it is dismissed in onDestroy if still showing.
     */
    protected CallInDialog callInDialog;

    /**
     * Invite dialog used while a meeting screen is open; showInviteDialog creates a new one only
     * when none is showing.
     */
    protected DoubleButtonDialog doubleButtonDialog;

    /**
     * showLeaveToast decides whether onStop shows the leave toast; pendingLeaveToast keeps what
     * enableLeaveToast asked for, so onResume can restore it after onBackPressed clears the
     * current flag.
     */
    private boolean showLeaveToast = false;
    private boolean pendingLeaveToast = false;

    /**
     * Created on first join by createLoginManagerDialog and reused afterwards; while it is
     * showing, incoming invites are ignored.
     */
    protected LoginManagerDialog loginManagerDialog;

    /**
     * The same reference object is added in onCreate and removed in onDestroy, so it must not be
     * replaced in between.
     */
    protected WeakReference<AppCompatActivity> activityRef;

    /**
     * Invite code of the invite that reached the dialog step last; onInviteCanceled closes a
     * dialog only when the cancelled invite matches this value.
     */
    protected long pendingInviteId;

    protected void onInitData() {
    }

    protected void onInitListener() {
    }

    protected void onInitView() {
    }

    @Override
    public void releaseFlow(int flow) {

    }

    /**
     * Because && binds tighter than ||, this is (callSetting && a meeting screen is open) || busy.
     * With "callSetting" unset (default true) and a meeting open, invites are rejected; when busy,
     * they are rejected whatever the setting.
     */
    private boolean shouldRejectInvite() {
        boolean callSetting = ShareUtil.getBoolean(this, "callSetting", true);
        return callSetting && AppContextHolder.getInstance().containsActivity(MobileMeetingActivity.class) || PaasOnlineManager.getInstance().isBusy();
    }

    /**
     * Adds this activity as an invite listener; onResume calls it on a background executor.
     */
    private void registerInviteCallback() {
        PaasOnlineManager.getInstance().addInviteStateCallback(this);
    }

    /**
     * Both busy resets do the same thing; each is the dismiss listener of one invite dialog, so
     * closing a dialog in any way lets further invites through.
     */
    private static void resetBusyOnDismiss(DialogInterface dialogInterface) {
        PaasOnlineManager.getInstance().setBusy(false);
    }

    private static void resetBusyOnCallDismiss(DialogInterface dialogInterface) {
        PaasOnlineManager.getInstance().setBusy(false);
    }

    /**
     * Joins a room from an activity result. An empty name falls back to the current user's display
     * name, or "unknown" when no user is set. The room id is checked by RoomIdValidator, then
     * network availability; either failure shows a toast and stops. Otherwise the join uses type
     * 2, audio and video off, and an empty password.
     */
    private void joinRoomById(String name, long roomId) {
        String roomID = String.valueOf(roomId);
        if (name.isEmpty()) {
            CurrentUserInfo user = PlatformConfig.getInstance().getCurrentUserInfo();
            if (user != null) {
                name = user.getDisplayName();
            } else {
                name = "unknown";
            }
        }
        // roomID comes from a long so it is never empty; this check can only fail on the name, for
        // example when the user's display name is null or empty.
        if (!TextUtils.isEmpty(roomID) && !TextUtils.isEmpty(name)) {
            if (!RoomIdValidator.isValidRoomId(roomID)) {
                ToastUtil.show(AppResource.string.invalid_room_id);
                return;
            }
            if (!NetUtils.isNetworkAvailable()) {
                ToastUtil.show(AppResource.string.network_unavailable);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("roomId", Long.parseLong(roomID));
            intent.putExtra("nickname", name);
            intent.putExtra("meetingPassword", "");
            JoinRoomParam joinParam = new JoinRoomParam();
            joinParam.setJoinType(2);
            joinParam.setSaveFlag(true);
            joinParam.setAudioEnable(false);
            joinParam.setVideoEnable(false);
            intent.putExtra("join_param", joinParam);
            intent.setAction("INTENT_ACTION_JOIN_MEETING");
            // The dialog is reused across joins, and the callback is set again before each join.
            if (loginManagerDialog == null) {
                loginManagerDialog = createLoginManagerDialog();
            }
            loginManagerDialog.setLoginCallback(this);
            loginManagerDialog.joinMeeting(intent);
        }
    }

    /**
     * Factory used by both join paths; subclasses can override it to supply a different dialog.
     */
    protected LoginManagerDialog createLoginManagerDialog() {
        LoginManagerDialog loginManagerDialog = new LoginManagerDialog(this);
        loginManagerDialog.setLoginCallback(this);
        return loginManagerDialog;
    }

    /**
     * Reason 0 shows invite_canceled, 1 shows invite_canceled_local only for a non-zero invite
     * code, 2 is only logged, and any other value shows invite_failed.
     */
    private void showInviteCanceledReason(long inviteCode, int reason) {
        switch (reason) {
            case 0:
                ToastUtil.show(AppResource.string.invite_canceled);
                break;
            case 1:
                if (inviteCode != 0) {
                    ToastUtil.show(AppResource.string.invite_canceled_local);
                }
                break;
            case 2:
                Logger.info(TAG, "NORMAL_LOCAL_TIMEOUT");
                break;
            default:
                ToastUtil.show(AppResource.string.invite_failed);
                break;
        }
    }

    /**
     * The LoginManagerCallback methods from here on do nothing or return null, leaving subclasses
     * to override those they need.
     */
    @Override
    public void onSuccess(@NonNull FsProcessStep step, @Nullable Object data, long inviteCode, long sourceTeamId) {
    }

    @Override
    public void onAddressSuccess(@Nullable Boolean status, @NonNull List<? extends ServerAddress> addressList) {

    }

    @Override
    public void onAddressFailed(@NonNull FsProcessStep step, int errorId, @NonNull String errorMessage, @Nullable Boolean isBook) {

    }

    @Override
    public void inputPassword(@NonNull Function2<? super String, ? super Boolean, Unit> block) {
    }

    @Override
    public void roomLockedWaiting(@NonNull Function1<? super Boolean, Unit> block) {
    }

    @Override
    public void onBlockFailed(@NonNull FsProcessStep step, int errorId, @NonNull String errorMessage, long inviteCode, long sourceTeamId) {
    }

    @Override
    public @Nullable Object getTaskNeedInfo(@NonNull LoginBaseTask loginBaseTask) {
        return null;
    }

    @Override
    public void onActionStart() {
    }

    @Override
    public void onState(long inviteCode, @NonNull String state) {
    }

    /**
     * 对方取消邀请
     */
    @Override
    public void onInviteCanceled(long inviteId, long roomId, int reason) {
        Logger.verbose("Online", "onInviteCanceled :" + reason);
        // With a meeting screen open only the invite dialog is checked, otherwise only the call-in
        // dialog; either is closed, and the reason shown, only when it is showing and the cancel
        // matches pendingInviteId.
        if (AppContextHolder.getInstance().containsActivity(MobileMeetingActivity.class)) {
            if (pendingInviteId == inviteId && doubleButtonDialog != null && doubleButtonDialog.isShowing()) {
                doubleButtonDialog.dismiss();
                showInviteCanceledReason(inviteId, reason);
            }
            return;
        }
        if (pendingInviteId == inviteId && callInDialog != null && callInDialog.isShowing()) {
            callInDialog.dismiss();
            showInviteCanceledReason(inviteId, reason);
        }
    }

    @Override
    public void onInviteIncome(long inviteCode, long roomId, InviteData data) {
        Logger.verbose("Online", "onInviteIncome :" + inviteCode + "  getName " + this.getClass().getName());


        // Every live BaseActivity that has resumed is registered, so each gets this call; only the
        // top activity goes on, which keeps one dialog per invite.
        if (ActivityManager2.getInstance().getTopActivity() != this)
            return;

        // When the app is in the background and no meeting screen exists, the app is brought back
        // to this activity so the call-in dialog can be seen.
        if (ScreenDeskUtil.isInBackground && ActivityManager2.getInstance().getTopActivity() == this) {
            if (!AppContextHolder.getInstance().containsActivity(MobileMeetingActivity.class)) {
                Logger.verbose("Online", "this.getClass().getName :" + this.getClass().getName());
                ScreenDeskUtil.returnToApp(this, this.getClass().getName());
            }
        }

        // Drops the invite when its code equals the current meeting state's invite code, for
        // example state inviteCode "123" and an invite with code 123.
        if (AppContextHolder.getInstance().containsActivity(MobileMeetingActivity.class)) {
            MeetingState state = MeetingModel.getInstance().copyState();
            String inviteCodeStr = state.inviteCode;
            if (inviteCodeStr != null && inviteCodeStr.equals(String.valueOf(data.getInviteCode()))) {
                Logger.verbose("Online", "the inviteCode is null ? ->" + (state.inviteCode != null));
                return;
            }
        }

        // Busy or in-meeting rejection and a showing login dialog drop the invite without
        // answering it through acceptInvite.
        if (shouldRejectInvite()) {
            Logger.verbose("Online", "Quick Call In, But I am busy!");
            return;
        }

        if (loginManagerDialog != null && loginManagerDialog.isShowing()) {
            return;
        }

        // Stored before the dialog is shown so a later onInviteCanceled can match it.
        this.pendingInviteId = inviteCode;

        // With callSetting true, an open meeting screen already made shouldRejectInvite return
        // true, so the invite dialog branch is reached only when that setting is false.
        if (!AppContextHolder.getInstance().containsActivity(MobileMeetingActivity.class)) {
            Logger.verbose("Online", "Quick Call In, I want to show Call In Dialog!");
            showCallInDialog(inviteCode, roomId, data);
        } else {
            Logger.verbose("Online", "Quick Call In, I want to show Meeting Call In Dialog!");
            showInviteDialog(inviteCode, roomId, data);
        }
    }

    @Override
    public void onInviteAccepted(long inviteId, long roomId) {
        // Answers to an invite are forwarded to InviteNotifier with this activity as context.
        InviteNotifier.notifyInviteSent(this, inviteId, roomId);
    }

    @Override
    public void onInviteRejected(long inviteId, long roomId, int reason) {
        InviteNotifier.notifyInviteRejected(this, inviteId,
                roomId, reason);
    }

    /**
     * 隐藏或关闭double弹框
     */
    protected void dismissDoubleButtonDialog() {
        if (doubleButtonDialog != null && doubleButtonDialog.isShowing()) {
            doubleButtonDialog.dismiss();
        }
    }

    public void joinMeeting(long roomId) {
        joinMeetingWithType(roomId, 0);
    }

    /**
     * Nickname fallback order: the instant meeting local user's name, then the current user's
     * name, then the name held by PlatformConfig. netCallMode goes into "joinType"; joinMeeting
     * passes 0 and the call-in answer passes 1. Unlike joinRoomById, no room id or network check
     * is done here.
     */
    public void joinMeetingWithType(long roomId, int netCallMode) {
        Intent intent = new Intent();
        intent.putExtra("roomId", roomId);
        intent.putExtra("joinType", netCallMode);
        if (InstantMeetingOperation.getInstance().getLocalUser() != null) {
            intent.putExtra("nickname", InstantMeetingOperation.getInstance().getLocalUser().getName());
        } else {
            CurrentUserInfo user = PlatformConfig.getInstance().getCurrentUserInfo();
            if (user != null) {
                intent.putExtra("nickname", user.getName());
            } else {
                intent.putExtra("nickname", PlatformConfig.getInstance().getName());
            }
        }
        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        if (loginManagerDialog == null) {
            loginManagerDialog = createLoginManagerDialog();
        }
        loginManagerDialog.setLoginCallback(this);
        loginManagerDialog.joinMeeting(intent);
    }

    /**
     * 返回登录界面
     */
    public void logoutToLogin(boolean isByHandle) {
        // Login status is cleared even when the activity is finishing; only opening the login
        // screen is skipped then, and this activity is not finished here.
        PlatformConfig.getInstance().setLoginStatus(false);
        if (isFinishing()) {
            return;
        }

        Intent intent = new Intent(BaseActivity.this, AccountLoginActivity.class);
        startActivity(intent);
    }

    /**
     * 设置视图
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after super.setContentView means the layout is in place when ButterKnife looks
        // up views; all three overloads follow this order.
        ButterKnife.bind(this);
    }

    /**
     * 设置视图
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
    }

    /**
     * 设置视图
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.bind(this);
    }

    /**
     * 收到电话呼入
     */
    protected void showCallInDialog(long inviteCode, long roomId, InviteData data) {
        CompanyUserInfo companyUserInfo = new CompanyUserInfo();
        // The inviter's user id is cast to int to fit CompanyUserInfo.
        companyUserInfo.setUserId((int) data.getInviter().getUserId());
        companyUserInfo.setDisplayName(data.getInviter().getUserName());
        // Built on the top activity from ActivityManager2, which onInviteIncome has already
        // checked to be this activity.
        callInDialog = new CallInDialog(ActivityManager2.getInstance().getTopActivity(), companyUserInfo);
        callInDialog.setCallerName(companyUserInfo.getDisplayName());
        callInDialog.setCallWayChangeListener(new CallInDialog.CallWayChangeListener() {

            @Override
            public void answer() {
                LogUtil.i("Online", "accept button click");
                callInDialog.dismiss();
                // Accepts, then joins with join type 1, passing the invite data's invite code as
                // the room id.
                PaasOnlineManager.getInstance().acceptInvite(inviteCode, roomId, true);
                joinMeetingWithType(data.getInviteCode(), 1);
            }

            @Override
            public void refuse() {
                LogUtil.i("Online", "refuse button click");
                // Rejection also goes through acceptInvite, with false.
                PaasOnlineManager.getInstance().acceptInvite(inviteCode, roomId, false);
                callInDialog.dismiss();
            }
        });
        // Busy is set right after show and cleared by this listener whenever the dialog closes,
        // including after answer or refuse.
        callInDialog.setOnDismissListener(di -> resetBusyOnCallDismiss(di));
        callInDialog.show();
        PaasOnlineManager.getInstance().setBusy(true);
    }

    /**
     * 显示邀请对话框
     */
    protected void showInviteDialog(long inviteCode, long roomId, InviteData data) {
        // Only one invite dialog at a time; a second invite arriving while one is showing is
        // dropped here.
        if (doubleButtonDialog != null && doubleButtonDialog.isShowing()) {
            Logger.verbose("Online", "callRecDialog is Showing ");
            return;
        }
        doubleButtonDialog = new DoubleButtonDialog(this);
        doubleButtonDialog.setOnDismissListener(dialog -> resetBusyOnDismiss(dialog));
        doubleButtonDialog
                .title(getString(AppResource.string.invite_dialog_title))
                .content(String.format(getString(AppResource.string.invite_dialog_message), data.getInviter().getUserName()))
                .leftText(getString(AppResource.string.invite_reject))
                .rightText(getString(AppResource.string.invite_accept))
                .clickListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // Accepting marks the online manager busy, accepts the invite, posts
                        // BaseDto(213) on the default EventBus, and posts the join through
                        // MainThreadPoster with a 600 ms delay.
                        dialog.dismiss();
                        PaasOnlineManager.getInstance().setBusy(true);
                        PaasOnlineManager.getInstance().acceptInvite(inviteCode, roomId, true);
                        EventBus.getDefault().post(new BaseDto(213));
                        MainThreadPoster.postDelayed(() -> joinInvitedMeeting(data), 600L);
                    }

                    private void joinInvitedMeeting(InviteData data) {
                        joinMeeting(data.getInviteCode());
                    }

                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        // Rejecting calls acceptInvite with false before dismissing.
                        PaasOnlineManager.getInstance().acceptInvite(inviteCode, roomId, false);
                        dialog.dismiss();
                    }
                })
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .display();
        // Busy stays set while the dialog is up, so shouldRejectInvite drops further invites until
        // it is dismissed.
        PaasOnlineManager.getInstance().setBusy(true);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears only the current flag; onResume copies pendingLeaveToast back, so a back press
        // suppresses the leave toast only until the next resume.
        setShowLeaveToast(false);
    }

    public void setShowLeaveToast(boolean showLeaveToast) {
        this.showLeaveToast = showLeaveToast;
    }

    /**
     * Turns the leave toast on now and after every later resume; nothing in this class sets
     * pendingLeaveToast back to false.
     */
    public void enableLeaveToast() {
        pendingLeaveToast = true;
        showLeaveToast = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LoginManager is initialized in every activity's onCreate, before the activity is
        // registered with ActivityManager2.
        LoginManager.INSTANCE.initialize();
        activityRef = new WeakReference<>(this);
        ActivityManager2.getInstance().addActivity(activityRef);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager2.getInstance().removeActivity(activityRef);
        // Pairs with the registration done on each resume; dialogs still attached to this activity
        // are closed too.
        PaasOnlineManager.getInstance().removeInviteStateCallback(this);
        if (loginManagerDialog != null) {
            loginManagerDialog.dismiss();
        }
        if (callInDialog != null && callInDialog.isShowing()) {
            callInDialog.dismiss();
        }
        dismissDoubleButtonDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The intent is read only for the transfer result code; a missing "roomId" gives -1, which
        // skips the join.
        if (resultCode == Constant.ACTIVITY_RESULTCODE_TRANSFER) {
            String name = data.getStringExtra("name");
            long roomId = data.getLongExtra("roomId", -1L);
            if (roomId != -1L) {
                joinRoomById(name, roomId);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration runs off the main thread each time the activity resumes (the listener set
        // keeps one entry per activity); the listener is removed in onDestroy.
        BackgroundExecutor.getInstance().execute(() -> registerInviteCallback());
        // Restores the flag set by enableLeaveToast, undoing a reset made by onBackPressed.
        this.showLeaveToast = pendingLeaveToast;
    }

    @Override
    protected void onStop() {
        // isChangingConfigurations excludes stops caused by configuration changes such as
        // rotation, which recreate the activity; the format string takes leave_toast_name as its
        // argument.
        if (showLeaveToast && !isChangingConfigurations()) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(AppResource.string.leave_toast_format, getResources().getString(AppResource.string.leave_toast_name)),
                    Toast.LENGTH_SHORT).show();
        }
        super.onStop();
    }

}
