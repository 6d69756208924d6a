/*
 * A settings screen for the room list, with back and exit buttons. It refreshes its settings
 * layout each time it starts. Exit asks for confirmation in a two-button dialog. On confirm, it
 * closes this screen with the back animation and posts a BaseDto(225) on the default EventBus for
 * any subscriber. The button fields are bound views, so listeners are attached only after the
 * content layout is set in onCreate.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 房间列表页面的设置页面
 */

public class RoomListSettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R2.id.btn_back)
    Button btnBack;
    @BindView(R2.id.btn_exit)
    Button btnExit;

    @BindView(R2.id.setting_layout)
    RoomListSettingLayout settingLayout;

    /**
     * Holds the most recent exit dialog so a second tap can see that it is still showing. It is
     * rebuilt on each new showing.
     */
    private DoubleButtonDialog exitDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtils.setContentLayout(this, AppResources.LayoutRes2.activity_room_list_setting);

        // The bound button fields are populated only after the layout call above, so this must
        // stay after it.
        setClickListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This refresh is placed in onStart rather than onCreate, so the settings are reread both
        // on first display and when the user returns from another screen.
        settingLayout.refreshSettings();
    }

    private void setClickListeners() {
        btnExit.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes.btn_exit) {
            showExitDialog();
        } else if (id == AppResources.IdRes.btn_back) {
            finish();
            // Called right after finish so the closing uses the back-navigation enter and exit
            // animations instead of the default ones.
            overridePendingTransition(AppResources.AnimRes.back_enter, AppResources.AnimRes.back_exit);
        }
    }

    /**
     * Does nothing if the dialog is already up, or if ActivityUtils reports the activity is not
     * alive. Otherwise it builds a fresh dialog: the left button cancels, the right button
     * confirms the exit.
     */
    public void showExitDialog() {
        // Stops repeated taps on exit from stacking several dialogs.
        if (exitDialog != null && (exitDialog.isShowing())) {
            return;
        }

        if (ActivityUtils.isActivityAlive(this)) {
            exitDialog = DoubleButtonDialog.create(this).setTitleText(getString(AppResources.StringRes2.exit_dialog_title))
                    .setContentText(getString(AppResources.StringRes2.exit_dialog_content)).setLeftTextColor(getResources().getColor(AppResources.ColorIds.exit_dialog_cancel_text))
                    .setLeftText(getString(AppResources.StringRes2.exit_dialog_cancel)).setRightTextColor(getResources().getColor(AppResources.ColorIds.exit_dialog_confirm_text))
                    .setRightText(getString(AppResources.StringRes2.exit_dialog_confirm)).setButtonClickListener(new DoubleButtonDialog.IOnClickListener() {
                @Override
                public void leftButtonClick(Dialog dialog) {
                    // Cancel only dismisses the dialog, and the screen stays open.
                    exitDialog.dismiss();
                }

                @Override
                public void rightButtonClick(Dialog dialog) {
                    // The dialog is dismissed before finishing so it is not left attached to a
                    // closing window. The event is posted last, after this screen has begun to
                    // close.
                    exitDialog.dismiss();
                    finish();
                    overridePendingTransition(AppResources.AnimRes.back_enter, AppResources.AnimRes.back_exit);
                    EventBus.getDefault().post(new BaseDto(225));
                }
            });

            // Back or an outside touch can dismiss the dialog without either button callback
            // running.
            exitDialog.setCancelable(true);
            exitDialog.showDialog();
        }
    }
}
