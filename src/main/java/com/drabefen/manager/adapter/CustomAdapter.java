package com.drabefen.manager.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items whose rows a {@link LayoutView} makes (or a subclass, by
 * overriding getView).
 */
public class CustomAdapter<T> extends BaseAdapter {

    protected List<T> data;
    private LayoutView layoutView;

    public CustomAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public void setLayoutView(LayoutView layoutView) {
        this.layoutView = layoutView;
    }

    public List<T> getData() {
        return data;
    }

    public List<T> getDataList() {
        return data;
    }

    /**
     * Shows this list from now on.
     */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    /**
     * Puts the items into the list the adapter shows.
     */
    public void updateItems(List<T> items) {
        if (items != data) {
            data.clear();
            if (items != null) {
                data.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return layoutView.setView(position, convertView, parent);
    }

    public interface LayoutView {
        <T> View setView(int position, View convertView, ViewGroup parent);
    }
}
