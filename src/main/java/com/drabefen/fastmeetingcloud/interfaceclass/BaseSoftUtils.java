/*
 * Filters and sorts a list away from the caller and hands the result to a listener. search and
 * cancelSearch store the lowercased keyword, then post one of two SearchRunnable instances to a
 * MainThreadHandler. When a run fires, it filters and sorts the current items through the
 * subclass's filter and sort, and posts the result through a BaseUiHandler to the
 * SoftListListener. The run calls the listener without a null check, so setListener must come
 * before any run that finds items.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.BaseUiHandler;
import com.drabefen.fastmeetingcloud.MainThreadHandler;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 列表根据关键字进行过滤和排序
 */
public abstract class BaseSoftUtils<T> {

    /**
     * Read when a run executes, not when it is posted, so a later search changes what an
     * already-posted run filters by.
     */
    private volatile String keyword;

    private List<T> items;

    private volatile BaseUiHandler activityHelper;

    private SoftListListener<T> listener;

    private boolean filtered = false;

    private volatile MainThreadHandler handler;

    /**
     * Kept as two instances because removeCallbacks matches by instance: a non-immediate search
     * replaces only a pending delayedSearch and leaves any pending instantSearch in place.
     */
    private BaseSoftUtils<T>.SearchRunnable delayedSearch = new SearchRunnable(false);

    private BaseSoftUtils<T>.SearchRunnable instantSearch = new SearchRunnable(true);

    private Activity activity;


    BaseSoftUtils(Activity activity) {
        this.activity = activity;
        init();
    }

    /**
     * The null check makes repeat calls do nothing; the helper holds the activity only through a
     * WeakReference.
     */
    public void init() {
        if (handler == null) {
            handler = MainThreadHandler.create();
            activityHelper = new BaseUiHandler(new WeakReference<>(activity));
        }
    }

    private List<T> filterAndSort(List<T> items, String keyWord, boolean sort) {
        return sort(filter(items, keyWord), sort);
    }

    /**
     * Its result becomes the sort flag: 150 items gives true, and 200 or more gives false.
     */
    private boolean isSmallList() {
        return items.size() < 200;
    }



    /**
     * Rapid non-immediate calls collapse into one run after the last delay. The keyword and flag
     * are stored even without a handler, but then nothing runs.
     */
    public void search(String keywords, long delaySeconds, boolean immediately) {
        this.keyword = keywords.toLowerCase();
        filtered = true;
        if (handler == null) {
            return;
        }
        if (immediately) {
            handler.removeCallbacks(instantSearch);
            handler.removeCallbacks(delayedSearch);
            handler.postDelayed(instantSearch, delaySeconds);
        } else {
            handler.removeCallbacks(delayedSearch);
            handler.postDelayed(delayedSearch, delaySeconds);
        }
    }

    public void setListener(SoftListListener<T> listener) {
        this.listener = listener;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * 清空关键字并重新显示完整列表
     */
    public void cancelSearch() {
        // In UserSoftUtils an empty keyword keeps every item.
        keyword = "";
        filtered = false;
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(instantSearch);
        handler.removeCallbacks(delayedSearch);
        handler.postDelayed(instantSearch, 100);
    }

    public interface SoftListListener<T> {

        void refreshUserList(List<T> list, boolean filtered);

    }

    public abstract List<T> filter(List<T> items, String keyWord);

    public abstract List<T> sort(List<T> modelList, boolean ascending);

    private class SearchRunnable implements Runnable {

        boolean instant;

        SearchRunnable(boolean instant) {
            this.instant = instant;
        }

        @Override
        public void run() {
            // Copies the volatile fields once, so the null check and the filter see the same
            // values even if search runs meanwhile.
            BaseUiHandler helper = activityHelper;
            String keywords = keyword;

            if (helper == null || keywords == null) {
                return;
            }
            // With no items the listener is not called, so the displayed list stays as it was.
            if (items == null || items.isEmpty()) {
                return;
            }
            final boolean ascending = isSmallList();
            final List<T> toShow = filterAndSort(items, keywords, ascending);
            // Only the listener call goes through the helper; filtered is read when that task
            // executes, not when toShow was built.
            helper.postTask(new BaseUiHandler.Task() {

                @Override
                public void onExecute() {
                    listener.refreshUserList(toShow, filtered);
                }
            });
        }
    }
}
