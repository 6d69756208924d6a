/*
 * Lets the user browse the organization tree, pick contacts and invite them to the current
 * meeting. onStart asks the external holder for the root department (id 0), and results arrive
 * through onTreeLoadResult or onFailed. Each loaded department is pushed on departmentStack, and
 * each drill-down first pushes the first visible row on positionStack; goBack pops these to reload
 * the parent. One ContactSelectHelper, created here, holds the selection. It is shared with the
 * search dialog and favorites popup this dialog opens, and its callbacks drive the selected strip,
 * count and confirm button. onStop clears the stacks and the selection and dismisses the child
 * dialogs.
 */
package com.bravodex.meetingui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.bravodex.clientcommon.beans.DepartmentInfo;
import com.bravodex.clientcommon.beans.IOrgNode;
import com.bravodex.meetingui.AddressBookCallback;
import com.bravodex.meetingui.IExternalHolder;
import com.bravodex.meetingui.MeetingManager;
import com.bravodex.meetingui.OnlineUserStateChangeListener;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.adapter.ContactsAdapter;
import com.bravodex.meetingui.widget.SearchView;
import com.bravodex.meetingui.widget.recyclerview.OnItemClickListener;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.fastmeetingcloud.BaseDialog;
import com.drabefen.fastmeetingcloud.BaseDialog4;
import com.drabefen.fastmeetingcloud.BaseRecyclerAdapter;
import com.bravodex.meetingui.adapter.ContactSelectedAdapter;
import com.drabefen.fastmeetingcloud.ToastUtils;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class InvitationDialog extends BaseDialog4 implements View.OnClickListener, OnItemClickListener, ContactsAdapter.ItemSelectedListener, AddressBookCallback, OnlineUserStateChangeListener, ContactSelectHelper.SelectHelperCallback {

    private ImageView backIv;
    private ImageView closeIv;
    private TextView titleTv;
    private SearchView searchView;
    private ContactFavoritePopup groupDialog;
    private View myCollectionLl;
    private TextView labelTv;
    private RecyclerView contactsListRv;

    private ContactsAdapter contactsAdapter;
    /**
     * The top is the department currently shown, pushed by onTreeLoadResult. A size of 1 means the
     * root is showing.
     */
    private final Stack<DepartmentInfo> departmentStack = new Stack<>();
    /**
     * Holds the parent list's first visible row, pushed at each drill-down; goBack pops it to
     * restore the scroll position.
     */
    private final Stack<Integer> positionStack = new Stack<>();
    /**
     * Applied by every onTreeLoadResult. Only goBack changes it, so it starts at 0 and otherwise
     * keeps its last restored value.
     */
    private int scrollPosition;
    private LinearLayoutManager layoutManager;
    private View selectViewLl;
    private TextView userNumberTv;
    private TextView confirmTv;
    private ContactSelectedAdapter selectedAdapter;
    private RecyclerView selectedRecycleView;
    private View emptyView;
    private TextView emptyTv;
    private ContactSearchDialog contactSearchDialog;
    private ContactSelectHelper selectHelper;
    private BaseDialog tipsDialog;
    /**
     * Dismisses this dialog. It is handed to the child dialogs and to invite, so a successful
     * invite from any of them closes this dialog.
     */
    private final Handler.Callback callback = this::handleDismissMessage;

    public InvitationDialog(@NonNull Context context) {
        super(context);

        setContentView(R.layout.meetingui_invitation_popup);

        backIv = findViewById(R.id.back_iv);
        closeIv = findViewById(R.id.close_iv);
        titleTv = findViewById(R.id.title_tv);
        searchView = findViewById(R.id.search_view);
        myCollectionLl = findViewById(R.id.my_collection_ll);
        labelTv = findViewById(R.id.label_tv);
        contactsListRv = findViewById(R.id.contacts_list_rv);
        selectViewLl = findViewById(R.id.ll_select_view);
        userNumberTv = findViewById(R.id.tv_user_number);
        confirmTv = findViewById(R.id.tv_confirm);
        selectedRecycleView = findViewById(R.id.selected_recycle_view);
        emptyView = findViewById(R.id.ll_empty);
        emptyTv = findViewById(R.id.tv_empty);

        backIv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        myCollectionLl.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        searchView.setOnClickListener(this);
        searchView.showSearchText();

        initSelectedList(context);

        contactsAdapter = new ContactsAdapter();
        contactsAdapter.setOnItemClickListener(this);
        contactsAdapter.setItemSelectedListener(this);
        layoutManager = new LinearLayoutManager(context);
        contactsListRv.setLayoutManager(layoutManager);
        contactsListRv.setAdapter(contactsAdapter);
        // One helper per dialog instance. It is passed to the adapter and to each child dialog, so
        // all of them share one selection.
        selectHelper = new ContactSelectHelper();
        contactsAdapter.setContactSelectHelper(selectHelper);

    }

    /**
     * init selected user list
     *
     * @param context 上下文
     */
    private void initSelectedList(Context context) {
        LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(context);
        selectedLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        selectedRecycleView.setLayoutManager(selectedLayoutManager);
        selectedAdapter = new ContactSelectedAdapter();
        selectedRecycleView.setAdapter(selectedAdapter);
    }

    /**
     * Invites the given users who are not already in the meeting, if the local user
     * has the online invitation permission.
     *
     * @param context 上下文
     */
    public static void invite(Context context, Collection<CompanyUserInfo> users, Handler.Callback callback) {

        // An empty or null selection only shows a prompt toast and sends nothing.
        if (users == null || users.size() == 0) {
            ToastUtils.show(context, R.string.meetingui_choice_call);
            return;
        }

        MeetingModule meetingModule = MeetingModule.getInstance();
        IUserModel userModel = (IUserModel) meetingModule.queryInterface("USER_MODEL");
        // The permission is checked for the local meeting user, not for the invitees.
        if (!RolePermissionEngine.getInstance().hasPermissions(userModel.getLocalUser().getUserId(), new RolePermission[]{RolePermission.ONLINE_INVITATION})) {
            ToastUtils.show(context, R.string.meetingui_permission_not_permitted_admin);
            return;
        }

        // The selection is copied before pruning so removals do not touch the caller's collection.
        // Users the meeting's user model already knows are dropped. For example, 3 picked with 1
        // already present leaves 2 to invite. If all are present, the toast below is shown
        // instead.
        List<CompanyUserInfo> usersList = new LinkedList<>(users);
        Iterator<CompanyUserInfo> it = usersList.iterator();
        while (it.hasNext()) {
            if (userModel.getUser(it.next().getUserId()) != null) {
                it.remove();
            }
        }

        if (usersList.size() == 0) {
            ToastUtils.show(context, R.string.meetingui_already_in_meeting_mention);
            return;
        }

        // The call uses the current meeting's invite code. A result of 0 shows the success toast
        // and fires the callback; 1 shows the interval-limit toast; any other value shows nothing.
        int result = MeetingManager.getInstance().getExternalHolder().inviteUsers(meetingModule.getMeetingInfo().inviteCode, usersList);
        if (result == 0) {
            ToastUtils.show(context, R.string.meetingui_start_call_invite);
            if (callback != null) {
                callback.handleMessage(null);
            }
        } else if (result == 1) {
            ToastUtils.show(context, R.string.meetingui_invite_interval_limit);
        }
    }

    /**
     * handle the message to dismiss dialog
     */
    private boolean handleDismissMessage(Message msg) {
        // invite calls this directly and ignores the return value.
        dismiss();
        return false;
    }

    /**
     * The whole content area is hidden and only the empty panel with this text is shown.
     */
    private void showEmptyMessage(String message) {
        emptyTv.setText(message);
        setContentVisible(true);
    }

    /**
     * dismiss dialog
     *
     * @param view 被点击的view
     */
    private void onTipsButtonClick(View view) {
        // The left button closes only the tips dialog. The right button closes it and then this
        // dialog.
        int id = view.getId();
        if (id == R.id.left_button) {
            tipsDialog.dismiss();
        } else if (id == R.id.right_button) {
            tipsDialog.dismiss();

            dismiss();
        }
    }

    /**
     * At the root, or before anything has loaded, back closes the dialog. Otherwise both the
     * current and the parent department are popped, because reloading the parent makes
     * onTreeLoadResult push it again. For example, [root, A, B] becomes [root] and then [root, A]
     * after the reload. If positionStack is empty, scrollPosition keeps its old value.
     */
    private void goBack() {
        if (departmentStack.size() <= 1) {
            dismiss();
            return;
        }

        if (positionStack.size() > 0) {
            Integer position = positionStack.pop();
            if (position != null) {
                scrollPosition = position;
            } else {
                scrollPosition = 0;
            }
        }
        departmentStack.pop();
        DepartmentInfo departmentInfo = departmentStack.pop();
        MeetingManager.getInstance().getExternalHolder().loadOrganizationTree(departmentInfo.getDepId(), this);
    }

    /**
     * The flag refers to the empty panel: true shows the panel and hides the search, favorites,
     * label, list and selection bar; false does the reverse.
     */
    private void setContentVisible(boolean visible) {
        searchView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        myCollectionLl.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        labelTv.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        contactsListRv.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        selectViewLl.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);

        emptyView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The tips dialog is built once on first use and reused afterwards, so its listeners are
     * attached only once.
     */
    private void showCancelTips() {
        Context context = getContext();
        if (tipsDialog == null) {
            tipsDialog = new BaseDialog(context);
            tipsDialog.setContentView(R.layout.meetingui_dialog_tips);
            TextView contentTv = tipsDialog.findViewById(R.id.tv_content);
            contentTv.setText(R.string.meetingui_cancel_tip);
            Button cancelBtn = tipsDialog.findViewById(R.id.left_button);
            Button confirmBtn = tipsDialog.findViewById(R.id.right_button);

            cancelBtn.setText(R.string.meetingui_cancel);
            confirmBtn.setText(R.string.meetingui_confirm);

            View.OnClickListener listener = this::onTipsButtonClick;
            cancelBtn.setOnClickListener(listener);
            confirmBtn.setOnClickListener(listener);

        }
        tipsDialog.show();
    }

    /**
     * The search dialog and favorites popup are created once on first use. Each gets the shared
     * helper and the dismiss callback.
     */
    @Override
    public void onClick(View v) {
        if (v == backIv) {
            goBack();
        } else if (v == closeIv) {
            showCancelTips();
        } else if (v == searchView) {
            if (contactSearchDialog == null) {
                contactSearchDialog = new ContactSearchDialog(getContext(), selectHelper);
                contactSearchDialog.setCallback(callback);
            }
            contactSearchDialog.show();
        } else if (v == myCollectionLl) {
            if (groupDialog == null) {
                groupDialog = new ContactFavoritePopup(getContext(), selectHelper);
                groupDialog.setCallback(callback);
            }
            groupDialog.show();
        } else if (v == confirmTv) {
            invite(getContext(), selectHelper.getSelectedUsers(), callback);
        }
    }

    /**
     * Result 20822 and 20901 are replaced with local strings; any other result keeps the message
     * as received. The view update is posted so it runs on the UI thread.
     */
    @Override
    public void onFailed(int result, String msg) {
        if (result == 20822) {
            msg = getContext().getString(R.string.meetingui_contact_no_premiss);
        } else if (result == 20901) {
            msg = getContext().getString(R.string.meetingui_empty_contacts);

        }
        String finalMsg = msg;
        emptyTv.post(() -> {
            showEmptyMessage(finalMsg);
        });
    }

    /**
     * Users toggle in the helper, and the row is refreshed through the helper's callbacks.
     * Departments save the current first visible row and load their subtree; the department itself
     * is pushed only when its result arrives.
     */
    @Override
    public <T> void onItemClick(BaseRecyclerAdapter<T> adapter, int position, View view) {
        IOrgNode node = (IOrgNode) adapter.getItem(position);
        if (node instanceof CompanyUserInfo) {
            CompanyUserInfo user = (CompanyUserInfo) node;
            if (selectHelper.isSelected(user)) {
                selectHelper.removeSelected(user);
            } else {
                selectHelper.addSelected(user);
            }
        } else if (node instanceof DepartmentInfo) {
            DepartmentInfo departmentInfo = (DepartmentInfo) node;
            int itemPosition = layoutManager.findFirstVisibleItemPosition();
            positionStack.push(itemPosition);
            MeetingManager.getInstance().getExternalHolder().loadOrganizationTree(departmentInfo.getDepId(), this);
        }
    }

    /**
     * No redraw is needed here, because onSelectedItemAdded and onSelectedItemRemoved refresh the
     * affected row.
     */
    @Override
    public <T> void onItemSelected(BaseRecyclerAdapter<T> adapter, int position, boolean selected) {
        IOrgNode node = (IOrgNode) adapter.getItem(position);
        if (node instanceof CompanyUserInfo) {
            CompanyUserInfo user = (CompanyUserInfo) node;
            if (selected) {
                selectHelper.addSelected(user);
            } else {
                selectHelper.removeSelected(user);
            }
        }
    }

    /**
     * Every successful load, whether a drill-down, a back step or the root, passes through here.
     * The department becomes the new top of departmentStack and the title, count and rows are
     * replaced. The list is then scrolled to scrollPosition.
     */
    @Override
    public void onTreeLoadResult(DepartmentInfo departmentInfo, List<IOrgNode> list) {
        departmentStack.push(departmentInfo);
        titleTv.setText(departmentInfo.getDepName());
        contactsAdapter.updateContactsCount(departmentInfo.getUserCount());
        contactsAdapter.clearData();
        contactsAdapter.setData(list);
        contactsAdapter.notifyDataSetChanged();

        layoutManager.scrollToPositionWithOffset(scrollPosition, 0);
        // Shows the content first, so the empty hint and the root-only rows below take effect.
        setContentVisible(false);

        // An empty department shows the empty panel with its hint on top of the content made
        // visible just above.
        if (contactsAdapter.getItemCount() == 0) {
            AppUtils2.setVisibilityIfChanged(emptyView, View.VISIBLE);
            emptyTv.setText(R.string.meetingui_empty_contacts);
        } else {
            AppUtils2.setVisibilityIfChanged(emptyView, View.INVISIBLE);
        }

        // Search, favorites and the label are offered only at the root level.
        if (departmentStack.size() > 1) {
            AppUtils2.setVisibilityIfChanged(searchView, View.GONE);
            AppUtils2.setVisibilityIfChanged(myCollectionLl, View.GONE);
            AppUtils2.setVisibilityIfChanged(labelTv, View.GONE);
        } else {
            AppUtils2.setVisibilityIfChanged(searchView, View.VISIBLE);
            AppUtils2.setVisibilityIfChanged(myCollectionLl, View.VISIBLE);
            AppUtils2.setVisibilityIfChanged(labelTv, View.VISIBLE);
        }
    }

    @Override
    public void onUserOnlineStateChanged(CompanyUserInfo user) {
        contactsAdapter.refreshNode(user);
    }

    /**
     * Confirm is enabled only while at least one user is selected. For example, adding the first
     * user makes the count 1 and enables it.
     */
    @Override
    public void onSelectedItemAdded(CompanyUserInfo user) {
        selectedAdapter.addItem(user);
        int count = selectedAdapter.getItemCount();
        userNumberTv.setText(String.valueOf(count));
        contactsAdapter.refreshNode(user);
        confirmTv.setEnabled(count > 0);
    }

    /**
     * Empties the strip and sets the count to zero.
     */
    @Override
    public void onSelectedItemClear() {
        selectedAdapter.clearItems();
        selectedAdapter.notifyDataSetChanged();
        userNumberTv.setText(String.valueOf(0));
    }

    /**
     * Removing the last user brings the count to 0 and disables confirm.
     */
    @Override
    public void onSelectedItemRemoved(CompanyUserInfo user) {
        selectedAdapter.removeItem(user);
        int count = selectedAdapter.getItemCount();
        userNumberTv.setText(String.valueOf(count));
        contactsAdapter.refreshNode(user);
        confirmTv.setEnabled(count > 0);
    }

    /**
     * The loading text is shown until the root load answers. Because onStop emptied
     * departmentStack, the root result becomes its first entry.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AppUtils2.setVisibilityIfChanged(emptyView, View.VISIBLE);
        selectedAdapter.clearItems();
        selectedAdapter.notifyDataSetChanged();
        emptyTv.setText(R.string.meetingui_loading);
        IExternalHolder externalHolder = MeetingManager.getInstance().getExternalHolder();
        externalHolder.addOnlineUserStateChangeListener(this);
        externalHolder.loadOrganizationTree(0L, this);
        selectHelper.addCallback(this);
    }

    /**
     * Clearing the stacks and the selection means the next onStart begins at the root with nothing
     * picked. Child dialogs are dismissed so none outlive this one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        departmentStack.clear();
        positionStack.clear();
        selectHelper.clearSelection();
        selectHelper.removeCallback(this);
        MeetingManager.getInstance().getExternalHolder().removeOnlineUserStateChangeListener(this);

        if (contactSearchDialog != null) {
            contactSearchDialog.dismiss();
        }
        if (groupDialog != null) {
            groupDialog.dismiss();
        }
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
    }

}
