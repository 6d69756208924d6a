/*
 * Shows a keyword search over all contacts and lets the user pick people to invite. A non-empty
 * keyword reloads the contact list from the external holder and runs it through the Filter, which
 * matches case-insensitively on display name or user name and fills the ContactsAdapter. Selection
 * lives in the ContactSelectHelper passed in by the caller, so picks made here and in the caller
 * stay in step. The helper's callbacks keep the horizontal selected strip and its count current.
 * Listeners are registered in onStart and removed in onStop, and confirming hands the selection to
 * InvitationDialog.invite.
 */
package com.bravodex.meetingui.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.clientcommon.beans.IOrgNode;
import com.bravodex.meetingui.MeetingManager;
import com.bravodex.meetingui.OnlineUserStateChangeListener;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.adapter.ContactsAdapter;
import com.bravodex.meetingui.utils.SoftKeyboardHelper;
import com.bravodex.meetingui.widget.SearchView;
import com.bravodex.meetingui.widget.recyclerview.OnItemClickListener;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.fastmeetingcloud.BaseDialog4;
import com.drabefen.fastmeetingcloud.BaseRecyclerAdapter;
import com.bravodex.meetingui.adapter.ContactSelectedAdapter;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactSearchDialog extends BaseDialog4 implements View.OnClickListener, OnItemClickListener, ContactsAdapter.ItemSelectedListener, OnlineUserStateChangeListener, SearchView.SearchCallBack, SearchView.ClearCallBack, ContactSelectHelper.SelectHelperCallback {

    private TextView cancelTv;
    private SearchView searchView;
    private TextView emptyTv;
    private RecyclerView contactsListRv;

    private ContactsAdapter contactsAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Snapshot of every contact, reloaded on each non-empty search and read by the filter; it
     * stays null until the first such search.
     */
    private List<CompanyUserInfo> contacts;
    private View selectView;
    private TextView userNumberTv;
    private TextView confirmTv;
    private ContactSelectedAdapter selectedAdapter;
    private RecyclerView selectedRecycleView;
    /**
     * Passed on to InvitationDialog.invite, which calls it with a null message only after the
     * invitation request returns 0.
     */
    private Handler.Callback callback;
    private ContactSelectHelper selectHelper;

    /**
     * filters the contacts by display name or user name
     */
    private final Filter filter = new Filter() {


        // Android runs this on the Filter's worker thread. Returning null when there are no
        // contacts makes publishResults skip the update, so the list keeps whatever it showed
        // before.
        @Override
        protected synchronized FilterResults performFiltering(CharSequence constraint) {
            if (contacts == null || contacts.isEmpty()) {
                return null;
            }

            FilterResults filterResults = new FilterResults();

            // The keyword and both name fields are lower-cased, so keyword "Li" matches display
            // name "ALICE" and also user name "li01".
            String contactName = constraint.toString().toLowerCase(Locale.getDefault());

            List<CompanyUserInfo> filterlist = new ArrayList<>();
            List<CompanyUserInfo> onlineList = new ArrayList<>();

            for (CompanyUserInfo user : contacts) {
                boolean isContainName = false;
                String name = user.getDisplayName();
                if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(contactName)) {

                    isContainName = true;
                }
                String contactNumber = user.getUserName();
                boolean isContainNumber = false;
                if (!TextUtils.isEmpty(contactNumber) && contactNumber.toLowerCase().contains(contactName)) {

                    isContainNumber = true;
                }
                // A user matching both fields is still added only once, because the two checks are
                // combined before adding.
                if (isContainName || isContainNumber) {
                    filterlist.add(user);
                    onlineList.add(user);
                }
            }

            // Only the matched users are passed to updateOnlineState, not the whole contact list.
            MeetingManager.getInstance().getExternalHolder().updateOnlineState(onlineList);

            filterResults.values = filterlist;
            filterResults.count = filterlist.size();

            return filterResults;
        }

        // Android runs this on the UI thread. It replaces the adapter's rows with the matches
        // instead of appending to them.
        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
            if (contacts == null || results == null || results.values == null) {
                return;
            }

            contactsAdapter.clearData();
            contactsAdapter.setData((List<IOrgNode>) results.values);

            contactsAdapter.notifyDataSetChanged();
            // The empty hint appears only after a search that matched nobody; INVISIBLE keeps its
            // layout space so the list does not shift.
            if (contactsAdapter.getItemCount() == 0) {
                AppUtils2.setVisibilityIfChanged(emptyTv, View.VISIBLE);
            } else {
                AppUtils2.setVisibilityIfChanged(emptyTv, View.INVISIBLE);
            }
        }
    };

    /**
     * The constructor wires views, adapters and listeners only. Contacts are not loaded until
     * searchAction receives a non-empty keyword.
     */
    public ContactSearchDialog(@NonNull Context context, ContactSelectHelper selectHelper) {
        super(context);
        this.selectHelper = selectHelper;
        setContentView(R.layout.meetingui_contact_search_popup);
        searchView = findViewById(R.id.search_view);
        cancelTv = findViewById(R.id.cancel_tv);
        contactsListRv = findViewById(R.id.contacts_list_rv);
        emptyTv = findViewById(R.id.tv_empty);
        selectView = findViewById(R.id.ll_select_view);
        userNumberTv = findViewById(R.id.tv_user_number);
        confirmTv = findViewById(R.id.tv_confirm);
        selectedRecycleView = findViewById(R.id.selected_recycle_view);

        contactsAdapter = new ContactsAdapter(false);
        contactsAdapter.setOnItemClickListener(this);
        contactsAdapter.setItemSelectedListener(this);
        layoutManager = new LinearLayoutManager(context);
        contactsListRv.setLayoutManager(layoutManager);
        contactsAdapter.setContactSelectHelper(selectHelper);
        contactsListRv.setAdapter(contactsAdapter);

        initSelectedList(context);
        searchView.setOnClickSearch(this);
        searchView.setOnClearSearch(this);
        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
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
     * Runs when the SearchView's clear action fires. It hides the keyboard, drops focus, and
     * empties both the result list and the empty hint.
     */
    @Override
    public void clearAction() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
        AppUtils2.setVisibilityIfChanged(emptyTv, View.INVISIBLE);
        searchView.clearFocus();
        contactsAdapter.clearData();
        contactsAdapter.notifyDataSetChanged();
    }

    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Confirm does not dismiss this dialog itself; closing happens through the callback, and only
     * after a successful invite.
     */
    @Override
    public void onClick(View v) {
        if (v == cancelTv) {
            dismiss();
        } else if (v == confirmTv) {
            InvitationDialog.invite(getContext(), selectHelper.getSelectedUsers(), callback);
        }
    }

    /**
     * Tapping a row toggles that user in the shared helper. Rows that are not CompanyUserInfo are
     * ignored. Only the tapped row is redrawn.
     */
    @Override
    public <T> void onItemClick(BaseRecyclerAdapter<T> adapter, int position, View view) {
        IOrgNode node = (IOrgNode) adapter.getItem(position);
        if (!(node instanceof CompanyUserInfo)) {
            return;
        }

        CompanyUserInfo userInfo = (CompanyUserInfo) node;
        if (selectHelper.isSelected(userInfo)) {
            selectHelper.removeSelected(userInfo);
        } else {
            selectHelper.addSelected(userInfo);
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * Unlike a tap, the row is redrawn only when the helper's add or remove returns true.
     */
    @Override
    public <T> void onItemSelected(BaseRecyclerAdapter<T> adapter, int position, boolean selected) {
        IOrgNode item = (IOrgNode) adapter.getItem(position);
        if (item instanceof CompanyUserInfo) {
            boolean isOK = selected ? selectHelper.addSelected((CompanyUserInfo) item) : selectHelper.removeSelected((CompanyUserInfo) item);
            if (isOK) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Helper callback. The count shown is the strip's item count after adding.
     */
    @Override
    public void onSelectedItemAdded(CompanyUserInfo user) {
        selectedAdapter.addItem(user);
        userNumberTv.setText(String.valueOf(selectedAdapter.getItemCount()));
    }

    @Override
    public void onSelectedItemClear() {
        selectedAdapter.clearItems();
        selectedAdapter.notifyDataSetChanged();
        userNumberTv.setText(String.valueOf(0));
    }

    @Override
    public void onSelectedItemRemoved(CompanyUserInfo user) {
        selectedAdapter.removeItem(user);
        userNumberTv.setText(String.valueOf(selectedAdapter.getItemCount()));
    }

    /**
     * The search is cleared and the strip is rebuilt from the helper's current selection. This
     * matters because selections may have changed in the caller while this dialog was stopped and
     * not listening.
     */
    @Override
    protected void onStart() {
        super.onStart();
        searchView.clearSearch();
        MeetingManager.getInstance().getExternalHolder().addOnlineUserStateChangeListener(this);
        selectedAdapter.clearItems();
        selectedAdapter.addItems(selectHelper.getSelectedUsers());
        selectedAdapter.notifyDataSetChanged();
        userNumberTv.setText(String.valueOf(selectedAdapter.getItemCount()));
        selectHelper.addCallback(this);
    }

    /**
     * Both registrations are undone, so a stopped dialog receives no selection or online-state
     * callbacks until onStart registers again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        MeetingManager.getInstance().getExternalHolder().removeOnlineUserStateChangeListener(this);
        selectHelper.removeCallback(this);
    }

    @Override
    public void onUserOnlineStateChanged(CompanyUserInfo user) {
        contactsAdapter.refreshNode(user);
    }

    /**
     * An empty keyword clears the list without filtering. A non-empty keyword re-reads all
     * contacts so the filter sees the latest list. If no contacts come back, the method returns
     * early and the previous results stay on screen.
     */
    @Override
    public void searchAction(String keyword) {
        if (keyword.isEmpty()) {
            searchView.setIvClearVisibility(View.INVISIBLE);
            contactsAdapter.clearData();
            contactsAdapter.notifyDataSetChanged();
        } else {
            searchView.setIvClearVisibility(View.VISIBLE);
            contacts = MeetingManager.getInstance().getExternalHolder().getAllContacts();
            if (contacts == null || contacts.isEmpty()) {
                return;
            }
            filter.filter(keyword);
        }
    }

    /**
     * Focus and the soft keyboard are requested only after super.show(), so the edit text already
     * belongs to a showing window.
     */
    @Override
    public void show() {
        super.show();
        searchView.editText.requestFocus();
        SoftKeyboardHelper helper = new SoftKeyboardHelper(getContext());
        helper.showSoftKeyboard(searchView.editText);
    }
}
