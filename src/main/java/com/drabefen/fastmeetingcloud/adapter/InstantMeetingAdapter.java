/*
 * Binds instant meeting entries into rows of item_instant_meeting, showing each meeting's name and
 * room number, and passes every newly created holder to the base adapter's setListener.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.common.base.BaseRecyclerAdapter;
import com.drabefen.common.base.RecyclerViewHolder;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.okhttp.bean.InstantMeetingInfo;

/**
 * 即时会议展示
 */
public class InstantMeetingAdapter extends BaseRecyclerAdapter<InstantMeetingInfo> {
    public InstantMeetingAdapter(Context context) {
        super(context);
    }

    @Override
    protected  <H extends RecyclerViewHolder> void onBindViewHolder(H holder, int position, InstantMeetingInfo data) {
        TextView tvRoomName = (TextView) holder.view(R.id.tv_room_name);
        tvRoomName.setText(data.getMeetingName());
        TextView tvNumber = (TextView) holder.view(R.id.tv_meeting_number);
        // Appending an empty string converts the room id to a string before it is displayed.
        tvNumber.setText(data.getRoomId()+"");
        ImageView imageView = (ImageView) holder.view(R.id.iv_info);
        // 点击暂不处理
        imageView.setOnClickListener(v->{
        });
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder is inflated from item_instant_meeting and handed to the base class's
        // setListener before being returned.
        RecyclerViewHolder holder =  RecyclerViewHolder.createViewHolder(inflater, R.layout.item_instant_meeting, parent);
        setListener(holder);
        return holder;
    }
}
