/*
 * Shows the user's collected contacts and lets them be ticked for an invitation, keeping the
 * selection in a ContactSelectHelper shared with whoever created this dialog. Taps and checkbox
 * changes write to the helper. The helper then reports additions, removals and clears through
 * SelectHelperCallback, which updates the horizontal strip of selected users and the count. The
 * contact list, the selected strip and the online-state and helper listeners are set up in onStart
 * and the listeners are removed in onStop, so changes are tracked only while the dialog is
 * started. Confirm passes the helper's selected users and the stored Handler.Callback to
 * InvitationDialog.invite.
 */
package com.bravodex.meetingui.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.clientcommon.beans.IOrgNode;
import com.bravodex.meetingui.IExternalHolder;
import com.bravodex.meetingui.MeetingManager;
import com.bravodex.meetingui.OnlineUserStateChangeListener;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.adapter.ContactsAdapter;
import com.bravodex.meetingui.widget.recyclerview.OnItemClickListener;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.fastmeetingcloud.BaseDialog4;
import com.drabefen.fastmeetingcloud.BaseRecyclerAdapter;
import com.bravodex.meetingui.adapter.ContactSelectedAdapter;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.List;

@SuppressWarnings({"all"})
public class ContactFavoritePopup extends BaseDialog4 implements View.OnClickListener,
        OnItemClickListener, ContactsAdapter.ItemSelectedListener,
        OnlineUserStateChangeListener,
        ContactSelectHelper.SelectHelperCallback {

    private ImageView backView;
    private RecyclerView contactsView;
    private View selectView;
    private TextView userNumberView;
    private TextView confirmView;
    private RecyclerView selectedView;
    private View emptyView;

    private ContactsAdapter contactsAdapter;
    private ContactSelectedAdapter selectedAdapter;

    private ContactSelectHelper selectHelper;

    // Only forwarded to InvitationDialog.invite on confirm; it stays null unless setCallback is
    // called.
    private Handler.Callback callback;

    // The helper is shared, not created here, so selections already made elsewhere appear in
    // onStart and changes made here stay visible to the caller.
    public ContactFavoritePopup(@NonNull Context context, ContactSelectHelper selectHelper) {
        super(context);
        this.selectHelper = selectHelper;
        setContentView(R.layout.meetingui_contact_favorite_popup);
        backView = findViewById(R.id.back_iv);
        contactsView = findViewById(R.id.contacts_list_rv);
        selectView = findViewById(R.id.ll_select_view);
        userNumberView = findViewById(R.id.tv_user_number);
        confirmView = findViewById(R.id.tv_confirm);
        selectedView = findViewById(R.id.selected_recycle_view);
        emptyView = findViewById(R.id.ll_empty);

        contactsAdapter = new ContactsAdapter();
        contactsAdapter.setOnItemClickListener(this);
        contactsAdapter.setItemSelectedListener(this);
        contactsView.setLayoutManager(new LinearLayoutManager(context));
        contactsView.setAdapter(contactsAdapter);
        contactsAdapter.setContactSelectHelper(selectHelper);

        initSelectedList(context);

        backView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    // The selected users are shown as a horizontal strip separate from the vertical contact list.
    private void initSelectedList(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedView.setLayoutManager(layoutManager);
        selectedAdapter = new ContactSelectedAdapter();
        selectedView.setAdapter(selectedAdapter);
    }

    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            dismiss();
        } else if (v == confirmView) {
            InvitationDialog.invite(getContext(), selectHelper.getSelectedUsers(), callback);
        }
    }

    // Only CompanyUserInfo rows can be toggled; other IOrgNode items are ignored. The strip and
    // count update through the helper's callbacks, not here.
    @Override
    public <T> void onItemClick(BaseRecyclerAdapter<T> mAdapter, int position, View itemView) {
        IOrgNode item = (IOrgNode) mAdapter.getItem(position);
        if (!(item instanceof CompanyUserInfo)) {
            return;
        }
        CompanyUserInfo userInfo = (CompanyUserInfo) item;
        if (selectHelper.isSelected(userInfo)) {
            selectHelper.removeSelected(userInfo);
        } else {
            selectHelper.addSelected(userInfo);
        }
        mAdapter.notifyItemChanged(position);
    }

    // The row is redrawn only when the helper reports that the selection actually changed, so a
    // duplicate add or a removal of an unselected user causes no redraw.
    @Override
    public <T> void onItemSelected(BaseRecyclerAdapter<T> mAdapter, int position, boolean selected) {
        IOrgNode item = (IOrgNode) mAdapter.getItem(position);
        if (!(item instanceof CompanyUserInfo)) {
            return;
        }
        CompanyUserInfo userInfo = (CompanyUserInfo) item;
        boolean notifyChanged;
        if (selected) {
            // 选中
            notifyChanged = selectHelper.addSelected(userInfo);
        } else {
            // 取消选中
            notifyChanged = selectHelper.removeSelected(userInfo);
        }
        if (notifyChanged) {
            mAdapter.notifyItemChanged(position);
        }
    }

    // The count shown is the strip adapter's item count after the change, not a separate counter.
    @Override
    public void onSelectedItemAdded(CompanyUserInfo userInfo) {
        selectedAdapter.addItem(userInfo);
        userNumberView.setText(String.valueOf(selectedAdapter.getItemCount()));
    }

    @Override
    public void onSelectedItemClear() {
        selectedAdapter.clearItems();
        selectedAdapter.notifyDataSetChanged();
        userNumberView.setText(String.valueOf(0));
    }

    @Override
    public void onSelectedItemRemoved(CompanyUserInfo userInfo) {
        selectedAdapter.removeItem(userInfo);
        userNumberView.setText(String.valueOf(selectedAdapter.getItemCount()));
    }

    // Rebuilds both lists on each start. The selection may have changed while this dialog was
    // stopped and not listening, so the strip is refilled from the helper before the callback is
    // registered again. A null collected list gives a count of 0 and shows the empty view.
    @Override
    protected void onStart() {
        super.onStart();
        IExternalHolder externalHolder = MeetingManager.getInstance().getExternalHolder();
        externalHolder.addOnlineUserStateChangeListener(this);
        contactsAdapter.clear();
        List contacts = externalHolder.getCollectedList();
        int contactsSize = contacts == null ? 0 : contacts.size();
        contactsAdapter.updateContactsCount(contactsSize);
        contactsAdapter.addAll(contacts);
        contactsAdapter.notifyDataSetChanged();
        if (contactsAdapter.getItemCount() == 0) {
            AppUtils2.setVisibilityIfChanged(emptyView, View.VISIBLE);
        } else {
            AppUtils2.setVisibilityIfChanged(emptyView, View.INVISIBLE);
        }

        selectedAdapter.clearItems();
        selectedAdapter.addItems(selectHelper.getSelectedUsers());
        selectedAdapter.notifyDataSetChanged();
        userNumberView.setText(String.valueOf(selectedAdapter.getItemCount()));

        selectHelper.addCallback(this);
    }

    // Removes both listeners added in onStart so a stopped dialog receives no online-state or
    // selection updates.
    @Override
    protected void onStop() {
        super.onStop();
        IExternalHolder externalHolder = MeetingManager.getInstance().getExternalHolder();
        externalHolder.removeOnlineUserStateChangeListener(this);

        selectHelper.removeCallback(this);
    }

    // Only the matching node is refreshed, not the whole list.
    @Override
    public void onUserOnlineStateChanged(CompanyUserInfo userInfo) {
        contactsAdapter.refreshNode(userInfo);
    }
}
