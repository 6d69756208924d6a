/*
 * Shows a video screen at full size on a black background. addVideoView moves a screen that has
 * video info out of its current parent and into the layout, sized by ScreenUtils2 for the current
 * orientation. isVideoLayoutEmpty lets callers check whether any screen is shown yet.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseFragment;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ScreenUtils2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;

/**
 * 说明：视频全屏显示的Fragment
 */
public class VideoFullScreenFragment extends BaseFragment {

    /**
     * Uses the big_video_layout id, the same id VideoFragment binds, but inside this fragment's
     * own layout.
     */
    @BindView(R2.id.big_video_layout)
    FrameLayout fullVideoLayout;

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(AppResources.LayoutRes2.fragment_video_full_screen, null);
    }

    @Override
    protected void setupLayout() {

    }

    @Override
    protected void initViews(View view) {
        // 设置背景为黑色
        fullVideoLayout.setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void initData() {

    }

    /**
     * True while the layout has no child, for example before any addVideoView call with a screen
     * that has video info.
     */
    public boolean isVideoLayoutEmpty() {
        return fullVideoLayout.getChildCount() == 0;
    }

    public void addVideoView(VideoScreenView videoScreenView) {
        // A null screen or one without video info is ignored.
        if (videoScreenView != null && videoScreenView.getVideoInfo() != null) {
            ActivityUtils.removeFromParent(videoScreenView);
            videoScreenView.setVideoInScrollView(false);
            videoScreenView.setPadding(0, 0, 0, 0);

            ViewGroup.LayoutParams params = ScreenUtils2.getVideoLayoutParams(getContext(), ThemeUtils.isPortrait(getContext()), false);
            videoScreenView.setLayoutParams(params);

            videoScreenView.setRemoteVideoBackground(Color.BLACK);
            videoScreenView.updateZOrder();

            // Each call adds another child; earlier children are not removed here.
            fullVideoLayout.addView(videoScreenView);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        initViews(contentView);
        setupLayout();
        initData();
        return contentView;
    }
}
