/*
 * Settings screen holding a JoinMeetingSettingLayout under a back toolbar. The layout reloads its
 * settings in every onResume, so values changed elsewhere appear when the user returns. The
 * toolbar back button and the system back key both finish with the close animation.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.JoinMeetingSettingLayout;

public class SettingActivity extends BaseActivity implements BackToolBar.BackListener {

    @BindView(R2.id.back_toolbar)
    BackToolBar toolBar;

    @BindView(R2.id.join_meeting_setting)
    JoinMeetingSettingLayout settingLayout;

    @Override
    protected void onInitView() {
        toolBar.setBackListener(this);
    }

    @Override
    protected void onInitData() {
        toolBar.setTitleTextView(getString(AppResource.StringRes2.setting_title));
    }

    @Override
    protected void onInitListener() {

    }

    /**
     * Runs on first show and again on each return to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        settingLayout.refreshSettings();
    }

    @Override
    public void onBack() {
        finish();
        overridePendingTransition(AppResource.AnimRes.close_enter,
                AppResource.AnimRes.close_exit);
    }

    /**
     * Sends the system back key through onBack so it gets the same close animation as the toolbar.
     */
    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setContentLayout(this, AppResource.LayoutRes2.activity_setting);
        onInitListener();
        onInitData();
        onInitView();
    }
}
