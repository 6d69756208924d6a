/*
 * A search screen that filters meeting rooms by name or id as the user types, and joins the room
 * the user taps. Typing or clearing in the SearchView calls SearchFilter.filter. Its
 * performFiltering reads RoomListManager's list, and publishResults pushes the matches into the
 * adapter and notifies it. The adapter observer then shows the no-result view only when the list
 * is empty and a query is active. A tapped room passes network and online checks before its intent
 * goes to loginManagerDialog. On resume the soft keyboard is raised after a short delay.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.DimensionUtil;
import com.drabefen.fastmeetingcloud.KeyboardUtils;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.RoomNodeStore;
import com.drabefen.fastmeetingcloud.SpaceItemDecoration;
import com.drabefen.fastmeetingcloud.StatusBarUtil;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.ConfigManager;
import com.drabefen.fastmeetingcloud.adapter.CloudMeetingRoomAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The class serves as its own click, clear and search callback, so the SearchView and the cancel
 * text are wired straight to this activity.
 */
public class SearchActivity extends LinkEnterFinishActivity implements View.OnClickListener, ClearCallBack, SearchCallBack {

    private static final String TAG = "SearchActivity";

    @BindView(R2.id.sv_search_card)
    SearchView searchView;
    @BindView(R2.id.tv_cancel)
    TextView tvCancel;
    @BindView(R2.id.search_view)
    RecyclerView recyclerView;
    @BindView(R2.id.ll_search_no_result)
    LinearLayout noSearchView;

    private CloudMeetingRoomAdapter adapter;
    /**
     * A single filter instance is shared by typing, clearing and the adapter observer. The
     * observer reads its last query to tell "no matches" apart from "no query".
     */
    private SearchFilter searchFilter = new SearchFilter();

    /**
     * Only raises the soft keyboard for the search box. It returns early when the bound view is
     * null, because it runs from a delayed post.
     */
    private void registerInviteCallback() {
        if (searchView == null) {
            return;
        }

        KeyboardUtils.showSoftInput(SearchActivity.this, searchView.getEditView());
    }

    /**
     * Stops with a toast if there is no network, or if online status is required and the platform
     * reports offline. Otherwise it builds an intent with the user's display name (or "unknown"
     * when there is no current user), the room id and the search action, and hands it to
     * loginManagerDialog.joinMeeting.
     */
    protected void returnRoomResult(long roomId, String roomNodeId) {
        if (!NetUtils.isNetworkConnected()) {
            ToastUtils2.showText(getString(AppResources.StringRes2.net_wait_do));
            return;
        }

        // Having a network is not enough on its own: when ConfigManager requires online status,
        // the platform's own online flag must also be set.
        if (ConfigManager.getInstance().isOnlineRequired() && !PlatformConfig.getInstance().isOnlineStatus()) {
            ToastUtils2.showTextRes(AppResources.StringRes2.netstate_tip_offline_for_method);
            return;
        }

        String nickName = "unknown";
        CurrentUserInfo  currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        if (currentUserInfo != null) {
            nickName = currentUserInfo.getDisplayName();
        }

        Intent intent = new Intent();
        intent.putExtra("nickname", nickName);
        intent.putExtra("roomId", roomId);
        intent.setAction("INTENT_ACTION_SEARCH_ROOM");

        // The node id is optional. When present, it is both sent in the intent and cached in
        // RoomNodeStore under the room id.
        if (roomNodeId != null) {
            Logger.info(TAG, "roomNodeId = " + roomNodeId);
            intent.putExtra("roomNodeId", roomNodeId);

            RoomNodeStore.put(roomId, roomNodeId);
        }

        // onCreate creates loginManagerDialog if it is still null, so this relies on onCreate
        // having run.
        loginManagerDialog.joinMeeting(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes.tv_cancel) {
            finish();
            overridePendingTransition(AppResources.AnimRes.back_enter, AppResources.AnimRes.back_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtils.setContentLayout(this, AppResources.LayoutRes2.activity_search);

        // The same color id is used for the status bar and, resolved below, for the list
        // separators.
        int color = AppResources.ColorIds.search_background;
        StatusBarUtil.setStatusBarColor(SearchActivity.this, color);

        searchView.setOnClearSearch(this);
        searchView.setOnClickSearch(this);
        tvCancel.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        int separatorColor;
        // getColor with a Theme argument exists only from API 23; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            separatorColor = getResources().getColor(color, null);
        } else {
            separatorColor = getResources().getColor(color);
        }
        // Puts a 5 dp gap in the search background color between rows, with no gap after the last
        // row.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration.Builder(this)
                .setShowLastDivider(false)
                .setSpace(DimensionUtil.dpToPx(5.0F))
                .setColor(separatorColor)
                .build();
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new CloudMeetingRoomAdapter(this);
        adapter.setShowInfoButton(true);
        adapter.setInteractionListener(new CloudMeetingRoomAdapter.InteractionListener() {
            @Override
            public void onRecyclerItemClick(int position, MeetingRoomInfo info) {
                // Tapping a row joins the room, passing its node id, which may be null.
                returnRoomResult(info.getRoomId(), info.getRoomNodeId());
            }

            @Override
            public void onDetailsClick(int position, MeetingRoomInfo info) {
                // The details button only shows a toast with the room name; it does not navigate
                // anywhere.
                String tip = String.format("详情：%s", info.getRoomName());
                ToastUtils2.showText(tip);
            }
        });
        // The observer is registered before the adapter is attached, and is removed in onDestroy.
        adapter.registerAdapterDataObserver(adapterDataObserver);
        recyclerView.setAdapter(adapter);

        if (loginManagerDialog == null) {
            loginManagerDialog = createLoginManagerDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate so the adapter keeps no reference to this activity
        // after it is destroyed.
        adapter.unregisterAdapterDataObserver(adapterDataObserver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, since held-key repeats have a repeat count above
        // zero. Returning true consumes the key, so the back animation below replaces the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(AppResources.AnimRes.back_enter, AppResources.AnimRes.back_exit);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The keyboard is requested only when the search box is not already focused. The 400 ms
        // delay gives the window time to settle before the soft input is shown.
        if (!searchView.getEditView().isFocused()) {
            MainThreadPoster.postDelayed(new Runnable() {
                @Override
                public void run() {
                    registerInviteCallback();
                }
            }, 400);
        }
    }

    @Override
    public void clearAciton() {
        // Filtering with an empty string takes the empty-constraint branch of performFiltering, so
        // the adapter receives allRooms.
        searchView.clearFocus();
        searchFilter.filter("");
    }

    @Override
    public void searchAciton(String name) {
        // The clear icon stays in the layout while hidden, because INVISIBLE is used, and is shown
        // as soon as any text is entered.
        if (name.isEmpty()) {
            searchView.setIvClearVisiable(View.INVISIBLE);
        } else {
            searchView.setIvClearVisiable(View.VISIBLE);
        }


        searchFilter.filter(name);
    }

    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Runs after each notifyDataSetChanged from publishResults. For example, 0 items with
            // query "ab" shows the no-result view, while 0 items with an empty query hides it.
            boolean noResult = (adapter.getItemCount() == 0);
            if (noResult) {
                if (searchFilter.hasQuery()) {
                    noSearchView.setVisibility(View.VISIBLE);
                } else {
                    noSearchView.setVisibility(View.INVISIBLE);
                }
            } else {
                noSearchView.setVisibility(View.INVISIBLE);
            }
        }
    };

    private class SearchFilter extends Filter {
        /**
         * Written by performFiltering, which Filter runs on a worker thread, and read by hasQuery
         * on the UI thread.
         */
        private CharSequence query;
        /**
         * performFiltering publishes this list, not RoomListManager's, whenever the query is
         * empty.
         */
        private ArrayList<MeetingRoomInfo> allRooms = new ArrayList<>();

        /**
         * Returns null for a null room list, and the caller then publishes nothing. A room matches
         * if its lowercased name, or its id as decimal text, contains the lowercased query. For
         * example, query "12" matches id 4123 and also the name "Room 12".
         */
        private List<MeetingRoomInfo> filterRooms(List<MeetingRoomInfo> allRooms, CharSequence query) {
            if (allRooms == null) {
                return null;
            }

            String lowerCaseQuery = query.toString().toLowerCase(Locale.getDefault());
            List<MeetingRoomInfo> result = new ArrayList<>();
            for (MeetingRoomInfo room : allRooms) {
                String roomName = room.getRoomName();
                // Rooms with an empty or null name can still match by id, because the name test is
                // skipped rather than failing the room.
                boolean containName = !TextUtils.isEmpty(roomName) && roomName.toLowerCase().contains(lowerCaseQuery);
                boolean containId = String.valueOf(room.getRoomId()).toLowerCase().contains(lowerCaseQuery);
                if (containName || containId) {
                    result.add(room);
                }
            }

            return result;
        }

        public boolean hasQuery() {
            return !TextUtils.isEmpty(query);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            query = constraint;
            FilterResults filterResults = new FilterResults();
            List<MeetingRoomInfo> result;

            // An empty or null constraint skips matching entirely.
            if (TextUtils.isEmpty(constraint)) {
                result = allRooms;
            } else {
                result = filterRooms(RoomListManager.getRoomList(), constraint);
            }

            // A null result leaves values null and count 0, which publishResults treats as "keep
            // the current list".
            if (result != null) {
                filterResults.values = result;
                filterResults.count = result.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Returning here leaves the adapter showing the previous results, and the observer is
            // not triggered.
            if (results == null || results.values == null) {
                return;
            }

            // The cast holds because performFiltering only stores List<MeetingRoomInfo> values.
            // notifyDataSetChanged is what fires the observer's onChanged.
            adapter.updateRooms((List<MeetingRoomInfo>) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
