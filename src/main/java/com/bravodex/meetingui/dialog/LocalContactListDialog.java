/*
 * Shows the device's local contacts in a list with a search box and returns the tapped contact to
 * a ResultListener. Each time the dialog starts, it registers itself as the helper's local
 * callback and requests an asynchronous load; onStop unregisters it. onLocalContactsLoaded keeps
 * the full list in contacts and fills the adapter with it. Non-empty search text runs the Filter
 * over contacts, replacing the adapter's items with the matches. Empty search text or the clear
 * button restores the full list.
 */
package com.bravodex.meetingui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.adapter.LocalMemberAdapter;
import com.bravodex.meetingui.utils.PhoneContactHelper;
import com.bravodex.meetingui.widget.SearchView;
import com.bravodex.meetingui.widget.recyclerview.OnItemClickListener;
import com.drabefen.fastmeetingcloud.BaseDialog4;
import com.drabefen.fastmeetingcloud.BaseRecyclerAdapter;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 本地通讯录列表
 *
 */
public class LocalContactListDialog extends BaseDialog4 implements View.OnClickListener, OnItemClickListener, SearchView.SearchCallBack, SearchView.ClearCallBack, PhoneContactHelper.HelperLocalCallback {
    private final ImageView backButton;
    private final SearchView searchView;
    private final RecyclerView recyclerView;
    private PhoneContactHelper contactHelper;
    private LocalMemberAdapter adapter;
    /**
     * Full list from the last load. Searches filter this list, while the adapter holds only what
     * is currently shown.
     */
    private List<CallUserInfo> contacts;
    private ResultListener resultListener;
    /**
     * As with android.widget.Filter, performFiltering runs off the UI thread and publishResults
     * runs on it.
     */
    private final Filter filter = new Filter() {
        @Override
        protected synchronized FilterResults performFiltering(CharSequence constraint) {
            // Returning null for an empty list makes publishResults leave the visible list
            // unchanged.
            if (contacts == null || contacts.isEmpty()) {
                return null;
            }
            String searchText = constraint.toString().toLowerCase(Locale.getDefault());
            List<CallUserInfo> users = new ArrayList<>();
            for (CallUserInfo userInfo : contacts) {
                String userNickname = userInfo.userNickname;
                // Case-insensitive substring match on name or phone: "138" matches any phone
                // number containing 138, and an empty or null field never matches.
                boolean isNameMatched = (!TextUtils.isEmpty(userNickname)) && userNickname.toLowerCase().contains(searchText);
                String phoneNumber = userInfo.userPhoneNumber;
                boolean isPhoneMatched = (!TextUtils.isEmpty(phoneNumber)) && phoneNumber.toLowerCase().contains(searchText);
                if (isNameMatched || isPhoneMatched) {
                    // 需要根据名称或者手机号匹配搜索的字符串,并设置实际数据
                    users.add(userInfo);
                }
            }
            FilterResults results = new FilterResults();
            results.values = users;
            results.count = users.size();

            return results;
        }

        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
            if (contacts == null || results == null || results.values == null) {
                return;
            }
            // 用搜索得到的数据刷新列表
            adapter.clearItems();
            // FilterResults.values is an Object, so it is cast back to the List built in
            // performFiltering.
            List memberList = (List) results.values;
            adapter.addItems(memberList);
            adapter.notifyDataSetChanged();
        }
    };
    public LocalContactListDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.meetingui_local_contact_list_dialog);
        backButton = findViewById(R.id.back_iv);
        searchView = findViewById(R.id.search_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LocalMemberAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(this);
        searchView.setOnClickSearch(this);
        searchView.setOnClearSearch(this);
    }

    public void setContactHelper(PhoneContactHelper helper) {
        contactHelper = helper;
    }
    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // 关闭本地通讯录列表
            dismiss();
        }
    }

    @Override
    public <T> void onItemClick(BaseRecyclerAdapter<T> viewHolder, int position, View view) {
        // 选择一个用户.返回信息到编辑界面，填充内容
        CallUserInfo user = adapter.getItem(position);
        // The list closes before the callback, which then fills the edit dialog underneath.
        dismiss();
        if (resultListener != null) {
            resultListener.onSelectedResult(user);
        }
    }

    @Override
    public void onLocalContactsLoaded(List<CallUserInfo> userInfos) {
        // Replaces both the kept list and the visible items, so a load that finishes during a
        // search shows the full list again.
        contacts = userInfos;
        adapter.clearItems();
        adapter.addItems(contacts);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 注册本地监听并加载本地通讯录
        if (contactHelper != null) {
            contactHelper.setLocalCallback(this);
            contactHelper.loadLocalContactsAsync(getContext());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 注销本地监听
        if(contactHelper != null) {
            // Clearing the callback keeps a load that finishes after the dialog stops from
            // updating it.
            contactHelper.setLocalCallback(null);
        }
    }

    // 搜索变化监听
    @Override
    public void searchAction(String string) {
        // Empty text hides the clear icon and shows the whole loaded list again.
        if (string.isEmpty()) {
            //输入为空操作
            searchView.setIvClearVisibility(View.INVISIBLE);
            adapter.clearItems();
            adapter.addItems(contacts);
            adapter.notifyDataSetChanged();
        } else {
            //输入不为空操作
            searchView.setIvClearVisibility(View.VISIBLE);
            // Filtering is skipped until contacts have loaded.
            if (contacts != null && !contacts.isEmpty()) {
                filter.filter(string);
            }
        }
    }

    // 点击搜索的"x"按钮，会重置用户列表
    @Override
    public void clearAction() {
        // Hides the keyboard and drops focus from the search box before the full list is restored.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(),0);
        }
        searchView.clearFocus();
        adapter.clearItems();
        adapter.addItems(contacts);
        adapter.notifyDataSetChanged();
    }

    public interface ResultListener {
        /**
         * 选择返回结果回调接口
         * @param callUserInfo 选中用户
         */
        void onSelectedResult(CallUserInfo callUserInfo);
    }
}
