/*
 * Binds a list of shares to plain TextView rows built in code, marks the one that is the active
 * share as selected and reports taps to the listener. The list and the active share are fixed at
 * construction.
 */
package com.bravodex.meetingui.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrodor.meeting.entities.BaseShareBean;

import java.util.List;

/**
 * The shares of the room, one cell each by title; the active one shows selected and a tap picks
 * one.
 */
public class ShareSwitchAdapter extends RecyclerView.Adapter<ShareSwitchAdapter.Holder> {

    public interface OnShareClickListener {
        void onShareClick(BaseShareBean share);
    }

    private final List<BaseShareBean> shares;
    private final BaseShareBean active;
    private final OnShareClickListener listener;

    public ShareSwitchAdapter(List<BaseShareBean> shares, BaseShareBean active, OnShareClickListener listener) {
        this.shares = shares;
        this.active = active;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setPadding(24, 24, 24, 24);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BaseShareBean share = shares.get(position);
        holder.title.setText(share.getTitle());
        // Compared by reference, not equals: only the very object passed as active is selected,
        // and a null active selects no row.
        holder.title.setSelected(share == active);
        // Each bind replaces the click listener, so a recycled row reports the share it now shows.
        holder.title.setOnClickListener(v -> listener.onShareClick(share));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked to read from it.
        return shares == null ? 0 : shares.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(TextView view) {
            super(view);
            title = view;
        }
    }
}
