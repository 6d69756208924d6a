/*
 * Shows one contact's details in a dialog and lets the user save that contact to the phone's
 * address book, start a call, or edit it; calling and editing are handed to the phone-meeting
 * presenter. The constructor sets the layout, stores the presenter and context, then runs
 * initViews, setupViews and bindListeners in that order, so the confirmation dialog exists before
 * any click can reach it. showUserInfo has to be called before the buttons are used, because
 * saving, calling and editing all read the callUserInfo it stores. The shared-preference flag
 * "remind_tip" decides whether a save asks for confirmation first or saves at once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseDialog5;
import com.bravodex.meetingui.utils.PhoneContactHelper;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.sdk.utils.ShareUtil;

public class ContactInfoDialog extends BaseDialog5 implements View.OnClickListener {

    @BindView(R2.id.backButton)
    Button backButton;
    @BindView(R2.id.nameTextView)
    TextView nameTextView;
    @BindView(R2.id.editTextView)
    TextView editTextView;
    @BindView(R2.id.phoneTextView)
    TextView phoneTextView;
    @BindView(R2.id.emailTextView)
    TextView emailTextView;
    @BindView(R2.id.rankTextView)
    TextView rankTextView;
    @BindView(R2.id.inputCompanyTextView)
    TextView inputCompanyTextView;
    @BindView(R2.id.addressTextView)
    TextView addressTextView;
    @BindView(R2.id.openPhoneMeetingTextView)
    TextView openPhoneMeetingTextView;
    @BindView(R2.id.savePhoneBookTextView)
    TextView savePhoneBookTextView;

    //点击编辑按钮的时候实体
    private CallUserInfo callUserInfo;
    /**
     * Save confirmation dialog, built once in setupViews and reused for every save tap.
     */
    private DoubleButtonDialog doubleButtonDialog;
    //弹框的presenter
    private IPhoneMeetingContract.IPhoneMeetingPresenter presenter;

    public ContactInfoDialog(Context context, IPhoneMeetingContract.IPhoneMeetingPresenter presenter) {
        super(context, ThemeUtils.getDialogTheme(context));
        setContentView(AppResources.LayoutRes2.dialog_contact_info);
        this.presenter = presenter;
        this.context = context;
        initViews();
        setupViews();
        bindListeners();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindListeners() {
        savePhoneBookTextView.setOnClickListener(this);
        openPhoneMeetingTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        editTextView.setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
        // The checkbox writes "remind_tip" through toggleRemindTip. The right button saves, and
        // the left button only closes the dialog.
        doubleButtonDialog = DoubleButtonDialog.with(context)
                .setTitleText(context.getString(AppResources.StringRes2.tipTitle))
                .setContentText(context.getString(AppResources.StringRes2.saveContactRemind))
                .setLeftText(context.getString(AppResources.StringRes2.cancel))
                .setRightText(context.getString(AppResources.StringRes2.confirm))
                .setLeftTextColor(context.getResources().getColor(AppResources.ColorIds.dialogLeftButtonText))
                .setRightTextColor(context.getResources().getColor(AppResources.ColorIds.dialogRightButtonText))
                .setCheckVisibility(View.VISIBLE)
                .setCheckClickListener(view -> toggleRemindTip(view))
                .setButtonClickListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        // Cancelling resets the flag to false. A user who ticks the box and then
                        // cancels is still asked next time.
                        if (doubleButtonDialog.isCheckVisible()) {
                            ShareUtil.setShare(context, "remind_tip", false);
                        }
                        doubleButtonDialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // The save runs before the dialog closes, and its result appears as a
                        // toast.
                        showSaveResult();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 切换确认视图
     */
    private void toggleRemindTip(View view) {
        // Flips the checkbox and copies its new state into "remind_tip". For example, ticking the
        // box (flag true) and then confirming means later save taps in onClick skip this dialog
        // and call showSaveResult directly.
        if (doubleButtonDialog.isChecked()) {
            doubleButtonDialog.setChecked(false);
            ShareUtil.setShare(context, "remind_tip", false);
        } else {
            doubleButtonDialog.setChecked(true);
            ShareUtil.setShare(context, "remind_tip", true);
        }
    }

    /**
     * 保存结果显示
     */
    private void showSaveResult() {
        // The boolean returned by the contact helper selects the success or the failure toast.
        if (PhoneContactHelper.addToSystemContacts(context, callUserInfo)) {
            ToastUtils2.showMessage(context.getString(AppResources.StringRes2.saveContactSuccess));
        } else {
            ToastUtils2.showMessage(context.getString(AppResources.StringRes2.saveContactFailed));
        }
    }

    /**
     * 拿到传过来的联系的Bean渲染页面
     */
    public void showUserInfo(CallUserInfo callUserInfo) {
        // Keeps the bean for the later save, call and edit actions. A null argument throws at the
        // first field read below.
        this.callUserInfo = callUserInfo;
        nameTextView.setText(callUserInfo.userNickname);
        phoneTextView.setText(callUserInfo.userPhoneNumber);
        emailTextView.setText(callUserInfo.email);
        rankTextView.setText(callUserInfo.rank);
        inputCompanyTextView.setText(callUserInfo.company);
        addressTextView.setText(callUserInfo.address);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Dispatches on the clicked view's id. An id that matches none of the branches does
        // nothing.
        if (viewId == AppResources.IdRes.savePhoneBookTextView) {
            // Saving needs WRITE_CONTACTS. When it is missing, only a request with code 1001 is
            // made, and this method does not save on that path.
            if (presenter.checkPermissions(Manifest.permission.WRITE_CONTACTS)) {
                //写联系人权限

                boolean isRemindTip = ShareUtil.getBoolean(context, "remind_tip", false);
                // The flag defaults to false when unset, so the confirmation is shown until the
                // user confirms with the box ticked.
                if (!isRemindTip) {
                    doubleButtonDialog.showDialog();
                } else {
                    showSaveResult();
                }
            } else {
                presenter.requestPermissions(Manifest.permission.WRITE_CONTACTS, 1001);
            }
        } else if (viewId == AppResources.IdRes.openPhoneMeetingTextView) {
            callContact();
        } else if (viewId == AppResources.IdRes.editTextView) {
            editContact();
        } else if (viewId == AppResources.IdRes.backButton) {
            this.dismiss();
        }
    }

    //开启电话会议点击触发
    private void callContact() {
        // Passes the stored bean unchanged. The presenter decides how the call is placed.
        presenter.onCall(callUserInfo);
    }

    private void editContact() {
        presenter.onEditContactInfo(callUserInfo);
    }

}
