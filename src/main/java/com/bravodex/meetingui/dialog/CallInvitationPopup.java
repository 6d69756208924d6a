/*
 * Shows a dialog for inviting people to a call from a locally stored contact list, with search, a
 * phone contact sync, add, edit and save-to-phone actions, and a multi-select mode for calling
 * several people at once. PhoneContactHelper does the loading and syncing off the caller's path
 * and reports back through its callbacks, which replace the shared contacts list and refill
 * LocalMemberAdapter. The search box either restores that full list or runs contactFilter over it.
 * Item taps open ContactOptionDialog, or toggle selection when select mode is on. The chosen users
 * are then handed to PhoneCallDialog2.
 */
package com.bravodex.meetingui.dialog;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.adapter.LocalMemberAdapter;
import com.bravodex.meetingui.utils.PhoneContactHelper;
import com.bravodex.meetingui.widget.SearchView;
import com.bravodex.meetingui.widget.recyclerview.OnItemClickListener;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.fastmeetingcloud.BaseDialog;
import com.drabefen.fastmeetingcloud.BaseDialog4;
import com.drabefen.fastmeetingcloud.BaseRecyclerAdapter;
import com.drabefen.fastmeetingcloud.ContactOptionDialog;
import com.drabefen.fastmeetingcloud.dialog.LoadingDialog;
import com.drabefen.fastmeetingcloud.ToastUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"all"})
public class CallInvitationPopup extends BaseDialog4 implements View.OnClickListener,
        SearchView.SearchCallBack, SearchView.ClearCallBack,
        PhoneContactHelper.HelperCallback, OnItemClickListener,
        LocalContactEditDialog.ResultListener {

    private ImageView backView;
    private TextView cancelView;
    private TextView titleView;
    private ImageView addView;
    private TextView manyCallView;
    private SearchView searchView;
    private View syncContactView;
    private RecyclerView recyclerView;
    private View emptyView;

    private BaseDialog syncDialog;
    private LoadingDialog progressDialog;
    private ContactOptionDialog editDialog;
    private PopupWindow moreMenu;
    private PhoneCallDialog2 callDialog;
    private LocalMemberAdapter adapter;
    private LocalContactEditDialog contactEditDialog;
    private PhoneContactHelper contactHelper;

    // Full list from the last query or sync; search results are only ever taken from it, and
    // clearing the search refills the adapter from it.
    private List<CallUserInfo> contacts;
    // Set once in the constructor; when true the empty view is shown and showMoreMenu returns
    // without opening the menu.
    private boolean notBoughtServer;

    // Android Filter runs performFiltering on a worker thread and publishResults on the UI thread,
    // so the list is computed off the UI thread and only the adapter update happens on it.
    private final Filter contactFilter = new Filter() {
        @Override
        protected synchronized FilterResults performFiltering(CharSequence constraint) {
            // Returning null makes publishResults leave the adapter untouched.
            if (contacts == null || contacts.isEmpty()) {
                return null;
            }

            // Matching is a case-insensitive substring test on nickname or phone number; for
            // example the query "13" keeps a contact whose phone is "13800000000" even when its
            // nickname does not contain it.
            String queryText = constraint.toString().toLowerCase(Locale.getDefault());
            List<CallUserInfo> searchList = new ArrayList<>();
            for (CallUserInfo s : contacts) {
                String userNickname = s.userNickname;
                boolean hasUserName = !TextUtils.isEmpty(userNickname)
                        && userNickname.toLowerCase().contains(queryText);

                String userPhoneNumber = s.userPhoneNumber;
                boolean hasUserPhone = !TextUtils.isEmpty(userPhoneNumber)
                        && userPhoneNumber.toLowerCase().contains(queryText);

                if (hasUserName || hasUserPhone) {
                    searchList.add(s);
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = searchList;
            filterResults.count = searchList.size();
            return filterResults;
        }

        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
            // Skips the update when there is no base list or performFiltering returned null, so
            // the current rows stay on screen.
            if (contacts == null || results == null || results.values == null) {
                return;
            }
            adapter.clear();
            //noinspection unchecked
            adapter.addAll((List<CallUserInfo>) results.values);
            adapter.notifyDataSetChanged();
        }
    };

    // Wires every header control and the search box to this class, and creates the contact helper
    // that feeds the list through its callbacks. The initial query is not started here but in
    // onStart.
    public CallInvitationPopup(@NonNull Context context) {
        super(context);
        setContentView(R.layout.meetingui_call_invitation_popup);
        backView = findViewById(R.id.back_iv);
        cancelView = findViewById(R.id.tv_cancel);
        titleView = findViewById(R.id.tv_title);
        addView = findViewById(R.id.iv_add);
        manyCallView = findViewById(R.id.tv_many_call);
        searchView = findViewById(R.id.search_view);
        syncContactView = findViewById(R.id.sync_contact_ll);
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.ll_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LocalMemberAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        backView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        addView.setOnClickListener(this);
        manyCallView.setOnClickListener(this);
        syncContactView.setOnClickListener(this);
        searchView.setOnClickSearch(this);
        searchView.setOnClearSearch(this);

        contactHelper = new PhoneContactHelper(context);
        contactHelper.setCallback(this);

        // The local user's isBuyServer(1L) result decides notBoughtServer, which controls both the
        // empty view and whether the add menu can open.
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        notBoughtServer = !userModel.getLocalUser().isBuyServer(1L);
        if (notBoughtServer) {
            // 未购买会议服务器
            AppUtils2.setVisibilityIfChanged(emptyView, View.VISIBLE);
        } else {
            AppUtils2.setVisibilityIfChanged(emptyView, View.INVISIBLE);
        }
    }

    // Builds the confirm dialog once and caches it in syncDialog, so later calls only show it
    // again.
    private void showSyncDialog() {
        Context context = getContext();
        if (syncDialog == null) {
            syncDialog = new BaseDialog(context);
            syncDialog.setContentView(R.layout.meetingui_dialog_tips);
            TextView tipsView = syncDialog.findViewById(R.id.tv_content);
            tipsView.setText(R.string.meetingui_sync_phone_doing);
            Button cancelButton = syncDialog.findViewById(R.id.left_button);
            Button confirmButton = syncDialog.findViewById(R.id.right_button);
            cancelButton.setText(R.string.meetingui_cancel);
            confirmButton.setText(R.string.meetingui_confirm);
            View.OnClickListener listener = this::onSyncDialogClick;
            cancelButton.setOnClickListener(listener);
            confirmButton.setOnClickListener(listener);
        }
        syncDialog.show();
    }

    // Hides the loading dialog opened by showProgressDialog; it does nothing when that dialog was
    // never created.
    private void dismissSyncDialog() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
    }

    // A confirm tap starts a sync only when READ_CONTACTS is granted. The loading dialog stays up
    // until onContactsSyncCompleted calls dismissSyncDialog.
    private void onSyncDialogClick(View v) {
        int layoutId = v.getId();
        if (layoutId == R.id.left_button) {
            syncDialog.dismiss();
        } else if (layoutId == R.id.right_button) {
            syncDialog.dismiss();
            boolean hasPermission = AppUtils2.checkPermission(getContext(), Manifest.permission.READ_CONTACTS);
            if (hasPermission) {
                showProgressDialog();
                contactHelper.syncContactsAsync(getContext());
            } else {
                ToastUtils.show(getContext(), R.string.meetingui_please_authorize_read_contacts);
            }
        }
    }

    // The contact comes from editDialog, which onItemClick filled before showing it; option codes
    // other than 1, 2 and 3 are ignored.
    private void onEditDialogClick(DialogInterface dialog, int which) {
        CallUserInfo userInfo = editDialog.getContact();
        if (which == 1) {
            // 编辑
            showContactEdit(true, userInfo);
        } else if (which == 2) {
            // 单独呼叫
            showCallDialog(new CallUserInfo[]{userInfo});
        } else if (which == 3) {
            // 保存至通讯录
            showSaveDialog(userInfo);
        }
    }

    // Closes the menu first so it does not stay over the next dialog. The add entry opens an empty
    // editor, and the multi-call entry switches the header and adapter into select mode, which
    // onClick's cancel branch reverts.
    private void onMoreMenuClick(View v) {
        if (moreMenu != null) {
            moreMenu.dismiss();
        }
        int layoutId = v.getId();
        if (layoutId == R.id.tv_add_contacts) {
            showContactEdit(false, null);
        } else if (layoutId == R.id.tv_many_call) {
            AppUtils2.setVisibilityIfChanged(backView, View.GONE);
            AppUtils2.setVisibilityIfChanged(cancelView, View.VISIBLE);
            AppUtils2.setVisibilityIfChanged(titleView, View.INVISIBLE);
            AppUtils2.setVisibilityIfChanged(addView, View.GONE);
            AppUtils2.setVisibilityIfChanged(manyCallView, View.VISIBLE);
            adapter.setSelectMode(true);
            adapter.notifyDataSetChanged();
        }
    }

    // The dialog is passed in because showSaveDialog makes a new one for each save. Writing
    // requires WRITE_CONTACTS, and the toast reports the boolean returned by addToSystemContacts.
    private void onSaveDialogClick(BaseDialog dialog, CallUserInfo userInfo, View v) {
        int layoutId = v.getId();
        if (layoutId == R.id.left_button) {
            dialog.dismiss();
        } else if (layoutId == R.id.right_button) {
            dialog.dismiss();
            boolean hasPermission = AppUtils2.checkPermission(getContext(), Manifest.permission.WRITE_CONTACTS);
            if (!hasPermission) {
                ToastUtils.show(getContext(), R.string.meetingui_please_authorize_write_contacts);
                return;
            }
            if (PhoneContactHelper.addToSystemContacts(getContext(), userInfo)) {
                ToastUtils.show(getContext(), R.string.meetingui_save_success);
            } else {
                ToastUtils.show(getContext(), R.string.meetingui_save_fail);
            }
        }
    }

    // Reuses one editor instance, so helper, listener, mode and contact are set again on every
    // call; userInfo is null when adding a new contact.
    private void showContactEdit(boolean edit, CallUserInfo userInfo) {
        if (contactEditDialog == null) {
            contactEditDialog = new LocalContactEditDialog(getContext());
        }
        contactEditDialog.setContactHelper(contactHelper);
        contactEditDialog.setResultListener(this);
        contactEditDialog.setEditMode(edit);
        contactEditDialog.setContact(userInfo);
        contactEditDialog.show();
    }

    // Builds the popup once; on later calls it only repositions and shows it.
    private void showMoreMenu() {
        if (notBoughtServer) {
            return;
        }

        Context context = getContext();
        if (moreMenu == null) {
            moreMenu = new PopupWindow(context);
            moreMenu.setBackgroundDrawable(null);
            moreMenu.setOutsideTouchable(true);

            View contentView = View.inflate(context, R.layout.meetingui_popup_phone_metting, null);
            // Measuring with spec 0 (UNSPECIFIED) gives the content its natural width before it is
            // attached, which the offset below needs.
            contentView.measure(0, 0);
            View.OnClickListener listener = this::onMoreMenuClick;
            contentView.findViewById(R.id.tv_add_contacts).setOnClickListener(listener);
            contentView.findViewById(R.id.tv_many_call).setOnClickListener(listener);
            moreMenu.setContentView(contentView);
        }

        // 菜单右边缘与添加按钮对齐
        int width = moreMenu.getContentView().getMeasuredWidth();
        // The menu is shifted left by its own width less 4dp; with a 300px menu and 4dp equal to
        // 8px, xOff is -292.
        int xOff = -width + AppUtils2.dpToPx(context, 4.0F);
        moreMenu.showAsDropDown(addView, xOff, 0, Gravity.END);
    }

    // Builds a new confirm dialog on every call rather than caching one, because the click handler
    // must capture this particular contact.
    private void showSaveDialog(CallUserInfo userInfo) {
        Context context = getContext();

        BaseDialog dialog = new BaseDialog(context);
        dialog.setContentView(R.layout.meetingui_dialog_tips);
        TextView tipsView = dialog.findViewById(R.id.tv_content);
        tipsView.setText(R.string.meetingui_save_phone_book);
        Button cancelButton = dialog.findViewById(R.id.left_button);
        Button confirmButton = dialog.findViewById(R.id.right_button);
        cancelButton.setText(R.string.meetingui_cancel);
        confirmButton.setText(R.string.meetingui_confirm);
        View.OnClickListener listener = v -> CallInvitationPopup.this.onSaveDialogClick(dialog, userInfo, v);
        cancelButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
        dialog.show();
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getContext());
        }
        progressDialog.show();
    }

    // The call dialog is created once and reused; its user list is replaced before each invite.
    private void showCallDialog(CallUserInfo[] userInfos) {
        if (callDialog == null) {
            callDialog = new PhoneCallDialog2(getContext());
        }
        callDialog.setUsers(userInfos);
        callDialog.invite();
    }


    // Called when the search text is cleared: it hides the keyboard, shows the sync entry again
    // and refills the adapter from the full contacts list.
    @Override
    public void clearAction() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
        AppUtils2.setVisibilityIfChanged(syncContactView, View.VISIBLE);
        searchView.clearFocus();
        adapter.clear();
        adapter.addAll(contacts);
        adapter.notifyDataSetChanged();
    }

    // A non-null result triggers a fresh query, whose list arrives in onAsyncQueryContacts. The
    // option dialog is refreshed only when it is currently showing.
    @Override
    public void onAddAndUpdateResult(CallUserInfo callUserInfo) {
        if (callUserInfo == null) {
            return;
        }
        contactHelper.queryContactsAsync();
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.setContact(callUserInfo);
        }
    }

    @Override
    public void onAddResult(CallUserInfo callUserInfo) {
        if (callUserInfo == null) {
            return;
        }
        contactHelper.queryContactsAsync();
    }

    // Replaces the base list, so an active search filter is dropped and all contacts are shown.
    @Override
    public void onAsyncQueryContacts(List<CallUserInfo> usersInfo) {
        contacts = usersInfo;
        adapter.clear();
        adapter.addAll(contacts);
        adapter.notifyDataSetChanged();
    }

    // Dispatches by view identity; the manyCallView here is the header button, while the menu
    // entry with the same id is handled by onMoreMenuClick.
    @Override
    public void onClick(View v) {
        if (v == backView) {
            dismiss();
        } else if (v == cancelView) {
            AppUtils2.setVisibilityIfChanged(backView, View.VISIBLE);
            AppUtils2.setVisibilityIfChanged(cancelView, View.GONE);
            AppUtils2.setVisibilityIfChanged(titleView, View.VISIBLE);
            AppUtils2.setVisibilityIfChanged(addView, View.VISIBLE);
            AppUtils2.setVisibilityIfChanged(manyCallView, View.GONE);
            adapter.setSelectMode(false);
            adapter.notifyDataSetChanged();
        } else if (v == addView) {
            showMoreMenu();
        } else if (v == manyCallView) {
            // An empty selection shows a toast instead of opening the call dialog.
            Collection<CallUserInfo> members = adapter.getSelectedMembers();
            if (members == null || members.size() == 0) {
                ToastUtils.show(getContext(), R.string.meetingui_choice_call);
                return;
            }
            CallUserInfo[] userInfos = new CallUserInfo[members.size()];
            members.toArray(userInfos);
            showCallDialog(userInfos);
        } else if (v == syncContactView) {
            showSyncDialog();
        }
    }

    // Receives the result of syncContactsAsync started from onSyncDialogClick; it closes the
    // loading dialog and shows the synced list.
    @Override
    public void onContactsSyncCompleted(List<CallUserInfo> mobileContacts) {
        dismissSyncDialog();
        contacts = mobileContacts;
        adapter.clear();
        adapter.addAll(contacts);
        adapter.notifyDataSetChanged();
    }

    // Removes the row right away, then requeries to refresh the base list, and closes the option
    // dialog whose contact no longer exists.
    @Override
    public void onDeleteResult(CallUserInfo callUserInfo) {
        if (callUserInfo == null) {
            return;
        }
        adapter.removeMember(callUserInfo);
        contactHelper.queryContactsAsync();
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
        }
    }

    // Reads the item from this class's own adapter rather than mAdapter. In select mode only that
    // one row is redrawn; otherwise the option dialog is created lazily and bound to the tapped
    // contact.
    @Override
    public <T> void onItemClick(BaseRecyclerAdapter<T> mAdapter, int position, View itemView) {
        CallUserInfo member = adapter.getItem(position);
        if (adapter.isSelectMode()) {
            if (adapter.isSelected(member)) {
                adapter.deselectMember(member);
            } else {
                adapter.selectMember(member);
            }
            adapter.notifyItemChanged(position);
        } else {
            if (editDialog == null) {
                editDialog = new ContactOptionDialog(getContext());
                editDialog.setOnOptionClickListener(this::onEditDialogClick);
            }
            editDialog.setContact(member);
            editDialog.show();
        }
    }

    // Requeries on every start, so the list reflects changes made while the dialog was hidden.
    @Override
    protected void onStart() {
        super.onStart();
        contactHelper.queryContactsAsync();
    }

    // Releases the helper and closes the menu so it does not outlive the dialog.
    @Override
    protected void onStop() {
        super.onStop();
        contactHelper.release();
        if (moreMenu != null) {
            moreMenu.dismiss();
        }
    }

    // Unlike add and delete, an update patches the row in place without requerying, and refreshes
    // the option dialog if it is showing.
    @Override
    public void onUpdateResult(CallUserInfo callUserInfo) {
        if (callUserInfo == null) {
            return;
        }
        adapter.updateMember(callUserInfo);
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.setContact(callUserInfo);
        }
    }

    // An empty query restores the full list and hides the clear icon; any other query hides the
    // sync entry and filters asynchronously.
    @Override
    public void searchAction(String content) {
        if (content.isEmpty()) {
            AppUtils2.setVisibilityIfChanged(syncContactView, View.VISIBLE);
            searchView.setIvClearVisibility(View.INVISIBLE);
            adapter.clear();
            adapter.addAll(contacts);
            adapter.notifyDataSetChanged();
        } else {
            AppUtils2.setVisibilityIfChanged(syncContactView, View.GONE);
            searchView.setIvClearVisibility(View.VISIBLE);
            // With no contacts loaded the list is left as it is, matching the filter's own null
            // result.
            if (contacts == null || contacts.isEmpty()) {
                return;
            }
            contactFilter.filter(content);
        }
    }
}
