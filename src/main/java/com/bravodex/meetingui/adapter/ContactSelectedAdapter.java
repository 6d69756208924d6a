/*
 * RecyclerView adapter that lists selected contacts by display name. Single-item add and remove
 * report only the affected position, so just that row is redrawn.
 */
package com.bravodex.meetingui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewAdapter;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewHolder;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

public class ContactSelectedAdapter extends RecyclerViewAdapter<CompanyUserInfo> {
    @Override
    public RecyclerViewHolder<CompanyUserInfo> onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.meetingui_item_selected_contact, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerViewHolder<CompanyUserInfo> {

        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            init(itemView);
        }

        protected void init(View itemView) {
            // The item layout's root view must itself be a TextView, or this cast throws.
            tvName = (TextView) itemView;
        }

        @Override
        protected void onBindViewHolder(int position, CompanyUserInfo data) {
            tvName.setText(data.getDisplayName());
        }

    }

    public void addItem(CompanyUserInfo data) {
        // A missing backing list or a null contact makes this a no-op.
        if (this.data == null || data == null) {
            return;
        }
        // The new contact is appended at the end; with three items it goes to index 3, and one
        // insertion at 3 is reported.
        int startPos = this.data.size();
        this.data.add(startPos, data);
        notifyItemRangeInserted(startPos, 1);
    }

    public void removeItem(CompanyUserInfo data) {
        if (this.data == null) {
            return;
        }
        // The index is read before removal because the notification needs the row's old position;
        // remove(Object) drops the first equal element, the same one indexOf found.
        int pos = this.data.indexOf(data);
        if (pos == -1) {
            return;
        }
        this.data.remove(data);
        notifyItemRangeRemoved(pos, 1);
    }
}
