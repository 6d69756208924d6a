package com.drabefen.fastmeetingcloud.zlistview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Stand-in for the zlistview swipe-list library (not served by any registry): a list adapter of
 * swipe rows; a row's view is made once (generateView) and filled for each position it shows
 * (fillValues). getSwipeLayoutResourceId names the row's ZSwipeItem.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : generateView(position, parent);
        fillValues(position, view);
        return view;
    }
}
