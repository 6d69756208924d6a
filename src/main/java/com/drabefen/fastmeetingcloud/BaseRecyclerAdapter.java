package com.drabefen.fastmeetingcloud;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.widget.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the meeting UI: keeps the rows' items and binds each to its BaseRecyclerHolder.
 * The data methods do not notify; callers call notifyDataSetChanged themselves.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder<T>> {

    protected final List<T> dataList = new ArrayList<>();
    protected OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** The item of a row, or null for a position outside the data (a footer row). */
    public T getItem(int position) {
        // With 3 items, position 3 or -1 gives null instead of throwing.
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    /**
     * A null list leaves the adapter empty. Nothing is notified.
     */
    public void setData(List<T> data) {
        dataList.clear();
        addAll(data);
    }

    /**
     * A null list is ignored. New items are appended after the current ones.
     */
    public void addAll(List<T> data) {
        if (data != null) {
            dataList.addAll(data);
        }
    }

    /**
     * This and the clear methods below do the same work as addAll and dataList.clear() under other
     * names.
     */
    public void addItems(List<T> data) {
        addAll(data);
    }

    public void clearItems() {
        dataList.clear();
    }

    public void clearData() {
        dataList.clear();
    }

    public void clear() {
        dataList.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder<T> holder, int position) {
        // A subclass that counts extra rows gets a null item here, so bindData must accept null.
        holder.bindData(position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
