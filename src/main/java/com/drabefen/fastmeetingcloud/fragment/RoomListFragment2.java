/*
 * Shows the meeting-room list in a pull-to-refresh RecyclerView, loads more by asking the server
 * again for a larger page, and lets the user search rooms by keyword when the mode argument is 1.
 * Every room-list answer, whether from refresh, load-more or search, goes through roomListCallback
 * and is posted to FragmentHandler. The handler replaces the shared RoomListManager list, then
 * updates the adapter, the empty view and the spinners. onResume resets the search and requests
 * both the room list and the current user; a parsed user leads to checkAdminLevel, which for
 * levels "1" and "2" fetches product info, stores it in GlobalData and shows its reminder text in
 * a dialog.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.bravodex.meetingui.MeetingManager;
import com.drabefen.fastmeetingcloud.AppInitializer;
import com.drabefen.fastmeetingcloud.DimensionUtil;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.KeyboardUtils;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RemindDialog;
import com.drabefen.fastmeetingcloud.SpaceItemDecoration;
import com.drabefen.fastmeetingcloud.ToastUtil;
import com.drabefen.fastmeetingcloud.UserInfoPrefs;
import com.drabefen.fastmeetingcloud.activity.CreateMeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.CloudMeetingRoomAdapter;
import com.drabefen.fastmeetingcloud.adapter.RoomListCreateItemAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.OnMenuStateChangeListener;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.ProductInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListJson;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements SearchCallBack and ClearCallBack so the search view can call searchAciton and
 * clearAciton back on this fragment.
 */
public class RoomListFragment2 extends BaseRoomListFragment implements SearchCallBack, ClearCallBack
        , RoomListCreateItemAdapter.OnRoomItemClickListener , OnMenuStateChangeListener {
    private static final String TAG = "RoomListFragment";

    /**
     * Request code checked in onActivityResult; the results 8449 and 2002 are acted on only when
     * they arrive with this code.
     */
    public static final int REQUEST_EDIT_ROOM = 0x1;

    /**
     * Message codes for FragmentHandler; besides these, the handler also treats the literal 2002
     * as a failure to get user info.
     */
    private static final int MSG_ROOM_LIST = 0x01;
    private static final int MSG_USER_INFO = 0x02;
    private static final int MSG_ROOM_PAGE = 0x03;
    private static final int MSG_PRODUCT_INFO = 4;
    private static final int MSG_ERROR = 5;

    /**
     * Amount by which load-more grows pageSize; each request starts again from the first room, so
     * the sizes go 50, 100, 150 and the whole list is fetched each time.
     */
    private static final int PAGE_SIZE_STEP = 50;

    /**
     * Network callbacks do not touch views themselves; they post here, and the handler drops
     * messages once the fragment is gone or detached.
     */
    private FragmentHandler handler = new FragmentHandler(RoomListFragment2.this);

    /**
     * 每次获取的数据个数.
     */
    private int pageSize = PAGE_SIZE_STEP;
    /**
     * One HttpRequest kept for requestRoomList, so a new list call starts only once the previous
     * one reports disposed; search builds its own request instead.
     */
    private HttpRequest request;
    /**
     * Set from the "mode" argument in onCreateView and left at 0 when it is absent; only 1 shows
     * the search box.
     */
    private int mode;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CloudMeetingRoomAdapter roomAdapter;
    private LinearLayout emptyLayout;

    @BindView(R.id.room_search_view)
    SearchView roomSearchView;

    private Unbinder unbinder;
    private RemindDialog remindDialog;
    private View loadingView;

    private TextView footerText;
    private View footerView;
    /**
     * True while a scroll-triggered load-more is waiting; MSG_ROOM_LIST and MSG_ERROR both set it
     * back to false.
     */
    private boolean loadingMore = false;
    /**
     * Set by a non-empty search and cleared by resetSearch and clearAciton; while true, the scroll
     * listener does not start a load-more.
     */
    private boolean searching = false;

    /**
     * Called from checkAdminLevel; the answer goes to productInfoCallback, which stores it in
     * GlobalData before posting MSG_PRODUCT_INFO.
     */
    private void requestExpiredProductRemind3() {
        HttpRequest request = new HttpRequest(getActivity());
        request.requestExpiredProductRemind(productInfoCallback);
    }

    /**
     * Gives the base class the platform login flag; onResume calls checkGcAndCrashLogin only while
     * the activity is live, this fragment is shown and MeetingManager is not enabled.
     */
    @Override
    protected boolean needCrashLoginCheck() {
        return PlatformConfig.getInstance().isLoginStatus();
    }


    private void setupSearchView() {
        // The reminder dialog is built here, during onCreateView, so it exists before onResume can
        // lead to showProductRemind.
        remindDialog = new RemindDialog(getActivity());
        // 搜索框
        roomSearchView.setOnClickSearch(this);
        // roomSearchView must already be bound by ButterKnife, which onCreateView does before
        // calling this method.
        roomSearchView.setOnClearSearch(this);

        // Any mode other than 1, including the default 0, hides the search box, so the search and
        // clear callbacks can only come in mode 1.
        if (mode == 1) {
            // 会议室列表才显示搜索框
            roomSearchView.setVisibility(View.VISIBLE);
        } else {
            roomSearchView.setVisibility(View.GONE);
        }
    }

    /**
     * 清除footer点击事件.
     */
    private void clearFooterClick() {
        // Needs footerView, so it can only run after initFooter has inflated it.
        footerView.setOnClickListener(null);
    }

    /**
     * 初始化列表.
     */
    private void initRecyclerView(View rootView) {
        // One layout drives both gestures: pulling down calls onRefresh and pulling up calls
        // onLoadMore.
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        recyclerView = rootView.findViewById(R.id.rv_rooms);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        roomAdapter = new CloudMeetingRoomAdapter(getActivity());
        roomAdapter.setShowInfoButton(true);
        // Tapping a row enters the room with its id and node id; the info button only toasts the
        // room name.
        roomAdapter.setInteractionListener(new CloudMeetingRoomAdapter.InteractionListener() {
            @Override
            public void onDetailsClick(int position, MeetingRoomInfo data) {
                ToastUtil.show("详情：" + data.getRoomName());
            }

            @Override
            public void onRecyclerItemClick(int position, MeetingRoomInfo data) {
                enterRoomList(data.getRoomId(), data.getRoomNodeId());
            }
        });
        // The adapter starts from whatever the shared RoomListManager list already holds, so rooms
        // from an earlier answer show before the first refresh ends.
        roomAdapter.updateRooms(RoomListManager.getRoomList());
        recyclerView.setAdapter(roomAdapter);

        SpaceItemDecoration decoration = new SpaceItemDecoration.Builder(getActivity())
                .setShowLastDivider(true)
                .setSpace(DimensionUtil.dpToPx(5.0F))
                .setColor(Color.WHITE)
                .build();
        recyclerView.addItemDecoration(decoration);

        ClassicsHeader refreshHeader = rootView.findViewById(R.id.classics_header);
        ClassicsFooter refreshFooter = rootView.findViewById(R.id.classics_footer);
        AppInitializer.initRefreshStyle(refreshHeader, refreshFooter);
    }

    /**
     * 初始化列表尾部.
     */
    private void initFooter(View rootView) {
        // updateEmptyView compares its argument against this view to pick RoomListManager's list.
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);

        loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.v2_item_loading, null)
                .findViewById(R.id.tv_loading);
        loadingView.setVisibility(View.GONE);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.v2_item_loading, null);
        footerText = footerView.findViewById(R.id.tv_loading);
        // initRecyclerView runs last, so refreshLayout and roomAdapter exist only after initFooter
        // returns; onCreateView relies on this before autoRefreshAnimationOnly.
        initRecyclerView(rootView);
    }

    /**
     * Pulling down clears any search text first so the request fetches the normal list; pageSize
     * is not reset, so after two load-mores a refresh still asks for 150 rooms.
     */
    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        resetSearch();
        requestRoomList();
    }

    private void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // A list shorter than pageSize means the server has no more rooms. With pageSize 50 and 37
        // rooms shown, loading stops; with exactly 50 shown, pageSize becomes 100 and the list is
        // fetched again.
        if (pageSize > roomAdapter.getItemCount()) {
            this.refreshLayout.finishLoadMore();
            return;
        }
        pageSize += PAGE_SIZE_STEP;
        requestRoomList();
    }

    /**
     * The view passed in decides the data: emptyLayout checks RoomListManager, and any other view
     * checks MyRoomListManager. INVISIBLE keeps the view's layout space while rooms are shown.
     */
    private void updateEmptyView(final LinearLayout emptyView) {
        List<?> dataList = emptyView == emptyLayout
                ? RoomListManager.getRoomList() : MyRoomListManager.getRoomList();
        if (dataList.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void requestCurrentUserInfo() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.getCurrentUserInfoRequest(userInfoCallback);
    }

    /**
     * Handles the account side of onResume: a parsed user is stored in PlatformConfig and the
     * login cache, then MSG_USER_INFO starts the admin check.
     */
    private HttpCallback userInfoCallback = new HttpCallback() {
        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Logger.info(TAG, result);
                // Any exception here, such as an unreadable body or JSON without user info, falls
                // to the catch block and ends as the 2002 user-info failure toast.
                CurrentUserInfo currentUserInfo = new Gson().fromJson(result, CurrentUserInfoDto.class)
                        .getUserInfo();
                PlatformConfig.getInstance().setCurrentUserInfo(currentUserInfo);
                Log.info("LoginManagerActionImpl", " currentUserInfo.getUserName()1  " + currentUserInfo.getUserName());
                PlatformConfig.getInstance().setLoginName(currentUserInfo.getUserName());

                // The cached login parameters are read, given the current user name and saved
                // back, in that order.
                LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
                loginParam.strLastUserName = PlatformConfig.getInstance().getUserName();
                ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
                ConfDataContainer.getInstance().saveLoginParamFromCache();

                // setCurrentUserInfo has already run, so checkAdminLevel, reached through this
                // message, reads the new user.
                handler.sendEmptyMessage(MSG_USER_INFO);

                UserInfoPrefs.saveUserName(getActivity(), currentUserInfo.getUserName());
                UserInfoPrefs.saveUserId(getActivity(), currentUserInfo.getUserId());
                UserInfoPrefs.saveUserLevel(getActivity(), currentUserInfo.getUserLevel());
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(2002);
            }
        }

        @Override
        public void fail(Call call, int errorStatus) {
            handler.sendEmptyMessage(2002);
        }
    };

    /**
     * Turns load-more back on, since a search turns it off, then asks for pageSize rooms. While
     * the shared request is not disposed, no call is sent, and the spinners stay until the pending
     * answer arrives as MSG_ROOM_LIST or MSG_ERROR.
     */
    private void requestRoomList() {
        refreshLayout.setEnableLoadMore(true);

        if (null == request) {
            request = new HttpRequest(getActivity());
        }
        if (request.isDisposed()) {
            request.getRoomListRequest(roomListCallback, null, pageSize);
        }
    }

    /**
     * Shared by the normal list and by search. Results replace RoomListManager's list on the main
     * thread via MSG_ROOM_LIST; parse errors and failures send MSG_ERROR, which the handler
     * uses to stop the refresh and load-more spinners.
     */
    private HttpCallback roomListCallback = new HttpCallback() {
        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Logger.info(TAG, "roomListCallback result=" + result);
                Gson gson = new Gson();
                RoomListJson roomListJson = gson.fromJson(result, RoomListJson.class);
                // 确保页面的回调都是在主线程中
                Message message = handler.obtainMessage();
                message.what = MSG_ROOM_LIST;
                message.obj = roomListJson;
                handler.sendMessage(message);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(MSG_ERROR);
            }
        }

        @Override
        public void fail(Call call, int errorStatus) {
            handler.sendEmptyMessage(MSG_ERROR);
        }
    };

    private void requestRoomInfo(long roomId) {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.roomInfoRequest(roomId, roomInfoCallback);
    }

    /**
     * Reads what productInfoCallback stored; no product info or an empty reminder text shows
     * nothing.
     */
    private void showProductRemind() {
        ProductInfo productInfo = GlobalData.getProductInfo();
        if (productInfo == null) {
            return;
        }
        String remind = productInfo.getRemindInfo();
        if (TextUtils.isEmpty(remind)) {
            return;
        }
        remindDialog.setMessage(remind);
        remindDialog.show();
    }

    private void openEditRoom(Long roomId) {
        Intent intent = new Intent(getActivity(), CreateMeetingActivity.class);
        intent.putExtra("roomId", roomId);
        intent.setAction("INTENT_EDIT_ROOM");
        this.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // 显示创建按钮
    private void showRoomTab() {
        ((RoomListActivity) getActivity()).getCreateMeetingButton().setVisibility(View.VISIBLE);
    }

    /**
     * Leaves search mode and clears the text, focus and keyboard; it does not turn load-more back
     * on, which requestRoomList does right after in both callers.
     */
    private void resetSearch() {
        searching = false;
        roomSearchView.clearText();
        roomSearchView.clearFocus();
        KeyboardUtils.hideKeyboard(getActivity(), roomSearchView);
    }

    /**
     * Clearing the box turns load-more back on and leaves search mode but sends no request, so the
     * found rooms stay listed until the next refresh, load-more, resume or reshow.
     */
    @Override
    public void clearAciton() {
        // 重置数据 回到未搜索状态
        refreshLayout.setEnableLoadMore(true);
        roomSearchView.clearFocus();
        KeyboardUtils.hideKeyboard(getActivity(), roomSearchView);
        searching = false;
    }

    /**
     * Searches with a fresh HttpRequest for up to 100 rooms through roomListCallback, so the
     * results replace the shared list just as a page does. An empty key still sends a request but
     * only hides the clear icon and does not set searching. Load-more is turned off so a pull-up
     * cannot swap the results for a normal page.
     */
    @Override
    public void searchAciton(String key) {

        if (key.isEmpty()) {
            roomSearchView.setIvClearVisiable(View.INVISIBLE);
        } else {
            roomSearchView.setIvClearVisiable(View.VISIBLE);
            searching = true;
        }

        HttpRequest httpRequest;
        httpRequest = new HttpRequest(getActivity());
        httpRequest.getRoomListRequest(roomListCallback, key, 100);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
        // Only results carrying REQUEST_EDIT_ROOM count: 8449 logs out to the login screen, 2002
        // shows the user-info failure toast, and any other result is only logged.
        if (requestCode == REQUEST_EDIT_ROOM && resultCode == 8449) {
            ((RoomListActivity) getActivity()).logoutToLogin(false);
        } else if (requestCode == REQUEST_EDIT_ROOM && resultCode == 2002) {
            ToastUtil.show(getActivity().getString(R.string.get_user_info_failed));
        }
    }

    /**
     * Product reminders are fetched only for user levels "1" and "2"; no user, an empty level or
     * any other level stops here.
     */
    private void checkAdminLevel() {
        CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        if (currentUserInfo == null) {
            return;
        }
        String userLevel = currentUserInfo.getUserLevel();
        if (TextUtils.isEmpty(userLevel)) {
            return;
        }
        if (userLevel.equals("2")
                || userLevel.equals("1")) {
            requestExpiredProductRemind3();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife binds roomSearchView right after, before
        // setupSearchView uses it.
        View rootView = inflater.inflate(R.layout.v4_fragment_room_list, null);
        unbinder = ButterKnife.bind(this, rootView);

        // Without arguments, mode keeps its default 0.
        if (getArguments() != null) {
            mode = getArguments().getInt("mode", 0);
        }
        // initFooter also builds the refresh layout and adapter, so it must run before
        // clearFooterClick and autoRefreshAnimationOnly.
        initFooter(rootView);

        clearFooterClick();
        setupSearchView();

        // Plays the refresh animation without calling onRefresh; the spinner stops when the list
        // request from onResume ends with MSG_ROOM_LIST or MSG_ERROR.
        refreshLayout.autoRefreshAnimationOnly();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, roomSearchView is null until the next onCreateView binds it again.
        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    private void onHomePageHidden() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again fetches the list with the current pageSize; hiding it sends
        // nothing.
        if (!hidden) {
            requestRoomList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume()");
        // Each resume drops any search, then reloads the list and the user; the user answer starts
        // the admin and product-reminder chain.
        resetSearch();

        requestRoomList();
        requestCurrentUserInfo();
        if (getActivity() != null && !getActivity().isFinishing() && !isHidden() && !MeetingManager.getInstance().isEnabled()) {
            checkGcAndCrashLogin();
        }
    }

    /**
     * An empty body ends silently with no message, while a null parse, an exception or a failure
     * posts 2002, the user-info failure toast. GlobalData is set before MSG_PRODUCT_INFO so
     * showProductRemind reads the new info.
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

                if (TextUtils.isEmpty(result)) {
                    return;
                }

                Gson gson = new Gson();
                ProductInfo productInfo = gson.fromJson(result, ProductInfo.class);
                if (productInfo == null) {
                    handler.sendEmptyMessage(2002);
                    return;
                }
                GlobalData.setProductInfo(productInfo);
                handler.sendEmptyMessage(MSG_PRODUCT_INFO);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(2002);
            }
        }

        @Override
        public void fail(Call call, int errorStatus) {
            handler.sendEmptyMessage(2002);
        }
    };
    private HttpCallback roomPageCallback = new HttpCallback() {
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
                // 确保页面的回调都是在主线程中
                Message message = handler.obtainMessage();
                message.what = MSG_ROOM_PAGE;
                message.obj = roomListJson;
                handler.sendMessage(message);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(MSG_ERROR);
            }
        }

        @Override
        public void fail(Call call, int errorStatus) {
            handler.sendEmptyMessage(MSG_ERROR);
        }
    };

    @Override
    public void onStateChange(boolean drawerOpen) {
    }

    @Override
    public void onDeleteClick(int position) {
    }

    @Override
    public void onEditeClick(int position) {
    }

    @Override
    public void onShareClick(int position) {
    }

    private HttpCallback deleteRoomCallback = new HttpCallback() {
        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            if (response == null) {
                ToastUtil.show(getActivity().getString(R.string.request_failed));
            } else {
                try {
                    String result = response.body().string();
                    if (TextUtils.isEmpty(result)) {
                        ToastUtil.show(getActivity().getString(R.string.request_failed));
                        return;
                    }
                    Gson gson = new Gson();
                    GsonCommon roomInfoGson = gson.fromJson(result, GsonCommon.class);
                    MainThreadPoster.post(() -> showCommonResult(roomInfoGson));
                } catch (IOException e) {
                    Logger.error(TAG, "catch exception");
                    ToastUtil.show(getActivity().getString(R.string.request_failed));
                }
            }
        }

        // Code 1 with the message "success" clears MyRoomListManager's info and toasts success,
        // and code 1 with another message shows nothing. Code -1 shows the server's own message,
        // and any other code shows the generic failure.
        private void showCommonResult(GsonCommon common) {
            int code = common.getResCode();
            // -1 返回信息，1 成功
            switch (code) {
                case 1:
                    if (common.getResMessage().equals("success")) {
                        MyRoomListManager.removeInfo();
                        ToastUtil.show(getActivity().getString(R.string.delete_success));
                    }
                    break;
                case -1:
                    ToastUtil.show(common.getResMessage());
                    break;
                default:
                    ToastUtil.show(getActivity().getString(R.string.request_failed));
                    break;
            }
        }

        @Override
        public void fail(Call call, int errorStatus) {
            handler.sendEmptyMessage(errorStatus);
        }
    };

    private HttpCallback roomInfoCallback = new HttpCallback() {
        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            if (response == null) {
                ToastUtil.show(getActivity().getString(R.string.request_failed));
            } else {
                try {
                    String result = response.body().string();
                    if (TextUtils.isEmpty(result)) {
                        ToastUtil.show(getActivity().getString(R.string.request_failed));
                        return;
                    }
                    Logger.info(TAG, result);
                    Gson gson = new Gson();
                    GsonCommon roomInfoGson = gson.fromJson(result, GsonCommon.class);
                    MeetingRoomInfo info = roomInfoGson.getRoomInfo();
                    if (info != null) {
                        shareRoomInvite(info);
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "catch exception");
                    ToastUtil.show(getActivity().getString(R.string.request_failed));
                }
            }
        }

        @Override
        public void fail(Call call, int errorStatus) {
            handler.sendEmptyMessage(errorStatus);
        }
    };

    /**
     * Shares only when the registered-user URL is present; verify mode 3 shares the non-registered
     * URL instead. The text is the invite prefix followed by the URL, sent as plain text through
     * the system chooser.
     */
    private void shareRoomInvite(MeetingRoomInfo info) {
        if (info == null || TextUtils.isEmpty(info.getRegUserAttendURL())) {
            return;
        }
        String url = info.getVerifyMode() == 3
                ? info.getNonRegUserAttendURL() : info.getRegUserAttendURL();
        String content = getString(R.string.share_invite_prefix) + url;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to)));
    }

    /*
     * 加载更多
     * */
    private AbsListView.OnScrollListener loadMoreScrollListener = new AbsListView.OnScrollListener() {
        private boolean atListEnd = false;

        /**
         * 滑动状态的监听
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //      SCROLL_STATE_FLING    0x02  // 惯性滑动 / 自由滑动
            //      SCROLL_STATE_IDLE     0x00  // 完全停止滑动
            //      SCROLL_STATE_TOUCH_SCROLL 0x01  // 触摸滑动
            if (!searching && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atListEnd
                && !loadingMore) {
                // A load-more starts only when scrolling stops at the list end with no search
                // active and none pending; like onLoadMore, it grows pageSize and fetches the
                // whole list again.
                loadingMore = true;
                footerView.setPadding(0, 0, 0, 0);
                footerText.setText(getActivity().getString(R.string.loading_more));
                pageSize += PAGE_SIZE_STEP;
                requestRoomList();
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                footerView.setPadding(0, 0, 0, 0);
                footerText.setText(getActivity().getString(R.string.pull_up_load_more));
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // A negative top padding equal to the footer's height hides it when scrolling
                // stops away from the end.
                footerView.setPadding(0, -footerView.getHeight(), 0, 0);
            }
            KeyboardUtils.hideKeyboard(getActivity(), roomSearchView);
        }

        /**
         * 滚动实时调用
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // The end is reached when the visible range ends at the last item: items 40 to 49
            // visible out of 50 give 40 + 10 == 50.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                atListEnd = true;
            } else {
                atListEnd = false;
            }
        }
    };
    /**
     * 列表滚动监听.
     */
    private AbsListView.OnScrollListener idleScrollListener = new AbsListView.OnScrollListener() {
        private boolean atListEnd = false;

        /**
         * 滑动状态的监听
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        /**
         * 滚动实时调用
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                atListEnd = true;
            } else {
                atListEnd = false;
            }
        }
    };

    /**
     * 更新消息.
     */
    private static class FragmentHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a destroyed fragment in memory.
         */
        private WeakReference<RoomListFragment2> fragmentRef;
        public FragmentHandler(RoomListFragment2 fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            RoomListFragment2 fragment = fragmentRef.get();
            // Messages that arrive after the fragment is collected or detached from its activity
            // are dropped, so views are never touched without an activity.
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_ROOM_LIST:
                    RoomListJson roomListJson = (RoomListJson) msg.obj;
                    // A null answer keeps the current list, but the views below are still
                    // refreshed and the spinners stopped.
                    if (roomListJson != null) {
                        // Each answer starts from the first room (load-more asks for a larger
                        // page, a search for the rooms found), so it replaces the shared list.
                        RoomListManager.clearAll();
                        RoomListManager.addAll(roomListJson.getRoomList());
                    }

                    fragment.roomAdapter.updateRooms(RoomListManager.getRoomList());
                    fragment.roomAdapter.notifyDataSetChanged();

                    fragment.updateEmptyView(fragment.emptyLayout);
                    fragment.refreshLayout.finishRefresh();
                    fragment.refreshLayout.finishLoadMore();
                    fragment.loadingView.setVisibility(View.GONE);

                    // The footer is hidden by a negative top padding of its own height; before it
                    // is measured its height is 0, and the padding is left alone.
                    if (fragment.footerView.getHeight() > 0) {
                        fragment.footerView.setPadding(0, -fragment.footerView.getHeight(), 0, 0);
                    }
                    fragment.loadingMore = false;
                    break;
                case MSG_ROOM_PAGE:
                    break;
                case MSG_USER_INFO:
                    fragment.checkAdminLevel();
                    break;
                case MSG_PRODUCT_INFO:
                    fragment.showProductRemind();
                    break;
                // A failure only stops the spinners and clears loadingMore; the list on screen
                // stays as it was.
                case MSG_ERROR:
                    fragment.refreshLayout.finishRefresh();
                    fragment.refreshLayout.finishLoadMore();
                    fragment.loadingMore = false;
                    break;
                // Reached from both user-info and product-info failures.
                case 2002:
                    // 获取用户信息失败
                    ToastUtil.show(fragment.getActivity().getString(R.string.get_user_info_failed));
                    break;
                default:
            }
        }
    }
}
