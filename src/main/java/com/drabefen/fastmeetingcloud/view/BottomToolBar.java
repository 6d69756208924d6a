/*
 * Renders the meeting's bottom bar of audio, video, share, users, chat and more buttons, and
 * forwards taps to a BottomToolModel set through setBottomToolModel; until a model is set, taps do
 * nothing. Share, users and chat are gated by RolePermissionUtil both in onClick and in
 * refreshToolStates, which restyles those buttons whenever the bar becomes visible. The audio,
 * video, camera and share menu dialogs are created on first use and then reused. Opening one calls
 * notifyDialogState(true) and their shared DismissListener calls it with false; this informs the
 * optional DialogStateListener and reruns the model's camera and microphone checks.
 */
package com.drabefen.fastmeetingcloud.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.PermissionSettingsOpener;
import com.drabefen.fastmeetingcloud.PermissionUtils3;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.dialog.AudioMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.CamerasMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.ConfirmCloseDialog;
import com.drabefen.fastmeetingcloud.dialog.PermissionTipsDialog;
import com.drabefen.fastmeetingcloud.dialog.ShareMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;
import com.drabefen.fastmeetingcloud.dialog.UserConfirmDialog;
import com.drabefen.fastmeetingcloud.dialog.VideoMenuDialog;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.util.NetUtils;

public class BottomToolBar extends InterruptibleLinearLayout implements View.OnClickListener{

    /**
     * Upper bound for the number on the unread badge: a count of 99 shows as "99", while 100 or
     * more shows the fixed "full" string instead.
     */
    private static final int MAX_DISPLAY_COUNT = 99;
    /**
     * Receiver of every button action. It stays null until setBottomToolModel is called, and while
     * it is null onClick ignores all taps and the visibility and dialog-state hooks skip the
     * camera and microphone checks.
     */
    private BottomToolModel toolModel;
    /**
     * Optional callback told when any of the four menu dialogs opens or closes; while it is null,
     * nobody is told.
     */
    private DialogStateListener stateListener;
    /**
     * Last share state passed to setShareButtonState; isSharing reads it and reports false while
     * it is still null.
     */
    private ViewState.ShareState shareState;

    @BindView(R2.id.tv_audio)
    TextView speechTextView;
    @BindView(R2.id.tv_video)
    TextView videoTextView;
    @BindView(R2.id.tv_share)
    TextView shareTextView;
    @BindView(R2.id.tv_user)
    TextView usersTextView;
    @BindView(R2.id.tv_chat)
    TextView chatTextView;
    @BindView(R2.id.tv_more)
    TextView moreTextView;
    @BindView(R2.id.video_preview_container)
    RelativeLayout videoContainer;


    private Context context;
    private BadgeView badgeView;

    /**
     * Time in milliseconds of the last main-speaker toast, which showSpeechToast compares against
     * to hold back a speech toast that follows within 500 ms.
     */
    private long lastToastTime = 0;

    /**
     * Created on first use by getVideoMenuDialog and reused afterwards, like the camera, audio and
     * share menu dialogs below.
     */
    private VideoMenuDialog videoMenuDialog;
    /**
     * 摄像头菜单对话框
     */
    private CamerasMenuDialog camerasMenuDialog;

    /**
     * 音频菜单对话框
     */
    private AudioMenuDialog audioMenuDialog;

    /**
     * 分享菜单对话框
     */
    private ShareMenuDialog shareMenuDialog;


    /**
     * Inflates the bar layout into this view; the bound fields, the badge and the click listeners
     * are set up only afterwards, in onFinishInflate.
     */
    public BottomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_bottom_bar_v3_1, this, true);
    }

    /**
     * Pushes the new orientation to the camera menu only when ActivityUtils reports it as showing;
     * otherwise the dialog is left alone.
     */
    private void updateCamerasMenu(boolean isPortrait) {
        if (ActivityUtils.isDialogShowing(camerasMenuDialog)) {
            camerasMenuDialog.setPortrait(isPortrait);
        }
    }

    private void updateShareMenu(boolean isPortrait) {
        if (ActivityUtils.isDialogShowing(shareMenuDialog)) {
            shareMenuDialog.setPortrait(isPortrait);
        }
    }


    /**
     * Restyles the user, share and chat buttons from the current role permissions: allowed buttons
     * get the normal icon and white text, denied ones get the _d icon and the jm_item_time colour.
     * When sharing is allowed, the share icon comes from the local user's share state through
     * setShareButtonState, which also updates shareState.
     */
    private void refreshToolStates(){
        if (RolePermissionUtil.getInstance().hasUserListPermission()) {
            usersTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jm_icon_meeting_toolbar_option_members, 0, 0);
            usersTextView.setTextColor(Color.WHITE);
        } else {
            usersTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jm_icon_meeting_toolbar_option_members_d, 0, 0);
            usersTextView.setTextColor(context.getResources().getColor(R.color.jm_item_time));
        }


        if (RolePermissionUtil.getInstance().hasSharePermission()){
            setShareButtonState(ViewState.getShareState(UserModel3.getInstance().getLocalUser()));
            shareTextView.setTextColor(Color.WHITE);
        }else {
            shareTextView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.jm_icon_meeting_toolbar_option_share_d, 0,  0);
            shareTextView.setTextColor(context.getResources().getColor(R.color.jm_item_time));
        }

        if (RolePermissionUtil.getInstance().hasChatPermission()){
            chatTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jm_icon_meeting_toolbar_option_chat, 0, 0);
            chatTextView.setTextColor(Color.WHITE);
        }else {
            chatTextView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.jm_icon_meeting_toolbar_option_chat_d, 0,  0);
            chatTextView.setTextColor(context.getResources().getColor(R.color.jm_item_time));
        }

    }

    /**
     * Sets the main-speaker flag on every call, not only at creation, so the reused dialog
     * reflects the value last passed to showVideoMenu.
     */
    private VideoMenuDialog getVideoMenuDialog(Boolean isOpenMainSpeaker) {
        if (videoMenuDialog == null) {
            videoMenuDialog = new VideoMenuDialog(context);
            videoMenuDialog.setOnDismissListener(new DismissListener());
        }
        videoMenuDialog.setMainSpeaker(isOpenMainSpeaker);
        return videoMenuDialog;
    }

    /**
     * 绑定事件
     */
    private void bindClickListeners() {
        // All six buttons share this view's onClick, which tells them apart by view id.
        speechTextView.setOnClickListener(this);
        videoTextView.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
        usersTextView.setOnClickListener(this);
        chatTextView.setOnClickListener(this);
        moreTextView.setOnClickListener(this);
    }

    /**
     * 获取音频菜单对话框
     *
     * @return 音频菜单对话框
     */
    private AudioMenuDialog getAudioMenuDialog() {
        // The dialog receives the toolModel present at its first creation; a model set later
        // through setBottomToolModel does not reach a dialog that already exists.
        if (audioMenuDialog == null) {
            audioMenuDialog = new AudioMenuDialog(context , toolModel);
            audioMenuDialog.setOnDismissListener(new DismissListener());
        }
        return audioMenuDialog;
    }

    private CamerasMenuDialog getCamerasMenuDialog() {
        if (camerasMenuDialog == null) {
            camerasMenuDialog = new CamerasMenuDialog(context);
            camerasMenuDialog.setOnDismissListener(new DismissListener());
        }
        return camerasMenuDialog;
    }

    private ShareMenuDialog getShareMenuDialog() {
        if (shareMenuDialog == null) {
            shareMenuDialog = new ShareMenuDialog(context);
            shareMenuDialog.setOnDismissListener(new DismissListener());

        }
        return shareMenuDialog;
    }

    /**
     * 设置红点
     */
    private void initBadge() {
        // Attaches the badge to the chat button and starts it hidden; it becomes visible only
        // through setUnreadMsgViewState.
        badgeView = new BadgeView(getContext(),chatTextView);
        badgeView.setBadgePosition(6);
        badgeView.hide();
    }

    /**
     * 权限被彻底禁止，提示用户去设置打开权限，打开应用设置页
     */
    private void openPermissionSettings() {
        // Casts the context to an Activity, so the bar must be created with an Activity context
        // for the settings page to open.
        PermissionSettingsOpener permissionsUtil = new PermissionSettingsOpener((Activity) context);
        permissionsUtil.open();
    }

    /**
     * Reports a menu opening (true) or closing (false) to the listener. Then, while the bar is
     * visible and a model is set, it asks the model to recheck whether the camera and microphone
     * are disabled.
     */
    private void notifyDialogState(boolean showing) {
        if (stateListener != null) {
            stateListener.onCameraOrShareDialogStateChanged(showing);
        }

        if (getVisibility() == VISIBLE && toolModel != null) {
            toolModel.dealCheckCameraDisable();
            toolModel.dealCheckMicDisable();
        }
    }

    /**
     * Applies a state's text colour and top icon to a button. The bounds are set from the
     * drawable's minimum size because setCompoundDrawables, unlike the WithIntrinsicBounds
     * variant, uses the drawable's existing bounds.
     */
    private void applyStateToView(ViewState.BasicState state, TextView view) {
        view.setTextColor(context.getResources().getColor(state.getStateTextColorId()));
        Drawable drawable = context.getResources().getDrawable(state.getStateDrawableResId());
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 权限检查
     * 没有权限时 显示提示框
     * 点击设置 跳转到设置页面
     *
     * @param permission 需要检查的权限类型
     */
    private void checkPermission(String permission) {
        // A null permission is ignored and a granted one shows nothing, so the tip appears only
        // when the permission is missing.
        if (permission == null) {
            return;
        }
        // 已有权限时不显示权限提示
        if (PermissionUtils3.hasPermission(context, permission)) {
            return;
        }

        // 显示权限提示
        PermissionTipsDialog dialog = new PermissionTipsDialog(context, PermissionTipsDialog.DialogType.NO_PMS_CHECK);
        dialog.showPermissionTip(permission);
        // The tip's settings action opens the app settings page through openPermissionSettings.
        dialog.setClickListener(this::openPermissionSettings);

        dialog.show();
    }

    /**
     * Writes the count onto the badge but keeps the badge hidden; only setUnreadMsgViewState makes
     * it visible.
     */
    public void setUnreadCount(int count){
        badgeView.setText(String.valueOf(count));
        badgeView.hide();
    }

    public boolean isSharing(){
        return shareState != null && shareState.isSharingState();
    }

    /**
     * Opens the audio menu in the current orientation and reports the open state; the closed state
     * is reported later by the dialog's DismissListener.
     */
    public void showAudioMenu() {
        getAudioMenuDialog().showMenu(ThemeUtils.isPortrait(context));
        notifyDialogState(true);
    }

    public void showCamerasMenu() {
        getCamerasMenuDialog().showMenu(ThemeUtils.isPortrait(context));
        notifyDialogState(true);
    }

    public void showSettingsDialog() {
        ReceiveDataRules.showGotoSettingDialog(context);
    }



    /**
     * Audio and video taps call the model first, then show a permission tip if the microphone or
     * camera permission is missing; a video tap with no network connection is dropped before
     * either step. Share, user list and chat reach the model only with the matching role
     * permission and otherwise show a no-permission toast, while more always goes to the model.
     */
    @Override
    public void onClick(View view) {
        if (toolModel == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_audio) {
            toolModel.dealSpeechDialog();
            checkPermission(Manifest.permission.RECORD_AUDIO);
        } else if (id == R.id.tv_video) {
            if (!NetUtils.isNetworkConnected() || toolModel == null) {
                return;
            }
            toolModel.dealVideo();
            checkPermission(Manifest.permission.CAMERA);
        } else if (id == R.id.tv_share) {
            if (RolePermissionUtil.getInstance().hasSharePermission()){
                toolModel.dealShare();
            }else {
                ToastUtils2.show(R.string.jm_agora_role_not_have_permission);
            }

        } else if (id == R.id.tv_user) {
            if (RolePermissionUtil.getInstance().hasUserListPermission()){
                toolModel.dealUser();
            }else {
                ToastUtils2.show(R.string.jm_agora_role_not_have_permission);
            }
        } else if (id == R.id.tv_chat) {
            if (RolePermissionUtil.getInstance().hasChatPermission()){
                toolModel.dealChat();
            }else {
                ToastUtils2.show(R.string.jm_agora_role_not_have_permission);
            }

        } else if (id == R.id.tv_more) {
            toolModel.dealMore();
        }
    }

    /**
     * Keeps an open camera or share menu in step with rotation; the audio and video menus are not
     * updated here.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            updateCamerasMenu(true);
            updateShareMenu(true);
        } else {
            // 横屏
            updateCamerasMenu(false);
            updateShareMenu(false);
        }
    }

    /**
     * The views must be bound first, because initBadge and bindClickListeners both use the bound
     * fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        initBadge();
        bindClickListeners();
    }

    /**
     * Each time the bar becomes visible with a model set, the camera and microphone checks rerun
     * and the permission-based button styles are refreshed.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && toolModel != null) {
            toolModel.dealCheckCameraDisable();
            toolModel.dealCheckMicDisable();
            refreshToolStates();
        }
    }

    public void showOkToast() {
        ToastUtils2.show(R.string.jm_wb_ok);
    }

    /**
     * Records when this toast was shown so that showSpeechToast can suppress a speech toast
     * arriving within the next 500 ms.
     */
    public void showMainSpeakerToast(ViewState.MainSpeakerState mainSpeakerState) {
        lastToastTime = System.currentTimeMillis();
        ToastUtils2.show(mainSpeakerState.getToastResId());
    }

    public void showNoPermissionToast() {
        ToastUtils2.show(R.string.jm_agora_role_not_have_permission);
    }

    public void showTipDialog() {
        UserConfirmDialog confirmDialog = new UserConfirmDialog(context);
        confirmDialog.setMessageFromResource(R.string.rationale_ask);
        confirmDialog.show();
    }

    public void setAudioTextView(String text) {
        speechTextView.setText(text);
    }

    public void setBottomToolModel(BottomToolModel model) {
        this.toolModel = model;
    }

    public void setCameraLayoutVisible(int visible) {
        videoContainer.setVisibility(visible);
    }

    public void setDialogStateListener(DialogStateListener dialogStateListener) {
        stateListener = dialogStateListener;
    }

    /**
     * Stores the state for isSharing before restyling the share button.
     */
    public void setShareButtonState(ViewState.ShareState shareState) {
        this.shareState = shareState;
        applyStateToView(shareState, shareTextView);
    }

    public void setSpeechButtonState(ViewState.SpeechState speechState) {
        applyStateToView(speechState, speechTextView);
    }

    /**
     * For example, a count of 150 shows the "full" string and a count of 42 shows "42"; either way
     * the badge is made visible, including for a count of zero.
     */
    public void setUnreadMsgViewState(int count) {
        if (count > MAX_DISPLAY_COUNT) {
            badgeView.setText(getResources().getString(R.string.jm_no_read_msg_full));
        } else {
            badgeView.setText(String.valueOf(count));
        }
        badgeView.show();
    }

    public void setVideoButtonView(ViewState.VideoState videoState) {
        applyStateToView(videoState, videoTextView);
    }

    public void setVideoTextView(String text) {
        videoTextView.setText(text);
    }

    public void showLockedToast() {
        ToastUtils2.show(R.string.toast_locked_edit);
    }

    /**
     * The left button closes all whiteboards with false and the right button with true; both
     * dismiss the dialog first, and toolModel must be set by the time either is pressed.
     */
    public void showCloseWhiteboardDialog() {
        ConfirmCloseDialog dialog = new ConfirmCloseDialog(context);
        dialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {

            @Override
            public void onLeftButtonClick(View view) {
                dialog.dismiss();
                toolModel.closeAllWB(false);
            }

            @Override
            public void onRightButtonClick(View view) {
                dialog.dismiss();
                toolModel.closeAllWB(true);
            }
        });
        dialog.show();
    }

    public void showDefaultDialog() {
        (new UserConfirmDialog(context)).show();
    }

    public void showShareMenu() {
        getShareMenuDialog()
                .showMenu(ThemeUtils.isPortrait(this.context));
        this.notifyDialogState(true);
    }

    /**
     * For example, with a main-speaker toast at 1000 ms, a speech toast at 1300 ms is skipped
     * because 300 is not over 500, while one at 1600 ms is shown; a gap of exactly 500 ms is also
     * skipped.
     */
    public void showSpeechToast(ViewState.SpeechState speechState) {
        if (System.currentTimeMillis() - lastToastTime > 500L) {
            ToastUtils2.show(speechState.getToastStrResId());
        }

    }

    public void showVideoMenu(Boolean isOpen) {
        getVideoMenuDialog(isOpen).showMenu(ThemeUtils.isPortrait(this.context));
        this.notifyDialogState(true);
    }

    /**
     * Shared by all four menu dialogs, so any dismissal reports the closed state and reruns the
     * camera and microphone checks.
     */
    private class DismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            notifyDialogState(false);
        }
    }

    /**
     * Called for all four menu dialogs, the audio and video menus included, with true on open and
     * false on dismiss.
     */
    public interface DialogStateListener {
        void onCameraOrShareDialogStateChanged(boolean isShowing);
    }

}
