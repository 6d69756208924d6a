/*
 * Lists groups through a BaseAdapter. Each row shows the group name, its member count in
 * parentheses, a swipe-out delete button and a divider between rows. Taps on the row body and on
 * delete go to a listener with the row position; if no listener is set, they do nothing. Rows are
 * recycled through the view tag, which holds the ViewHolder.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravodex.clientcommon.beans.GroupDto;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.view.SwipeMenuLayout;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
    /**
     * The constructor keeps the caller's list itself, and setGroups clears and refills that same
     * object, so the caller sees the change too.
     */
    private List<GroupDto.GroupInfo> groups;
    private LayoutInflater inflater;
    private OnGroupClickLister listener;

    public GroupAdapter(Context context, List<GroupDto.GroupInfo> groups) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    public void setOnGroupClickListener(OnGroupClickLister listener) {
        this.listener = listener;
    }

    public interface OnGroupClickLister {
        void onDeleteClick(View v, int position);
        void onGroupViewClick(View v, int position);
    }

    public void setGroups(List<GroupDto.GroupInfo> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the group.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(AppResources.layout.item_group, parent, false);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // A recycled row may have been swiped open for another group, so its menu is closed before
        // rebinding.
        viewHolder.swipeMenuLayout.closeMenu();
        viewHolder.groupNameTextView.setText(groups.get(position).getName());
        // For a group with 5 users, the count text reads "(5)".
        String userNum = "(" + groups.get(position).getUserNum() + ")";
        viewHolder.groupCountTextView.setText(userNum);
        // The listener is replaced on each bind, so a click reports the current position rather
        // than the one the view was first built for.
        viewHolder.deleteButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick(v, position);
            }
        });

        // Only the last row hides its divider: with 3 groups, position 2 gets GONE while positions
        // 0 and 1 get VISIBLE. Both states are set explicitly because rows are reused.
        if (position == groups.size() - 1) {
            viewHolder.tvDivide.setVisibility(View.GONE);
        } else {
            viewHolder.tvDivide.setVisibility(View.VISIBLE);
        }

        viewHolder.llLatout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGroupViewClick(v, position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        @BindView(AppResources.id.group_name)
        TextView groupNameTextView;
        @BindView(AppResources.id.group_count)
        TextView groupCountTextView;
        @BindView(AppResources.id.ll_layout)
        LinearLayout llLatout;
        @BindView(AppResources.id.delete_button)
        Button deleteButton;
        @BindView(AppResources.id.swipe_menu_layout)
        SwipeMenuLayout swipeMenuLayout;
        @BindView(AppResources.id.tv_divide)
        TextView tvDivide;
        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
