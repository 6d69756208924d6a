/*
 * Adapts SettingLayout for the room-list screen. The constructor restyles inherited rows and hides
 * several of them, and the overridden methods hide further rows or open activities. Each listed
 * row gets the same background, and selected TextView rows get an icon on the left and an arrow on
 * the right. Each open method starts an activity on the layout's context and then calls
 * overridePendingTransition, which needs that context to be an Activity. onNetTypeChanged and
 * openCallSettings do nothing here.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bravodex.meetingui.activity.VirtualBackgroundActivity;
import com.drabefen.fastmeetingcloud.activity.AboutActivity;
import com.drabefen.fastmeetingcloud.activity.FeedbackActivity;
import com.drabefen.fastmeetingcloud.activity.PrivacySettingsActivity;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.sdk.PlatformConfig;

public class RoomListSettingLayout extends SettingLayout {
    @Override // com.drabefen.fastmeetingcloud.view.SettingLayout
    public void onNetTypeChanged(int mNettype) {
    }

    public RoomListSettingLayout(Context context) {
        this(context, null);
    }

    public RoomListSettingLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The rows are inherited fields, so they must already be set up when super returns, since
        // that is the only call before these lines.
        this.userCenterRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.serverSettingRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.receiveRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.callSettingRowView.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.echoRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.userCenterRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.noiseRowView.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.agcRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.aecRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.autoMuteRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.callDialogRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.startRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.accountRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.shareRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.loginRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.logRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.feedbackRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.feedbackRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.advancedRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        this.helpRow.setBackgroundResource(AppResources.DrawableRes2.settingRowBackground);
        // The cast requires each of these rows to be a TextView; a row of another View type would
        // throw ClassCastException here.
        setDrawablesWithArrow((TextView) this.shareRow, AppResources.DrawableRes2.shareRowIcon);
        setDrawablesWithArrow((TextView) this.loginRow, AppResources.DrawableRes2.loginRowIcon);
        setDrawablesWithArrow((TextView) this.logRow, AppResources.DrawableRes2.logRowIcon);
        setDrawablesWithArrow((TextView) this.feedbackRow, AppResources.DrawableRes2.feedbackRowIcon);
        setDrawablesWithArrow((TextView) this.advancedRow, AppResources.DrawableRes2.advancedRowIcon);
        setDrawablesWithArrow((TextView) this.helpRow, AppResources.DrawableRes2.helpRowIcon);
        // personInfoRow, thirdPartyRow and permissionsRow reuse the help row icon.
        setDrawablesWithArrow((TextView) this.personInfoRow, AppResources.DrawableRes2.helpRowIcon);
        setDrawablesWithArrow((TextView) this.thirdPartyRow, AppResources.DrawableRes2.helpRowIcon);
        setDrawablesWithArrow((TextView) this.permissionsRow, AppResources.DrawableRes2.helpRowIcon);
        // View.GONE: hidden and taking no layout space.
        this.lineOne.setVisibility(View.GONE);
        this.lineTwo.setVisibility(View.GONE);
        this.lineThree.setVisibility(View.GONE);
        // Besides the divider lines, the speaker, camera and call setting rows are hidden;
        // callSettingRowView received a background above but stays invisible.
        this.speakerSettingRow.setVisibility(View.GONE);
        this.cameraSettingRow.setVisibility(View.GONE);
        this.callSettingRowView.setVisibility(View.GONE);
    }

    /**
     * Puts the icon on the left and the shared arrow on the right; bounds must be set because
     * setCompoundDrawables does not size drawables itself.
     */
    private void setDrawablesWithArrow(TextView textView, int iconResId) {
        Drawable icon = getResources().getDrawable(iconResId);
        Drawable arrow = getResources().getDrawable(AppResources.DrawableRes2.settingArrow);
        // Example: an arrow with a minimum size of 24 by 24 gets the bounds (0, 0, 24, 24) and is
        // drawn at its natural size.
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        textView.setCompoundDrawables(icon, null, arrow, null);
    }

    @Override // com.drabefen.fastmeetingcloud.view.SettingLayout
    protected void initSettingsSection() {
        // Override for the settings section: the server setting row and the hidden row are removed
        // from layout.
        this.serverSettingRow.setVisibility(View.GONE);
        this.hiddenRow.setVisibility(View.GONE);
    }

    @Override // com.drabefen.fastmeetingcloud.view.SettingLayout
    protected void openAdvanced() {
        Intent intent = new Intent(this.context, AboutActivity.class);
        Bundle bundle = new Bundle();
        // The isUpdateVisible extra is set to true for AboutActivity to read from its bundle.
        bundle.putBoolean("isUpdateVisible", true);
        intent.putExtras(bundle);
        // startActivity runs first; the following cast then requires this.context to be an
        // Activity so the enter and exit animations can be applied.
        this.context.startActivity(intent);
        ((Activity) this.context).overridePendingTransition(AppResources.AnimRes.enterAnim, AppResources.AnimRes.exitAnim);
    }

    @Override // com.drabefen.fastmeetingcloud.view.SettingLayout
    protected void openLog() {
        // The log entry opens FeedbackActivity, using the same enter and exit animations as the
        // other rows.
        Intent intent = new Intent(this.context, FeedbackActivity.class);
        this.context.startActivity(intent);
        ((Activity) this.context).overridePendingTransition(AppResources.AnimRes.enterAnim, AppResources.AnimRes.exitAnim);
    }

    @Override // com.drabefen.fastmeetingcloud.view.SettingLayout
    protected void openCallSettings() {
    }

    @Override // com.drabefen.fastmeetingcloud.view.SettingLayout
    protected void openHelp() {
        // The help entry opens PrivacySettingsActivity.
        Intent intent = new Intent(this.context, PrivacySettingsActivity.class);
        this.context.startActivity(intent);
        ((Activity) this.context).overridePendingTransition(AppResources.AnimRes.enterAnim, AppResources.AnimRes.exitAnim);
    }

    @Override // com.drabefen.fastmeetingcloud.view.SettingLayout
    protected void openVirtualBackground() {
        Intent intent = new Intent(this.context, VirtualBackgroundActivity.class);
        // Passes channel as false in the intent extras for VirtualBackgroundActivity.
        intent.putExtra("channel", false);
        this.context.startActivity(intent);
        ((Activity) this.context).overridePendingTransition(AppResources.AnimRes.enterAnim, AppResources.AnimRes.exitAnim);
    }

    @Override // com.drabefen.fastmeetingcloud.view.SettingLayout
    protected void initNetwork() {
        // A null current user info falls back to an empty level, so getUserLevel is called only on
        // a non-null object.
        String userLevel = PlatformConfig.getInstance().getCurrentUserInfo() != null ? PlatformConfig.getInstance().getCurrentUserInfo().getUserLevel() : "";
        // userCenterRow is set to GONE in both branches, so it is hidden for every user level.
        if (TextUtils.isEmpty(userLevel)) {
            this.userCenterRow.setVisibility(View.GONE);
        } else {
            this.userCenterRow.setVisibility(View.GONE);
        }
    }

    @Override // com.drabefen.fastmeetingcloud.view.SettingLayout
    protected void initMeeting() {
        // Only the start row is changed here; the other meeting rows keep the state SettingLayout
        // gave them.
        this.startRow.setVisibility(View.GONE);
    }

    @Override // com.drabefen.fastmeetingcloud.view.SettingLayout
    protected void initUser() {
        // The auto-mute row is hidden for this screen's user section.
        this.autoMuteRow.setVisibility(View.GONE);
    }
}
