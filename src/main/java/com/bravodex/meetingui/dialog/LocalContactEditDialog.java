/*
 * Lets the user add a new local contact, or edit or delete an existing one, through text fields.
 * It writes the change through PhoneContactHelper and reports it to a ResultListener. The caller
 * sets the mode, helper, contact and listener before showing the dialog. setEditMode switches the
 * title and decides which of the phone book icon and the delete button is visible. Two text
 * watchers keep the confirm button enabled only while both name and phone are non-empty. In add
 * mode the phone book icon opens LocalContactListDialog, and its selection comes back through
 * onSelectedResult to fill the fields.
 */
package com.bravodex.meetingui.dialog;

import android.Manifest;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.PhoneContactHelper;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.fastmeetingcloud.BaseDialog2;
import com.drabefen.fastmeetingcloud.BaseDialog4;
import com.drabefen.fastmeetingcloud.InputValidator2;
import com.drabefen.fastmeetingcloud.ToastUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

/**
 *  本地通讯录编辑
 *
 */
public class LocalContactEditDialog extends BaseDialog4 implements View.OnClickListener, LocalContactListDialog.ResultListener {
    private final TextView cancelView;
    private final TextView confirmView;
    private final ImageView phoneBookView;
    private final EditText nameInput;
    private final EditText phoneInput;
    private final EditText emailInput;
    private final EditText rankInput;
    private final EditText companyInput;
    private final EditText addressInput;
    private final TextView titleView;
    private final Button deleteButton;
    private PhoneContactHelper contactHelper;
    private LocalContactListDialog contactListDialog;
    private ResultListener resultListener;
    /**
     * Runs on phone edits and pairs the new phone text with the current name, so the confirm
     * button tracks both fields.
     */
    private final TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCompleteButton(isInputValid(s.toString(), nameInput.getText().toString()));
        }
    };
    /**
     * Mirror of the phone watcher: it pairs the new name text with the current phone text.
     */
    private final TextWatcher nameInputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCompleteButton(isInputValid(phoneInput.getText().toString(), s.toString()));
        }
    };
    /**
     * Contact exactly as passed to setContact. In edit mode its phone number is the entry removed
     * when the number is changed to one not yet stored.
     */
    private CallUserInfo originalContact;
    /**
     * Working object built from originalContact, or created on the first add, which saveContact
     * fills from the fields and hands to the helper. It is null while no contact is set, and
     * edit-mode save and delete then do nothing.
     */
    private CallUserInfo editingContact;
    /**
     * Chooses the branch in saveContact: update or replace in edit mode, duplicate check and
     * insert in add mode.
     */
    private boolean editMode;
    /**
     * Built on the first delete request and reused afterwards.
     */
    private BaseDialog2 deleteDialog;

    public LocalContactEditDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.meetingui_local_contact_edit_dialog);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_complete);
        phoneBookView = findViewById(R.id.iv_phone_book);
        nameInput = findViewById(R.id.et_name);
        phoneInput = findViewById(R.id.et_phone);
        emailInput = findViewById(R.id.et_email);
        rankInput = findViewById(R.id.et_rank);
        companyInput = findViewById(R.id.et_company);
        addressInput = findViewById(R.id.et_address);
        titleView = findViewById(R.id.tv_title);
        deleteButton = findViewById(R.id.btn_delete_contact);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        phoneBookView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // 监听姓名输入
        nameInput.addTextChangedListener(nameInputTextWatcher);

        // With both watchers attached, any change to name or phone re-evaluates the confirm
        // button, including the setText calls in setContact.
        phoneInput.addTextChangedListener(inputTextWatcher);
    }

    /**
     * Returns this so calls can be chained. Edit mode hides the phone book picker and shows
     * delete; add mode does the reverse.
     */
    public LocalContactEditDialog setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            titleView.setText(R.string.meetingui_edit);
            phoneBookView.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(R.string.meetingui_add_contacts);
            phoneBookView.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }
        return this;
    }

    public void setContactHelper(PhoneContactHelper contactHelper) {
        this.contactHelper = contactHelper;
    }
    /**
     * Fills every field from the contact, or clears them all for null. It also replaces
     * originalContact, so a phone book pick in add mode becomes the base object that saveContact
     * later fills.
     */
    public void setContact(CallUserInfo origContact) {
        originalContact = origContact;
        if (origContact != null) {
            editingContact = new CallUserInfo(origContact);
            nameInput.setText(editingContact.userNickname);
            phoneInput.setText(editingContact.userPhoneNumber);
            emailInput.setText(editingContact.email);
            rankInput.setText(editingContact.rank);
            companyInput.setText(editingContact.company);
            addressInput.setText(editingContact.address);
        } else {
            editingContact = null;
            nameInput.setText("");
            phoneInput.setText("");
            addressInput.setText("");
            companyInput.setText("");
            rankInput.setText("");
            emailInput.setText("");
        }
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    // 校验输入姓名和电话号码是否都不为空
    private boolean isInputValid(String inputText, String nameText) {
        // Both texts must be non-empty: for example, phone "138" with an empty name gives false,
        // so confirm stays disabled.
        if (inputText.length() > 0 && nameText.length() > 0) {
            return true;
        }
        return false;
    }
    /**
     * 按钮点击回调
     * @param v the view that was clicked
     */
    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            dismiss();
        } else if (v == phoneBookView) {
            // 弹出本地通讯录界面
            boolean hasPermission = AppUtils2.checkPermission(getContext(), Manifest.permission.READ_CONTACTS);
            // The list dialog is created on first use and reused. The helper and listener are set
            // again on every open, so a later setContactHelper call reaches it.
            if (hasPermission) {
                if (contactListDialog == null) {
                    contactListDialog = new LocalContactListDialog(getContext());
                }
                contactListDialog.setContactHelper(contactHelper);
                contactListDialog.setResultListener(this);
                contactListDialog.show();
            } else {
                ToastUtils.showToast(getContext(), R.string.meetingui_please_authorize_read_contacts);
            }
        } else if (v == confirmView) {
            // 保存联系人信息
            if (!InputValidator2.isInvalid(nameInput.getText().toString())) {
                saveContact();
            } else {
                ToastUtils.showToast(getContext(), R.string.meetingui_right_user_name);
            }
        } else if (v == deleteButton) {
            // 弹出二次确认弹窗
            showDeleteDialog();
        }
    }

    // 根据输入更新完成按钮的颜色和可用状态
    private void updateCompleteButton(boolean canConfirm) {
        // Color and enabled state change together, so a grey button is also unclickable.
        if (canConfirm) {
            confirmView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_409CF9));
            confirmView.setEnabled(true);
        } else {
            confirmView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_CECECF));
            confirmView.setEnabled(false);
        }
    }

    // 弹出删除二次确认弹窗
    private void showDeleteDialog() {
        Context context = getContext();
        if (deleteDialog == null) {
            deleteDialog = new BaseDialog2(context);
            deleteDialog.setContentView(R.layout.meetingui_dialog_tips);
            TextView tvContent = deleteDialog.findViewById(R.id.tv_content);
            tvContent.setText(R.string.meetingui_delete_contact);
            Button btnCancel = deleteDialog.findViewById(R.id.left_button);
            Button btnDelete = deleteDialog.findViewById(R.id.right_button);
            btnCancel.setText(R.string.meetingui_cancel);
            btnDelete.setText(R.string.meetingui_confirm);

            // Both buttons share one listener, and handleDialogClick tells them apart by view id.
            View.OnClickListener onClickListener = v -> {
                // 处理对话框点击事件
                handleDialogClick(v);
            };
            btnCancel.setOnClickListener(onClickListener);
            btnDelete.setOnClickListener(onClickListener);
        }
        deleteDialog.show();
    }

    /**
     * Any button closes the confirmation, but only the right button deletes.
     */
    private void handleDialogClick(View v) {
        deleteDialog.dismiss();
        int id = v.getId();
        if (id == R.id.right_button) {
            // 删除本地通讯录用户
            deleteDialog.dismiss();
            if (contactHelper == null || editingContact == null) {
                return;
            }
            // Deletion is keyed by the phone number held in editingContact. That is the number
            // loaded by setContact, not the text currently in the phone field.
            int result = contactHelper.deleteContact(editingContact.userPhoneNumber);
            // A positive result counts as success: the listener is told and this dialog closes.
            // Otherwise only a failure toast appears and the edit dialog stays open.
            if (result > 0) {
                ToastUtils.showToast(getContext(), R.string.meetingui_delete_success);
                if (resultListener != null) {
                    resultListener.onDeleteResult(editingContact);
                }
                dismiss();
            } else {
                ToastUtils.showToast(getContext(), R.string.meetingui_delete_fail);
            }
        }
    }
    /**
     * Without a helper nothing is saved and the dialog stays open. Only the paths that reach the
     * bottom call dismiss.
     */
    private void saveContact() {
        if (contactHelper == null) {
            return;
        }
        if (editMode) {
            if (editingContact == null) {
                return;
            }
            // The fields are copied from the inputs before the lookup, so the lookup uses the
            // phone number as edited.
            editingContact.userNickname = nameInput.getText().toString();
            editingContact.userPhoneNumber = phoneInput.getText().toString();
            editingContact.company = companyInput.getText().toString();
            editingContact.rank = rankInput.getText().toString();
            editingContact.email = emailInput.getText().toString();
            editingContact.address = addressInput.getText().toString();
            CallUserInfo targetContact = contactHelper.getContactByPhone(editingContact.userPhoneNumber);
            // If a stored contact has the new phone, including an unchanged number that finds the
            // contact itself, it is updated in place. Otherwise the number was changed to one not
            // stored: 123 edited to 456 deletes the entry for 123, saves one for 456 and reports
            // through onAddAndUpdateResult.
            boolean isPhoneReplaced = targetContact != null;
            if (isPhoneReplaced) {
                contactHelper.updateContact(editingContact);
                // 通知编辑数据有变化
                if (resultListener != null) {
                    resultListener.onUpdateResult(editingContact);
                }
            } else {
                contactHelper.deleteContact(originalContact.userPhoneNumber);
                contactHelper.saveContact(editingContact);
                if (resultListener != null) {
                    resultListener.onAddAndUpdateResult(editingContact);
                }
            }

        } else {
            String phoneNumber = phoneInput.getText().toString();
            CallUserInfo contact = contactHelper.getContactByPhone(phoneNumber);
            // In add mode, a phone number that is already stored blocks the save; the toast is
            // shown and the dialog stays open for correction.
            if (contact != null) {
                // 已有相同的手机号码
                ToastUtils.showToast(getContext(), R.string.meetingui_user_already_existed);
                return;
            }

            // This is non-null when a phone book pick set it through setContact; otherwise a fresh
            // contact is created.
            if (editingContact == null) {
                editingContact = new CallUserInfo();
            }
            editingContact.userNickname = nameInput.getText().toString();
            editingContact.userPhoneNumber = phoneInput.getText().toString();
            editingContact.company = companyInput.getText().toString();
            editingContact.rank = rankInput.getText().toString();
            editingContact.email = emailInput.getText().toString();
            editingContact.address = addressInput.getText().toString();
            contactHelper.saveContact(editingContact);
            if (resultListener != null) {
                // The listener receives the contact read back from the helper by phone, not
                // editingContact itself.
                CallUserInfo user = contactHelper.getContactByPhone(editingContact.userPhoneNumber);
                resultListener.onAddResult(user);
            }
        }
        dismiss();
    }
    /**
     * 从本地通讯录列表中返回选中的用户信息
     * @param user 选中用户
     */
    @Override
    public void onSelectedResult(CallUserInfo user) {
        // Replaces all fields with the picked contact, and the watchers then update the confirm
        // button.
        setContact(user);
    }

    /**
     * 更新添加回调接口
     */
    public interface ResultListener {
        /**
         * 添加用户通知监听
         * @param user 用户
         */
        void onAddResult(CallUserInfo user);

        /**
         * 更新用户通知监听
         * @param user 用户
         */
        void onUpdateResult(CallUserInfo user);

        /**
         * 删除用户通知监听
         * @param user 用户
         */
        void onDeleteResult(CallUserInfo user);

        /**
         * 更新号码的用户通知监听
         * @param user 用户
         */
        void onAddAndUpdateResult(CallUserInfo user);
    }
}
