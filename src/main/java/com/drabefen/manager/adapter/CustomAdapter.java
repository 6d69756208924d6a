/*
 * Backs an Android list view with a list of items: count and item come from dataList, and the id
 * is the position. Rows come from the LayoutView. setData and its two aliases replace the list and
 * call notifyDataSetChanged so the view redraws.
 */
package com.drabefen.manager.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; each row is made by the LayoutView that is set, or by a
 * subclass that overrides getView.
 */
public class CustomAdapter<T> extends BaseAdapter {

    /**
     * setView has its own type parameter, not bound to the adapter's T.
     */
    public interface LayoutView {
        <T> View setView(int position, View convertView, ViewGroup parent);
    }

    protected List<T> dataList;

    private LayoutView layoutView;

    public CustomAdapter(List<T> dataList) {
        // A null list becomes an empty one, so getCount returns 0. A given list is kept as is, not
        // copied.
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
    }

    public void setLayoutView(LayoutView layoutView) {
        this.layoutView = layoutView;
    }

    public List<T> getData() {
        return dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setData(List<T> data) {
        dataList = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    public void updateItems(List<T> items) {
        setData(items);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // setLayoutView must be called before rows are drawn, unless a subclass overrides this
        // method.
        return layoutView.setView(position, convertView, parent);
    }
}
