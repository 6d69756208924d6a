/*
 * Abstract full-screen contact picker that keeps the chosen users in the shared
 * InstantMeetingOperation selection rather than in the dialog itself. Subclasses must assign
 * rvUser before initValues runs; updateSelectData does nothing until selectView, selectNumberView
 * and selectConfimView are set, and then mirrors the shared selection into a horizontal strip of
 * chosen users, a count and a confirm button whose enablement depends on isCreateGroup. Helper
 * dialogs for search, per-user menus, cancelling and naming a new group refresh the list or post
 * BaseDto events. The dialog listens on EventBus only between show() and dismiss().
 */
package com.drabefen.fastmeetingcloud.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.adapter.ContactViewUserAdapter;
import com.drabefen.fastmeetingcloud.dialog.CallMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactViewDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.EditTextDialog;
import com.drabefen.fastmeetingcloud.dialog.FullScreenWithStatusBarDialog;
import com.drabefen.fastmeetingcloud.dialog.SearchDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.DepartmentResultDto;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人窗口基类
 */
public abstract class BaseContactDialog extends FullScreenWithStatusBarDialog implements
        ContactAdapter.OnItemClickListener,
        View.OnClickListener, ContactAdapter.OnItemCheckListener,
        BaseSoftUtils.SoftListListener<CompanyUserInfo> {
    /**
     * In create-group mode the confirm button needs two selected users instead of one, and event
     * types 238 and 240 close the dialog.
     */
    protected boolean isCreateGroup;

    protected Activity activity;
    protected TextView selectNumberView;

    protected TextView selectConfimView;

    protected LinearLayout selectView;

    protected RecyclerView rvUser;

    protected ContactViewUserAdapter contactViewUserAdapter;

    protected List<CompanyUserInfo> companyUserInfos;

    protected ContactAdapter contactAdapter;

    protected DepartmentResultDto.SubDepartments subDepartments;

    protected BaseSoftUtils<CompanyUserInfo> softUtils;

    public BaseContactDialog(Activity context, boolean isCreateGroup) {
        // The parent receives whether the screen is in portrait, read from the activity at
        // construction time.
        super(context, ScreenUtils.isPortrait(context));
        this.activity = context;
        this.isCreateGroup = isCreateGroup;
    }

    @Override
    protected void initValues() {
        initRecyclerView();
    }

    /**
     * rvUser must already be non-null here; it becomes a horizontal list whose items remove a user
     * when tapped.
     */
    private void initRecyclerView() {
        rvUser.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        contactViewUserAdapter = new ContactViewUserAdapter();

        contactViewUserAdapter.setOnItemClickListener(new ContactViewUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object data, int checkState) {
                // The tapped user leaves both the strip and the shared selection before
                // onCheckChange recounts, so the count and confirm state already reflect the
                // removal; the main list is redrawn keeping its current check mode from isCheck().
                contactViewUserAdapter.remove(data);
                InstantMeetingOperation.getInstance().removeSelectUserData((CompanyUserInfo) data);
                contactAdapter.notifyDataSetChanged(contactAdapter.isCheck());
                onCheckChange();
            }
        });
        rvUser.setAdapter(contactViewUserAdapter);
    }

    protected void showReallyCancelDialog() {
        // With an empty selection no confirmation is asked: the selection is cleared, event type
        // 238 is posted and the dialog closes.
        if (InstantMeetingOperation.getInstance().getSelectUserData().isEmpty()) {
            InstantMeetingOperation.getInstance().clearSelectUserData();
            EventBus.getDefault().post(new BaseDto(238));
            dismiss();
            return;
        }
        new DoubleButtonDialog(context)
                .setTitle(context.getString(R.string.hst_warn))
                .setContentData(context.getString(R.string.contact_create_group_cancel))
                .setLeftButtonText(context.getString(R.string.hst_cancel))
                .setRightButtonText(context.getString(R.string.hst_sure))
                .setLeftButtonColor(context.getResources().getColor(R.color.textcolor_28282d))
                .setRightButtonColor(context.getResources().getColor(R.color.textcolor_3290f6))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // dismiss() runs first and unregisters this dialog, so the type 238 event
                        // posted next reaches only other subscribers.
                        dismiss();
                        InstantMeetingOperation.getInstance().clearSelectUserData();
                        EventBus.getDefault().post(new BaseDto(238));
                        dialog.dismiss();
                    }
                })
                .initShow();
    }

    /**
     * 显示创建群组对话框
     */
    protected void showCreateGroupDialog(){
        if (NetUtils.isNetworkAvailable()) {
            // At least two users must be selected; with exactly one, a toast is shown and no name
            // dialog opens.
            if (InstantMeetingOperation.getInstance().getSelectUserData().size() <= 1) {
                ToastUtils.shortToast(R.string.hst_more_by_two);
            } else {
                EditTextDialog editTextDialog = new EditTextDialog(getContext());
                editTextDialog.setOnClickListener(new EditTextDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(EditTextDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(EditTextDialog dialog) {
                        // Names that are empty or contain emoji or special characters are rejected
                        // with a toast, and the name dialog stays open.
                        if (dialog.getContent().isEmpty()) {
                            ToastUtils.shortToast(R.string.hst_group_empty);
                        } else if (StringUtils.containsEmoji(dialog.getContent())
                                || StringUtils.isConSpeCharacters(dialog.getContent())) {
                            //提示组名不合法
                            ToastUtils.shortToast(R.string.hst_right_group_name);
                        } else {
                            //创建组
                            EventBus.getDefault().post(new BaseDto(239, dialog.getContent()));
                            // After the type 239 event carries the group name, the picker closes
                            // and the shared selection mode is turned off; the selected users
                            // themselves are not cleared here.
                            dismiss();
                            InstantMeetingOperation.getInstance().setSelectState(false);
                            dialog.dismiss();
                        }
                    }
                });
                editTextDialog.show();
            }
        } else {
            ToastUtils.shortToast(R.string.hst_netError);
        }
    }

    /**
     * 显示搜索窗口
     */
    protected void showSearchDialog(){
        // The search dialog gets the same create-group flag, and the contact list is redrawn once
        // it closes.
        SearchDialog searchDialog = new SearchDialog(activity, isCreateGroup);
        searchDialog.setOnDismissListener(dialog -> {
            contactAdapter.notifyDataSetChanged();
        });
        searchDialog.show();
    }

    /**
     * 显示菜单列表对话框
     * @param info 用户数据
     */
    protected void showMenuDialog(CompanyUserInfo info){
        CallMenuDialog callMenuDialog = new CallMenuDialog(activity, info);
        callMenuDialog.show();
        // The listener is attached after show(), which still works because it only fires on
        // dismissal; the list is then redrawn with check mode false.
        callMenuDialog.setOnDismissListener(dialogInterface -> {
            contactAdapter.notifyDataSetChanged(false);
        });

    }

    /**
     * 获取选择用户的名字
     * @param companyUserInfos 数据源
     * @return 返回组合好的名字集合
     */
    protected String getSelectName(ArrayList<CompanyUserInfo> companyUserInfos) {
        // Every name is followed by "; ", so users A and B give "A; B; " with a trailing
        // separator, and an empty list gives an empty string.
        StringBuilder selectName = new StringBuilder();
        for (CompanyUserInfo user : companyUserInfos) {
            selectName.append(user.getDisplayName());
            selectName.append("; ");
        }

        return selectName.toString();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus, for example after a dialog opened over this one closes, the strip,
        // count and list are resynced if selection mode is still on; otherwise the subclass hides
        // its select view.
        if (hasFocus) {
            if (InstantMeetingOperation.getInstance().getSelectState()) {
                updateSelectData();
                if (contactAdapter != null) {
                    contactAdapter.notifyDataSetChanged();
                }
            } else {
                hideSelectView();
            }
        }
    }

    @Override
    public void onCheckChange() {
        updateSelectData();
    }

    /**
     * 更新多选用户数据
     */
    protected void updateSelectData() {
        // Until a subclass binds these three views, the whole update is skipped, including the
        // strip refresh.
        if (selectView == null || selectNumberView == null || selectConfimView == null) {
            return;
        }

        ArrayList<CompanyUserInfo> companyUserInfos = InstantMeetingOperation.getInstance().getSelectUserData();
        // The count switches from the normal colour to a warning colour at 100 or more selected
        // users, e.g. 99 stays normal and 100 changes.
        if (companyUserInfos.size() < 100) {
            selectNumberView.setTextColor(activity.getResources().getColor(R.color.textcolor_3290f6));
        } else {
            selectNumberView.setTextColor(activity.getResources().getColor(R.color.textcolor_ff9595));
        }

        // The confirm button is enabled at two selections in create-group mode and at one
        // otherwise; e.g. one selected user in create-group mode leaves it greyed and disabled.
        if (isCreateGroup) {
            if (companyUserInfos.size() < 2) {
                selectConfimView.setTextColor(activity.getResources().getColor(R.color.textcolor_a1a3a8));
                selectConfimView.setEnabled(false);
            } else {
                selectConfimView.setTextColor(activity.getResources().getColor(R.color.textcolor_3290f6));
                selectConfimView.setEnabled(true);
            }
        } else {
            if (companyUserInfos.size() < 1) {
                selectConfimView.setTextColor(activity.getResources().getColor(R.color.textcolor_a1a3a8));
                selectConfimView.setEnabled(false);
            } else {
                selectConfimView.setTextColor(activity.getResources().getColor(R.color.textcolor_3290f6));
                selectConfimView.setEnabled(true);
            }
        }
        // The select bar is made visible here even with zero selected users, and the strip is
        // given the current selection list.
        selectView.setVisibility(View.VISIBLE);
        selectNumberView.setText(companyUserInfos.size() + "");
        contactViewUserAdapter.setDate(companyUserInfos);
    }

    /**
     * Called when focus returns while selection mode is off; subclasses decide how the selection
     * bar is hidden.
     */
    protected abstract void hideSelectView();

    protected abstract void showSelectView();

    @Override
    public void show() {
        super.show();
        // The isRegistered guard keeps repeated show() calls from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering on dismiss means events posted while the dialog is closed are not
        // delivered to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void runOnMain(BaseDto dto) {
        // Delivered on the main thread; types 238 and 240 close only create-group pickers, and
        // type 242 closes every picker except a ContactViewDialog.
        switch (dto.getType()) {
            case 238:
            case 240:
                if (isCreateGroup) {
                    dismiss();
                }
                break;
            case 242:
                if (!(this instanceof ContactViewDialog)) {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }
}
