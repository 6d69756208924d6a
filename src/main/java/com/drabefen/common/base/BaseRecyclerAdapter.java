/*
 * Generic RecyclerView adapter whose mutators change the item list and send the matching range
 * notification, so rows update without a full rebind. onBindViewHolder looks each item up with
 * bounds checks and passes it to the subclass's bindItem. Row clicks reach itemClickListener only
 * for holders passed to initItemClickListener.
 */
package com.drabefen.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.fastmeetingcloud.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;
    protected OnRvItemClickListener<T> itemClickListener;
    protected OnRvItemLongClickListener<T> itemLongClickListener;


    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
    }

    /**
     * The list is stored as given, not copied, so changes through the adapter also change the
     * caller's list.
     */
    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * getAdapterPosition can be -1 while the layout updates; getItem then returns null and the
     * click is dropped, as for null items.
     */
    private void onItemClicked(ViewHolder holder, View view) {
        if (itemClickListener != null) {
            int position = holder.getAdapterPosition();
            T item = getItem(position);
            if (item != null) {
                itemClickListener.onRvItemClick(position, item);
            }
        }
    }

    public void addItem(T item) {
        if (items == null || item == null) {
            return;
        }
        // Appends at the old size, e.g. with 3 items the new one lands at index 3 and one insert
        // at 3 is reported.
        int position = items.size();
        items.add(position, item);
        notifyItemRangeInserted(position, 1);

    }

    public void addItems(List<T> items) {
        if (this.items == null || items == null || items.isEmpty()) {
            return;
        }

        // The range starts at the size before adding, e.g. 3 existing plus 2 new reports 2 inserts
        // from index 3.
        int position = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(position, items.size());

    }

    public void clear() {
        clearItems(true);
    }

    /**
     * Passing false leaves notifying to the caller, e.g. when new items follow at once.
     */
    public void clearItems(boolean changed) {
        if (items == null) {
            return;
        }
        items.clear();
        if (changed) {
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position, getItem(position));
    }

    public void removeItemAt(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        notifyItemRangeRemoved(position, 1);

    }

    public void removeItem(T data) {
        if (items == null) {
            return;
        }
        // indexOf uses equals, so with duplicates only the first equal item is removed and
        // reported.
        int position = items.indexOf(data);
        if (position != -1) {
            items.remove(data);
            notifyItemRangeRemoved(position, 1);
        }
    }

    protected abstract <H extends ViewHolder> void bindItem(H holder, int position, T item);

    /**
     * Sends no notification, so rows update only once the caller calls a notify method.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    protected void initItemClickListener(ViewHolder holder) {
        holder.itemView.setOnClickListener(v -> onItemClicked(holder, v));
    }

    public void setItemClickListener(OnRvItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnRvItemLongClickListener<T> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void refreshItem(T item) {
        if (items == null || item == null) {
            return;
        }
        // Only the first item equal to the argument is refreshed.
        int position = items.indexOf(item);
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    public interface OnRvItemClickListener<T> {
        void onRvItemClick(int position, T item);
    }

    public interface OnRvItemLongClickListener<T> {
        void onRvItemLongClick(int position, T item);
    }

}
