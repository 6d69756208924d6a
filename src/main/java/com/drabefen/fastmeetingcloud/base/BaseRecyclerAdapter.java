/*
 * Generic RecyclerView adapter base that holds the item list, a list of selected items and two
 * listener slots, leaving view holder creation and binding to subclasses. Items change through
 * addItems and setItems, which notify the view; selection lives in selectedItems.
 */
package com.drabefen.fastmeetingcloud.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView基础Adapter
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Bit flags: MODE_SINGLE is 1 and MODE_MULTIPLE is 2, so MODE_ALL is 3.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 1<<1;
    public static final int MODE_ALL = MODE_SINGLE | MODE_MULTIPLE;

    protected Context context;
    protected List<T> items;
    protected List<T> selectedItems;
    protected Boolean selectable = false;

    protected OnItemClickListener itemClickListener;
    protected OnSelectUserCountChangeListener selectCountListener;

    /**
     * The given list is stored, not copied, so it must be mutable; addItems and setItems change it
     * in place.
     */
    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        selectedItems = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(List<T> items) {
        int size = this.items.size();
        this.items.addAll(items);
        // Notifies from the old size; for example 5 items plus 3 new ones notify positions 5 to 7.
        notifyItemRangeInserted(size, items.size());
    }

    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        // Clears and refills the held list, then redraws every row.
        notifyDataSetChanged();
    }

    public void clearSelected() {
        selectedItems.clear();
    }

    /**
     * Returns the live list, so changes made by callers change the selection.
     */
    public List<T> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Matching uses equals through indexOf; the size check only short-cuts the empty case.
     */
    public boolean isSelected(T item) {
        if (selectedItems.size() <= 0) {
            return false;
        } else {
            return selectedItems.indexOf(item) >= 0;
        }
    }

    public void setSelectable(Boolean selectable) {
        this.selectable = selectable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnSelectUserCountChangeListener(OnSelectUserCountChangeListener listener) {
        this.selectCountListener = listener;
    }

    /**
     * item点击事件回调
     */
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public interface OnSelectUserCountChangeListener {
        void onCountChange(int count);
    }
}
