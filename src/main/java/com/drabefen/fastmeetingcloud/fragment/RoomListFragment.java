/*
 * Shows meeting rooms in a tabbed pager: a public list in a RecyclerView under a
 * SmartRefreshLayout, and the user's own rooms in a ListView under a SwipeRefreshLayout, with
 * search, share, edit and delete actions. HTTP callbacks read and parse JSON, then post a message
 * code and payload to RoomListHandler. The handler refills the static RoomListManager or
 * MyRoomListManager lists, redraws the adapters and resets the loading views. Page offsets, the
 * loading flags and isSearching are shared between the scroll listeners, the refresh hooks and the
 * handler. onCreateView must bind and build the views before onResume fires the room and user-info
 * requests, and the user-info answer leads through checkUserLevel to the product reminder dialog.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.AppInitializer;
import com.drabefen.fastmeetingcloud.DimensionUtil;
import com.drabefen.fastmeetingcloud.HstXmlUtil;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.TextUtils2;
import com.drabefen.fastmeetingcloud.KeyboardUtils;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.RemindDialog;
import com.drabefen.fastmeetingcloud.RoomPagerAdapter;
import com.drabefen.fastmeetingcloud.SpaceItemDecoration;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.activity.CreateMeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.CloudMeetingRoomAdapter;
import com.drabefen.fastmeetingcloud.adapter.RoomListCreateItemAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.OnMenuStateChangeListener;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.ProductInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListJson;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.view.CustomViewPager;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.kit.logger.Log;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.CurrentUserInfoDto;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

public class RoomListFragment extends BaseRoomListFragment
        implements SearchCallBack, ClearCallBack, RoomListCreateItemAdapter.OnRoomItemClickListener, OnMenuStateChangeListener {
    private static final String TAG = "RoomListFragment";

    /**
     * Value 1: compared with the "mode" argument in initSearchView and with the request code in
     * onActivityResult.
     */
    public static final int DEFAULT_REQUEST_CODE = 0x01;

    /**
     * What-codes RoomListHandler dispatches on; the user-info and product-info callbacks post the
     * literal 2002 instead, and the delete and room-info failures post their raw error code.
     */
    private static final int MSG_ROOM_LIST = 0x01;
    private static final int MSG_USER_INFO = 0x02;
    private static final int MSG_MY_ROOM_LIST = 0x03;
    private static final int MSG_PRODUCT_INFO = 0x04;
    private static final int MSG_LOAD_FAILED = 0x05;

    /**
     * Start value of both offsets and the step each load-more adds to them.
     */
    private static final int PAGE_SIZE = 50;

    private Unbinder unbinder;
    /**
     * Taken from the "mode" argument in onCreateView, 0 when absent; only DEFAULT_REQUEST_CODE
     * makes the search box visible.
     */
    private int viewMode;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CloudMeetingRoomAdapter meetingRoomAdapter;
    private ListView roomListView;
    /**
     * Both empty views are found by the same id, rl_room_empty, each inside its own page.
     */
    private LinearLayout publicEmptyView;
    private LinearLayout myRoomsEmptyView;
    private SwipeRefreshLayout myRoomsRefreshLayout;
    private RemindDialog remindDialog;
    /**
     * Starts with only the public page; addMyRoomsTab appends myRoomsPage, while pageTitles holds
     * both titles from the start.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    private ArrayList<String> pageTitles = new ArrayList<>();
    private List<MeetingRoomInfo> roomInfoList = new ArrayList<>();
    /**
     * Kept separately because it is not in pageViews until addMyRoomsTab, which finds it by
     * reference identity.
     */
    private View myRoomsPage;
    //公共会议室header的loadview 显示加载更多的状态
    private View headerLoadingView;
    //我的会议室footer load view
    private View footerLoadingView;
    /**
     * Progress view hidden again by the handler when a public list answer or a failure arrives.
     */
    private View publicLoadingView;
    private View myLoadingView;

    /**
     * Text inside headerLoadingView that the public scroll listener switches between the
     * loading-more and pull-up hints.
     */
    private TextView headerHintText;
    private TextView footerHintText;

    /**
     * 搜索框
     */
    @BindView(R2.id.room_search_view)
    SearchView roomSearchView;
    /**
     * Pages come from pageViews and titles from pageTitles; onHiddenChanged shows the my-rooms
     * loading view only when its count is above 1.
     */
    private RoomPagerAdapter pagerAdapter;
    private RoomListCreateItemAdapter roomItemAdapter;

    /**
     * checkUserLevel hides the whole tab bar for user levels other than "1" and "2".
     */
    @BindView(R2.id.tl_room_title)
    TabLayout tlRoomTitle;

    /**
     * onStateChange switches its swiping off while a row menu is open and back on when it closes.
     */
    @BindView(R2.id.vp_room_list)
    CustomViewPager vpRoomList;


    /**
     * Created with the fragment, so messages run on the looper of the thread that constructs it;
     * the weak reference lets queued messages outlive the fragment without holding it.
     */
    private RoomListHandler handler = new RoomListHandler(this);

    /**
     * Passed as the third argument of the list requests and raised by PAGE_SIZE per load-more,
     * e.g. after two more public pages publicRoomsOffset is 50 + 50 + 50 = 150.
     */
    private int myRoomsOffset = PAGE_SIZE;
    private int publicRoomsOffset = PAGE_SIZE;

    //防止重复请求
    private boolean isMyRoomsLoading = false;
    /**
     * Set by the public scroll listener before a request and cleared in the MSG_ROOM_LIST branch
     * of the handler.
     */
    private boolean isPublicRoomsLoading = false;
    /**
     * 是否点击搜索快捷键进行搜索
     */
    private boolean isSearching = false;

    // 获取房间列表回调
    private HttpCallback roomListCallback = new HttpCallback() {
        // Non-success responses go to HttpCallbackHelper, whose return value is passed back
        // unchanged.
        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                // The body can be read only once, so the string is kept for both the log line and
                // Gson.
                String result = response.body().string();
                Logger.info(TAG, "roomListCallback result=" + result);

                Gson gson = new Gson();
                // Gson yields null for an empty body; the handler accepts a null payload and still
                // redraws from the current list.
                RoomListJson roomListJson = gson.fromJson(result, RoomListJson.class);
                Message msg = handler.obtainMessage();
                msg.what = MSG_ROOM_LIST;
                msg.obj = roomListJson;
                handler.sendMessage(msg);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
    };

    /**
     * 获取个人信息回调
     */
    private HttpCallback userInfoCallback = new HttpCallback() {
        // Answer to requestCurrentUserInfo from onResume.
        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Logger.info(TAG, result);
                Gson gson = new Gson();
                CurrentUserInfoDto currentUserInfoDto = gson.fromJson(result, CurrentUserInfoDto.class);
                CurrentUserInfo currentUserInfo = currentUserInfoDto.getUserInfo();
                // The user is stored in PlatformConfig before MSG_USER_INFO goes out, because
                // checkUserLevel reads it from there when the message is handled.
                PlatformConfig.getInstance().setCurrentUserInfo(currentUserInfo);
                Log.info("LoginManagerActionImpl", " currentUserInfo.getUserName()2  " + currentUserInfo.getUserName());
                PlatformConfig.getInstance().setLoginName(currentUserInfo.getUserName());
                // Writes PlatformConfig's user name into the cached login parameters as the last
                // user name and saves the cache.
                LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
                loginParam.strLastUserName = PlatformConfig.getInstance().getUserName();
                ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
                ConfDataContainer.getInstance().saveLoginParamFromCache();
                // Sent before the HstXmlUtil writes below; checkUserLevel does not read them, so
                // the order does not matter to it.
                handler.sendEmptyMessage(MSG_USER_INFO);
                HstXmlUtil.setUsername(getActivity(), currentUserInfo.getUserName());
                HstXmlUtil.setUserId(getActivity(), currentUserInfo.getUserId());
                HstXmlUtil.setUserLevel(getActivity(), currentUserInfo.getUserLevel());
            } catch (Exception e) {
                Logger.error(TAG, e);
                // 2002 makes the handler show a network-error toast and nothing else.
                handler.sendEmptyMessage(2002);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(2002);
        }
    };

    /**
     * Answer to requestExpiredProductRemind, which checkUserLevel calls only for levels "1" and
     * "2".
     */
    private HttpCallback productInfoCallback = new HttpCallback() {
        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                // An empty body returns with no toast and no dialog.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                ProductInfo productInfo = new Gson().fromJson(result, ProductInfo.class);
                if (productInfo == null) {
                    handler.sendEmptyMessage(2002);
                    return;
                }
                // 显示过期信息
                GlobalData.setProductInfo(productInfo);

                handler.sendEmptyMessage(MSG_PRODUCT_INFO);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(2002);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(2002);
        }
    };

    /**
     * Same flow as roomListCallback but its payload fills MyRoomListManager through
     * MSG_MY_ROOM_LIST; failures share MSG_LOAD_FAILED, which resets the loading views of both
     * tabs.
     */
    private HttpCallback myRoomListCallback = new HttpCallback() {
        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Gson gson = new Gson();
                RoomListJson roomListJson = gson.fromJson(result, RoomListJson.class);

                Message msg = handler.obtainMessage();
                msg.what = MSG_MY_ROOM_LIST;
                msg.obj = roomListJson;
                handler.sendMessage(msg);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
    };

    /**
     * Answer to deleteRoom; the room being removed was saved with
     * MyRoomListManager.setDeleteTempInfo before the request, and removeInfo drops that room here
     * on success.
     */
    private HttpCallback deleteRoomCallback = new HttpCallback() {
        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            // A null response ends with a request-failed toast before any body is read.
            if (response == null) {
                ToastUtils2.showToast(getActivity().getString(R.string.request_failed));
                return;
            }
            try {
                String result = response.body().string();
                if (TextUtils.isEmpty(result)) {
                    ToastUtils2.showToast(getActivity().getString(R.string.request_failed));
                    return;
                }

                GsonCommon gsonCommon = new Gson().fromJson(result, GsonCommon.class);

                // Parsing stays here; the adapter and toast work in handleDeleteResult is posted
                // through MainThreadPoster.
                MainThreadPoster.post(() -> handleDeleteResult(gsonCommon));
            } catch (IOException e) {
                Logger.error(TAG, "catch exception");
                ToastUtils2.showToast(getActivity().getString(R.string.request_failed));
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            // The raw error code becomes the message what, so RoomListHandler dispatches on that
            // value like any other code.
            handler.sendEmptyMessage(errorCode);
        }

        // resCode 1 with message "success" removes the room and redraws the my-rooms list; resCode
        // 1 with another message does nothing; -1 shows the server message; any other code shows a
        // generic failure toast.
        private void handleDeleteResult(GsonCommon gsonCommon) {
            int resCode = gsonCommon.getResCode();
            switch (resCode) {
                case 1:
                    switch (gsonCommon.getResMessage()) {
                        case "success":
                            MyRoomListManager.removeInfo();
                            roomItemAdapter.updateRooms(MyRoomListManager.getRoomList());
                            roomItemAdapter.notifyDataSetChanged();
                            ToastUtils2.showToast(getActivity().getString(R.string.delete_room_success));
                            break;

                        default:
                            break;
                    }
                    break;

                case -1:
                    ToastUtils2.showToast(gsonCommon.getResMessage());
                    break;
                default:
                    ToastUtils2.showToast(getActivity().getString(R.string.request_failed));
                    break;
            }
        }
    };

    /**
     * 获取指定房间的信息
     */
    private HttpCallback roomInfoCallback = new HttpCallback() {
        // Answer to requestRoomInfo from onShareClick; a reply that carries a room opens the share
        // sheet, one without a room shows nothing.
        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            if (response == null) {
                ToastUtils2.showToast(getActivity().getString(R.string.request_failed));
                return;
            }
            try {
                String result = response.body().string();
                if (TextUtils.isEmpty(result)) {
                    ToastUtils2.showToast(getActivity().getString(R.string.request_failed));
                    return;
                }
                Logger.info(TAG, result);
                Gson gson = new Gson();
                GsonCommon gsonCommon = gson.fromJson(result, GsonCommon.class);
                MeetingRoomInfo room = null;
                // Assigns and tests in one step; shareRoomInvite repeats the null check itself.
                if ((null != (room = gsonCommon.getRoomInfo()))) {
                    shareRoomInvite(room);
                }
            } catch (IOException e) {
                Logger.error(TAG, "catch exception");
                ToastUtils2.showToast(getActivity().getString(R.string.request_failed));
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(errorCode);
        }
    };

    private AbsListView.OnScrollListener publicScrollListener = new AbsListView.OnScrollListener() {
        // Updated on every onScroll so onScrollStateChanged knows whether the last row was visible
        // when scrolling stopped.
        private boolean atBottom = false;

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True when first visible plus visible count reaches the total, e.g. 40 + 10 == 50; an
            // empty list, 0 + 0 == 0, also counts as the bottom.
            if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                atBottom = true;
            } else {
                atBottom = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Loads another page only when no search is active, the scroll has come to rest at the
            // bottom and no public load is running; the flag blocks repeats until MSG_ROOM_LIST
            // clears it.
            if (!isSearching && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && atBottom && !isPublicRoomsLoading) {
                isPublicRoomsLoading = true;
                headerLoadingView.setPadding(0, 0, 0, 0);
                headerHintText.setText(getActivity().getString(R.string.loading_more));
                publicRoomsOffset += PAGE_SIZE;
                requestPublicRooms();
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                headerLoadingView.setPadding(0, 0, 0, 0);
                headerHintText.setText(getActivity().getString(R.string.pull_up_load_more));
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Resting away from the bottom hides the header with a top padding of minus its
                // height.
                headerLoadingView.setPadding(0, -headerLoadingView.getHeight(), 0, 0);
            }

            // Any scroll state change hides the soft keyboard over the search box.
            KeyboardUtils.hideKeyboard(getActivity(), roomSearchView);
        }
    };

    /**
     * Same bottom detection for the my-rooms ListView; initListeners attaches this listener to
     * roomListView.
     */
    private AbsListView.OnScrollListener myScrollListener = new AbsListView.OnScrollListener() {
        private boolean atBottom = false;

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                atBottom = true;
            } else {
                atBottom = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // At rest on the bottom row it marks a my-rooms load, shows the footer hint, raises
            // myRoomsOffset by a page and calls clearLoadMoreState; MSG_MY_ROOM_LIST clears the
            // flag.
            if (!isSearching && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && atBottom && !isMyRoomsLoading) {
                isMyRoomsLoading = true;
                footerLoadingView.setPadding(0, 0, 0, 0);
                footerHintText.setText(getActivity().getString(R.string.loading_more));
                myRoomsOffset += PAGE_SIZE;
                clearLoadMoreState();
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                footerLoadingView.setPadding(0, 0, 0, 0);
                footerHintText.setText(getActivity().getString(R.string.pull_up_load_more));
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Resting away from the bottom hides the footer with a top padding of minus its
                // height.
                footerLoadingView.setPadding(0, -footerLoadingView.getHeight(), 0, 0);
            }

            KeyboardUtils.hideKeyboard(getActivity(), roomSearchView);
        }
    };


    /**
     * Static so it keeps no implicit reference to the fragment; the fragment is reached through
     * the weak reference only.
     */
    private static class RoomListHandler extends Handler {
        private WeakReference<RoomListFragment> roomListRef;

        public RoomListHandler(RoomListFragment fragment) {
            roomListRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RoomListFragment roomListFragment = roomListRef.get();
            // Every branch uses the activity or the fragment's views, so messages are dropped once
            // the fragment is gone or detached.
            if (roomListFragment == null || roomListFragment.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_ROOM_LIST:
                    RoomListJson roomListJson = (RoomListJson) msg.obj;
                    if (null != roomListJson) {
                        // Each answer starts from the first room (load-more asks for a larger
                        // page, a search for the rooms found), so it replaces the shared list.
                        RoomListManager.clearAll();
                        RoomListManager.addAll(roomListJson.getRoomList());
                    }

                    // 房间列表
                    roomListFragment.meetingRoomAdapter.updateRooms(RoomListManager.getRoomList());
                    // The adapter is redrawn even for a null payload, so a failed parse leaves the
                    // previous rooms on screen.
                    roomListFragment.meetingRoomAdapter.notifyDataSetChanged();
                    // Shows or hides the public empty view from the size of RoomListManager's
                    // list.
                    roomListFragment.updateEmptyView(roomListFragment.publicEmptyView);

                    // Both animations are ended because either pull-to-refresh or load-more may
                    // have started the request.
                    roomListFragment.refreshLayout.finishRefresh();
                    roomListFragment.refreshLayout.finishLoadMore();
                    roomListFragment.publicLoadingView.setVisibility(View.GONE);
                    // Height is 0 before layout; skipping then avoids a zero padding, which would
                    // leave the header fully showing.
                    if (roomListFragment.headerLoadingView.getHeight() > 0) {
                        roomListFragment.headerLoadingView.setPadding(0, -roomListFragment.headerLoadingView.getHeight(), 0, 0);
                    }
                    roomListFragment.isPublicRoomsLoading = false;
                    break;

                case MSG_MY_ROOM_LIST:
                    RoomListJson myRoomListJson = (RoomListJson) msg.obj;
                    if (null != myRoomListJson) {
                        // The answer replaces the whole my-rooms list rather than being appended.
                        MyRoomListManager.clearAll();
                        MyRoomListManager.addAll(myRoomListJson.getRoomList());
                    }

                    // 房间列表
                    roomListFragment.roomItemAdapter.updateRooms(MyRoomListManager.getRoomList());
                    roomListFragment.roomItemAdapter.notifyDataSetChanged();

                    roomListFragment.updateEmptyView(roomListFragment.myRoomsEmptyView);

                    // Stops the swipe spinner of the my-rooms tab.
                    roomListFragment.myRoomsRefreshLayout.setRefreshing(false);
                    roomListFragment.myLoadingView.setVisibility(View.GONE);
                    if (roomListFragment.footerLoadingView.getHeight() > 0) {
                        roomListFragment.footerLoadingView.setPadding(0, -roomListFragment.footerLoadingView.getHeight(), 0, 0);
                    }
                    roomListFragment.isMyRoomsLoading = false;
                    break;

                case MSG_LOAD_FAILED:
                    // The message carries no hint of which list failed, so the loading views of
                    // both tabs are reset.
                    roomListFragment.refreshLayout.finishRefresh();
                    roomListFragment.refreshLayout.finishLoadMore();

                    roomListFragment.myRoomsRefreshLayout.setRefreshing(false);
                    roomListFragment.publicLoadingView.setVisibility(View.GONE);
                    roomListFragment.myLoadingView.setVisibility(View.GONE);
                    if (roomListFragment.headerLoadingView.getHeight() > 0) {
                        roomListFragment.headerLoadingView.setPadding(0, -roomListFragment.headerLoadingView.getHeight(), 0, 0);
                    }
                    if (roomListFragment.footerLoadingView.getHeight() > 0) {
                        roomListFragment.footerLoadingView.setPadding(0, -roomListFragment.footerLoadingView.getHeight(), 0, 0);
                    }

                    ToastUtils2.showToast(roomListFragment.getActivity().getString(R.string.network_error));
                    break;
                // Posted by the user-info and product-info callbacks; it only shows a toast.
                case 2002:
                    ToastUtils2.showToast(roomListFragment.getActivity().getString(R.string.network_error));
                    break;

                case MSG_USER_INFO:
                    // Runs after userInfoCallback has stored the user in PlatformConfig.
                    roomListFragment.checkUserLevel();
                    break;

                case MSG_PRODUCT_INFO:
                    // Runs after productInfoCallback has stored the product info in GlobalData.
                    roomListFragment.showRemindDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Appends the my-rooms page at most once; a repeat call finds the page by identity and
     * returns.
     */
    private void addMyRoomsTab() {
        for (View view : pageViews) {
            if (view == myRoomsPage) {
                return;
            }
        }

        // Switches the indicator to the selected colour once a second tab exists.
        tlRoomTitle.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.tab_indicator_selected));
        pageViews.add(myRoomsPage);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Assumes the host activity is RoomListActivity; the cast fails for any other host.
     */
    private void showActivityToolbar() {
        ((RoomListActivity) getActivity()).getCreateMeetingButton().setVisibility(View.VISIBLE);
    }

    /**
     * Clearing isSearching re-enables scroll load-more; called from onResume and from both refresh
     * paths.
     */
    private void resetSearch() {
        isSearching = false;
        roomSearchView.clearSearchText();
        roomSearchView.clearFocus();
        KeyboardUtils.hideKeyboard(getActivity(), roomSearchView);
    }


    /**
     * A null user or an empty level does nothing; "1" or "2" requests the expiry reminder, and any
     * other level hides the tab bar.
     */
    private void checkUserLevel() {
        CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        if (currentUserInfo == null) {
            return;
        }
        String userLevel = currentUserInfo.getUserLevel();
        if (TextUtils.isEmpty(userLevel)) {
            return;
        }
        if (userLevel.equals("2") || userLevel.equals("1")) {
            requestExpiredProductRemind();
        } else {
            tlRoomTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 请求删除房间
     */
    private void deleteRoom(long roomId) {
        // The reply arrives in deleteRoomCallback, which reads the room saved by
        // setDeleteTempInfo.
        new HttpRequest(getActivity()).deleteRoom(roomId, deleteRoomCallback);
    }

    /**
     * Needs a non-empty registered-user link even when verifyMode 3 makes it share the
     * non-registered link instead.
     */
    private void shareRoomInvite(MeetingRoomInfo mri) {
        if (mri == null) {
            return;
        }
        String roomLink = mri.getRegUserAttendURL();
        if (TextUtils.isEmpty(roomLink)) {
            return;
        }
        int verifyMode = mri.getVerifyMode();
        roomLink = (verifyMode == 3) ? mri.getNonRegUserAttendURL() : mri.getRegUserAttendURL();
        // Share text is the prefix string followed directly by the chosen link, with no separator
        // added here.
        String shareContent = getString(R.string.share_room_prefix) + roomLink;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        sendIntent.setType("text/plain");
        // A chooser is shown over a plain-text ACTION_SEND intent, so the user picks the target
        // app.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_chooser_title)));
    }

    private void requestExpiredProductRemind() {
        // The reply goes to productInfoCallback and, on success, to showRemindDialog through the
        // handler.
        new HttpRequest(getActivity()).requestExpiredProductRemind(productInfoCallback);
    }

    private void initSearchView() {
        // The dialog is created here, so showRemindDialog depends on onCreateView having run
        // first.
        remindDialog = new RemindDialog(getActivity());
        roomSearchView.setOnClickSearch(this);
        roomSearchView.setOnClearSearch(this);
        // Only DEFAULT_REQUEST_CODE shows the search box; the default mode 0 hides it.
        if (viewMode == DEFAULT_REQUEST_CODE) {
            roomSearchView.setVisibility(View.VISIBLE);
        } else {
            roomSearchView.setVisibility(View.GONE);
        }
    }

    /**
     * Must follow initViews, because every view and adapter it wires is created there.
     */
    private void initListeners() {
        myRoomsRefreshLayout.setOnRefreshListener(() -> refreshMyRooms());
        roomListView.setOnScrollListener(myScrollListener);
        roomListView.setOnItemClickListener(new RoomItemClickListener());
        // A null listener still marks these views clickable in the framework, so taps on the
        // header and footer stop at them.
        headerLoadingView.setOnClickListener(null);
        footerLoadingView.setOnClickListener(null);
        // The fragment receives menu open and close events and the delete, edit and share taps
        // from the my-rooms adapter.
        roomItemAdapter.setMenuStateChangeListener(this);
        roomItemAdapter.setOnRoomItemClickListener(this);
    }

    private void initRecyclerView(View view) {
        // Pull-to-refresh and load-more of the public tab are routed to onRefreshPublic and
        // onLoadMorePublic.
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> onRefreshPublic(layout));
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMorePublic(layout));

        recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        meetingRoomAdapter = new CloudMeetingRoomAdapter(getActivity());
        meetingRoomAdapter.setInteractionListener(new CloudMeetingRoomAdapter.InteractionListener() {
            @Override
            public void onDetailsClick(int position, MeetingRoomInfo room) {
            }

            @Override
            public void onRecyclerItemClick(int position, MeetingRoomInfo room) {
                // Tapping a public room passes its room id and node id to enterRoomList.
                enterRoomList(room.getRoomId(), room.getRoomNodeId());
            }
        });
        recyclerView.setAdapter(meetingRoomAdapter);

        // Puts 5 dp between items and after the last one.
        SpaceItemDecoration sid = new SpaceItemDecoration.Builder(getActivity()).setShowLastDivider(true)
                .setSpace(DimensionUtil.dpToPx(5.0F)).build();
        recyclerView.addItemDecoration(sid);

        ClassicsHeader header = view.findViewById(R.id.classicsHeader);
        ClassicsFooter footer = view.findViewById(R.id.classicsFooter);
        // Header and footer styling is delegated to AppInitializer.
        AppInitializer.initRefreshStyle(header, footer);
    }

    private void initViews(LayoutInflater inflater) {
        // Pages are inflated without a parent; the pager adapter attaches them.
        View publicRoomsPage = inflater.inflate(R.layout.room_list_public_page, null);
        myRoomsPage = inflater.inflate(R.layout.room_list_my_page, null);

        // Only the public page goes in here; pageTitles already carries both titles, and the
        // my-rooms page waits in myRoomsPage.
        pageViews.add(publicRoomsPage);
        pageTitles.add(getActivity().getString(R.string.tab_public_rooms));
        pageTitles.add(getActivity().getString(R.string.tab_my_rooms));

        // 创建ViewPager适配器
        pagerAdapter = new RoomPagerAdapter(pageViews, pageTitles);
        vpRoomList.setAdapter(pagerAdapter);

        tlRoomTitle.setTabGravity(TabLayout.GRAVITY_FILL);
        tlRoomTitle.setTabMode(TabLayout.MODE_FIXED);
        tlRoomTitle.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.tab_indicator_default));
        // Builds the tabs from the pager adapter's titles and keeps tab and page selection in
        // step.
        tlRoomTitle.setupWithViewPager(vpRoomList);

        // The my-rooms page is fully wired now even though it is not yet a pager page.
        roomListView = myRoomsPage.findViewById(R.id.lv_my_room_info);
        myRoomsRefreshLayout = myRoomsPage.findViewById(R.id.srl_my_room_refresh);
        myRoomsRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.refresh_scheme));
        publicEmptyView = publicRoomsPage.findViewById(R.id.rl_room_empty);
        myRoomsEmptyView = myRoomsPage.findViewById(R.id.rl_room_empty);

        View publicHeader = LayoutInflater.from(getActivity()).inflate(R.layout.room_list_loading, null);
        publicLoadingView = publicHeader.findViewById(R.id.pb_room_loading);
        publicLoadingView.setVisibility(View.GONE);

        // Used as the public load-more hint view, hidden by negative padding when idle.
        headerLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.room_list_loading, null);
        headerHintText = headerLoadingView.findViewById(R.id.pb_room_loading);

        View myHeader = LayoutInflater.from(getActivity()).inflate(R.layout.room_list_loading, null);
        myLoadingView = myHeader.findViewById(R.id.pb_room_loading);
        myLoadingView.setVisibility(View.GONE);//首次进入我的会议室时把头部加载提示隐藏
        // Added as non-selectable so it never counts as a room click; header and footer are added
        // before setAdapter.
        roomListView.addHeaderView(myHeader, null, false);

        footerLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.room_list_loading, null);
        footerHintText = footerLoadingView.findViewById(R.id.pb_room_loading);
        // The footer shows the my-rooms load-more hint and is hidden by negative top padding when
        // idle.
        roomListView.addFooterView(footerLoadingView, null, false);

        // Starts on MyRoomListManager's list; later changes arrive through updateRooms.
        roomItemAdapter = new RoomListCreateItemAdapter(getActivity(), MyRoomListManager.getRoomList());
        roomListView.setAdapter(roomItemAdapter);
        roomItemAdapter.notifyDataSetChanged();

        // The public tab's RecyclerView is set up last, inside the public page.
        initRecyclerView(publicRoomsPage);
    }

    /**
     * Swipe refresh on my rooms: clears the search, calls clearLoadMoreState and hides the footer
     * with a top padding of minus its height.
     */
    private void refreshMyRooms() {
        resetSearch();
        clearLoadMoreState();
        footerLoadingView.setPadding(0, -footerLoadingView.getHeight(), 0, 0);
    }

    /**
     * 刷新回调
     *
     * @param refreshLayout
     */
    private void onRefreshPublic(RefreshLayout refreshLayout) {
        // Clears the search first so the refreshed list is the full public list.
        resetSearch();
        requestPublicRooms();
    }

    /**
     * 上拉加载更多
     *
     * @param refreshLayout
     */
    private void onLoadMorePublic(RefreshLayout refreshLayout) {
        // Stops when the offset already exceeds the rooms shown, meaning the last answer came back
        // short: offset 100 with 80 rooms ends loading, while offset 100 with 100 rooms asks for
        // 150.
        int itemCount = meetingRoomAdapter.getItemCount();
        if (publicRoomsOffset > itemCount) {
            this.refreshLayout.finishLoadMore();
            return;
        }
        publicRoomsOffset += PAGE_SIZE;
        requestPublicRooms();
    }
    private void updateEmptyView(LinearLayout emptyView) {
        // Picks the list by comparing the given view with publicEmptyView by identity; any other
        // view reads MyRoomListManager.
        List<MeetingRoomInfo> infoList = (emptyView == publicEmptyView) ? RoomListManager.getRoomList()
                : MyRoomListManager.getRoomList();

        if (infoList.size() > 0) {
            // INVISIBLE hides the view but keeps its space in the layout.
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void requestCurrentUserInfo() {
        // The reply goes to userInfoCallback, which stores the user and posts MSG_USER_INFO.
        new HttpRequest(getActivity()).getCurrentUserInfoRequest(userInfoCallback);
    }

    private void clearLoadMoreState() {
    }

    private void requestRoomInfo(long roomId) {
        // The reply goes to roomInfoCallback, which opens the share sheet.
        new HttpRequest(getActivity()).roomInfoRequest(roomId, roomInfoCallback);
    }

    private void requestPublicRooms() {
        // Re-enables load-more, which a search turns off, then asks with no search text at the
        // current offset.
        refreshLayout.setEnableLoadMore(true);
        new HttpRequest(getActivity()).getRoomListRequest(roomListCallback, null, publicRoomsOffset);
    }

    private void showRemindDialog() {
        // Nothing is shown when no product info was stored or its reminder text is empty.
        ProductInfo productInfo = GlobalData.getProductInfo();
        if (productInfo == null) {
            return;
        }
        String remindInfo = productInfo.getRemindInfo();
        if (TextUtils.isEmpty(remindInfo)) {
            return;
        }
        remindDialog.setMessage(remindInfo);
        remindDialog.show();
    }

    /**
     * 编辑房间
     *
     * @param roomID
     */
    private void openEditRoom(Long roomID) {
        // CreateMeetingActivity opens in edit mode through the action string, with the room id as
        // a Long extra under "roomId".
        Intent intent = new Intent(getActivity(), CreateMeetingActivity.class);
        intent.putExtra("roomId", roomID);
        intent.setAction("INTENT_EDIT_ROOM");
        startActivity(intent);
        // Applies the custom enter and exit animations.
        getActivity().overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
    }

    /**
     * 搜索关闭按钮事件 ,清空搜索框
     */
    @Override
    public void clearAciton() {
        // Reloads whichever list has focus: my rooms at myRoomsOffset when the ListView holds
        // focus, otherwise public rooms with an empty search string.
        refreshLayout.setEnableLoadMore(true);
        if (roomListView.hasFocus()) {
            new HttpRequest(getActivity()).myRoomListRequest(myRoomListCallback, myRoomsOffset);
        } else {
            new HttpRequest(getActivity()).getRoomListRequest(roomListCallback, "", publicRoomsOffset);
        }
        roomSearchView.clearFocus();
        KeyboardUtils.hideKeyboard(getActivity(), roomSearchView);
        // Cleared after the request is sent; scroll load-more works again from here on.
        isSearching = false;
    }

    @Override
    protected boolean needCrashLoginCheck() {
        // The crash-login check is needed only while PlatformConfig reports a logged-in state.
        return PlatformConfig.getInstance().isLoginStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
        // Only DEFAULT_REQUEST_CODE results are handled: 8449 logs out through RoomListActivity,
        // 2002 shows a network-error toast, any other result is ignored.
        if ((requestCode == DEFAULT_REQUEST_CODE) && (resultCode == 8449)) {
            ((RoomListActivity) getActivity()).logoutToLogin(false);
        } else if ((requestCode == DEFAULT_REQUEST_CODE) && (resultCode == 2002)) {
            ToastUtils2.showToast(getActivity().getString(R.string.network_error));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_list, null);
        // Binding must come before initViews, which uses the bound tab bar and pager.
        unbinder = ButterKnife.bind(this, view);
        if (null != getArguments()) {
            // Without arguments viewMode stays 0, which hides the search box.
            viewMode = getArguments().getInt("mode", 0);
        }
        // Order matters: views first, then listeners on them, then the search box and remind
        // dialog.
        initViews(inflater);
        initListeners();
        initSearchView();
        return view;
    }

    @Override
    public void onDeleteClick(int position) {
        // Confirm dialog with the room name filled into the message; it cannot be dismissed by
        // back or by touching outside.
        DoubleButtonDialog.newDialog(getActivity())
                .withTitle(getString(R.string.delete_room_title))
                .withMessage(String.format(getString(R.string.delete_room_message), roomItemAdapter.getItem(position).getRoomName()))
                .withLeftText(getString(R.string.cancel))
                .withLeftTextColor(getActivity().getResources().getColor(R.color.dialog_left_text))
                .withRightText(getString(R.string.confirm))
                .withRightTextColor(getActivity().getResources().getColor(R.color.dialog_right_text))
                .withClickListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog rDialog) {
                        rDialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog rDialog) {
                        // The position is checked again on confirm because the list may have
                        // changed while the dialog was open.
                        if (roomItemAdapter.getCount() > position && roomItemAdapter.getItem(position) != null) {
                            // Saved before the request so deleteRoomCallback can remove this exact
                            // room on success.
                            MyRoomListManager.setDeleteTempInfo(roomItemAdapter.getItem(position));
                            deleteRoom(roomItemAdapter.getItem(position).getRoomId());
                        } else {
                            ToastUtils2.showToastRes(R.string.delete_room_failed);
                        }
                        rDialog.dismiss();
                    }
                }).cancelable(false).canceledOnTouchOutside(false).showDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView appends to these lists, so clearing them keeps a rebuilt view from doubling
        // its pages and titles.
        pageTitles.clear();
        pageViews.clear();

        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onEditeClick(int position) {
        // Opens the room editor for the tapped row's room id.
        openEditRoom(roomItemAdapter.getItem(position).getRoomId());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again it reloads public rooms, and when the pager has more than one
        // page it shows the my-rooms loading view and calls clearLoadMoreState.
        if (!hidden) {
            requestPublicRooms();
            if (null != pagerAdapter && pagerAdapter.getCount() > 1) {
                myLoadingView.setVisibility(View.VISIBLE);

                clearLoadMoreState();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume()");
        // Clears any search left from before so the list below is loaded unfiltered.
        resetSearch();
        requestPublicRooms();
        // Its answer leads through MSG_USER_INFO to the level check and possibly the reminder
        // dialog.
        requestCurrentUserInfo();

        // The crash-login check runs only for a live, unfinished and visible fragment.
        if (null != getActivity() && !getActivity().isFinishing() && !isHidden()) {
            checkGcAndCrashLogin();
        }
    }

    @Override
    public void onShareClick(int position) {
        // Fresh room info is fetched first; the share sheet opens from roomInfoCallback.
        requestRoomInfo(roomItemAdapter.getItem(position).getRoomId());
    }

    @Override
    public void onStateChange(boolean isOpen) {
        // Pager swiping is off while a row menu is open and back on when it closes.
        if (vpRoomList != null) {
            if (isOpen) {
                vpRoomList.setScanScroll(false);
            } else {
                vpRoomList.setScanScroll(true);
            }
        }

    }

    /**
     * 搜索按键事件, 搜索相关房间
     */
    @Override
    public void searchAciton(String searchText) {
        // Empty text hides the clear button and leaves isSearching unchanged; any other text shows
        // the button and sets the flag.
        if (searchText.isEmpty()) {
            roomSearchView.setIvClearVisiable(View.INVISIBLE);
        } else {
            // 显示关闭按钮
            roomSearchView.setIvClearVisiable(View.VISIBLE);
            isSearching = true;
        }
        // 获取当前界面进行对应的搜索请求
        if (tlRoomTitle.getChildCount() > 0) {
            // The my-rooms tab, index 1, filters locally instead of asking the server.
            if (tlRoomTitle.getSelectedTabPosition() == 1) {
                // 我的房间
                searchText = searchText.toLowerCase(Locale.getDefault());
                List<MeetingRoomInfo> roomlist = MyRoomListManager.getRoomList();
                int size = roomlist.size();
                List<MeetingRoomInfo> searcheroomlist = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    MeetingRoomInfo roomInfo = roomlist.get(i);
                    String roomName = roomInfo.getRoomName();
                    if (TextUtils.isEmpty(roomName)) {
                        // A null or empty name becomes "", which contains only an empty query.
                        roomName = "";
                    }
                    if (TextUtils2.toSortString(roomName).contains(searchText)
                            || roomName.contains(searchText)) {
                        searcheroomlist.add(roomInfo);
                    }
                }
                // Only the adapter gets the filtered list; MyRoomListManager keeps every room.
                roomItemAdapter.updateRooms(searcheroomlist);
                roomItemAdapter.notifyDataSetChanged();
            } else {
                // 公共会议室
                new HttpRequest(getActivity()).getRoomListRequest(roomListCallback, searchText, 100);
            }
        } else {
            // 首页
            new HttpRequest(getActivity()).getRoomListRequest(roomListCallback, searchText, 100);
        }
        // Load-more stays off during a search until requestPublicRooms or clearAciton turns it
        // back on.
        refreshLayout.setEnableLoadMore(false);
    }
}
