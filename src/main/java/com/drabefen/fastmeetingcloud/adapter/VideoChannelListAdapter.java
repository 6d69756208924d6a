/*
 * Lists VideoChannel entries for a list view through CustomAdapter, with this class as its
 * LayoutView so that setView builds each row. Each row shows the channel name and a camera icon.
 * Both the icon and the title colour switch to the muted style when the shared UserModel2 reports
 * the channel as not open. The holder lives in the row view's tag, so recycled rows skip the view
 * lookups.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.ColorResolver;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.nativeapi.adaptor.VideoChannel;

import java.util.List;

/**
 * 处理视频通道列表适配器
 *
 */
public class VideoChannelListAdapter extends CustomAdapter<VideoChannel>
        implements CustomAdapter.LayoutView {

    static class ViewHolder {
        @BindView(R2.id.iv_camera)
        public ImageView cameraImageView;

        @BindView(R2.id.tv_title)
        public TextView titleTextView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private Context context;

    /**
     * Queried by channel id on each bind, so a row shows the channel's open state as it was when
     * the row was last drawn.
     */
    private UserModel2 channelStatus;

    public VideoChannelListAdapter(Context ctx, List<VideoChannel> list,
                                   UserModel2 channelStatus) {
        super(list);
        context = ctx;
        this.channelStatus = channelStatus;
        setLayoutView(this);
    }

    private void bindChannel(ViewHolder viewHolder, int position) {
        VideoChannel videoChannel = dataList.get(position);

        // The flag is inverted here: an open channel gives mute false, which selects the normal
        // icon and colour.
        updateCameraIcon(viewHolder, !channelStatus.isChannelOpen(videoChannel.id));

        viewHolder.titleTextView.setText(videoChannel.strName);
    }

    private void updateCameraIcon(ViewHolder viewHolder, boolean mute) {
        if (mute) {
            viewHolder.cameraImageView.setImageResource(AppResource.DrawableRes2.ic_camera_muted);
            viewHolder.titleTextView.setTextColor(ColorResolver.getColor(AppResource.ColorIds.channel_title_muted));
        } else {
            viewHolder.cameraImageView.setImageResource(AppResource.DrawableRes2.ic_camera_normal);
            viewHolder.titleTextView.setTextColor(ColorResolver.getColor(AppResource.ColorIds.channel_title_normal));
        }
    }

    @Override
    public View setView(int index, View view, ViewGroup viewGroup) {
        VideoChannelListAdapter.ViewHolder viewHolder;

        if (view == null) {
            // Inflating with the parent but with attachToRoot false lets the row take its layout
            // params from the parent without being added to it.
            view = LayoutInflater.from(context).inflate(AppResource.LayoutRes2.item_video_channel,
                    viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        bindChannel(viewHolder, index);
        return view;
    }
}
