package com.drabefen.fastmeetingcloud;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a BaseRecyclerAdapter: shows the item it is bound to. */
public abstract class BaseRecyclerHolder<T> extends RecyclerView.ViewHolder {

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
    }

    /**
     * item is null for rows past the adapter's data, so implementations must allow it.
     */
    protected abstract void bindData(int position, T item);
}
