/*
 * Lets the user pick a phone contact and hands it to an AddContactsDialog through fillUserInfo. On
 * a show with no cached list, a background task loads the system contacts into a
 * ContactListSoftUtils that has this dialog as its listener; lists come back through
 * refreshUserList and are copied into the adapter's list. Search text goes to softUtils.search,
 * and the clear action restores the cached full list. While shown, the dialog is registered on the
 * default EventBus, and it unregisters in dismiss.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.BaseDialog5;
import com.bravodex.meetingui.utils.PhoneContactHelper;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.KeyboardUtils;
import com.drabefen.fastmeetingcloud.TaskExecutor;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.adapter.LocalMemberAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.ContactListSoftUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalContactsDialog extends BaseDialog5 implements BaseSoftUtils.SoftListListener<CallUserInfo>, SearchCallBack, ClearCallBack, View.OnClickListener {

    @BindView(5251)
    Button backButton;
    @BindView(6024)
    RecyclerView localMemberView;
    @BindView(6529)
    SwipeRefreshLayout contactsListRefreshLayout;
    @BindView(6548)
    SearchView searchView;

    private LocalMemberAdapter memberAdapter;
    /**
     * This is the same list object the adapter was given, so it is changed in place with clear and
     * addAll, followed by notifyDataSetChanged. Assigning a new list would leave the adapter
     * showing the old one.
     */
    private List<CallUserInfo> localContacts;
    private BaseSoftUtils<CallUserInfo> softUtils;
    private AddContactsDialog addContactsDialog;
    /**
     * Holds the full, unfiltered list. Only non-search results in refreshUserList overwrite it,
     * and clearAciton copies it back into localContacts.
     */
    private List<CallUserInfo> allContacts;
    /**
     * Set to true by startRefresh and back to false by refreshUserList.
     */
    boolean isRefreshing = false;

    public LocalContactsDialog(Context context) {
        super(context, ThemeUtils.getDialogTheme(context));

        setContentView(AppResource.LayoutRes2.dialog_local_contacts);
        this.context = context;
        // initListeners uses memberAdapter and softUtils, which initData creates, so it has to
        // come last.
        initViews();
        initData();
        initListeners();
    }

    private void onItemSelected(View view, int position) {
        if (addContactsDialog != null) {
            // position indexes localContacts, which is the possibly filtered list on screen, not
            // allContacts; with no AddContactsDialog set, a tap does nothing.
            CallUserInfo userInfo = localContacts.get(position);
            addContactsDialog.fillUserInfo(userInfo);
            dismiss();
        }
    }

    private void loadContacts() {
        // Logs whether the load is on the main thread; when started from startRefresh, it runs
        // through TaskExecutor.
        Logger.info("Dialog", "isMainThread:" + (Looper.getMainLooper() == Looper.myLooper()));
        List<CallUserInfo> contactUserList = PhoneContactHelper.loadSystemContacts(context);
        softUtils.setItems(contactUserList);
        softUtils.cancelSearch();
    }

    private void startRefresh() {
        isRefreshing = true;
        // The spinner is switched off only in refreshUserList, so it keeps spinning until a list
        // comes back.
        contactsListRefreshLayout.setRefreshing(true);
        TaskExecutor.getInstance().execute(refreshTask);
    }

    @Override
    protected void initListeners() {
        memberAdapter.setOnItemClickListener((view, position) -> onItemSelected(view, position));
        backButton.setOnClickListener(this);
        softUtils.setListener(this);
        searchView.setOnClearSearch(this);
        searchView.setOnClickSearch(this);
    }

    @Override
    protected void initData() {
        localContacts = new ArrayList<>();
        allContacts = new ArrayList<>();
        memberAdapter = new LocalMemberAdapter(context, localContacts);
        // context must be an Activity, or this cast throws ClassCastException.
        softUtils = new ContactListSoftUtils((Activity) context);
        localMemberView.setAdapter(memberAdapter);
    }

    @Override
    protected void initViews() {
        localMemberView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration drawable = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        drawable.setDrawable(context.getResources().getDrawable(AppResource.DrawableRes2.list_divider));
        localMemberView.addItemDecoration(drawable);
        localMemberView.setNestedScrollingEnabled(false);
        localMemberView.setFocusable(false);
        contactsListRefreshLayout.setColorSchemeColors(this.getContext().getResources().getColor(AppResource.ColorIds.refresh_color));
    }


    @Override
    public void clearAciton() {
        // Restores the cached list without reloading and hides the keyboard. For example, 3 search
        // hits shown from 50 cached contacts go back to all 50.
        localContacts.clear();
        localContacts.addAll(allContacts);
        memberAdapter.notifyDataSetChanged();
        KeyboardUtils.hideSoftInput(context, searchView);
        searchView.clearFocus();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // show registers on every show, so this unregister keeps each show paired with one
        // dismiss.
        searchView.reset();
        EventBus.getDefault().unregister(this);
    }

    public void setAddContactsDialog(AddContactsDialog addContactsDialog) {
        this.addContactsDialog = addContactsDialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResource.IdRes.backButton) {
            dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseDto dto) {
        // Events of type 116 re-apply the list already shown, which also redraws it and stops the
        // spinner; with isSearch true, allContacts stays as it is.
        if (dto.getType() == 116) {
            // 传入副本，避免清空列表时把自身也清空
            refreshUserList(new ArrayList<>(localContacts), true);
        }
    }

    @Override
    public void refreshUserList(List<CallUserInfo> allContacts, boolean isSearch) {
        // Search results only change what is shown; only a non-search list replaces the cached
        // full list.
        if (!isSearch) {
            this.allContacts.clear();
            this.allContacts.addAll(allContacts);
        }
        isRefreshing = false;
        contactsListRefreshLayout.setRefreshing(false);
        localContacts.clear();
        localContacts.addAll(allContacts);
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchAciton(String content) {
        // The clear icon is hidden for empty text and shown otherwise; the search still runs when
        // the text is empty.
        if (content.isEmpty()) {
            searchView.setIvClearVisiable(View.INVISIBLE);
        } else {
            searchView.setIvClearVisiable(View.VISIBLE);
        }
        softUtils.search(content, 0L, true);
    }

    @Override
    public void show() {
        super.show();
        // Registered on each show and matched by the unregister in dismiss.
        EventBus.getDefault().register(this);
        // An empty cache starts a load; otherwise the cached data is simply redrawn.
        if (allContacts != null && allContacts.size() <= 0) {
            startRefresh();
        } else {
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The Runnable that startRefresh hands to TaskExecutor; it only calls loadContacts.
     */
    private Runnable refreshTask = () -> loadContacts();
}
