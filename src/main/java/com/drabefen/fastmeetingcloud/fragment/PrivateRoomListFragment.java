/*
 * Shows the private room list in a pull-to-refresh list and keeps it current whenever the fragment
 * is resumed or shown again. A refresh asks a PrivateRoomListLoad for rooms.
 * RoomListRefreshCallback then ends the refresh animation, sorts the answer and replaces the
 * shared RoomListManager list that the adapter displays, or shows a toast on failure. After the
 * first resume, showing the fragment again releases the loader and cancels login through
 * AccountLoginManager, then logs in again from the cached account before requesting the list.
 * exit() runs the same release-and-cancel chain but closes the activity instead.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppInitializer;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.DimensionUtil;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.SpaceItemDecoration;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.CloudMeetingRoomAdapter;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.model.RoomComparator;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.roomlistload.PrivateRoomListLoad;
import com.drabefen.log.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * desc 个人房间列表
 */
public class PrivateRoomListFragment extends BaseRoomListFragment implements RoomListActivity.ExitRoomListListener {

    private static final String TAG = "PrivateRoomListFragment";

    /**
     * Shown only while the adapter holds no rooms; like the other bound views it becomes null
     * after onDestroyView.
     */
    @BindView(R2.id.ll_no_meeting)
    LinearLayout noMeetingContainer;
    @BindView(R2.id.swipeRefreshLayout)
    SmartRefreshLayout swipeRefreshLayout;
    @BindView(R2.id.classicsHeader)
    ClassicsHeader classicsHeader;
    @BindView(R2.id.classicsFooter)
    ClassicsFooter classicsFooter;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;

    private Unbinder unbinder;

    private PrivateRoomListLoad roomListLoad;
    /**
     * One callback instance serves every request, so each answer ends the refresh and updates the
     * list the same way.
     */
    private RoomListRefreshCallback roomListCallback;

    /**
     * True until the first onResume ends; it decides whether a refresh fetches directly or goes
     * through cancel-login and relogin first.
     */
    private boolean firstLoad = true;

    private CloudMeetingRoomAdapter adapter;

    @Override
    protected boolean needCrashLoginCheck() {
        return false;
    }

    @Override
    public void exit() {
        Logger.info(TAG, "roomList out ,cancelLogin login and roomlist data");
        // Releases the loader, cancels login, and on cancellation closes the RoomListActivity via
        // closeRoomList.
        releaseRoomListLoad(new LoginCanceledAction(LoginCanceledAction.ACTION_EXIT));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(AppResource.LayoutRes2.fragment_private_room_list, null);
        // Binding must come before initViews, which configures the bound refresh layout and
        // recycler view.
        unbinder = ButterKnife.bind(this, root);

        initViews();
        initLoaders();
        initState();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "destrory the private roomlistfragment");
    }

    @Override
    public void onDestroyView() {
        Logger.info(TAG, "privateRoomListFragment onDestroyView");
        super.onDestroyView();
        // Nulls every bound view field, which is why callbacks arriving later check those fields
        // for null.
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 重新显示,刷新数据
            refreshOnShow();
        }
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume()");
        super.onResume();
        // The first resume only triggers autoRefresh, which leads to onRefresh and a plain
        // request. Later resumes take the cancel-login and relogin path.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // 恢复界面,刷新数据
            if (!firstLoad){
                releaseRoomListLoad(new LoginCanceledAction(LoginCanceledAction.ACTION_RELOGIN));
            } else {
                swipeRefreshLayout.autoRefresh();
            }
        }
        // Cleared even when the activity is finishing, so any later resume or show uses the
        // relogin path.
        firstLoad = false;
    }

    private void initState() {

    }

    private void initLoaders() {
        roomListLoad = new PrivateRoomListLoad();
        roomListCallback = new RoomListRefreshCallback();
    }

    /**
     * 更新无会议的显示
     */
    private void updateEmptyView() {
        if (noMeetingContainer == null) {
            return;
        }
        // INVISIBLE keeps the placeholder's layout space; a list of zero rooms, such as the one
        // built for error -10002, shows it.
        if (adapter.getItemCount() == 0) {
            noMeetingContainer.setVisibility(View.VISIBLE);
        } else {
            noMeetingContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        initListViews();
    }

    /**
     * 初始化列表
     */
    private void initListViews() {
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        // Only pull-to-refresh is enabled; the whole list arrives in one answer.
        swipeRefreshLayout.setEnableLoadMore(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CloudMeetingRoomAdapter(getActivity());
        // A row tap enters the room by its id and node id through the base class; the details
        // action only toasts the room name.
        adapter.setInteractionListener(new CloudMeetingRoomAdapter.InteractionListener() {
            @Override
            public void onDetailsClick(int tag, MeetingRoomInfo roomInfo) {
                ToastUtils2.showText("详情：" + roomInfo.getRoomName());
            }

            @Override
            public void onRecyclerItemClick(int position, MeetingRoomInfo roomInfo) {
                enterRoomList(roomInfo.getRoomId(), roomInfo.getRoomNodeId());
            }
        });
        recyclerView.setAdapter(adapter);
        // Puts 5dp between rows and also after the last row.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration.Builder(getActivity())
                .setShowLastDivider(true)
                .setSpace(DimensionUtil.dpToPx(5.0F))
                .build();
        recyclerView.addItemDecoration(itemDecoration);
        AppInitializer.initRefreshStyle(classicsHeader, classicsFooter);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Reached both by a user pull and by autoRefresh in onResume.
        requestRoomList();
    }

    /**
     * 取消登录流程
     */
    private static void cancelLoginWithCallback(final AccountLoginManager.OnLoginCanceledCallback callback) {
        Logger.info(TAG, "room list canceled success");
        // The callback's onLoginCanceled chooses what follows, closing the list or logging in
        // again.
        AccountLoginManager.getInstance().cancelLogin(callback);
    }

    /**
     * Carries what to do once login is cancelled: ACTION_EXIT closes the list and any other value
     * logs in again from the cache.
     */
    private class LoginCanceledAction implements AccountLoginManager.OnLoginCanceledCallback {

        static final int ACTION_EXIT = 1;
        static final int ACTION_RELOGIN = 2;

        private int action;

        LoginCanceledAction(int action) {
            this.action = action;
        }

        @Override
        public void onLoginCanceled() {
            if (action == ACTION_EXIT) {
                closeRoomList();
            } else {
                reloginByCache();
            }
        }
    }

    private void closeRoomList() {
        // The cast assumes the fragment is hosted by RoomListActivity; the exit runs only when
        // ActivityUtils reports the activity alive.
        RoomListActivity activity = (RoomListActivity) getActivity();
        if (ActivityUtils.isActivityAlive(activity)) {
            activity.exitWithAnimation();
        }
    }

    /**
     * 根据缓存重新登录
     */
    private void reloginByCache() {
        // On success the list is fetched again; on failure only the error toast is shown, so the
        // old list stays on screen.
        AccountLoginManager.getInstance().loginByLastCache(new AccountLoginManager.OnLoginCallback() {
            @Override
            public void onLoginSuccess() {
                requestRoomList();
            }

            @Override
            public void onLoginFailed(int errorCode) {
                showErrorToast();
            }
        });
    }

    /**
     * Each answer is the whole room list, so it replaces the shared RoomListManager's list and the
     * adapter is then fed that list. Nothing happens if the activity is no longer alive.
     */
    private void updateRoomList(List<MeetingRoomInfo> list) {
        if (ActivityUtils.isActivityAlive(getActivity())) {
            RoomListManager.clearAll();
            RoomListManager.addAll(list);
            adapter.updateRooms(RoomListManager.getRoomList());
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    private void releaseRoomListLoad(AccountLoginManager.OnLoginCanceledCallback callback) {
        if (roomListLoad != null) {
            // Hands release a callback that cancels login with the given action, so the action
            // runs only through this chain and only if a loader exists.
            roomListLoad.release(() -> cancelLoginWithCallback(callback));
        }
    }

    private void showErrorToast() {
        // Shown only while the activity is alive and the fragment is visible and resumed, so
        // failures while in the background stay silent.
        if (ActivityUtils.isActivityAlive(getActivity()) && isVisible()
                && isResumed()) {
            ToastUtils2.showRes(AppResource.StringRes2.load_room_list_failed);
        }
    }

    private void refreshOnShow() {
        refreshIfNeeded();
    }

    /**
     * 请求 房间列表
     */
    private void requestRoomList() {
        // Builds a loader if none exists yet, then sends the request with the shared callback.
        if (roomListLoad == null)
            roomListLoad = new PrivateRoomListLoad();
        roomListLoad.requestRoomList(roomListCallback);
    }

    private void refreshIfNeeded() {
        // Shared with onResume's logic: before the first resume a plain request is enough,
        // afterwards the login is refreshed first.
        if (!firstLoad) {
            // 拉取房间列表
            releaseRoomListLoad(new LoginCanceledAction(LoginCanceledAction.ACTION_RELOGIN));
        } else {
            requestRoomList();
        }
    }

    private class RoomListRefreshCallback implements PrivateRoomListLoad.OnRoomListCallback {

        @Override
        public void onRoomList(List<MeetingRoomInfo> list) {
            // Null once the view is unbound, so an answer arriving after onDestroyView skips
            // ending the animation.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.finishRefresh();
                swipeRefreshLayout.finishLoadMore();
            }
            // Sorts the received list in place before it replaces the shared room list.
            Collections.sort(list, new RoomComparator());
            updateRoomList(list);
        }

        @Override
        public void onRoomListFail(int errorCode) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.finishRefresh();
                swipeRefreshLayout.finishLoadMore();
            }
            // This code is treated as "no rooms" rather than a failure, so the list is emptied
            // and the empty view is re-evaluated instead of showing an error toast.
            if (errorCode == -10002) {
                updateRoomList(new ArrayList<>());  // 获取到no列表
            } else {
                showErrorToast();
            }

        }
    }
}
