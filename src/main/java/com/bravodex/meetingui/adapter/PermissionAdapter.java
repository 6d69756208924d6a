/*
 * Lists permission name and description pairs from NamePair entries. A tap on a row's status view
 * calls onItemClick on the hosting Context if that Context implements OnItemClickListener.
 * setPermissions replaces the whole list and redraws all rows, and it must be called before the
 * RecyclerView asks for the item count.
 */
package com.bravodex.meetingui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.R;
import com.drabefen.fastmeetingcloud.NamePair;

import java.util.List;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {

    private List<NamePair> permissions;
    private OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {
        // getFirst fills the name and getSecond fills the description.
        NamePair pair = permissions.get(position);
        holder.nameView.setText(pair.getFirst());
        holder.descView.setText(pair.getSecond());
    }

    @NonNull
    @Override
    public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_permission, parent, false);
        return new PermissionViewHolder(itemView);
    }

    public void setPermissions(List<NamePair> items) {
        this.permissions = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    public static class PermissionViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView descView;

        public PermissionViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvPermissionName);
            descView = itemView.findViewById(R.id.tvPermissionDesc);
            // Only the status view is clickable; taps elsewhere on the row are not handled.
            itemView.findViewById(R.id.tvPermissionStatus)
                    .setOnClickListener(view -> onStatusClick(itemView, view));
        }

        // 点击事件交由实现了监听接口的宿主处理
        private void onStatusClick(@NonNull View itemView, View view) {
            // 有效条目
            if (getLayoutPosition() != RecyclerView.NO_POSITION) {
                // The receiver is the view's Context itself, so only a host that implements
                // OnItemClickListener gets the position. Otherwise the tap is ignored.
                if (itemView.getContext() instanceof OnItemClickListener) {
                    ((OnItemClickListener) itemView.getContext()).onItemClick(getLayoutPosition());
                }
            }
        }

    }

    /**
     * Receives the adapter position of the row whose status view was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
