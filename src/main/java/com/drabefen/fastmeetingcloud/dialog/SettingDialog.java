/*
 * A dialog that shows the meeting settings layout under a toolbar whose back action closes it,
 * reloading the settings every time it is shown.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseDialog5;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.MeetingSettingLayout;

public class SettingDialog extends BaseDialog5 implements BackToolBar.BackListener {

    @BindView(5470)
    BackToolBar settingToolbar;
    @BindView(5469)
    MeetingSettingLayout settingLayout;

    public SettingDialog(Context context, boolean enableTouchCancel) {
        super(context, enableTouchCancel);
        setContentView(AppResources.LayoutRes.dialog_setting);
        // Binding must happen before initViews, which writes the toolbar title.
        ButterKnife.bind(this);

        initViews();
        initSoftUtils();
        initListeners();
    }

    @Override
    protected void initListeners() {
        settingToolbar.setBackListener(this);
    }

    @Override
    protected void initSoftUtils() {

    }

    @Override
    protected void initViews() {
        settingToolbar.setTitleTextView(context.getString(AppResources.StringRes2.setting_title));
    }

    /**
     * For callers that reuse the dialog: puts the toolbar back to its initial state and reloads
     * the settings.
     */
    public void resetState() {
        settingToolbar.resetToolbar();
        settingLayout.refreshSettings();
    }

    @Override
    public void onBack() {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Refreshing after super.show keeps the displayed values current each time the dialog
        // reopens.
        settingLayout.refreshSettings();
    }
}
