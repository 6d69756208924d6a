/*
 * Shows the user's groups and lets them be opened, created and deleted. Each time the dialog
 * window gains focus the list is cleared and queryGroups asks the server again. groupQueryCallback
 * parses the JSON reply with Gson, stores every group in InstantMeetingOperation and drops those
 * of type Collection. Through MainThreadPoster it then appends the rest to groups and switches
 * between the ListView and the empty view. groups backs the adapter positions, so lookups and
 * removals by position check its size first. Creation opens a ContactViewDialog whose dismissal
 * queries again, and deletion asks for confirmation before calling deleteGroupById.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.bravodex.clientcommon.beans.GroupDto;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.BaseDialog5;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.adapter.GroupAdapter;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.presenter.SelectUserPresenter;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.sdk.online.InstantMeetingOperation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyGroupDialog extends BaseDialog5 implements GroupAdapter.OnGroupClickLister, View.OnClickListener {
    private static final String TAG = "MyGroupDialog";

    @BindView(R2.id.iv_back)
    ImageView ivBack;
    @BindView(R2.id.tv_title_name)
    TextView titleTextView;
    @BindView(R2.id.iv_add_post)
    ImageView createImageView;
    @BindView(R2.id.bt_create)
    Button createButton;
    @BindView(R2.id.group_empty_view)
    LinearLayout emptyView;
    @BindView(R2.id.group_list)
    ListView groupList;

    private GroupAdapter adapter;
    /**
     * Backing list for adapter positions; created empty in the constructor, emptied on each focus
     * gain and filled only inside posted tasks.
     */
    private List<GroupDto.GroupInfo> groups;
    /**
     * Stops overlapping queries. It is reset when a query succeeds or fails.
     */
    private boolean querying = false;

    /**
     * Its callbacks change groups and the views only inside MainThreadPoster tasks.
     */
    HttpCallback groupQueryCallback = new HttpCallback() {
        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                // Reset before the body is read, so an IOException from string() still lets the
                // next query run.
                querying = false;
                Gson gson = new Gson();
                String jsonString = response.body().string();
                Logger.info(TAG, jsonString);
                GroupDto groupDto = gson.fromJson(jsonString, GroupDto.class);
                // A null result changes neither groups nor the views.
                if (groupDto.getResult() != null) {
                    // The shared copy keeps every group, Collection ones included; only the
                    // displayed list is filtered.
                    InstantMeetingOperation.getInstance().setGroupData(groupDto.getResult());
                    List<GroupDto.GroupInfo> fetched = new ArrayList<>();
                    for (GroupDto.GroupInfo groupInfo : groupDto.getResult()) {
                        //过滤掉收藏的其他群组数据
                        if (!groupInfo.getType().equals("Collection")) {
                            fetched.add(groupInfo);
                        }
                    }
                    // Fetched items are appended rather than swapped in, so groups must be cleared
                    // beforehand, as onWindowFocusChanged does.
                    MainThreadPoster.post(() -> {
                        groups.addAll(fetched);
                        refreshGroupList();
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fail(Call call, int what) {
            // Resetting here lets the next focus gain or dialog dismissal query again.
            querying = false;
            MainThreadPoster.post(() -> showErrorToast());
        }

        private void refreshGroupList() {
            // With no groups the adapter is not touched; only the empty view shows.
            if (groups == null || groups.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                groupList.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                groupList.setVisibility(View.VISIBLE);
                adapter.setGroups(groups);
            }
        }

        private void showErrorToast() {
            ToastUtils2.showToastWithContext(context, AppResource.StringRes2.network_error);
        }
    };
    /**
     * Kept to open ContactViewDialog and CallMenuDialog, which both take an Activity.
     */
    private Activity activity;

    public MyGroupDialog(Activity activity) {
        super(activity, ThemeUtils.getThemeResId(activity));
        this.activity = activity;
        setContentView(AppResource.LayoutRes2.dialog_my_group);
        // groups must exist before any callback or focus change can touch it.
        groups = new ArrayList<>();

        initViews();
        // initAdapter runs before setListeners because setListeners registers this dialog on the
        // adapter.
        initAdapter();
        setListeners();
    }

    private void queryGroups() {
        // A call made while a request is outstanding is ignored; for example, if a dismissal and a
        // focus gain both call this before the reply, only one request is sent.
        if (!querying) {
            querying = true;
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.queryGroups(groupQueryCallback, null);
        }
    }

    private void onContactDialogDismissed(DialogInterface dialog) {
        // Queries again once the contact dialog closes.
        queryGroups();
    }

    private void showContactDialog() {
        ContactViewDialog contactDialog = new ContactViewDialog(activity, true);
        SelectUserPresenter presenter = new SelectUserPresenter(activity, contactDialog);
        contactDialog.setOnDismissListener(dialog -> onContactDialogDismissed(dialog));
        contactDialog.show();
    }

    private void removeGroup(int position) {
        // position is the index captured when delete was tapped; if the list has shrunk since, the
        // call returns without removing anything or showing a toast.
        if (position >= groups.size()) {
            return;
        }

        groups.remove(position);
        // Remaining groups are rebound to the adapter; an emptied list switches to the empty view.
        if (groups.size() > 0) {
            emptyView.setVisibility(View.GONE);
            groupList.setVisibility(View.VISIBLE);
            adapter.setGroups(groups);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            groupList.setVisibility(View.GONE);
        }
        ToastUtils2.showToast(AppResource.StringRes2.delete_group_success);
    }

    @Override
    protected void setListeners() {
        adapter.setOnGroupClickListener(this);
        ivBack.setOnClickListener(this);
        createButton.setOnClickListener(this);
        createImageView.setOnClickListener(this);
    }

    @Override
    protected void initAdapter() {
        adapter = new GroupAdapter(context, new ArrayList<>());
        groupList.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResource.IdRes.iv_add_post || id == AppResource.IdRes.bt_create) {
            createButton.setClickable(false);
            // At 10 or more groups creation is refused with a toast; for example, 9 groups still
            // opens the contact dialog.
            if (groups.size() >= 10) {
                ToastUtils2.showToast(AppResource.StringRes2.group_limit_reached);
            } else {
                showContactDialog();
            }
            createButton.setClickable(true);
        } else if (id == AppResource.IdRes.iv_back) {
            dismiss();
        }
    }

    @Override
    public void onDeleteClick(View v, final int position) {
        // Being offline and a stale position both end in the network-error toast with no
        // confirmation dialog.
        if (!NetUtils.isNetworkConnected() || position >= groups.size()) {
            ToastUtils2.showToast(AppResource.StringRes2.network_error);
            return;
        }

        DoubleButtonDialog dialog = new DoubleButtonDialog(context);
        dialog.setTitleText(context.getString(AppResource.StringRes2.delete_group_title))
                .setContentText(String.format(context.getString(AppResource.StringRes2.delete_group_message), groups.get(position).getName()))
                .setLeftButtonText(context.getString(AppResource.StringRes2.cancel))
                .setRightButtonText(context.getString(AppResource.StringRes2.delete))
                .setLeftButtonTextColor(context.getResources().getColor(AppResource.ColorIds.dialog_left_button_color))
                .setRightButtonTextColor(context.getResources().getColor(AppResource.ColorIds.dialog_right_button_color))
                .setButtonClickListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // The request is sent only from the right button, and the group id is read
                        // from groups at that moment, so position must still be within groups
                        // then.
                        HttpRequest httpRequest = new HttpRequest();
                        httpRequest.deleteGroupById(new HttpCallback() {
                            @Override
                            public boolean fail(Call call, Response response) {
                                return HttpCallbackHelper.handleResponse(this, call, response);
                            }

                            @Override
                            public void success(Call call, Response response) {
                                // The confirmation dialog closes only after a successful delete;
                                // on failure it stays open and a toast shows.
                                MainThreadPoster.post(() -> removeGroupAndDismiss(position, dialog));
                            }

                            @Override
                            public void fail(Call call, int what) {
                                MainThreadPoster.post(() -> showDeleteToast());
                            }

                            private static void showDeleteToast() {
                                ToastUtils2.showToast(AppResource.StringRes2.delete_group_failed);
                            }

                            private void removeGroupAndDismiss(int position, Dialog dialog) {
                                removeGroup(position);
                                dialog.dismiss();
                            }
                        }, groups.get(position).getId());
                    }
                })
                .showDialog();
    }

    @Override
    public void onGroupViewClick(View v, int position) {
        // Same guard as deletion: being offline or an out-of-range position shows the
        // network-error toast.
        if (!NetUtils.isNetworkConnected() || groups.size() <= position) {
            ToastUtils2.showToast(AppResource.StringRes2.network_error);
            return;
        }

        // CallMenuDialog receives the GroupInfo itself here, whereas the collection list passes a
        // user.
        CallMenuDialog dialog = new CallMenuDialog(activity, groups.get(position));
        dialog.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every focus gain rebuilds the list from the server, and clearing first keeps appended
        // results from doubling.
        if (hasFocus) {
            groups.clear();
            queryGroups();
        }
    }
}
