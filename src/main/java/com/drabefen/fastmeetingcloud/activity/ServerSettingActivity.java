/*
 * Screen where the user turns a custom meeting server on or off and enters its address and port;
 * it is the view half of IServerSettingContract. Switch changes, list-button taps, list deletions
 * and the confirm tap go to the presenter, and the presenter drives the screen back through the
 * set*, show* and quitServerSetting methods. The switch state decides whether the input block is
 * shown. Text watchers on both fields keep confirm clickable only while both trimmed fields are
 * non-empty. A popup built on first use lists saved servers and fills both fields when an entry is
 * picked.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.ActivityHelper;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.KeyboardUtils2;
import com.drabefen.fastmeetingcloud.PackageUtil;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.ToastUtil;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.contract.IServerSettingContract;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialogHelper;
import com.drabefen.fastmeetingcloud.dialog.LoadingDialogCompact;
import com.drabefen.fastmeetingcloud.view.EditTextClear;
import com.drabefen.fastmeetingcloud.view.ServerListPopWindow;
import com.drabefen.sdk.server.ServerAddressInfo;
import com.drabefen.sdk.server.ServerManager;

import java.util.List;

/**
 * 会议服务器设置
 */
public class ServerSettingActivity extends BaseActivity implements
        IServerSettingContract.IServerSettingView, View.OnClickListener {
    

    @BindView(R2.id.iv_back)
    ImageView backImageView;
    @BindView(R2.id.tv_title)
    TextView titleTextView;
    @BindView(R2.id.switch_server_setting)
    CheckBox serverSettingSwitch;// 启用会议服务器

    @BindView(R2.id.et_server_address)
    EditTextClear serverAddressEditText;// 服务器地址输入框
    @BindView(R2.id.et_server_port)
    EditTextClear serverPortEditText;// 服务器端口输入框
    /**
     * Shown or hidden as a whole by setServerInputVisible, following the switch state.
     */
    @BindView(R2.id.rl_server_input)
    RelativeLayout serverInputContainer;
    /**
     * Asks the presenter for the saved-server list; its selected state is set in showServerList
     * and cleared by the popup's dismiss listener, so it is true only while the list is open.
     */
    @BindView(R2.id.iv_server_list)
    ImageView spinnerImageView;
    @BindView(R2.id.ll_server_address)
    LinearLayout serverAddressLayout;
    @BindView(R2.id.ll_server_port)
    LinearLayout serverPortLayout;
    /**
     * Confirm button; its clickability and color come from updateRightButtonState, and a tap sends
     * the switch state to presenter.onBack.
     */
    @BindView(R2.id.tv_right_one_call)
    TextView rightOneCall;
    @BindView(R2.id.rl_server_setting_switch)
    RelativeLayout rlServerSettingSwitch;

    private ServerListPopWindow serverListPopWindow;


    /**
     * Assigned through setPresenter and must be non-null before onCreate calls start().
     */
    private IServerSettingContract.IServerSettingPresenter presenter;
    private LoadingDialogCompact loadingDialog;


    /**
     * Builds the popup once, anchored to the address row, and reuses it on later calls.
     */
    private ServerListPopWindow getServerListPopWindow() {
        if (serverListPopWindow == null) {
            serverListPopWindow = new ServerListPopWindow(this, serverAddressLayout);
            serverListPopWindow.setServerListClickListener(new ServerSettingActivity.ServerListListener());
            serverListPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    spinnerImageView.setSelected(false);
                }
            });
        }
        return serverListPopWindow;

    }

    /**
     * Called from onInitView, after onInitListener and onInitData, so a checkbox change made
     * before then (for example a setServerSwitchButtonState call while presenter.start runs) does
     * not reach presenter.onSwitchClick.
     */
    private void bindSwitchListener() {
        serverSettingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchCheckedChanged(buttonView, isChecked));
    }
    /**
     * Used by the back arrow: with zero saved addresses the switch is unchecked, which, if it was
     * on, fires the listener so the inputs hide and presenter.onSwitchClick(false) runs before
     * going back; if it was already off, setChecked fires nothing.
     */
    private void clearSwitchIfNoServers() {
        int addressCount = ServerManager.getInstance().addresses().size();
        if (addressCount == 0) {
            serverSettingSwitch.setChecked(false);
        }
    }

    /**
     * Single path for every checked change, whether from the box, the row toggle or setChecked:
     * the inputs are shown or hidden first, then the presenter is told.
     */
    private void onSwitchCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setServerInputVisible(isChecked);
        presenter.onSwitchClick(isChecked);
    }
    /**
     * presenter.dismiss() is called even when the loading dialog was never created.
     */
    private void dismissLoadingDialog() {
        presenter.dismiss();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void onBack() {
        presenter.onBack(isChecked());
    }

    /**
     * Picking an entry copies its address and port into the fields; setText fires the text
     * watchers, so the confirm state is recomputed as well.
     */
    private class ServerListListener implements ServerListPopWindow.ServerListClickListener{

        @Override
        public void onServerListItemClick(String address, String port) {
            serverAddressEditText.setText(address);
            serverPortEditText.setText(port);
            ActivityUtils.setSelectionToEnd(serverAddressEditText);
        }

        @Override
        public void onDeleteButtonClick(ServerAddressInfo serverAddressInfo) {
            presenter.onServerListDeleteClick(serverAddressInfo);
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogCompact(this, LoadingDialogCompact.TYPE_DEFAULT, AppResource.StyleRes.loading_dialog);
        }
        loadingDialog.show();
    }

    @Override
    public void setPresenter(IServerSettingContract.IServerSettingPresenter presenter){
        this.presenter = presenter;
    }

    /**
     * The Boolean is unboxed in the test, so a null argument throws NullPointerException; callers
     * here pass primitives.
     */
    public void setServerInputVisible(Boolean isVisible) {
        if (isVisible) {
            serverInputContainer.setVisibility(View.VISIBLE);
        } else {
            serverInputContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the text as typed, without the trim that updateRightButtonState applies, so
     * surrounding spaces reach the caller.
     */
    @Override
    public String getCurAddress() {
        return serverAddressEditText.getText().toString();
    }

    @Override
    public String getCurPort() {
        return serverPortEditText.getText().toString();
    }

    /**
     * Does nothing when the popup was never built or is already closed; onDestroy calls it so the
     * popup window is not left attached.
     */
    @Override
    public void hideServerList() {
        if (serverListPopWindow != null && serverListPopWindow.isShowing()) {
            serverListPopWindow.dismiss();
        }
    }

    @Override
    public boolean isChecked() {
        return serverSettingSwitch.isChecked();
    }

    /**
     * Runs last in onCreate; each watcher updates its field's clear icon and re-evaluates confirm
     * on every edit, including programmatic setText.
     */
    @Override
    protected void onInitView() {
        bindSwitchListener();
        spinnerImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        rightOneCall.setOnClickListener(this);
        rlServerSettingSwitch.setOnClickListener(this);
        serverAddressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                serverAddressEditText.updateClearIcon(s);
                updateRightButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        serverPortEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                serverPortEditText.updateClearIcon(s);
                updateRightButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

    }

    @Override
    protected void onInitData() {
        updateRightButtonState();
    }

    /**
     * Runs right after presenter.start: sets the title and confirm label, and when the switch is
     * off hides the inputs and disables both fields and the list button.
     */
    @Override
    protected void onInitListener() {
        titleTextView.setText(AppResource.StringRes2.server_setting_title);
        rightOneCall.setText(AppResource.StringRes2.confirm);
        rightOneCall.setVisibility(View.VISIBLE);
        if (!serverSettingSwitch.isChecked()) {
            serverInputContainer.setVisibility(View.GONE);
            disableServerPortInput();
            disableServerAddressInput();
            spinnerImageView.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResource.IdRes.iv_server_list) {
            presenter.onSpinnerClick();

        } else if (id == AppResource.IdRes.iv_back) {
            clearSwitchIfNoServers();
            onBackPressed();
        } else if (id == AppResource.IdRes.tv_right_one_call) {
            onBack();
        } else if (id == AppResource.IdRes.rl_server_setting_switch) {
            serverSettingSwitch.toggle();
        }

    }

    /**
     * The content layout is set before any view is used, presenter.start runs before any listener
     * is bound, and onInitView binds listeners last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setContentLayout(this, AppResource.LayoutRes2.activity_server_setting);
        new ActivityHelper(this);
        // Relies on setPresenter having been called by this point.
        presenter.start();
        onInitListener();
        onInitData();
        onInitView();
    }

    /**
     * Closes the popup before the window goes, then notifies the presenter; dismissLoadingDialog
     * also calls presenter.dismiss(), so that call comes after presenter.onDestroy().
     */
    @Override
    protected void onDestroy() {
        hideServerList();
        presenter.onDestroy();
        super.onDestroy();
        dismissLoadingDialog();
    }

    /**
     * Success path: toast, hide keyboard, close the loading dialog, finish;
     * overridePendingTransition follows finish() so the close animation applies to this exit.
     */
    @Override
    public void quitServerSetting() {
        ToastUtil.showToast(AppResource.StringRes2.setting_success);
        KeyboardUtils2.hideSoftInput(this, serverAddressEditText);
        dismissLoadingDialog();
        finish();
        overridePendingTransition(AppResource.AnimRes.close_enter, AppResource.AnimRes.close_exit);
    }

    /**
     * The cursor moves to the end only while the field has focus; address must be non-null because
     * its length is read.
     */
    @Override
    public void setServerAddress(String address) {
        serverAddressEditText.setText(address);
        if (serverAddressEditText.isFocused()) {
            serverAddressEditText.setSelection(address.length());
        }
    }

    @Override
    public void setServerInputAndSoftInputDisable() {
        disableServerAddressInput();
        disableServerPortInput();
        spinnerImageView.setEnabled(false);
        KeyboardUtils2.hideSoftInput(this, serverAddressEditText);
    }

    private void disableServerAddressInput() {
        serverAddressEditText.setEnabled(false);
        serverAddressEditText.setFocusableInTouchMode(false);
        serverAddressLayout.clearFocus();
    }

    private void disableServerPortInput() {
        serverPortEditText.setEnabled(false);
        serverPortEditText.setFocusableInTouchMode(false);
        serverPortLayout.clearFocus();
    }

    /**
     * Touch-mode focusability is restored before requestFocus so that the focus request can
     * succeed, and then the keyboard opens on the address field.
     */
    @Override
    public void setServerInputAndSoftInputEnable() {
        serverAddressEditText.setEnabled(true);
        serverPortEditText.setEnabled(true);
        spinnerImageView.setEnabled(true);
        serverAddressEditText.setFocusableInTouchMode(true);
        serverPortEditText.setFocusableInTouchMode(true);
        serverAddressEditText.requestFocus();
        KeyboardUtils2.showSoftInput(this, serverAddressEditText);
    }

    @Override
    public void setServerPort(String port) {
        serverPortEditText.setText(port);
    }

    /**
     * Acts only on a real change. Example: switch off and state true gives checked, inputs shown,
     * and, once the listener is bound, presenter.onSwitchClick(true); switch off and state false
     * does nothing.
     */
    @Override
    public void setServerSwitchButtonState(boolean state) {
        if (serverSettingSwitch.isChecked() != state) {
            serverSettingSwitch.setChecked(state);
            setServerInputVisible(state);
        }
    }

    @Override
    public void showEntranceConfigFail() {
        dismissLoadingDialog();
        ToastUtil.showMessage(getString(AppResource.StringRes2.entrance_config_fail));
    }

    @Override
    public void showServerHistoryListEmpty() {
        dismissLoadingDialog();
        ToastUtil.showToast(AppResource.StringRes2.server_history_empty);
    }

    /**
     * Hides the keyboard so it does not cover the list, then marks the list button selected and
     * fills the popup, creating it if needed.
     */
    @Override
    public void showServerList(List<ServerAddressInfo> data) {
        KeyboardUtils2.hideSoftInput(this, serverAddressEditText);
        spinnerImageView.setSelected(true);
        getServerListPopWindow().showServerAddresses(data);
    }

    @Override
    public void showServerSettingIllegal() {
        dismissLoadingDialog();
        ToastUtil.showToast(AppResource.StringRes2.server_setting_illegal);
    }

    /**
     * Left button clears both fields, which also disables confirm through the watchers, and closes
     * the dialog; right launches the package from Constant.getLowVersionPackageName if installed,
     * otherwise opens Constant.getLowVersionDownloadUrl with ACTION_VIEW.
     */
    @Override
    public void showUseSpecificAppDialog() {
        DoubleButtonDialogHelper.showEndMeetingDialog(this,
                new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        setServerAddress("");
                        setServerPort("");
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        if (PackageUtil.isPackageInstalled(ServerSettingActivity.this,
                                Constant.getLowVersionPackageName())) {
                            Intent intent = getPackageManager()
                                    .getLaunchIntentForPackage(Constant.getLowVersionPackageName());
                            startActivity(intent);
                        } else {
                            Uri uri = Uri.parse(Constant.getLowVersionDownloadUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Example: address "x" with port "  " trims to an empty port, so confirm stays unclickable in
     * the disabled color; both non-empty switches it to clickable and the enabled color.
     */
    public void updateRightButtonState() {
        int colorId = AppResource.ColorIds.text_disabled;
        String address = serverAddressEditText.getText().toString().trim();
        String port = serverPortEditText.getText().toString().trim();

        if (address.isEmpty() || port.isEmpty()) {
            rightOneCall.setClickable(false);
        } else {
            rightOneCall.setClickable(true);
            colorId = AppResource.ColorIds.text_enabled;
        }
        rightOneCall.setTextColor(getResources().getColor(colorId));
    }
}
