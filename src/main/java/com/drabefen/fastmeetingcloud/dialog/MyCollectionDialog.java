/*
 * Lists a user's collected contacts and lets them be opened in a call menu, passed to
 * ContactCollectionUtils, or picked for a meeting. The constructor stores the given users, runs
 * initViews, setupViews and setListeners, and finally asks userListHelper to load data. The
 * helper's callback is this dialog, and refreshUserList fills contactAdapter and switches between
 * the list and the empty view. Select mode is read from the shared InstantMeetingOperation
 * instance. On confirm, either a group dialog opens or the selected users are posted on the
 * EventBus with code 242. Fields such as recyclerView, bottomBar, confirmButton, contactAdapter
 * and userListHelper are inherited and assigned here.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.BaseSelectDialog;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.interfaceclass.CollectionView;
import com.drabefen.fastmeetingcloud.util.ContactCollectionUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 收藏页面
 * Collection Dialog
 */
public class MyCollectionDialog extends BaseSelectDialog {

    @BindView(R2.id.iv_back)
    ImageView ivBack;
    @BindView(R2.id.bt_contact_cancel)
    ImageView contactCancelBtn;
    @BindView(R2.id.collection_empty_view)
    LinearLayout emptyView;
    @BindView(R2.id.collection_members)
    RecyclerView collectionMemberView;

    /**
     * Users passed in at construction; may be null or empty, in which case setupViews shows the
     * empty view and never hands them to userListHelper.
     */
    private List<CompanyUserInfo> users;

    public MyCollectionDialog(Activity activity, List<CompanyUserInfo> users, boolean isSelectMode){
        super(activity,isSelectMode);

        setContentView(AppResource.LayoutRes2.dialog_my_collection);

        this.users = users;

        // Order matters: initViews and setupViews create the views, contactAdapter and
        // userListHelper that setListeners then uses, and loadData runs last so the helper already
        // has this dialog as its callback.
        initViews();
        setupViews();
        setListeners();

        userListHelper.loadData();
    }

    /**
     * Runs when a CallMenuDialog opened from a row closes, and leaves select mode whatever its
     * earlier state.
     */
    private void onMenuDismissed(DialogInterface dialog) {
        contactAdapter.setSelectMode(false);
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(this);
        contactAdapter.setOnItemClickListener(this);
        contactCancelBtn.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        contactAdapter.setOnItemCheckListener(this);
        userListHelper.setCallback(this);
        bottomBar.setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        LinearLayoutManager manager = new LinearLayoutManager(context);

        collectionMemberView.setLayoutManager(manager);

        // The adapter starts with an empty list; rows arrive later through refreshUserList.
        contactAdapter = new ContactAdapter(context, new ArrayList<>());
        collectionMemberView.setAdapter(contactAdapter);

        userListHelper=new CollectionView(activity);

        // For a non-empty list the empty view stays hidden, as initViews left it, until
        // refreshUserList decides.
        if (users == null || users.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            userListHelper.setUserList(users);
        }


    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(AppResource.IdRes.select_recycler_view);
        bottomBar = findViewById(AppResource.IdRes.meeting_contact_select_bottom);
        selectedCountText = findViewById(AppResource.IdRes.tv_collection_selected_count);
        confirmButton = findViewById(AppResource.IdRes.bt_collection_confirm_btn);
        // Hides the empty view up front; emptyView must already be bound when initViews runs, and
        // setupViews may show it again right after.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void resetSelectState() {
        // Returns the screen to its normal look: adapter out of select mode, bottom bar and cancel
        // button hidden, back arrow shown.
        contactAdapter.setSelectMode(false);
        bottomBar.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        contactCancelBtn.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResource.IdRes.iv_back) {
            dismiss();
        } else if (id == AppResource.IdRes.bt_contact_cancel) {
            confirmClearSelection();
        } else if (id == AppResource.IdRes.bt_collection_confirm_btn) {
            // Without a network connection nothing is sent or opened; only a network-error toast
            // appears.
            if (NetUtils.isNetworkConnected()) {
                if (multiSelect) {
                    showCreateGroupDialog();
                } else {
                    // The payload is read from the shared InstantMeetingOperation selection rather
                    // than from contactAdapter, and the dialog closes right after posting.
                    EventBus.getDefault().post(new BaseDto(242, InstantMeetingOperation.getInstance().getSelectUserData()));
                    dismiss();
                }
            } else {
                ToastUtils2.showToast(AppResource.StringRes2.network_error);
            }
        }
    }

    @Override
    public void onCollectionClick(Object item, int position) {

        // Hands the tapped user to ContactCollectionUtils; only completion is acted on, while
        // success and failure are ignored.
        ContactCollectionUtils   collectionUtils = new ContactCollectionUtils();
        collectionUtils.setCollectionListener(new ContactCollectionUtils.OnCollection() {
            @Override
            public void onCollectionSuccess() {

            }

            @Override
            public void onCollectionFail() {

            }

            @Override
            public void onCollectionComplete() {
                if (contactAdapter!=null){
                    // Re-applies the adapter's current select mode once the collection call
                    // completes.
                    boolean selectMode = contactAdapter.isSelectMode();
                    contactAdapter.setSelectMode(selectMode);
                }
            }
        });
        collectionUtils.collect(null,(CompanyUserInfo) item,activity);

    }

    @Override
    public void onItemClick(Object item, final int position) {
        CallMenuDialog dialog = new CallMenuDialog(activity, (CompanyUserInfo) item);
        dialog.show();
        // The dismiss listener is attached after show; closing the menu takes the list out of
        // select mode through onMenuDismissed.
        dialog.setOnDismissListener(dismissedDialog -> onMenuDismissed(dismissedDialog));
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> userList, boolean isUpdate) {
        // userList must be non-null; its size is passed as the count, so an empty list gives a
        // count of zero and shows the empty view.
        contactAdapter.updateData(null, userList, userList.size());
        if (userList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            collectionMemberView.setVisibility(View.GONE);
        } else {

            emptyView.setVisibility(View.GONE);
            collectionMemberView.setVisibility(View.VISIBLE);
            // Only a non-empty list re-checks select state, so an empty result leaves the bottom
            // bar as it was.
            showSelectView();
        }
    }

    @Override
    protected void showSelectView() {
        if (InstantMeetingOperation.getInstance().getSelectState()) {
            // collectionMemberView must sit in a RelativeLayout or this cast throws
            // ClassCastException. The bottom margin equals select_bottom_bar_height so the last
            // rows sit above the bar once it is shown.
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) collectionMemberView.getLayoutParams();
            rlp.bottomMargin = context.getResources().getDimensionPixelOffset(AppResource.DimenRes2.select_bottom_bar_height);
            collectionMemberView.setLayoutParams(rlp);
            contactAdapter.setSelectMode(true);
            updateSelectedCount();
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            // In this branch the bottom margin and the bottom bar's visibility are left untouched.
            contactAdapter.setSelectMode(false);
        }
    }

}
