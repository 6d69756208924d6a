/*
 * Drops repeated item clicks on the same row view that arrive within an interval and passes the
 * rest to an abstract callback. The time of the last accepted click is kept for each view.
 */
package com.drabefen.fastmeetingcloud;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * 防抖处理的ListView点击事件 onItemClick函数可防抖 抽象类形式适合实现多次点击不同item的需求
 */
public abstract class DebouncedItemClickListener implements AdapterView.OnItemClickListener {
    private static final long DEFAULT_INTERVAL = 1000;
    private HashMap<Object, Long> lastClickTimes = new HashMap<>();
    private long intervalMillis = DEFAULT_INTERVAL;

    public DebouncedItemClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public DebouncedItemClickListener() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        Long preTime = lastClickTimes.get(v);
        long cur = System.currentTimeMillis();
        // With a 1000 ms interval and clicks at 5000, 5800 and 6001 ms, the first fires and the
        // second is dropped because 800 is not over 1000. A dropped click does not update the
        // stored time, so the third fires because 1001 is.
        if (preTime == null || cur - preTime > intervalMillis) {
            lastClickTimes.put(v, cur);
            onDebouncedItemClick(adapterView, v, position, id);
        }
    }

    public abstract void onDebouncedItemClick(AdapterView<?> adapterView, View v, int position, long id);
}
