/*
 * Shows the user's local contacts for placing phone-meeting calls and acts as the presenter's
 * view. onCreateView runs initViews, initData and setListeners in that order. setPresenter must
 * come before that, because initData hands the presenter to dialogs and calls start(). The
 * presenter pushes lists back through refreshUserList and refreshLocalMemberList. allMembers keeps
 * the full contact list, and memberList is the list the adapter draws. Search goes through
 * softUtils, a select mode gathers contacts for a multi-call, and permission results decide
 * whether a settings prompt or a loading dialog appears.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AddContactsPopup;
import com.drabefen.fastmeetingcloud.BaseFragment;
import com.drabefen.fastmeetingcloud.DensityUtils;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.KeyboardUtils;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.PermissionSettingsOpener;
import com.drabefen.fastmeetingcloud.PermissionUtils3;
import com.drabefen.fastmeetingcloud.PhoneMeetingPresenterImpl;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.adapter.LocalMemberAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.dialog.AddContactsDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactInfoDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.LoadingDialog;
import com.drabefen.fastmeetingcloud.dialog.PhoneCallDialog;
import com.drabefen.fastmeetingcloud.dialog.SureDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.ContactListSoftUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 拨打电话会议主页
 */
public class PhoneMeetingFragment extends BaseFragment implements View.OnClickListener,
        IPhoneMeetingContract.IPhoneMeetingView, SearchCallBack, ClearCallBack, BaseSoftUtils.SoftListListener, DialogInterface.OnDismissListener {

    /**
     * Assigned only in setPresenter. It must be non-null before onCreateView, since initData
     * passes it to ContactInfoDialog and AddContactsDialog and calls start() on it.
     */
    private IPhoneMeetingContract.IPhoneMeetingPresenter presenter;


    /**
     * Hidden or shown in initViews depending on whether the local user's ID is odd.
     */
    @BindView(R2.id.adLinearLayout)
    LinearLayout adLinearLayout;

    @BindView(R2.id.back_button)
    Button backButton;

    @BindView(R2.id.add_button)
    Button addButton;

    @BindView(R2.id.search_view)
    SearchView contactsSearchView;

    @BindView(R2.id.sync_contacts_textView)
    TextView syncView;

    @BindView(R2.id.memberListView)
    RecyclerView memberListView;
    @BindView(R2.id.titleView)
    TextView titleView;

    @BindView(R2.id.member_data_layout)
    LinearLayout memberDataLayout;

    @BindView(R2.id.searchMemberListView)
    ListView searchMemberListView;

    @BindView(R2.id.search_data_layout)
    LinearLayout searchDataLayout;

    /**
     * Pull-to-refresh container. A pull calls reloadLocalMembers. The spinner stops in
     * refreshUserList, or in refreshLocalMemberList when it is given null.
     */
    @BindView(R2.id.memberInfoRefreshView)
    SwipeRefreshLayout memberInfoRefreshView;

    /** 进入多选界面显示的左侧文字 */
    @BindView(R2.id.cancelView)
    TextView cancelView;

    /** 进入多选界面显示的右侧文字 */
    @BindView(R2.id.many_call_textView)
    TextView manyCallView;

    /**
     * Made non-cancelable in initData. It is shown after contacts become readable and dismissed
     * when refreshUserList delivers a list or when the fragment is hidden.
     */
    private LoadingDialog loadingDialog;

    private AddContactsDialog addContactsDialog;
    /**
     * Built over memberList in initData, so memberList is cleared and refilled in place and never
     * reassigned; notifyDataSetChanged only reflects changes to that same list instance.
     */
    private LocalMemberAdapter memberAdapter;
    private List<CallUserInfo> memberList;

    /**
     * Null until the first call-out; showCallOutDialog replaces it with a new dialog on each call.
     */
    private PhoneCallDialog callOutDialog;

    // 本地联系人列表
    List<CallUserInfo> allMembers;

    /**
     * Both dialogs are built lazily on first use and then reused for every later show.
     */
    DoubleButtonDialog syncContactsDialog;
    DoubleButtonDialog permissionDeniedDialog;

    // 修改联系人对话框
    private ContactInfoDialog contactInfoDialog;

    /**
     * Search helper over contact items. This fragment registers itself as its list listener in
     * setListeners.
     */
    private BaseSoftUtils<CallUserInfo> softUtils;

    private AddContactsPopup addMenuPopup;
    private SureDialog sureDialog;

    public PhoneMeetingFragment() {
    }

    @Override
    protected View inflateLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated with a null parent, so the layout's root is not attached to or sized against
        // the container here.
        return inflater.inflate(R.layout.fragment_phone_meeting, null);
    }

    @Override
    protected void initViews(View view) {
        // 根据用户ID的奇偶决定是否显示广告栏
        if (UserModel3.getInstance().getLocalUser().getUserId() % 2 == 1) {
            adLinearLayout.setVisibility(View.GONE);
        } else {
            adLinearLayout.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        memberListView.setLayoutManager(layoutManager);
        // 列表分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(),
                RecyclerView.VERTICAL);
        itemDecoration.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider_contact_list));
        memberListView.addItemDecoration(itemDecoration);
        // Nested scrolling is turned off so the list scrolls on its own inside the refresh
        // container.
        memberListView.setNestedScrollingEnabled(false);
        memberListView.setFocusable(false);
        memberInfoRefreshView.setColorSchemeColors(getResources().getColor(R.color.deep_sky_blue_AD));
    }

    /**
     * Must run after initData: softUtils, memberAdapter, contactInfoDialog and sureDialog are
     * created there and would still be null before it.
     */
    @Override
    protected void setListeners() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        softUtils.setListener(this);

        syncView.setOnClickListener(this);

        cancelView.setOnClickListener(this);
        manyCallView.setOnClickListener(this);

        contactsSearchView.setOnClickSearch(this);
        contactsSearchView.setOnClearSearch(this);
        memberInfoRefreshView.setOnRefreshListener(this::reloadLocalMembers);

        contactInfoDialog.setOnDismissListener(this);
        // The position indexes memberList, the list the adapter displays, not allMembers.
        memberAdapter.setOnItemClickListener((view, position) -> showContactInfo(view, position));

        SureDialog.ClickListener clickListener = dialog -> callService(dialog);
        sureDialog.setClickListener(clickListener);
    }

    /**
     * The presenter must already be set, because contactInfoDialog and addContactsDialog receive
     * it and start() runs before the adapter is attached to the RecyclerView.
     */
    @Override
    protected void initData() {
        sureDialog = new SureDialog(getContext(), R.style.ok);
        memberList = new ArrayList<>();
        allMembers = new ArrayList<>();
        memberAdapter = new LocalMemberAdapter(getContext(), memberList);
        addMenuPopup = new AddContactsPopup(getContext(), this);

        softUtils = new ContactListSoftUtils(getActivity());
        contactInfoDialog = new ContactInfoDialog(getActivity(), presenter);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        presenter.start();
        memberListView.setAdapter(memberAdapter);
        addContactsDialog = AddContactsDialog.create(getContext())
                .setPresenter(presenter)
                .setEditMode(false)
                .setDeleteButtonVisible(true);
    }

    /**
     * Enters multi-select. The multi-call button starts dimmed and disabled, and the adapter's
     * selection-count callback enables it through updateManyCallView once enough contacts are
     * picked.
     */
    public void enterSelectMode() {
        cancelView.setVisibility(View.VISIBLE);
        manyCallView.setVisibility(View.VISIBLE);
        manyCallView.setTextColor(getResources().getColor(R.color.trans_white_50));
        manyCallView.setEnabled(false);
        addMenuPopup.dismiss();
        syncView.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        memberAdapter.setSelectable(true);

        memberAdapter.setOnSelectUserCountChangeListener(this::updateManyCallView);
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Reverses enterSelectMode and also drops every selection and closes the search box, so the
     * list returns to its normal, unfiltered state.
     */
    public void exitSelectMode() {
        cancelView.setVisibility(View.GONE);
        manyCallView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        syncView.setVisibility(View.VISIBLE);
        memberAdapter.setSelectable(false);
        memberAdapter.clearSelected();
        contactsSearchView.closeSearch();
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The presenter is told the new visibility before any local state changes.
        presenter.onPhoneMeetingViewVisible(!hidden);

        if (hidden) {
            // While hidden, the saved full list is dropped and select mode ends. When shown again,
            // the spinner runs until the presenter's next list reaches refreshUserList.
            allMembers.clear();
            exitSelectMode();
        } else {
            // 刷新页面清除上一次的效果
            memberInfoRefreshView.setRefreshing(true);
        }

        // 处理当前对话框的显示与隐藏
        dismissAllDialogs();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Dispatches on the request code the presenter passed to requestPermission.
        switch (requestCode) {
            // If contacts can be read and the add-contacts dialog is open, the contact picker
            // opens and handling stops. When that break is not reached, the settings prompt
            // appears whenever the system reports that no rationale should be shown.
            case 1000:
                if (PermissionUtils3.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    // 已有权限且添加联系人对话框正在显示时，打开联系人选择
                    if (addContactsDialog != null && addContactsDialog.isShowing()) {
                        addContactsDialog.showContactPicker();
                        break;
                    }
                }
                // 用户拒绝且不再询问时，显示权限申请dialog
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    showClearContactsDialog();
                }
                break;
            case 1001:
                //如果申请写权限时点击拒绝且不再询问，弹开权限申请dialog
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_CONTACTS)) {
                    // The prompt appears only if the presenter still reports the write permission
                    // as missing.
                    if (!presenter.checkPermissions(Manifest.permission.WRITE_CONTACTS)) {
                        showClearContactsDialog();
                    }
                }
                break;
            case 1002:
                if (!PermissionUtils3.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    //如果申请读联系人权限时点击拒绝且不再询问，弹开权限申请dialog
                    dismissAllDialogs();

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                        showClearContactsDialog();
                    }
                }

                break;
            case PhoneMeetingPresenterImpl.REQUEST_CODE_READ_CONTACTS:
                if (!PermissionUtils3.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    dismissAllDialogs();

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                        showClearContactsDialog();
                    }

                } else {
                    // When granted, the loading dialog stays up until refreshUserList dismisses it
                    // with the loaded contacts.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
                break;
            default:
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Results for this request come back to onRequestPermissionsResult with the same requestCode.
     */
    @Override
    public void requestPermission(String permission, int requestCode) {
        requestPermissions(new String[]{permission}, requestCode);
    }


    @Override
    public void showCallOutDialog(ArrayList<CallUserInfo> infos, String numbers, boolean silence) {
        // The silence flag is passed as the group-call setting. Hanging up sends the same info
        // list back to the presenter through hangUp.
        callOutDialog = new PhoneCallDialog(getContext())
                .setCallName(numbers)
                .setRingtoneEnabled(true)
                .setGroupCall(silence)
                .setHangUpCallBack(() -> hangUp(infos))
                .showCall();
    }

    @Override
    public void showEditContactDialog(CallUserInfo info) {
        // These setters change the single shared addContactsDialog instance, so the delete-button
        // state set here stays on that instance after this call.
        addContactsDialog.setEditMode(false)
                .fillUserInfo(info)
                .setDeleteButtonVisible(false)
                .show();
    }

    @Override
    public void updateInfoByEdit(CallUserInfo info) {
        if (contactInfoDialog != null && contactInfoDialog.isShowing()) {
            contactInfoDialog.showUserInfo(info);
        }
    }

    @Override
    public void disCallOutDialog() {
        // Nothing happens unless a call-out dialog is showing. Closing it also closes the search
        // and leaves select mode.
        if (callOutDialogShowing()) {
            callOutDialog.dismiss();
            // 关闭搜索框
            contactsSearchView.closeSearch();
            exitSelectMode();
        }
    }

    @Override
    public void refreshUserList(List list, boolean onlyShowList) {
        // Does nothing while the fragment is hidden. When onlyShowList is false, allMembers is
        // also replaced, so the list becomes the new full contact set. Otherwise only the display
        // changes: for example, 3 search hits are shown while allMembers keeps its 50 entries.
        if (!isHidden()) {
            // 当界面未显示则不刷新联系人列表
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (!onlyShowList) {
                // 非仅显示时同时保存完整联系人列表
                allMembers.clear();
                allMembers.addAll(list);
            }

            memberList.clear();
            memberList.addAll(list);
            memberAdapter.notifyDataSetChanged();
            if (memberInfoRefreshView != null) {
                memberInfoRefreshView.setRefreshing(false);
            }
        }
    }

    @Override
    public void refreshMemberSearchList(List<CallUserInfo> list) {

    }

    /**
     * 根据选中的成员数量更新多呼按钮状态
     * @param count 选中的成员数量
     */
    private void updateManyCallView(int count) {
        // One selected contact leaves the button dimmed and disabled; two or more enable it, so a
        // multi-call always has at least two people.
        if (count >= 2) {
            manyCallView.setTextColor(getResources().getColor(R.color.pure_white));
            manyCallView.setEnabled(true);
        } else {
            manyCallView.setTextColor(getResources().getColor(R.color.trans_white_50));
            manyCallView.setEnabled(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base class inflates the view. The three setup steps run in this order because each
        // depends on objects the previous one prepared.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initData();
        setListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The presenter is stopped before the base class tears down the view.
        presenter.onStop();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back_button) {
            // Posts a BaseDto with code 227 on the default EventBus for subscribers elsewhere,
            // then closes the search box.
            EventBus.getDefault().post(new BaseDto(227));
            contactsSearchView.closeSearch();

        } else if (id == R.id.add_button) {
            // Anchors the popup at the top-end of the window, offset by 6 dp and 68 dp converted
            // to pixels for the current screen density.
            addMenuPopup.showAtLocation(addButton, Gravity.TOP | Gravity.END,
                    DensityUtils.dpToPx(getContext(), 6.0F),//偏移量
                    DensityUtils.dpToPx(getContext(), 68.0F));
        } else if (id == R.id.sync_contacts_textView) {
            showSyncContactsDialog();
        } else if (id == R.id.cancelView) {
            exitSelectMode();
        } else if (id == R.id.many_call_textView) {
            // This button is enabled only with two or more selections (see updateManyCallView), so
            // the presenter receives at least two contacts.
            ArrayList<CallUserInfo> selectedItems = (ArrayList<CallUserInfo>) memberAdapter.getSelectedItems();
            presenter.onCall(selectedItems);
        }
    }
    private void showClearContactsDialog() {
        // Built once and reused. Its right button opens the app's settings screen rather than
        // requesting the permission again.
        if (permissionDeniedDialog == null) {
            permissionDeniedDialog = DoubleButtonDialog.create(getActivity())
                    .setTitleText(getString(R.string.tip))
                    .setContentText(getString(R.string.need_contacts_permission))
                    .setLeftText(getString(R.string.deny))
                    .setRightText(getString(R.string.authorized))
                    .setButtonClickListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            // 拒绝打开权限
                            permissionDeniedDialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            // Choosing "authorized" opens the app's settings instead of asking for
                            // permission again.
                            new PermissionSettingsOpener(getActivity()).open();
                            permissionDeniedDialog.dismiss();
                        }
                    });
        }

        permissionDeniedDialog.showDialog();
    }

    private void showSyncContactsDialog() {
        // Built once and reused. "Allow" asks the presenter to load local contacts, and the
        // loading dialog is shown only if contacts can already be read.
        if (syncContactsDialog == null) {
            syncContactsDialog = DoubleButtonDialog.create(getActivity())
                    .setTitleText(getString(R.string.tip))
                    .setContentText(getString(R.string.to_ensure_authorization_contacts_synchronized))
                    .setContentTextColor(getResources().getColor(R.color.sea_blue_ze))
                    .setLeftText(getString(R.string.deny))
                    .setRightText(getString(R.string.allow))
                    .setButtonClickListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            // 拒绝同步本地联系人
                            syncContactsDialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            // 允许同步本地联系人
                            syncContactsDialog.dismiss();
                            presenter.getLocalMember();

                            if (presenter.checkPermissions(Manifest.permission.READ_CONTACTS)) {
                                loadingDialog.show();
                            }
                        }
                    });
        }

        syncContactsDialog.showDialog();
    }

    private void showContactInfo(View v, int position) {
        contactInfoDialog.showUserInfo(memberList.get(position));
        contactInfoDialog.show();
    }

    @Override
    public void setMemberDataLayoutVisibility(boolean isVisible) {
        // Switches the member list area between visible and gone.
        memberDataLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSearchDataLayoutVisibility(boolean isVisible) {
        searchDataLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean callOutDialogShowing() {
        // False until the first call-out has been shown.
        return callOutDialog != null && callOutDialog.isShowing();
    }

    @Override
    public boolean addContactsDialogShowing() {
        return addContactsDialog != null && addContactsDialog.isShowing();
    }

    @Override
    public void showAddContactsDialog() {
        if (null != addContactsDialog && !addContactsDialog.isShowing()) {
            addContactsDialog.setEditMode(false)
                    .show();
        }
    }

    @Override
    public void dismissAddContactsDialog() {
        if (null != addContactsDialog && addContactsDialog.isShowing()) {
            addContactsDialog.dismiss();
        }
    }

    @Override
    public void dismissContactInfoDialog() {
        if (null != contactInfoDialog && contactInfoDialog.isShowing()) {
            contactInfoDialog.dismiss();
        }
    }

    @Override
    public void showNextView(CallUserInfo callUserInfo) {

    }

    @Override
    public void setEmptyLayoutEnable(boolean enable) {

    }

    @Override
    public void clearAciton() {
        // Restores the sync entry, lets the presenter handle the clear using the full saved list,
        // and hides the keyboard.
        syncView.setVisibility(View.VISIBLE);
        presenter.onClear(allMembers);
        KeyboardUtils.hideSoftInput(getActivity(), contactsSearchView);
        contactsSearchView.clearFocus();
    }

    @Override
    public void searchAciton(String s) {
        syncView.setVisibility(View.GONE);
        // An empty query shows the full saved list as display-only, leaving allMembers untouched.
        // Any other text is searched through softUtils.
        if (s.length() == 0) {
            refreshUserList(allMembers, true);
        } else {
            softUtils.search(s, 0L, true);
        }
    }

    @Override
    public void setPresenter(IPhoneMeetingContract.IPhoneMeetingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // Creates a new WeakReference on each call. Its referent is null when the fragment is not
        // attached to an activity.
        return new WeakReference<Activity>(getActivity());
    }

    private void callService(SureDialog sureDialog) {
        // Invoked from sureDialog's click listener and forwards the request to the presenter
        // together with the current context.
        presenter.callServicePhone(getContext());
    }

    @Override
    public void refreshLocalMemberList(List<CallUserInfo> memberInfo, boolean reload) {
        // 当界面未显示则不刷新本地联系人列表
        if (!isHidden()) {
            // Ignored while hidden. A null list only stops the spinner. When reload is true, the
            // new items go to softUtils and its search is cancelled. Otherwise a display-only
            // refresh is posted to the main thread.
            if (memberInfo == null) {
                memberInfoRefreshView.setRefreshing(false);
            } else if (reload) {
                softUtils.setItems(memberInfo);
                softUtils.cancelSearch();
            } else {
                MainThreadPoster.post(() -> refreshUserListQuietly(memberInfo));
            }
        }
    }

    @Override
    public void refreshLocalMemberListByDelete(CallUserInfo memberInfo) {
        // remove() uses equals and drops only the first match from each list. softUtils is then
        // reset so later searches no longer return the deleted contact.
        allMembers.remove(memberInfo);
        memberList.remove(memberInfo);
        softUtils.setItems(allMembers);
        memberAdapter.notifyDataSetChanged();
    }

    private void refreshUserListQuietly(List<CallUserInfo> memberInfo) {
        // Display-only matters here because reloadLocalMembers passes allMembers itself. With
        // false, allMembers.clear() would empty the list before addAll copied from it.
        refreshUserList(memberInfo, true);
    }

    // 挂断呼叫列表中的人员
    private void hangUp(ArrayList<CallUserInfo> infos) {
        presenter.hangUp(infos);
    }

    /**
     * 用已保存的本地联系人刷新列表
     */
    private void reloadLocalMembers() {
        // Pull-to-refresh path: shows the saved full list again without asking the presenter to
        // reload.
        refreshLocalMemberList(allMembers, false);
    }

    /**
     * Closes the loading, permission, call-out, contact-info and add-contacts dialogs if any of
     * them is open.
     */
    private void dismissAllDialogs() {
        // 更新界面时需要销毁已经显示的弹窗
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (permissionDeniedDialog != null && permissionDeniedDialog.isShowing()) {
            permissionDeniedDialog.dismiss();
        }
        if (callOutDialog != null && callOutDialog.isShowing()) {
            callOutDialog.dismiss();
        }
        if (contactInfoDialog != null && contactInfoDialog.isShowing()) {
            contactInfoDialog.dismiss();
        }
        dismissAddContactsDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only ContactInfoDialog registers this listener (in setListeners). Redrawing the list
        // after it closes picks up any edits made in that dialog.
        if (dialog instanceof ContactInfoDialog) {
            memberAdapter.notifyDataSetChanged();
        }
    }
}
