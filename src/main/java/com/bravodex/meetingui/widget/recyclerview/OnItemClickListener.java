package com.bravodex.meetingui.widget.recyclerview;

import android.view.View;

import com.drabefen.fastmeetingcloud.BaseRecyclerAdapter;

/** Told which row of a BaseRecyclerAdapter was clicked. */
public interface OnItemClickListener {
    <T> void onItemClick(BaseRecyclerAdapter<T> adapter, int position, View view);
}
