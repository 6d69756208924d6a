/*
 * Base adapter that keeps its rows in a mutable list and passes each position's item to that
 * holder's own bind method; subclasses create the holders.
 */
package com.bravodex.meetingui.widget.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Adapter over a list of items; each row's holder binds its own item. */
public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder<T>> {

    protected List<T> data = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder<T> holder, int position) {
        holder.onBindViewHolder(position, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Neither addItems nor clearItems notifies the adapter, so callers must call a notify method
     * afterwards for the list to redraw.
     */
    public void addItems(Collection<T> items) {
        if (data == null || items == null) {
            return;
        }
        data.addAll(items);
    }

    public void clearItems() {
        if (data != null) {
            data.clear();
        }
    }
}
