/*
 * A RecyclerView holder for one inflated row that remembers each child view it has looked up by
 * id, so repeated findView calls skip findViewById.
 */
package com.drabefen.fastmeetingcloud;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A list row made from a layout; findView looks a child up once and keeps it. */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public static ViewHolder create(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        // attachToRoot is false: the RecyclerView attaches the row itself, while the parent still
        // supplies its layout params.
        return new ViewHolder(inflater.inflate(layoutId, parent, false));
    }

    public View findView(int id) {
        View view = views.get(id);
        // An id that is not in the row yields null, and null is not cached, so every later call
        // repeats the findViewById.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
