/*
 * Wraps a pull-to-refresh layout around a RecyclerView that uses MeetingScheduleAdapter and a
 * sticky section decoration, plus a lazily inflated empty view. The public data methods
 * (setMeetings, clearMeetings, showSections, showEmpty and the finish requests) post their work to
 * a view, so it runs on the UI thread in queue order. Their private counterparts switch which of
 * the list and the empty view is visible and on top. Pull, load and empty-view taps go to this
 * class's InteractionListener, while row clicks go to the adapter's own listener.
 */
package com.drabefen.fastmeetingcloud.widget.meetingschedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.fastmeetingcloud.AppInitializer;
import com.drabefen.fastmeetingcloud.AppResource;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

/**
 * 描述：会议列表
 */
public class MeetingScheduleWidget extends FrameLayout implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SmartRefreshLayout refreshLayout;
    private MeetingScheduleAdapter adapter;
    /**
     * Holds the section titles; resetMeetings and showSections with clear set are the calls that
     * empty them.
     */
    private StickyHeaderDecoration decoration;

    private InteractionListener interactionListener;

    // 空视图
    private ViewStub emptyStub;
    /**
     * Null until showEmptyState first inflates the stub, which is why showMeetings checks it.
     */
    private View emptyView;
    private ImageView emptyIcon;
    private TextView emptyText;

    /**
     * Mirrors setRefreshEnabled so onClick can choose between autoRefresh and calling the listener
     * directly.
     */
    private boolean refreshEnabled = true;

    public MeetingScheduleWidget(@NonNull Context context) {
        super(context);

        init(context);
    }

    /**
     * Every constructor calls init, which inflates the layout and sets up the child views.
     */
    public MeetingScheduleWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public MeetingScheduleWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public MeetingScheduleWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context);
    }

    private void init(@NonNull Context context) {
        // Inflated with this FrameLayout as parent, so every findViewById below searches that
        // layout.
        LayoutInflater.from(context).inflate(AppResource.LayoutRes.widget_meeting_schedule, this);

        refreshLayout = findViewById(AppResource.IdRes.refresh_layout);
        // Both gestures call back into this widget, which forwards them to interactionListener.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        recyclerView = findViewById(AppResource.IdRes.rv_meeting_schedule);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The no-argument constructor turns the more row on; setShowMoreItem can switch it off
        // later.
        adapter = new MeetingScheduleAdapter();
        recyclerView.setAdapter(adapter);

        decoration = new StickyHeaderDecoration.Builder(getContext())
                .setBackgroundColorRes(AppResource.ColorIds.meeting_schedule_section_bg)
                .build();
        recyclerView.addItemDecoration(decoration);

        ClassicsHeader classicsHeader = findViewById(AppResource.IdRes.classics_header);
        ClassicsFooter classicsFooter = findViewById(AppResource.IdRes.classics_footer);

        AppInitializer.initRefreshStyle(classicsHeader, classicsFooter);
    }

    /**
     * meetings is a raw List handed straight to addMeetings; clear empties the adapter first but
     * keeps the section titles.
     */
    private void showMeetings(boolean clear, List meetings) {
        // 列表不可见时显示列表
        if (recyclerView.getVisibility() != View.VISIBLE) {
            // bringToFront moves the list above the empty view in the FrameLayout's drawing order.
            recyclerView.setVisibility(View.VISIBLE);

            // 将列表置于顶层
            recyclerView.bringToFront();
        }

        // 隐藏空视图
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (clear) {
            adapter.clearMeetings();
        }

        adapter.addMeetings(meetings);
        // A whole-list refresh is used because addMeetings may move headerPosition and so shift
        // every later row.
        adapter.notifyDataSetChanged();
    }

    public void setMeetings(@NonNull List<MeetingEntity> meetings, boolean clear) {
        // The lambda keeps the caller's list reference, and its elements are copied only when the
        // posted work runs.
        recyclerView.post(() -> {
            showMeetings(clear, meetings);
        });
    }

    public MeetingScheduleAdapter getAdapter() {
        return adapter;
    }

    private void resetMeetings() {
        adapter.clearMeetings();
        // Unlike showMeetings with clear set, this also drops the section titles.
        decoration.clearTitles();
        adapter.notifyDataSetChanged();
    }

    public void clearMeetings() {
        recyclerView.post(this::resetMeetings);
    }

    private void completeLoadMore() {
        refreshLayout.finishLoadMore();
    }

    public void requestFinishLoadMore() {
        // Posting runs the finish after the refresh layout's earlier queued work.
        refreshLayout.post(this::completeLoadMore);
    }

    private void completeRefresh() {
        refreshLayout.finishRefresh();
    }

    public void requestFinishRefresh() {
        refreshLayout.post(this::completeRefresh);
    }

    @Override
    public void onClick(View v) {

        // 空视图容器的 ID
        int addButtonId = AppResource.IdRes.ll_empty_container;

        // 点击空视图时刷新
        if (v.getId() == addButtonId) {
            if (refreshEnabled) {
                // When refresh is disabled, autoRefresh is skipped and the listener's onRefresh is
                // called directly instead.
                refreshLayout.autoRefresh();
            } else {
                if (interactionListener != null) {
                    interactionListener.onRefresh();
                }
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (interactionListener != null) {
            interactionListener.onLoadMore();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (interactionListener != null) {
            interactionListener.onRefresh();
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        refreshLayout.setEnableLoadMore(enabled);
    }

    public void setRefreshEnabled(boolean enabled) {
        // Sets both the flag read by onClick and the layout's own switch, keeping the two in step.
        this.refreshEnabled = enabled;
        refreshLayout.setEnableRefresh(enabled);
    }

    public void setAdapterInteractionListener(MeetingScheduleAdapter.InteractionListener listener) {
        adapter.setInteractionListener(listener);
    }

    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setShowMoreItem(boolean showMoreItem) {
        adapter.setShowMoreItem(showMoreItem);
    }

    /**
     * Sets the adapter's empty-row title and icon; 0 and empty text fall back to the defaults in
     * ScheduleButtonHolder.
     */
    public void setMoreButton(@DrawableRes int iconRes, String text) {
        adapter.setScheduleTitle(text);
        adapter.setIconRes(iconRes);
    }

    public void startAutoLoadMore() {
        refreshLayout.autoLoadMore();
    }

    public void startAutoRefresh() {
        refreshLayout.autoRefresh();
    }

    private void showSectionsInternal(boolean clear, Map sections) {
        if (clear) {
            decoration.clearTitles();
        }

        // With clear false, the new map is passed on without dropping the titles already held.
        decoration.setTitles(sections);
    }

    public interface InteractionListener {
        /**
         * 加载更多
         */
        void onLoadMore();

        /**
         * 列表刷新
         */
        void onRefresh();
    }

    public void showSections(Map<Integer, String> sections, boolean clear) {
        recyclerView.post(() -> showSectionsInternal(clear, sections));
    }

    private void showEmptyState(int iconRes, String text) {
        // A ViewStub can be inflated only once, so inflation and view lookups happen on the first
        // call and later calls reuse emptyView.
        if (emptyView == null) {
            emptyStub = findViewById(AppResource.IdRes.vs_empty);
            emptyView = emptyStub.inflate();

            emptyIcon = findViewById(AppResource.IdRes.iv_empty_icon);
            emptyText = findViewById(AppResource.IdRes.tv_empty_title);

            emptyView.setOnClickListener(this);
        }

        // 空视图置于顶层
        emptyView.bringToFront();

        // The list is hidden and the empty view shown; showMeetings reverses both.
        recyclerView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        emptyIcon.setImageResource(iconRes);
        emptyText.setText(text);

        // 结束刷新状态
        refreshLayout.finishRefresh();
    }

    public void showEmpty(int iconRes, String text) {
        // Posted like the other public data methods, so it runs in order after earlier setMeetings
        // or clearMeetings calls.
        recyclerView.post(() -> showEmptyState(iconRes, text));
    }
}
