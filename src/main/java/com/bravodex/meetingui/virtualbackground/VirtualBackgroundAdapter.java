/*
 * Grid adapter that draws each VirtualBackgroundInfo as a tile and forwards taps to an
 * IOnClickItemVirtualBackground. It reads the list it is given by reference, so the owner can
 * change that list or replace it with setImages, but must then call a notify method itself.
 * Built-in tiles show a resource icon and a label. File tiles, marked by resource id 0, are loaded
 * with Glide and hide the label.
 */
package com.bravodex.meetingui.virtualbackground;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bravodex.meetingui.R;
import com.drabefen.fastmeetingcloud.VirtualBackgroundInfo;

import java.util.List;

public class VirtualBackgroundAdapter extends RecyclerView.Adapter<VirtualBackgroundAdapter.VirtualBackgroundViewHolder> {

    /**
     * Not copied: this is the same list object the panel edits, so removals made there show here
     * once they are notified.
     */
    private List<VirtualBackgroundInfo> images;
    public IOnClickItemVirtualBackground listener;
    private Context context;

    public VirtualBackgroundAdapter(Context context, List<VirtualBackgroundInfo> images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public VirtualBackgroundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_virtual_background, null);
        return new VirtualBackgroundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VirtualBackgroundViewHolder holder, int position) {
        VirtualBackgroundInfo data = images.get(position);
        // The delete icon follows the showDelete flag, which the panel sets when it builds its
        // manage list.
        if (data.isShowDelete()) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        // 设置虚拟背景选择
        holder.background.setSelected(data.isSelected());

        // 资源id为0表示自定义图片，需从文件加载
        if (data.getResId() == 0) {
            // 使用Glide加载本地图片
            ((RequestBuilder) Glide.with(context)
                    .load(data.getPath())
                    .centerCrop())
                    .into(holder.icon);
            // INVISIBLE rather than GONE keeps the label's space in the tile.
            holder.text.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setImageResource(data.getResId());
            holder.text.setText(data.getName());
            holder.text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Only swaps the reference and issues no notify, so callers follow it with
     * notifyDataSetChanged.
     */
    public void setImages(List<VirtualBackgroundInfo> images) {
        this.images = images;
    }

    public void setOnClickItemListener(IOnClickItemVirtualBackground listener) {
        this.listener = listener;
    }

    /**
     * 虚拟背景数据，需要实现点击、删除事件
     */
    public interface IOnClickItemVirtualBackground {
        /**
         * 背景面板点击
         * @param data 单击的图片所属数据Bean
         * @param position 单击的位置
         */
        void onClickVirtualBackgroundMenu(VirtualBackgroundInfo data, int position);

        /**
         * 背景面板点击删除
         * @param position 单击的位置
         */
        void onDeleteVirtualBackground(int position);
    }

    /**
     * 创建一个ViewHolder
     */
    public class VirtualBackgroundViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView text;
        public ImageView deleteButton;
        public RelativeLayout background;

        public VirtualBackgroundViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon_background);
            text = (TextView) itemView.findViewById(R.id.tv_text_background);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_deldete);
            background = (RelativeLayout) itemView.findViewById(R.id.rl_all_virtual_bg);
            itemView.setOnClickListener(this::onItemClick);
            deleteButton.setOnClickListener(this::onDeleteClick);
        }

        private void onItemClick(View v) {
            if (listener != null) {
                // getAdapterPosition gives the item's current position after inserts or removals,
                // and NO_POSITION while it is being removed. Such clicks are dropped, so a removed
                // item is never looked up.
                int clickPosition = getAdapterPosition();
                if (clickPosition != RecyclerView.NO_POSITION) {
                    listener.onClickVirtualBackgroundMenu(images.get(clickPosition), clickPosition);
                }
            }
        }

        private void onDeleteClick(View v) {
            if (listener != null) {
                int clickPosition = getAdapterPosition();
                if (clickPosition != RecyclerView.NO_POSITION) {
                    // Only the position is passed; the listener resolves it against its own list.
                    listener.onDeleteVirtualBackground(clickPosition);
                }
            }
        }
    }

}
