/*
 * Shows a pull-to-refresh, load-more list of instant meetings and joins the one the user taps.
 * After the view is created, ButterKnife binds the views and a presenter is attached. Refresh and
 * load-more gestures ask the presenter for data, and results come back through
 * onFetchInstantMeetingList and finishRefreshOrLoadMore. An adapter observer switches the empty
 * view as items change. A tap becomes a join intent that is passed to the login dialog, and all
 * bindings are released in onDestroyView.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppInitializer;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.ConfigManager;
import com.drabefen.fastmeetingcloud.DimensionUtil;
import com.drabefen.fastmeetingcloud.InstantMeetingAdapter;
import com.drabefen.fastmeetingcloud.InstantConfPresenter;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.RoomNodeStore;
import com.drabefen.fastmeetingcloud.SpaceItemDecoration;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.contract.InstantConfContract;
import com.drabefen.fastmeetingcloud.loginManager.dialog.LoginManagerDialog;
import com.drabefen.fastmeetingcloud.okhttp.bean.InstantMeetingInfo;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.List;

public class InstantConfFragment extends Fragment implements InstantConfContract.IView {

    @BindView(R2.id.instant_conf_swipe)
    SmartRefreshLayout swipeRefreshLayout;
    @BindView(R2.id.instant_conf_recycler)
    RecyclerView recyclerView;
    @BindView(R2.id.refresh_head_view)
    ClassicsHeader headView;
    @BindView(R2.id.default_footer_view)
    ClassicsFooter footerView;
    @BindView(R2.id.cl_empty_view)
    View emptyView;

    private AppCompatActivity activity;
    private LoginManagerDialog loginDialog;
    private Unbinder unbinder;
    private InstantConfContract.IPresenter presenter;
    private InstantMeetingAdapter adapter;

    @Override
    public void onAttach(@NonNull Context context) {
        // The host must be an AppCompatActivity or this cast throws ClassCastException. The
        // reference is kept because onCreate and onViewCreated build objects from it.
        activity = (AppCompatActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having already stored activity, which the fragment lifecycle
        // guarantees by running onAttach first.
        loginDialog = new LoginManagerDialog(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.layout.fragment_instant_conf, null);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before unbinding so the observer can no longer touch emptyView after unbind
        // sets it to null.
        adapter.unregisterAdapterDataObserver(adapterDataObserver);
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Must come first, because every later line dereferences the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        presenter = new InstantConfPresenter();
        // The presenter is attached before the refresh listeners are set, so a gesture never
        // reaches a null presenter.
        presenter.attachView(this);
        swipeRefreshLayout.setOnRefreshListener(this::refreshList);
        swipeRefreshLayout.setOnLoadMoreListener(this::loadMoreList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration decoration = new SpaceItemDecoration.Builder(activity)
                .setShowLastDivider(true)
                .setColor(Color.WHITE)
                .setSpace(DimensionUtil.dpToPx(5.0F))
                .build();
        recyclerView.addItemDecoration(decoration);

        AppInitializer.initRefreshStyle(headView, footerView);

        adapter = new InstantMeetingAdapter(activity);
        adapter.setItemClickListener(this::onInstantMeetingClick);
        // Registering the observer does not fire it, so the manual onChanged call below sets the
        // first state. With a new, empty adapter that state makes the empty view visible.
        adapter.registerAdapterDataObserver(adapterDataObserver);
        recyclerView.setAdapter(adapter);
        adapterDataObserver.onChanged();
    }

    private void refreshList(RefreshLayout refreshLayout) {
        // false means a full refresh, so onFetchInstantMeetingList clears the list before adding
        // the results.
        presenter.fetchInstantMeetingList(false);
    }

    private void loadMoreList(RefreshLayout refreshLayout) {
        // true means the next page, and the results are appended to the current items.
        presenter.fetchInstantMeetingList(true);
    }

    // Shows the empty view while the adapter has no items
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        // Runs on a full data-set change and is the only callback here that can show the empty
        // view again. Insertions can only hide it.
        @Override
        public void onChanged() {
            boolean isEmpty = adapter.getItemCount() == 0;
            if (isEmpty) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            // An insert of zero items leaves the current visibility unchanged.
            if (itemCount > 0) {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
    };

    private void onInstantMeetingClick(int position, InstantMeetingInfo info) {
        // The invite code is used as the room id, so "12345" becomes 12345L. A null or non-numeric
        // code throws NumberFormatException. With no node id, no roomNodeId extra is added and
        // nothing is saved.
        joinMeeting(Long.parseLong(info.getInviteCode()), null);
    }

    protected void joinMeeting(long enterId, String nodeId) {
        // Each failed check shows a toast and returns before any intent is built.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils2.showMessage(getString(AppResources.string.network_anomalies));
            return;
        }
        if (ConfigManager.getInstance().isLoginRequired() &&
                !PlatformConfig.getInstance().isOnlineStatus()) {
            ToastUtils2.showMessageRes(AppResources.string.account_login_need_login);
            return;
        }

        Intent intent = new Intent();
        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        intent.putExtra("roomId", enterId);
        if (nodeId != null) {
            intent.putExtra("roomNodeId", nodeId);
            // Stores the node against the room id before the join is handed off.
            RoomNodeStore.saveRoomNode(enterId, nodeId);
        }
        // The nickname comes from the meeting SDK's local user when one exists, otherwise from the
        // platform's current user info.
        if (InstantMeetingOperation.getInstance().getLocalUser() != null) {
            intent.putExtra("nickname", InstantMeetingOperation.getInstance().getLocalUser().getDisplayName());
        } else {
            intent.putExtra("nickname", PlatformConfig.getInstance().getCurrentUserInfo().getDisplayName());
        }
        loginDialog.joinMeeting(intent);
    }

    @Override
    public void finishRefreshOrLoadMore(boolean isLoadMore) {
        // Stops only the indicator that matches the request, so a refresh result does not end a
        // load-more animation or the reverse.
        if (isLoadMore) {
            swipeRefreshLayout.finishLoadMore();
        } else {
            swipeRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onFetchInstantMeetingList(boolean isLoadMore, List<InstantMeetingInfo> meetingList) {
        // The list is cleared before the empty check. A refresh that returns null or an empty list
        // therefore leaves an empty list, which shows the empty view. An empty load-more result
        // keeps the existing items.
        if (!isLoadMore) {
            adapter.clear();
        }
        if (meetingList == null || meetingList.isEmpty()) {
            return;
        }
        adapter.addItems(meetingList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes each time the fragment resumes, but only while it is added, not hidden and has
        // a visible view.
        if (isVisible()) {
            presenter.fetchInstantMeetingList(false);
        }
    }
}
