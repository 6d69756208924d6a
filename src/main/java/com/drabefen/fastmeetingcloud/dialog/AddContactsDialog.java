/*
 * Collects a contact's name, phone, company, rank, email and address in a form and hands the
 * result to an IPhoneMeetingContract presenter, either as a new contact or as an edit of one
 * passed in through fillUserInfo. Callers chain setPresenter, setEditMode and fillUserInfo before
 * show(), because show() reads editMode and callUserInfo to decide whether to offer delete or to
 * clear the form. Two text watchers keep the complete button enabled only while both name and
 * phone hold text. The phone-book icon opens a LocalContactsDialog that gets this dialog back as
 * its target, and dismiss() resets the picker and the captured original number.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.InputValidator2;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.BaseDialog5;
import com.drabefen.fastmeetingcloud.AppResources;
import com.bravodex.meetingui.utils.PhoneContactHelper;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

public class AddContactsDialog extends BaseDialog5 implements View.OnClickListener {

    /**
     * Bound to the et_contact_add view, but read and written as the contact's company everywhere
     * below.
     */
    @BindView(R2.id.et_contact_add)
    EditText companyEditText;

    @BindView(R2.id.tv_complete)
    TextView completeTextView;

    /**
     * Created on the first permitted picker request and reused until dismiss() drops it, so a new
     * one is built after each close.
     */
    private LocalContactsDialog localContactsDialog;

    /**
     * While null, saving and deleting do nothing at all.
     */
    private IPhoneMeetingContract.IPhoneMeetingPresenter presenter;
    /**
     * 编辑模式下待编辑联系人
     */
    private CallUserInfo callUserInfo;
    /**
     * 联系人手机号码
     */
    @BindView(R2.id.et_contact_phone)
    EditText phoneEditText;
    /**
     * 是否是编辑模式
     */
    private boolean editMode = false;

    @BindView(R2.id.iv_add_from_phonebook)
    ImageView phoneBookImageView;

    @BindView(R2.id.et_contact_address)
    EditText addressEditText;

    @BindView(R2.id.tv_title)
    TextView titleTextView;

    /**
     * 备份原始号码
     */
    private String originalPhoneNumber = "";

    @BindView(R2.id.et_contact_rank)
    EditText rankEditText;
    @BindView(R2.id.et_contact_name)
    EditText nameEditText;

    @BindView(R2.id.btn_delete_contact)
    Button deleteContactButton;
    @BindView(R2.id.tv_cancel)
    TextView cancelTextView;
    @BindView(R2.id.et_contact_email)
    EditText emailEditText;

    public AddContactsDialog(Context context) {
        // Sets the layout and then runs the init hooks; initViews here is empty, so the form holds
        // whatever the layout defines until show() or fillUserInfo changes it.
        super(context, ThemeUtils.getDialogTheme(context));
        setContentView(AppResources.layout.dialog_add_contacts);

        initViews();
        initHelpers();
        bindListeners();
    }


    /**
     * 保存联系人
     */
    private void saveContact() {
        // With no presenter the form values are not even copied, so no state changes.
        if (presenter != null) {
            // In add mode a fresh CallUserInfo replaces whatever fillUserInfo stored; in edit mode
            // the stored object is overwritten in place, so the instance the caller passed in sees
            // the new values.
            if (!editMode) {
                callUserInfo = new CallUserInfo();
            }
            callUserInfo.userNickname = nameEditText.getText().toString();
            callUserInfo.userPhoneNumber = phoneEditText.getText().toString();
            callUserInfo.company = companyEditText.getText().toString();
            callUserInfo.rank = rankEditText.getText().toString();
            callUserInfo.email = emailEditText.getText().toString();
            callUserInfo.address = addressEditText.getText().toString();

            // The phone number is checked only when adding: one that PHONE_REGEX does not match
            // counts as invalid. Edited numbers reach the presenter unchecked.
            if (!editMode) {
                if (!callUserInfo.userPhoneNumber.matches(PhoneContactHelper.PHONE_REGEX)) {
                    ToastUtils2.showToast(AppResources.string.contact_phone_invalid);
                    return;
                }
            }

            // Sends the number captured by the first fillUserInfo since the last dismiss next to
            // the updated record, so the presenter receives both the old and the current phone
            // even if the user changed it; in add mode with no prior fill the old number is empty.
            presenter.onAdd(originalPhoneNumber, callUserInfo, editMode);
        }
    }



    private boolean bothNotEmpty(String phoneStr, String nameStr) {
        // Counts length only, so a field holding just a space counts as filled: bothNotEmpty(" ",
        // "Ann") returns true.
        return phoneStr.length() > 0 && nameStr.length() > 0;
    }

    private void clearInputs() {
        // Each setText("") fires the text watchers, so after this the complete button is disabled
        // because the phone is empty.
        phoneEditText.setText("");
        nameEditText.setText("");
        addressEditText.setText("");
        companyEditText.setText("");
        rankEditText.setText("");
        emailEditText.setText("");
    }


    private void showDeleteConfirm() {
        // Does nothing unless there is both a presenter and a stored contact, so after
        // fillUserInfo(null) the delete tap is ignored.
        if (presenter != null && callUserInfo != null) {
            DoubleButtonDialog dialog = new DoubleButtonDialog(context);
            dialog.setTitleText(context.getString(AppResources.string.delete_contact_title))
                    .setContentText(context.getString(AppResources.string.delete_contact_message))
                    .setLeftButtonText(context.getString(AppResources.string.cancel))
                    .setLeftButtonTextColor(context.getResources().getColor(AppResources.color.dialog_left_button_text))
                    .setRightButtonText(context.getString(AppResources.string.delete))
                    .setRightButtonTextColor(context.getResources().getColor(AppResources.color.text_enabled))
                    .setButtonClickListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(final Dialog dialog) {
                            // The dialog passed in is the confirmation, so both buttons close only
                            // it and leave this form open.
                            dialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(final Dialog dialog) {
                            // 删除联系人
                            presenter.onDeleteContact(callUserInfo);

                            dialog.dismiss();
                        }
                    }).showDialog();
        }
    }

    public static AddContactsDialog create(Context context) {
        return new AddContactsDialog(context);
    }

    private void setCompleteEnabled(boolean enable) {
        if (enable) {
            // Colour and enabled state change together so the button never looks active while taps
            // on it are ignored.
            completeTextView.setTextColor(getContext().getResources().getColor(AppResources.color.text_enabled));
            completeTextView.setEnabled(true);
        } else {
            completeTextView.setTextColor(getContext().getResources().getColor(AppResources.color.text_disabled));
            completeTextView.setEnabled(false);
        }
    }

    @Override
    protected void bindListeners() {
        cancelTextView.setOnClickListener(this);
        completeTextView.setOnClickListener(this);
        phoneBookImageView.setOnClickListener(this);
        deleteContactButton.setOnClickListener(this);

        // Each watcher rereads the other field's current text, so the button reflects both fields
        // whichever one changed; name "Ann" with an empty phone disables it, then typing "1" into
        // the phone enables it.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setCompleteEnabled(bothNotEmpty(
                        phoneEditText.getText().toString(), editable.toString()));
            }
        });

        // Registered after the enable watcher on the same field, so it gets each change after the
        // button state has been recomputed.
        nameEditText.addTextChangedListener(new DropTextWatcher(nameEditText));

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setCompleteEnabled(bothNotEmpty(
                        editable.toString(), nameEditText.getText().toString()));
            }
        });
    }


    @Override
    protected void initViews() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping the picker means the next showContactPicker builds a new LocalContactsDialog.
        localContactsDialog = null;
        // fillUserInfo only captures the original number while this is empty, so clearing it lets
        // the next open record a new one; without it, editing contact A and then B would send A's
        // number as B's original.
        originalPhoneNumber = "";
    }

    public AddContactsDialog setDeleteButtonVisible(boolean visible) {
        deleteContactButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the four views given this listener reach here; any other id falls through with no
        // action.
        if (id == AppResources.id.tv_cancel) {
            // 取消
            dismiss();
        } else if (id == AppResources.id.iv_add_from_phonebook) {
            // 手机联系人
            showContactPicker();
        } else if (id == AppResources.id.tv_complete) {
            // 完成
            if (!InputValidator2.isInvalid(nameEditText.getText().toString())) {
                // 保存联系人
                saveContact();
            } else {
                // Shown when InputValidator2 rejects the name; the phone is then not checked at
                // all.
                ToastUtils2.showToast(AppResources.string.contact_name_invalid);
            }
        } else if (id == AppResources.id.btn_delete_contact) {
            // delete
            showDeleteConfirm();
        }
    }

    /**
     * 填充联系人信息
     */
    public AddContactsDialog fillUserInfo(CallUserInfo callUserInfo) {
        // Stored even when null, which drops any earlier contact so show() hides delete and clears
        // the form.
        this.callUserInfo = callUserInfo;
        // Only the first non-null fill after a dismiss sets the original number: fill with "123",
        // then with "456" before dismissing, and onAdd still receives "123".
        if (originalPhoneNumber.isEmpty() && callUserInfo != null) {
            originalPhoneNumber = callUserInfo.userPhoneNumber;
        }
        if (callUserInfo != null) {
            // These setText calls fire the watchers, so a contact with both name and phone enables
            // the complete button at once.
            nameEditText.setText(callUserInfo.userNickname);
            phoneEditText.setText(callUserInfo.userPhoneNumber);
            emailEditText.setText(callUserInfo.email);
            rankEditText.setText(callUserInfo.rank);
            companyEditText.setText(callUserInfo.company);
            addressEditText.setText(callUserInfo.address);
        }
        return this;
    }

    public AddContactsDialog setEditMode(boolean editMode) {
        // Only the flag and title change here; the delete button and field clearing follow from it
        // at the next show().
        this.editMode = editMode;
        // 编辑模式
        if (editMode) {
            titleTextView.setText(context.getString(AppResources.string.edit_contact));
        } else {
            titleTextView.setText(context.getString(AppResources.string.add_contact));
        }
        return this;
    }

    public AddContactsDialog setPresenter(IPhoneMeetingContract.IPhoneMeetingPresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Delete is shown only for an edit with a stored contact; every other case hides it and
        // empties the fields, so values filled before show() in add mode are wiped, and any
        // visibility set through setDeleteButtonVisible before showing is replaced.
        if (editMode && callUserInfo != null) {
            deleteContactButton.setVisibility(View.VISIBLE);
        } else {
            // 添加状态下不显示delete按钮
            deleteContactButton.setVisibility(View.GONE);
            // 清空输入框
            clearInputs();
        }
        // Focus goes to the name field on every open, after the window is showing.
        nameEditText.requestFocus();
    }

    public void showContactPicker() {
        // Without READ_CONTACTS the presenter is asked to request it with code 1000, and this call
        // opens no picker.
        if (presenter.checkPermissions(Manifest.permission.READ_CONTACTS)) {
            if (localContactsDialog == null) {
                localContactsDialog = new LocalContactsDialog(context);
            }
            // Hands this dialog to the picker on every open, including a reused one, so its target
            // is set before it is shown.
            localContactsDialog.setAddContactsDialog(this);
            localContactsDialog.show();
        } else {
            presenter.requestPermissions(Manifest.permission.READ_CONTACTS, 1000);
        }
    }

}
