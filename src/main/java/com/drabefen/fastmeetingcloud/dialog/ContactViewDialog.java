/*
 * Lets the user pick company contacts from a department tree, either to start a call at once or,
 * in multi-select mode, to go on to creating a group. It acts as the view side of a select-user
 * contract: the presenter is injected through setPresenter and must be set before show, dismiss or
 * a confirm tap, since all of them call it. show either displays the error view, when
 * ServerManager reports the FM server and the platform is not logged in, or starts the presenter
 * and loads data. The presenter then calls back into refreshContactsData, showSelectView,
 * showEmptyView or showContactDialog. Selections live in the InstantMeetingOperation singleton,
 * and dismiss clears them.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseSelectDialog;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.contract.ISelectUserContract;
import com.drabefen.fastmeetingcloud.util.ContactCollectionUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.DepartmentResultDto;
import com.drabefen.sdk.server.ServerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ContactViewDialog extends BaseSelectDialog implements ISelectUserContract.ISelectUserView {
    @BindView(R2.id.searchView)
    TextView searchView;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.emptyView)
    LinearLayout emptyView;
    @BindView(R2.id.emptyImageView)
    ImageView emptyImageView;
    @BindView(R2.id.emptyTextView)
    TextView emptyTextView;
    @BindView(R2.id.backImageview)
    ImageView backImageview;
    @BindView(R2.id.closeImageview)
    ImageView closeImageview;
    @BindView(R2.id.titleTextview)
    TextView titleTextview;

    @BindView(R2.id.llUserData)
    LinearLayout llUserData;
    @BindView(R2.id.tvTag)
    TextView tvTag;
    @BindView(R2.id.tvLimit)
    TextView tvLimit;

    private ISelectUserContract.ISelectUserPresent presenter;

    /**
     * Backing lists handed to the adapter at construction. Later refreshes go through the
     * adapter's updateData instead.
     */
    private List<CompanyUserInfo> companyUsers;
    private List<DepartmentResultDto.SubDepartments> departments;

    public ContactViewDialog(Activity activity, boolean multiSelect) {
        super(activity, multiSelect);
        setContentView(AppResources.LayoutRes2.dialogContactView);
        this.multiSelect = multiSelect;
        this.activity = activity;
        initViews();
        setupViews();
        bindListeners();
    }

    @Override
    protected void initViews() {
        bottomBar = findViewById(AppResources.IdRes.bottomBar);
        selectedCountText = findViewById(AppResources.IdRes.selectedCountText);
        confirmButton = findViewById(AppResources.IdRes.confirmButton);
        // Fills the base class's recyclerView, which holds the selected users. This is separate
        // from the contacts list bound to this class's own recyclerView field.
        super.recyclerView = findViewById(AppResources.IdRes.selectedRecyclerView);
    }

    @Override
    protected void setupViews() {
        // The base setup runs first. After that the contact adapter is created, with a header
        // whose collection click opens the collection dialog and whose group click does nothing.
        super.setupViews();
        companyUsers = new ArrayList<>();
        departments = new ArrayList<>();
        // The cast holds only because departments was just created as an ArrayList on the line
        // above.
        contactAdapter = new ContactAdapter(context, companyUsers,
                (ArrayList<DepartmentResultDto.SubDepartments>) departments);
        contactAdapter.addHeader("HEAD_VIEW_CREAT_GROUP");
        contactAdapter.setOnItemHeadListener(new ContactAdapter.OnItemHeadListener() {
            @Override
            public void onHeadCollectionClick() {
                showCollectionDialog();
            }

            @Override
            public void onHeadGroupClick() {
            }
        });
        // Collecting from the list is turned off, and select mode is turned on before the list is
        // shown.
        contactAdapter.setCollectionEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(contactAdapter);
        contactAdapter.setSelectMode(true);
    }

    @Override
    protected void applyWindowAnimation() {
        // getWindow can return null, for example before the dialog is attached, so the animation
        // is only set when a window exists.
        if (getWindow()!=null){
            getWindow().setWindowAnimations(AppResources.StyleRes.dialogWindowAnimation);
        }
    }

    @Override
    protected void bindListeners() {
        // Relies on contactAdapter created in setupViews. This is why the constructor calls
        // setupViews before bindListeners; in the other order this line would throw.
        contactAdapter.setOnItemClickListener(this);
        confirmButton.setOnClickListener(this);
        contactAdapter.setOnItemCheckListener(this);
        searchView.setOnClickListener(this);
        backImageview.setOnClickListener(this);
        closeImageview.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AppResources.IdRes.myCollectionView) {
            showCollectionDialog();
        } else if (viewId == AppResources.IdRes.searchView) {
            //显示搜索对话框
            showSearchDialog();
        } else if (viewId == AppResources.IdRes.confirmButton) {
            //无网络时提示
            if (!NetUtils.isNetworkConnected()){
                ToastUtils2.showMessageRes(AppResources.StringRes2.networkUnavailable);
                return;
            }
            // Multi-select moves on to group creation. Single-select calls the presenter with the
            // singleton's selection before dismiss, and dismiss clears that selection afterwards.
            if (multiSelect) {
                showCreateGroupDialog();
            } else {
                presenter.onCall(InstantMeetingOperation.getInstance().getSelectUserData(), true);
                dismiss();
            }
        } else if (viewId == AppResources.IdRes.backImageview) {
            this.dismiss();
        } else if (viewId == AppResources.IdRes.closeImageview) {
            // The close icon goes through the inherited clear-selection confirmation instead of
            // closing the dialog.
            confirmClearSelection();
        }
    }

    @Override
    public void setPresenter(ISelectUserContract.ISelectUserPresent presenter) {
        this.presenter = presenter;
    }

    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // Returns a new weak reference on every call, so callers do not keep the activity alive.
        return new WeakReference<>(activity);
    }

    @Override
    public void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> list, List<CompanyUserInfo> companyUsers, boolean isTreeStart) {
        // Enters select state, refreshes the adapter with the total company-user count from the
        // singleton, re-applies select mode after the update, then lets the presenter react to the
        // selection.
        InstantMeetingOperation.getInstance().setSelectState(true);
        contactAdapter.updateData(list, companyUsers, InstantMeetingOperation.getInstance().getCompanyUserData().size());//刷新列表视图
        contactAdapter.setSelectMode(true);
        presenter.onSelectUserChange(multiSelect);
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> companyUserList, boolean filtered) {

    }

    @Override
    protected void resetSelectState() {

    }

    @Override
    public void onItemClick(Object item, int position) {
        // 点击部门条目时进入下一级部门
        if (position == 49) {
            presenter.getNextSubDepartments((DepartmentResultDto.SubDepartments) item);
        }
    }

    @Override
    public void onCollectionClick(Object item, int position) {
        // Creates a new helper for each collect tap. On completion it re-applies the adapter's
        // current select mode so the list redraws, and the fail and success callbacks do nothing.
        ContactCollectionUtils contactCollectionUtils = new ContactCollectionUtils();
        contactCollectionUtils.setCollectionListener(new ContactCollectionUtils.OnCollection() {
            @Override
            public void onCollectionComplete() {
                if (contactAdapter != null) {
                    contactAdapter.setSelectMode(contactAdapter.isSelectMode());
                }
            }

            @Override
            public void onCollectionFail() {

            }

            @Override
            public void onCollectionSuccess() {

            }
        });
        contactCollectionUtils.collect(null, (CompanyUserInfo) item, activity);
    }

    @Override
    public void showNoPermissDialog() {
        // Notice with a single button. The right button only dismisses it.
        new DoubleButtonDialog(getContext())
                .setTitleText(context.getString(AppResources.StringRes2.tipTitle))
                .setRightTextColor(context.getResources().getColor(AppResources.ColorIds.dialogRightButtonHighlight))
                .setContentText(context.getString(AppResources.StringRes2.noPermissionContent))
                .setRightText(context.getString(AppResources.StringRes2.confirm))
                .setSingleButton()
                .setButtonClickListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).showDialog();
    }

    @Override
    public void showContactDialog(DepartmentResultDto.SubDepartments mDepartmentData, List<CompanyUserInfo> companyUserList) {
        // Stamps the department with the singleton's user count for its id before opening the
        // child ContactDialog, using the same select mode.
        mDepartmentData.setCurrentDepartmentNumber(InstantMeetingOperation.getInstance().getDepUserNumberByID(mDepartmentData.getDepId()));
        new ContactDialog(activity,  companyUserList,mDepartmentData,multiSelect).show();
    }

    @Override
    public void showSelectView() {
        emptyView.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        // Titles the list with the current department's name. When the singleton holds no
        // department, the fixed company-directory text is used.
        if (InstantMeetingOperation.getInstance().getDepartmentData() != null) {
            titleTextview.setText(InstantMeetingOperation.getInstance().getDepartmentData().getDepName());
        } else {
            titleTextview.setText("企业通讯录");
        }
        updateSelectedCount();
    }

    @Override
    public void showEmptyView(boolean isError) {
        // Both empty states hide the bottom bar and search. isError chooses the load-error image
        // and text or the empty-list ones.
        bottomBar.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (isError) {
            emptyImageView.setImageDrawable(activity.getResources().getDrawable(AppResources.DrawableRes2.contactsLoadError));
            emptyTextView.setText(activity.getString(AppResources.StringRes2.contactsLoadError));
        } else {
            emptyImageView.setImageDrawable(activity.getResources().getDrawable(AppResources.DrawableRes2.contactsEmpty));
            emptyTextView.setText(activity.getString(AppResources.StringRes2.contactsEmpty));
        }
    }

    @Override
    public void dismissSelf() {
        this.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // The error view is shown without starting the presenter. However, dismiss still calls
        // presenter.onStop.
        if (ServerManager.getInstance().isCurFMServer() && !PlatformConfig.getInstance().isLoginStatus()) {
            showEmptyView(true);
        } else {
            presenter.start();
            // When no company users are cached, they are fetched online; otherwise the presenter
            // builds the list from the cached data.
            if (InstantMeetingOperation.getInstance().getCompanyUserData().isEmpty()) {
                //请求用户数据
                presenter.requestUserOnlineData();
            } else {
                //初始化数据
                presenter.initData();
            }
        }
    }

    @Override
    public void dismiss() {
        // The window closes first, then the presenter stops, then every selection held in the
        // singleton is cleared. This means each new dialog starts with nothing selected.
        super.dismiss();
        presenter.onStop();
        InstantMeetingOperation.getInstance().clearSelectUserData();
    }

    /**
     * 会议收藏 Dialog
     */
    private void showCollectionDialog() {
        List<CompanyUserInfo> companyUsers = InstantMeetingOperation.getInstance().getCollectionUserData(true);
        new MyCollectionDialog(activity, companyUsers,  multiSelect).show();
    }
}
