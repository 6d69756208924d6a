/*
 * Abstract base for dialogs that pick company users, either one at a time or in multi-select mode.
 * The selected users are not held by the dialog but in the InstantMeetingOperation singleton,
 * which child dialogs also see. A horizontal RecyclerView mirrors that shared list, and
 * updateSelectedCount refreshes the counter, its colour and the confirm button whenever a check
 * changes or the window regains focus. show registers the dialog with EventBus and dismiss
 * unregisters it, so runOnMain only receives events while the dialog is open. Subclasses supply
 * showSelectView and resetSelectState, and must set recyclerView before setupViews runs.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.adapter.ContactViewUserAdapter;
import com.drabefen.fastmeetingcloud.dialog.CallMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactViewDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.EditTextDialog;
import com.drabefen.fastmeetingcloud.dialog.SearchDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.CollectionView;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.DepartmentResultDto;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础选择用户弹框
 */

public abstract class BaseSelectDialog extends BaseDialog5 implements ContactAdapter.OnItemClickListener,
        View.OnClickListener, ContactAdapter.OnItemCheckListener, BaseSoftUtils.SoftListListener<CompanyUserInfo> {

    protected List<CompanyUserInfo> userList;
    protected DepartmentResultDto.SubDepartments department;
    protected CollectionView userListHelper;
    protected ContactAdapter contactAdapter;
    protected ContactViewUserAdapter selectedUserAdapter;
    /**
     * When true, confirm needs at least two selected users, and type 238 or 240 events close the
     * dialog.
     */
    protected boolean multiSelect;
    /**
     * bottomBar, selectedCountText and confirmButton may stay null; updateSelectedCount does
     * nothing until all three are set.
     */
    protected LinearLayout bottomBar;
    protected TextView selectedCountText;
    protected TextView confirmButton;
    protected Activity activity;
    /**
     * Holds the strip of selected users; initSelectedList calls methods on it, so it must be
     * non-null by setupViews.
     */
    protected RecyclerView recyclerView;

    public BaseSelectDialog(Activity activity, boolean multiSelect) {
        super(activity, ThemeUtils.getDialogTheme(activity));
        this.activity = activity;
        this.multiSelect = multiSelect;
    }

    protected abstract void showSelectView();

    private void initSelectedList() {
        //显示选中的人
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        selectedUserAdapter = new ContactViewUserAdapter();
        // Tapping a chip unselects that user in both the strip and the shared selection, then
        // recounts.
        selectedUserAdapter.setOnItemClickListener((item, position) -> {
            selectedUserAdapter.removeItem(item);
            InstantMeetingOperation.getInstance().removeSelectUserData((CompanyUserInfo) item);
            contactAdapter.setSelectMode(contactAdapter.isSelectMode());
            onCheckChange();
        });
        recyclerView.setAdapter(selectedUserAdapter);
    }

    /**
     * Leaves select mode on the contact list once the per-user call menu closes.
     */
    private void onCallMenuDismiss(DialogInterface dialog) {
        contactAdapter.setSelectMode(false);
    }

    /**
     * Redraws every contact row after the search dialog closes, so the rows match the current
     * shared state.
     */
    private void onSearchDismiss(DialogInterface dialog) {
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setupViews() {
        // This creates selectedUserAdapter, which updateSelectedCount uses later.
        initSelectedList();
    }

    @Override
    public void dismiss() {
        // Unregisters after closing, guarded the same way as show, so a closed dialog stops
        // getting events.
        super.dismiss();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 将集合拼成字符串
     */
    protected String buildUserNames(ArrayList<CompanyUserInfo> userList){
        StringBuilder builder = new StringBuilder();
        for(CompanyUserInfo user : userList){
            builder.append(user.getDisplayName());
            builder.append("; ");
        }
        return builder.toString();
    }


    /**
     * 建群
     */
    protected void showCreateGroupDialog() {
        //网络是否可用
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtil.show(AppResource.StringRes2.networkUnavailable);
            return;
        }

        ArrayList<CompanyUserInfo> users = InstantMeetingOperation.getInstance().getSelectUserData();
        // A group needs at least two selected members, so a size of 0 or 1 only shows a toast.
        if(users.size() <= 1){
            ToastUtil.show(AppResource.StringRes2.selectAtLeastTwoMembers);
            return;
        }

        EditTextDialog dialog = new EditTextDialog(getContext());
        dialog.setOnDialogClickListener(new EditTextDialog.IOnClickListener() {

            @Override
            public void leftButtonClick(EditTextDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void rightButtonClick(EditTextDialog dialog) {
                // Only a zero-length name is caught here; a name made of spaces passes this check
                // and goes on to the character and word checks.
                if(dialog.getInputText().isEmpty()){
                    ToastUtil.show(AppResource.StringRes2.groupNameEmpty);
                    return;
                }
                if(InputValidator2.containsIllegalChars(dialog.getInputText()) ||
                        InputValidator2.containsIllegalWords(dialog.getInputText()) ){
                    ToastUtil.show(AppResource.StringRes2.groupNameInvalid);
                    return;
                }
                // The name goes out as a type 239 event; then this dialog closes and the shared
                // selection mode is switched off.
                EventBus.getDefault().post(new BaseDto(239,dialog.getInputText()));
                dismiss();
                InstantMeetingOperation.getInstance().setSelectState(false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 清除多选的人
     */
    protected void confirmClearSelection() {
        List<CompanyUserInfo> joinUserData = InstantMeetingOperation.getInstance().getSelectUserData();
        // With nothing selected there is nothing to lose, so the selection is cleared and the
        // dialog closes without a prompt.
        if (joinUserData.isEmpty()) {
            InstantMeetingOperation.getInstance().clearSelectUserData();
            EventBus.getDefault().post(new BaseDto(238));
            dismiss();
        } else {
            new DoubleButtonDialog(context)
                    .setTitleText(context.getString(AppResource.StringRes2.clearSelectionTitle))
                    .setMessageText(context.getString(AppResource.StringRes2.clearSelectionMessage))
                    .setLeftText(context.getString(AppResource.StringRes2.cancel))
                    .setRightText(context.getString(AppResource.StringRes2.confirm))
                    .setLeftTextColor(context.getResources().getColor(AppResource.ColorIds.cancelTextColor))
                    .setRightTextColor(context.getResources().getColor(AppResource.ColorIds.themeColor))
                    .setClickListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            // dismiss runs before the post, so this dialog is already unregistered
                            // and does not receive its own 238 event.
                            dismiss();
                            InstantMeetingOperation.getInstance().clearSelectUserData();
                            EventBus.getDefault().post(new BaseDto(238));
                            dialog.dismiss();
                        }
                    }).showDialog();
        }
    }

    @Override
    public void onCheckChange() {
        updateSelectedCount();
    }

    /**
     * Regaining focus, e.g. after a child dialog closes, brings the bar and list up to date with
     * changes made elsewhere; if select mode was turned off meanwhile, the subclass resets
     * instead.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (InstantMeetingOperation.getInstance().getSelectState()) {
                updateSelectedCount();
                // The adapter may not exist yet when focus first arrives.
                if (contactAdapter != null)
                    contactAdapter.notifyDataSetChanged();
            } else {
                resetSelectState();
            }
        }
    }

    protected abstract void resetSelectState();

    protected void showSearchDialog() {
        // The search dialog inherits this dialog's single or multi-select mode.
        SearchDialog searchDialog = new SearchDialog(activity, multiSelect);
        searchDialog.setOnDismissListener(this::onSearchDismiss);
        searchDialog.show();
    }


    protected void updateSelectedCount() {
        if (bottomBar == null || selectedCountText == null || confirmButton == null)
            return;

        ArrayList<CompanyUserInfo> userList = InstantMeetingOperation.getInstance().getSelectUserData();
        // The counter turns to the warning colour at 100 or more users, e.g. 99 stays in the theme
        // colour and 100 warns.
        if (userList.size() < 100) {
            selectedCountText.setTextColor(activity.getResources().getColor(AppResource.ColorIds.themeColor));
        } else {
            selectedCountText.setTextColor(activity.getResources().getColor(AppResource.ColorIds.warningColor));
        }

        // Confirm is enabled at two or more users in multi-select mode and at one or more
        // otherwise, e.g. a single pick enables it only in single mode.
        if (multiSelect) {
            if (userList.size() < 2) {
                confirmButton.setTextColor(activity.getResources().getColor(AppResource.ColorIds.disabledTextColor));
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setTextColor(activity.getResources().getColor(AppResource.ColorIds.themeColor));
                confirmButton.setEnabled(true);
            }
        } else {
            if (userList.size() < 1) {
                confirmButton.setTextColor(activity.getResources().getColor(AppResource.ColorIds.disabledTextColor));
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setTextColor(activity.getResources().getColor(AppResource.ColorIds.themeColor));
                confirmButton.setEnabled(true);
            }
        }

        bottomBar.setVisibility(View.VISIBLE);
        selectedCountText.setText("" + userList.size());
        // The strip is rebuilt from the shared list on every update.
        selectedUserAdapter.setItems(userList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void runOnMain(BaseDto dto) {
        // Types 238 and 240 close only multi-select dialogs, while 242 closes every subclass
        // except ContactViewDialog.
        if(dto.getType() == 238 || dto.getType() == 240){
            if (multiSelect){
                dismiss();
            }
        }else if(dto.getType() == 242){
            if(!(this instanceof ContactViewDialog))
                dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // The check avoids a second registration when show is called again on an open dialog.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    protected void showMenuDialog(CompanyUserInfo userInfo) {
        CallMenuDialog menuDialog = new CallMenuDialog(activity, userInfo);
        menuDialog.show();
        menuDialog.setOnDismissListener(this::onCallMenuDismiss);
    }

}
