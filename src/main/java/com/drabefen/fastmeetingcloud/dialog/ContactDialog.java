/*
 * Dialog for one department, listing its subdepartments and users in a RecyclerView backed by
 * ContactAdapter, with a bottom bar for selection mode. The constructor stores the user list and
 * department, inflates the layout, finds the base-class views, creates the adapter and a
 * CollectionView helper, wires listeners, then initializes the helper. show() either reports an
 * empty list directly or hands the users to the helper, whose callback is this dialog. Tapping a
 * subdepartment opens a nested ContactDialog with the same multiSelect flag. Confirm opens group
 * creation in multi-select mode; otherwise it posts the selection on EventBus and closes.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseSelectDialog;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.interfaceclass.CollectionView;
import com.drabefen.fastmeetingcloud.util.ContactCollectionUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.DepartmentResultDto;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContactDialog extends BaseSelectDialog {
    @BindView(R2.id.iv_contact_back)
    ImageView ivContactBack;
    @BindView(R2.id.emptyView)
    LinearLayout emptyView;
    @BindView(R2.id.departmentName)
    TextView departmentName;
    @BindView(R2.id.search_btn)
    ImageView searchBtn;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.iv_back)
    ImageView ivBack;

    /**
     * Decides whether resetSelectState shows the search button. It defaults to true.
     */
    private boolean searchVisible = true;
    /**
     * The list and department are stored before findViews, which reads the department name.
     * setupViews creates contactAdapter and userListHelper before bindListeners uses them, and the
     * helper is initialized last.
     */
    public ContactDialog(Activity context, List<CompanyUserInfo> list, DepartmentResultDto.SubDepartments department, boolean multiSelect) {
        super(context, multiSelect);
        this.userList = list;
        this.department = department;
        setContentView(AppResources.LayoutRes2.dialog_contact);
        findViews();
        setupViews();
        bindListeners();
        userListHelper.init();
    }

    @Override
    protected void bindListeners() {
        confirmButton.setOnClickListener(this);
        contactAdapter.setOnItemClickListener(this);
        contactAdapter.setOnItemClickListener(this);
        ivBack.setOnClickListener(this);
        ivContactBack.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        userListHelper.setCallback(this);
        bottomBar.setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        contactAdapter = new ContactAdapter(context, new ArrayList<>(), new ArrayList<>());
        recyclerView.setAdapter(contactAdapter);
        userListHelper = new CollectionView(activity);
    }

    @Override
    protected void findViews() {
        // Sets the base class's own recyclerView field. That field is separate from the bound
        // field of the same name declared here, which setupViews and showSelectView use.
        super.recyclerView = (RecyclerView) findViewById(com.drabefen.fastmeetingcloud.AppResources.IdRes.select_recycler_view);
        bottomBar = (LinearLayout) findViewById(AppResources.IdRes.ll_select_bar);
        selectedCountText = (TextView) findViewById(com.drabefen.fastmeetingcloud.AppResources.IdRes.tv_select_count);
        confirmButton = (TextView) findViewById(com.drabefen.fastmeetingcloud.AppResources.IdRes.tv_confirm);
        // department must not be null here, or this call fails.
        departmentName.setText(department.getDepName());
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Leaves selection mode by hiding the bottom bar and the selection back button. The search
     * button is restored according to searchVisible.
     */
    @Override
    protected void resetSelectState() {
        contactAdapter.setSelectMode(false);
        bottomBar.setVisibility(View.GONE);
        ivContactBack.setVisibility(View.GONE);
        if (searchVisible) {
            searchBtn.setVisibility(View.VISIBLE);
        }else {
            searchBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.drabefen.fastmeetingcloud.AppResources.IdRes.iv_back) {
            dismiss();
        } else if (id == AppResources.IdRes.search_btn) {
            showSearchDialog();
        } else if (id == AppResources.IdRes.iv_contact_back) {
            confirmClearSelection();
        } else if (id == AppResources.IdRes.tv_confirm) {
            // Without a network only a toast appears, and the dialog stays open.
            if (NetUtils.isNetworkConnected()) {
                if (multiSelect) {
                    showCreateGroupDialog();
                } else {
                    // Posts event code 242 with InstantMeetingOperation's current selection, then
                    // closes only this dialog level.
                    EventBus.getDefault().post(new BaseDto(242, InstantMeetingOperation.getInstance().getSelectUserData()));
                    dismiss();
                }
            } else {
                ToastUtils2.showToast(AppResources.StringRes2.network_unavailable);
            }
        }
    }

    @Override
    public void onCollectionClick(Object item, int tag) {
        ContactCollectionUtils contactCollectionUtils = new ContactCollectionUtils();
        contactCollectionUtils.setCollectionListener(new ContactCollectionUtils.OnCollection() {
            @Override
            public void onCollectionSuccess() {

            }

            @Override
            public void onCollectionFail() {

            }

            @Override
            public void onCollectionComplete() {
                contactAdapter.setSelectMode(contactAdapter.isSelectMode());
            }
        });
        contactCollectionUtils.collect(null, (CompanyUserInfo) item, activity);
    }

    @Override
    public void onItemClick(Object item, int tag) {
        // Tag 48 means the item is a CompanyUserInfo. Any other tag is cast to SubDepartments, so
        // a mismatched tag raises ClassCastException.
        if (tag == 48){
            // 非选择状态才弹出菜单
            if (!InstantMeetingOperation.getInstance().getSelectState()) {
                final CompanyUserInfo info = (CompanyUserInfo) item;
                showMenuDialog(info);
            }
        } else {
            // 从完整的部门信息中选取子节点部门
            final DepartmentResultDto.SubDepartments subDepartments = (DepartmentResultDto.SubDepartments) item;
            // 通过SDK获取子节点部门下当前的用户列表
            List<CompanyUserInfo> subUserList = InstantMeetingOperation.getInstance().queryUserByDepartmentID(subDepartments.getDepId());
            // The subdepartment's user count is filled in before the nested dialog is built, so
            // that dialog's adapter can read it.
            subDepartments.setCurrentDepartmentNumber(InstantMeetingOperation.getInstance().getDepUserNumberByID(subDepartments.getDepId()));
            // 弹出子部门界面
            new ContactDialog(activity, subUserList, subDepartments, multiSelect).show();
        }
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> userList, boolean successful) {
        // The empty view appears only when there are no users and the subdepartment list is null.
        // An empty but non-null subdepartment list still goes to the adapter.
        if (userList.isEmpty()&& department.getSubDepartments() == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            contactAdapter.updateData(department.getSubDepartments(), userList, department.getCurrentDepartmentNumber());
        }
        // The selection view is refreshed in both branches.
        showSelectView();
    }
    @Override
    public void show() {
        // An empty list skips the helper and is reported as a successful refresh.
        super.show();
        if (userList.isEmpty()) {
            refreshUserList(userList, true);
        } else {
            userListHelper.loadUsers(userList);
        }
    }

    @Override
    protected void showSelectView() {
        // Selection state lives in the InstantMeetingOperation singleton, so nested dialogs share
        // it.
        if (InstantMeetingOperation.getInstance().getSelectState()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            // A bottom margin equal to the bar height keeps the last rows from sitting under the
            // bottom bar.
            layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(AppResources.DimenRes2.select_bar_height);
            recyclerView.setLayoutParams(layoutParams);
            contactAdapter.setSelectMode(true);
            updateSelectedCount();
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            contactAdapter.setSelectMode(false);
        }
    }

    /**
     * show() runs first, and needSearch can only clear searchVisible; passing true leaves the
     * current value. The flag takes effect the next time resetSelectState runs.
     */
    public void showWithSearch(boolean needSearch) {
        show();
        if (!needSearch) {
            searchVisible = needSearch;
        }
    }
}
