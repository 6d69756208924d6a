/*
 * Feeds banner slides to the youth Banner library: each IssueBanner carries an image resource id
 * and a title string resource id, onCreateHolder inflates a full-size slide page, and onBindView
 * copies the two ids into the cached views of that page.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.fastmeetingcloud.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class IssueBannerAdapter extends BannerAdapter<IssueBannerAdapter.IssueBanner, IssueBannerAdapter.BannerViewHolder> {

    public IssueBannerAdapter(List<IssueBanner> data) {
        //设置数据
        super(data);
    }

    //创建ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.view_issue_banner, null);
        // Inflating with a null parent drops the layout's own size params, so each page is set to
        // MATCH_PARENT (-1) in both directions to fill the banner.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
        return new BannerViewHolder(view);
    }

    //绑定数据
    @Override
    public void onBindView(BannerViewHolder holder, IssueBanner data, int position, int size) {
        holder.ivImg.setImageResource(data.imgId);
        holder.tvTitle.setText(data.titleID);
    }

    //继承RecyclerView.ViewHolder实现自己的ViewHolder
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImg;
        TextView tvTitle;

        /**
         * Finds the image and title views once per page so onBindView can set them directly.
         */
        public BannerViewHolder(View view) {
            super(view);
            ivImg = view.findViewById(R.id.iv_img);
            tvTitle = view.findViewById(R.id.tv_title);
        }
    }

    /**
     * Holds resource ids, not loaded content; both are passed straight to setImageResource and
     * setText.
     */
    public static class IssueBanner {
        int imgId;
        int titleID;

        public IssueBanner(int imgId, int titleID) {
            this.imgId = imgId;
            this.titleID = titleID;
        }

        public int getImgId() {
            return imgId;
        }

        public void setImgId(int imgId) {
            this.imgId = imgId;
        }

        public int getTitleID() {
            return titleID;
        }

        public void setTitleID(int titleID) {
            this.titleID = titleID;
        }
    }
}
