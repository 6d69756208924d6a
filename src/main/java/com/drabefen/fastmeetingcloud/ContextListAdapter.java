package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter that keeps the context its rows inflate with and the list of items it shows;
 * subclasses make the rows.
 */
public abstract class ContextListAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * The list is null until a subclass sets it, and getCount treats null as empty.
     */
    protected List<T> list;

    public ContextListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // There is no bounds or null check, so call this only with positions below getCount().
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it changes when items move.
        return position;
    }
}
