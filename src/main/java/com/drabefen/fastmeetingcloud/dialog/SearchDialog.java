/*
 * Presents a full-screen search over the company contact list, built on the selection dialog base
 * class. Typed text reaches searchAciton, which loads the contacts into a CollectionView helper
 * and asks it to filter; refreshUserList swaps the result list or the no-result view into place
 * and sets the adapter's select mode. Confirming either opens group creation in multi-select or
 * posts the selected users on EventBus and closes; cancel just closes.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseSelectDialog;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.KeyboardUtils;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.interfaceclass.CollectionView;
import com.drabefen.fastmeetingcloud.util.ContactCollectionUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索成员(联系人)
 */
public class SearchDialog extends BaseSelectDialog implements ClearCallBack, SearchCallBack {
    @BindView(6442)
    SearchView searchView;
    @BindView(6701)
    TextView tvCancel;
    @BindView(6406)
    RecyclerView rvSearchResult;
    @BindView(5981)
    LinearLayout noSearchView;

    /**
     * initView, setupViews and initListeners must run in this order, since the listeners are
     * attached to the adapter and helper that setupViews creates.
     */
    public SearchDialog(Activity context, boolean isCompantUser) {
        super(context, isCompantUser);
        setContentView(AppResources.layout.dialog_search);
        initView();
        setupViews();
        initListeners();
    }

    private void hideKeyboard() {
        // Passes the search field to KeyboardUtils.handleSoftInput; show calls this after a 100 ms
        // delay.
        KeyboardUtils.handleSoftInput(context, searchView.searchEdit);
    }

    @Override
    protected void initListeners() {
        searchView.setOnClearSearch(this);
        searchView.setOnClickSearch(this);
        tvCancel.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        contactAdapter.setOnItemClickListener(this);
        contactAdapter.setOnItemCheckListener(this);
        userListHelper.setRefreshListener(this);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        userList = new ArrayList<>();
        // userList is the adapter's backing list, so refreshUserList updates it in place with
        // clear and addAll rather than replacing it.
        contactAdapter = new ContactAdapter(context, (ArrayList) userList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvSearchResult.setLayoutManager(layoutManager);
        rvSearchResult.setAdapter(contactAdapter);
        // The helper needs an Activity, so the context is cast; the constructor only accepts an
        // Activity.
        userListHelper = new CollectionView((Activity) this.context);
    }

    @Override
    protected void initView() {
        // Looks up the base-class views by id; the bottom bar stays hidden until a non-empty
        // result arrives in selection state.
        recyclerView = findViewById(AppResources.id.search_recycler_view);
        bottomBar = findViewById(AppResources.id.bottom_bar);
        selectedCountText = findViewById(AppResources.id.tv_selected_count);
        confirmButton = findViewById(AppResources.id.tv_ok);
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void clearAciton() {
        // 清空联系人搜索列表以及无联系人搜索界面
        contactAdapter.updateData(null, null, 0);
        contactAdapter.notifyDataSetChanged();
        noSearchView.setVisibility(View.GONE);
        // 清空搜索文本内容以及关闭键盘
        KeyboardUtils.resetSearchView(context, searchView);
        searchView.clearFocus();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void showSelectView() {
    }

    @Override
    protected void resetSelectState() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only cancel and OK are handled here; while offline OK only shows a toast.
        if (id == AppResources.id.tv_cancel) {
            dismiss();
        } else if (id == AppResources.id.tv_ok) {
            if (NetUtils.isNetworkConnected()) {
                // multiSelect comes from the base class; single selection forwards
                // InstantMeetingOperation's selected users as event type 242 and then closes.
                if (multiSelect) {
                    showCreateGroupDialog();
                } else {
                    // 单选转发选择的用户
                    EventBus.getDefault().post(new BaseDto(242, InstantMeetingOperation.getInstance().getSelectUserData()));
                    dismiss();
                }
            } else {
                ToastUtils2.showToastRes(AppResources.string.network_unavailable);
            }
        }
    }

    @Override
    public void onCollectionClick(Object data, int position) {
        ContactCollectionUtils collectionUtils = new ContactCollectionUtils();
        // On completion the adapter gets back its own current select mode, so the mode is
        // unchanged and only setSelectMode's own side effects apply; success and failure have no
        // handling here.
        collectionUtils.setCollectionListener(new ContactCollectionUtils.OnCollection() {
            @Override
            public void onCollectionComplete() {
                contactAdapter.setSelectMode(contactAdapter.isSelectMode());
            }

            @Override
            public void onCollectionSuccess() {

            }

            @Override
            public void onCollectionFail() {

            }
        });
        collectionUtils.collect(null, (CompanyUserInfo) data, activity);
    }

    @Override
    public void onItemClick(Object data, int position) {
        // The switch is on the position argument and only the value 48 acts: it opens the menu for
        // that user unless InstantMeetingOperation is in selection state.
        switch (position) {
            case 48:
                if (!InstantMeetingOperation.getInstance().getSelectState()) {
                    CompanyUserInfo userinfo = (CompanyUserInfo) data;
                    showMenuDialog(userinfo);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> userList, boolean isFreshView) {
        // 是否刷新视图
        if (isFreshView) {
            // With isFreshView false nothing changes. An empty result hides the list and shows the
            // no-result view but leaves the previous entries in userList and the adapter.
            if (userList.isEmpty()) {
                rvSearchResult.setVisibility(View.GONE);
                noSearchView.setVisibility(View.VISIBLE);
            } else {
                rvSearchResult.setVisibility(View.VISIBLE);
                noSearchView.setVisibility(View.GONE);
                // Copies into the adapter's own list, so three matches replace whatever was there
                // and updateData gets a count of 3.
                this.userList.clear();
                this.userList.addAll(userList);
                contactAdapter.updateData(null, userList, userList.size());
                // 处于选择模式时显示底部栏
                if (InstantMeetingOperation.getInstance().getSelectState()) {
                    bottomBar.setVisibility(View.VISIBLE);
                    contactAdapter.setSelectMode(true);
                } else {
                    contactAdapter.setSelectMode(false);
                }
            }
        }
    }

    @Override
    public void searchAciton(String text) {
        // Contacts are reloaded into the helper on every call, so each search runs on the latest
        // company data.
        List<CompanyUserInfo> contactList = InstantMeetingOperation.getInstance().getCompanyUserData();
        userListHelper.setContacts(contactList);
        // 无搜索项则清空列表
        if (text.isEmpty()) {
            // 清空联系人列表并更新视图
            searchView.setIvClearVisiable(View.INVISIBLE);
            // Empty text clears the results without searching and hides the clear icon; the
            // no-result view is not changed here.
            contactAdapter.updateData(null, null, 0);
            contactAdapter.notifyDataSetChanged();
            return;
        }
        // Non-empty text shows the clear icon and filters through the helper.
        searchView.setIvClearVisiable(View.VISIBLE);
        // 过滤联系人列表
        userListHelper.search(text, 0, true);
    }

    @Override
    public void show() {
        super.show();
        // Stretches the window to the full screen with no decor padding; this runs after
        // super.show, once the window is showing.
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(layoutParams);
        // The field gets focus now, and the keyboard helper runs 100 ms later on the UI thread
        // through the decor view.
        searchView.searchEdit.requestFocus();
        getWindow().getDecorView().postDelayed(this::hideKeyboard, 100);
    }
}
