/*
 * Renders UserModel2 entries through UserItemViewHolder and serves as its own CustomAdapter layout
 * callback. A compactMode flag, false unless the three-argument constructor sets it, is passed to
 * each holder the adapter creates. Rows follow the usual convertView recycling pattern.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabefen.fastmeetingcloud.view.UserItemViewHolder;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.model.UserModel2;

import java.util.List;

/**
 * 用户列表的适配器
 */
public class UserListAdapter extends CustomAdapter<UserModel2> implements CustomAdapter.LayoutView {
    private Context context;
    private boolean compactMode;

    public UserListAdapter(Context context, List<UserModel2> datas) {
        super(datas);
        this.context = context;
        this.compactMode = false;
        // Registering itself makes CustomAdapter call setView for each row.
        setLayoutView(this);
    }

    public UserListAdapter(Context context, List<UserModel2> datas, boolean compactMode) {
        super(datas);
        this.context = context;
        this.compactMode = compactMode;
        setLayoutView(this);
    }


    @Override
    public View setView(int position, View convertView, ViewGroup parent) {
        // A new row builds a holder for this position's user and keeps it in the view's tag. A
        // recycled row takes that tag's holder and only rebinds the user, so compactMode is fixed
        // when the holder is created.
        if (convertView == null) {
            UserItemViewHolder holder = new UserItemViewHolder(context, dataList.get(position),parent, compactMode);
            convertView = holder.getItemView();
            convertView.setTag(holder);
        } else {
            UserItemViewHolder holder = (UserItemViewHolder) convertView.getTag();
            holder.bind(dataList.get(position));
        }
        return convertView;
    }
}
