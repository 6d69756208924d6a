package com.drabefen.fastmeetingcloud.zlistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the zlistview swipe-list library (not served by any registry): a list that, pulled
 * down at its top and let go, asks its listener to refresh, and at its end (scrolled to, or its
 * footer tapped) asks it for more; stopRefresh/stopLoadMore end each.
 */
public class ZListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    private boolean pullRefreshEnable;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private float lastY = -1;
    private int pulled;

    public ZListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = label(context);
        footer = label(context);
        footer.setOnClickListener(v -> loadMore());
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
        showHeader(0);
        footer.setVisibility(GONE);
    }

    private static TextView label(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void showHeader(int height) {
        pulled = height;
        header.setText(refreshing ? "Refreshing…" : height >= dp(48) ? "Release to refresh" : "Pull down to refresh");
        header.setHeight(Math.max(height, 0));
        header.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setText("Load more");
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        showHeader(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("Load more");
    }

    private void loadMore() {
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footer.setText("Loading…");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || pulled > 0)) {
                    showHeader(pulled + (int) (dy / 2));
                    return true;
                }
                break;
            // On release the header jumps at once to its refresh height or disappears, whereas the
            // library's header slides back with a scroller animation.
            default: // up or cancel
                lastY = -1;
                if (pulled >= dp(48) && listener != null) {
                    refreshing = true;
                    showHeader(dp(48));
                    listener.onRefresh();
                } else if (!refreshing) {
                    showHeader(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
