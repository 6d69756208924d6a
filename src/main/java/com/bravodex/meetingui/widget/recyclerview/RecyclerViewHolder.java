package com.bravodex.meetingui.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row that shows one item of a RecyclerViewAdapter. */
public abstract class RecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called by RecyclerViewAdapter with the row's position and the item at it.
     */
    protected abstract void onBindViewHolder(int position, T data);
}
