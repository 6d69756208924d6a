/*
 * Shows the company contact directory, with departments and users, in a pull-to-refresh list, and
 * opens the dialogs for searching, favourites, groups, calling and inviting. A presenter is handed
 * in through setPresenter and talks back through the IContactView methods. onCreateView binds the
 * views, then builds the adapter and listeners, then starts the presenter if one is set. A
 * pull-down refresh asks the presenter for online data, which comes back through
 * refreshContactsData or showEmptyView. The InstantMeetingOperation singleton supplies department
 * and user data and pushes user changes to an observer, which is registered in initListeners and
 * removed in onDestroyView.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.AppInitializer;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.contract.IContactContract;
import com.drabefen.fastmeetingcloud.dialog.CallMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialogHelper;
import com.drabefen.fastmeetingcloud.dialog.MyCollectionDialog;
import com.drabefen.fastmeetingcloud.dialog.MyGroupDialog;
import com.drabefen.fastmeetingcloud.dialog.SearchDialog;
import com.drabefen.fastmeetingcloud.util.ContactCollectionUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.DepartmentResultDto;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

public class ContactFragment extends Fragment implements IContactContract.IContactView,
        ContactAdapter.OnItemClickListener, View.OnClickListener, OnRefreshListener {

    private static final String TAG = "ContactFragment";

    private Unbinder unbinder;

    @BindView(R.id.contacts_back)
    ImageView btnBack;
    @BindView(R.id.tv_fragment_title)
    TextView tvTitle;
    @BindView(R.id.contact_search)
    TextView searchView;
    @BindView(R.id.contacts_list)
    RecyclerView recyclerView;

    @BindView(R.id.contacts_empty_view)
    LinearLayout emptyView;
    @BindView(R.id.contact_empty_image_view)
    ImageView emptyImageView;
    @BindView(R.id.contact_empty_text_view)
    TextView emptyTextView;

    @BindView(R.id.contacts_list_refresh_Layout)
    SmartRefreshLayout contactsListRefreshLayout;
    /**
     * 下拉头
     */
    @BindView(R.id.classics_header)
    ClassicsHeader classicsHeader;
    /**
     * 下拉脚
     */
    @BindView(R.id.classics_footer)
    ClassicsFooter classicsFooter;

    private List<DepartmentResultDto.SubDepartments> departments;
    private List<CompanyUserInfo> companyUsers;
    private ContactAdapter adapter;
    private Activity activity;

    private IContactContract.IContactPresent presenter;
    /**
     * 邀请与会人
     */
    private CallOutDialog inviteDialog;
    /**
     * Becomes true only once refreshContactsData has run. Until then, each time the fragment is
     * shown again it starts a fresh auto refresh.
     */
    private boolean dataLoaded;

    /**
     * if companyUser update,notify the adapter
     */
    private Observer companyUserObserver = new Observer() {
        // Payloads that are not a CompanyUserInfo are ignored. A matching update is sent through
        // MainThreadPoster before the adapter is touched.
        @Override
        public void update(Observable o, Object data) {
            if (data instanceof CompanyUserInfo) {
                MainThreadPoster.post(() -> updateUser(data));
            }
        }

        private void updateUser(Object data) {
            adapter.updateUserMeetingState((CompanyUserInfo) data);
        }
    };

    @Override
    public void dismissInviteDialog() {
        // Does nothing when no invite dialog was ever shown or the last one is already closed.
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
    }

    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // Wraps getActivity() in a new reference on each call, so the reference holds null while
        // the fragment is detached.
        return new WeakReference<>(getActivity());
    }

    private class OnCollectonImpl implements ContactCollectionUtils.OnCollection {
        @Override
        public void onCollectionSuccess() {
        }

        @Override
        public void onCollectionFail() {
        }

        /**
         * Passes the adapter's own select mode back to it, so the mode itself stays the same after
         * a collect call ends.
         */
        @Override
        public void onCollectionComplete() {
            adapter.setSelectMode(adapter.isSelectMode());
        }
    }

    /**
     * 设置监听
     */
    protected void initListeners() {
        Logger.info(TAG, "initListeners");
        adapter.setOnItemClickListener(this);
        // Only pull-down refresh is used, because load-more is turned off on the next line.
        contactsListRefreshLayout.setOnRefreshListener(this);
        contactsListRefreshLayout.setEnableLoadMore(false);
        searchView.setOnClickListener(this);
        // This registration on the shared singleton is undone in onDestroyView; without that, the
        // singleton would keep calling into a destroyed view.
        InstantMeetingOperation.getInstance().addObserver(companyUserObserver);
    }

    /**
     * 初始化数据
     */
    protected void initValues() {
        Logger.info(TAG, "initValues");
        companyUsers = new ArrayList<>();
        departments = new ArrayList<>();

        // Casting is safe here because departments was just created as an ArrayList. The adapter
        // gets these same list objects.
        adapter = new ContactAdapter(activity, companyUsers,
                (ArrayList<DepartmentResultDto.SubDepartments>) departments);

        // The header row carries the favourites and group entries, and its clicks arrive through
        // the listener below.
        adapter.addHeader("HEAD_VIEW_MAIN");
        adapter.setOnItemHeadListener(new ContactAdapter.OnItemHeadListener() {

            @Override
            public void onHeadCollectionClick() {
                showCollectionDialog();
            }

            @Override
            public void onHeadGroupClick() {
                showGroupDialog();
            }

        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        AppInitializer.initRefreshStyle(classicsHeader, classicsFooter);
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        Logger.info(TAG, "initViews");

        // This is the default title. showContactsView replaces it with the current department name
        // when one is available.
        tvTitle.setText(R.string.phone_app_name_1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        activity = (Activity) context;
        Logger.info(TAG, "onAttach");
    }

    @Override
    public void onClick(View v) {
        // Only the search view uses this listener.
        if (v.getId() == R.id.contact_search) {
            showSearchDialog();
        }

    }

    @Override
    public void onCollectionClick(Object data, int position) {

        // A new helper is made for each click. Its completion callback re-applies the adapter's
        // select mode.
        ContactCollectionUtils utils = new ContactCollectionUtils();
        utils.setCollectionListener(new OnCollectonImpl());
        utils.collect(null, (CompanyUserInfo) data, activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflateLayout(inflater);
        Logger.info(TAG, "onCreateView");
        // Views must be bound before the init steps, which read the @BindView fields. initValues
        // must run before initListeners, because initListeners uses the adapter.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initValues();
        initListeners();

        // start is skipped when setPresenter has not been called before the view is created.
        if (presenter != null) {
            presenter.start();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.info(TAG, "onDestroyView");
        super.onDestroyView();
        InstantMeetingOperation.getInstance().deleteObserver(companyUserObserver);
        if (presenter != null) {
            presenter.releaseAll();
        }
        // The binding clears its target, so a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.info(TAG, "onHiddenChanged" + hidden);
        // The presenter's instant listener is active only while the fragment is visible.
        if (hidden) {
            presenter.unRegisterInstantListener();
        } else {
            presenter.registerInstantListener();
            if (!dataLoaded) {
                contactsListRefreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                // autoRefresh starts the pull-down refresh, which reaches onRefresh through the
                // listener set in initListeners.
                contactsListRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onItemClick(Object data, int position) {

        // 点击了某个成员的item
        if (position == 48) {
            // 是否设置了选择状态
            if (!InstantMeetingOperation.getInstance().getSelectState()) {
                // 是否可以弹出菜单
                showMenuDialog((CompanyUserInfo) data);
            }
        } else {
            // For any position other than 48, the clicked row is treated as a department and the
            // presenter loads its sub-departments.
            presenter.getNextSubDepartments((DepartmentResultDto.SubDepartments) data);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        // Without a network the spinner is stopped here. Otherwise it is stopped later by
        // refreshContactsData or showEmptyView.
        if (NetUtils.isNetworkConnected()) {
            presenter.requestUserOnlineData();
        } else {
            ToastUtils2.showToast(R.string.network_unavailable);
            contactsListRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> subDepartments,
                                    List<CompanyUserInfo> data) {
        dataLoaded = true;

        // Skips finishRefresh if the bound layout field has already been cleared by unbind.
        if (contactsListRefreshLayout != null) {
            contactsListRefreshLayout.finishRefresh();
        }

        showContactsView();
        // The third argument is the total number of company users held by the singleton, not just
        // the count of the list passed in.
        adapter.updateData(subDepartments, data, InstantMeetingOperation.getInstance()
                .getCompanyUserData().size());
        // Forces the list to be measured again after its contents change.
        recyclerView.requestLayout();
    }

    protected View inflateLayout(LayoutInflater inflater) {
        Logger.info(TAG, "loadLayout");

        // Passing a null parent means the root's layout params are not resolved against a
        // container. The fragment attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_contact, null);
    }

    @Override
    public void showContactDialog(DepartmentResultDto.SubDepartments data,
                                  List<CompanyUserInfo> mArrayList) {
        // Stores the department's user count, looked up by its id, on the department before the
        // dialog is built from it.
        data.setCurrentDepartmentNumber(InstantMeetingOperation.getInstance().getDepUserNumberByID(data.getDepId()));
        ContactDialog dialog = new ContactDialog(getActivity(), mArrayList, data, false);
        dialog.setOnDismissListener(this::onContactDialogDismissed);
        dialog.show();
    }

    @Override
    public void showContactsView() {
        emptyView.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        contactsListRefreshLayout.setVisibility(View.VISIBLE);

        // Pull-to-refresh is turned back on and its listener set again in case an earlier state
        // changed them.
        contactsListRefreshLayout.setEnabled(true);
        contactsListRefreshLayout.setOnRefreshListener(this);
        if (InstantMeetingOperation.getInstance().getDepartmentData() != null) {
            tvTitle.setText(InstantMeetingOperation.getInstance().getDepartmentData().getDepName());
        } else {
            tvTitle.setText(getResources().getString(R.string.phone_app_name_1));
        }
        // Whenever the list view is shown, row selection mode is turned off.
        adapter.setSelectMode(false);
    }

    @Override
    public void showEmptyView(int errorCode) {
        emptyView.setVisibility(View.VISIBLE);
        // Stops any running refresh spinner before the list is hidden.
        contactsListRefreshLayout.finishRefresh();
        contactsListRefreshLayout.setVisibility(View.GONE);

        // 按错误码显示对应的空视图提示
        switch (errorCode) {
            // Only codes 20822 and 20901 change the image and text. Any other code leaves whatever
            // they showed before.
            case 20822:
                emptyImageView.setImageDrawable(getResources().getDrawable(R.drawable.no_result));
                emptyTextView.setText(getString(R.string.no_search_result_text_2));
                break;
            case 20901:
                emptyImageView.setImageDrawable(getResources().getDrawable(R.drawable.no_result));
                emptyTextView.setText(getString(R.string.phone_no_constacts_1));
                break;
            default:
                break;
        }
    }

    @Override
    public void showForceDialog() {

        DoubleButtonDialogHelper.showRemoveDialogAsync(activity, new DoubleButtonDialog.IOnClickListener() {
            @Override
            public void leftButtonClick(Dialog dialog) {
                dialog.dismiss();
                ToastUtils2.showToast(R.string.force_login_cancelled);
                // After the user cancels, a BaseDto with code 225 is posted on the default
                // EventBus.
                EventBus.getDefault().post
                        (new BaseDto(225));
            }

            @Override
            public void rightButtonClick(Dialog dialog) {
                // The presenter is asked to force the login before the dialog closes.
                presenter.forceLoginPaas();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showGroupDialog() {
        MyGroupDialog dialog = new MyGroupDialog(activity);
        dialog.setOnDismissListener(this::onGroupDialogDismissed);
        dialog.show();
    }

    @Override
    public void showInviteDialog(ArrayList<CompanyUserInfo> userList) {
        // The field keeps the latest dialog so that dismissInviteDialog can close it. Each call
        // replaces the earlier reference.
        inviteDialog = new CallOutDialog(activity, presenter);
        inviteDialog.setUserList(userList);
        inviteDialog.setOnDismissListener(this::onInviteDialogDismissed);
        inviteDialog.show();
    }

    @Override
    public void showMenuDialog(CompanyUserInfo data) {
        // The guard covers the case where onAttach has not yet stored the activity.
        if (activity != null) {
            CallMenuDialog dialog = new CallMenuDialog(activity, data);
            dialog.show();
            // The listener is set after show but still runs when this dialog is dismissed.
            dialog.setOnDismissListener(this::onMenuDialogDismissed);
        }
    }

    @Override
    public void setPresenter(IContactContract.IContactPresent presenter) {
        Logger.info(TAG, "setPresenter");
        this.presenter = presenter;
    }

    private void onContactDialogDismissed(DialogInterface dialogInterface) {
        // Closing the contact, group, invite or menu dialogs turns select mode off. Closing the
        // search or favourites dialogs only redraws the rows.
        adapter.setSelectMode(false);
    }

    private void onGroupDialogDismissed(DialogInterface dialogInterface) {
        adapter.setSelectMode(false);
    }

    private void onInviteDialogDismissed(DialogInterface dialogInterface) {
        adapter.setSelectMode(false);
    }

    private void onMenuDialogDismissed(DialogInterface dialogInterface) {
        adapter.setSelectMode(false);
    }

    private void onSearchDialogDismissed(DialogInterface dialogInterface) {
        // Redraws every row so that changes made inside the dialog appear in the list.
        adapter.notifyDataSetChanged();
    }

    private void onCollectionDialogDismissed(DialogInterface dialogInterface) {
        adapter.notifyDataSetChanged();
    }

    private void showSearchDialog() {
        SearchDialog dialog = new SearchDialog(activity, false);
        dialog.setOnDismissListener(this::onSearchDialogDismissed);
        dialog.show();
    }

    /**
     * 显示常用联系人dialog
     */
    private void showCollectionDialog() {
        // Reads the favourite users from the shared singleton each time the dialog opens.
        List<CompanyUserInfo> collectionData = InstantMeetingOperation.getInstance()
                .getCollectionUserData(true);
        MyCollectionDialog dialog = new MyCollectionDialog(activity, collectionData, false);
        dialog.setOnDismissListener(this::onCollectionDialogDismissed);
        dialog.show();

    }

}
