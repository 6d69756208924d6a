/*
 * A meeting-specific settings panel that fills in the hooks of SettingLayout. It hides the server
 * and user-center rows, shows the auto-mute row, hides the start row for guests, and maps the menu
 * entries to dialogs and activities. The three dialogs are created once, with the orientation at
 * construction time, and reused; each show method opens its dialog only if it is not already
 * showing. refreshDialogs updates only the dialogs currently on screen, and network type changes
 * are passed on to ReceiveDataRules.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravodex.meetingui.activity.VirtualBackgroundActivity;
import com.drabefen.fastmeetingcloud.AboutPagesDialog;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.FeedbackDialog;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.activity.PrivacySettingsActivity;
import com.drabefen.fastmeetingcloud.dialog.RobotPenDialog;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;

public class MeetingSettingLayout extends SettingLayout {

    /**
     * Field initializers run after the SettingLayout constructor returns, so getContext() is
     * already set here; the landscape flag stays fixed for the lifetime of each dialog.
     */
    private AboutPagesDialog personInfoDialog = new AboutPagesDialog(getContext(), ThemeUtils.isLandscape(getContext()));
    private FeedbackDialog backgroundDialog = new FeedbackDialog(getContext(), ThemeUtils.isLandscape(getContext()));
    private RobotPenDialog robotPenDialog = new RobotPenDialog(getContext(), ThemeUtils.isLandscape(getContext()));

    public MeetingSettingLayout(@NonNull Context context) {
        this(context, null);
    }

    public MeetingSettingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isPersonInfoShowing() {
        return personInfoDialog != null && personInfoDialog.isShowing();
    }

    private boolean isBackgroundShowing() {
        return backgroundDialog != null && backgroundDialog.isShowing();
    }

    private boolean isRobotPenShowing() {
        return robotPenDialog != null && robotPenDialog.isShowing();
    }

    /**
     * Refreshes before showing so the dialog opens with current data; a dialog already on screen
     * is left as it is.
     */
    private void showPersonInfoDialog() {
        if (!isPersonInfoShowing()) {
            personInfoDialog.refresh();
            personInfoDialog.show();
        }
    }

    private void showBackgroundDialog() {
        if (!isBackgroundShowing()) {
            backgroundDialog.show();
        }
    }

    private void showRobotPenDialog() {
        if (!isRobotPenShowing()) {
            robotPenDialog.show();
        }
    }

    @Override
    protected void initSettingsSection() {
        serverSettingRow.setVisibility(GONE);
    }

    @Override
    protected void openAdvanced() {
        showPersonInfoDialog();
    }

    /**
     * Opens the feedback dialog held in backgroundDialog.
     */
    @Override
    protected void openLog() {
        showBackgroundDialog();
    }

    @Override
    protected void openCallSettings() {
        showRobotPenDialog();
    }

    @Override
    protected void openHelp() {
        // 打开隐私设置页面
        Intent intent = new Intent(context, PrivacySettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Needs an Activity context for the transition override; the extra "channel" is passed as
     * false.
     */
    @Override
    protected void openVirtualBackground() {
        Intent intent = new Intent(context, VirtualBackgroundActivity.class);
        intent.putExtra("channel", false);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(AppResources.AnimRes.activity_enter, AppResources.AnimRes.activity_exit);
    }

    /**
     * 刷新界面
     */
    public void refreshDialogs() {
        // Dialogs that are not showing are left alone, and the robot pen dialog is reset rather
        // than refreshed.
        if (isPersonInfoShowing()) {
            personInfoDialog.refresh();
        }
        if (isRobotPenShowing()) {
            robotPenDialog.resetDialogs();
        }
    }

    @Override
    public void onNetTypeChanged(int netType) {
        // 通知刷新接收视频的规则
        ReceiveDataRules.notifyReceiveVideoTypeChanged(netType);
    }

    /**
     * 隐藏个人中心界面
     */
    @Override
    protected void initNetwork() {
        userCenterRow.setVisibility(GONE);
    }

    /**
     * 游客身份时隐藏该选项, 否则显示
     */
    @Override
    protected void initMeeting() {
        // A null local user is handled like a non-guest, so the start row is shown.
        UserModel2 user = UserModel3.getInstance().getLocalUser();
        if (user != null && user.isGuest()) {
            startRow.setVisibility(GONE);
        } else {
            startRow.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void initUser() {
        autoMuteRow.setVisibility(VISIBLE);
    }


}
