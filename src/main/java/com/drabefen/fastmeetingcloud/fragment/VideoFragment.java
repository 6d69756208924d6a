/*
 * Shows one video screen large inside a FrameLayout and keeps a fill view sized to the video area
 * for the current orientation. The first screen comes from the VideoController in setupLayout.
 * setBigVideoView swaps in another screen and updateVideoView sets its pause state; each of the
 * two can call the other once. The fullScreen flag is state they share: setFullScreen shrinks the
 * shown screen to 1 by 1 pixel, and setBigVideoView passes !fullScreen as canPause.
 * setVideoController must run before the view is created, since setupLayout reads the controller.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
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
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;

public class VideoFragment extends BaseFragment {
    private static final String TAG = "VideoFragment";

    /**
     * Holds the shown screen as its first child; setFullScreen and setBigVideoView both read index
     * 0.
     */
    @BindView(R2.id.big_video_layout)
    FrameLayout bigVideoLayout;
    /**
     * Only one of the two fill views is visible at a time: bottomFillView in portrait, endFillView
     * in landscape.
     */
    @BindView(R2.id.bottom_fill_view)
    View bottomFillView;
    @BindView(R2.id.end_fill_view)
    View endFillView;

    private VideoController videoController;

    private boolean fullScreen;
    /**
     * Screen last chosen as the big video; it can differ from the child actually in
     * bigVideoLayout, see setBigVideoView.
     */
    private VideoScreenView currentVideoView;

    public VideoFragment() {
        fullScreen = false;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(AppResources.LayoutRes2.fragment_video, null);
    }

    @Override
    protected void setupLayout() {
        currentVideoView = videoController.getFirstScreen();
        if (currentVideoView != null) {
            bigVideoLayout.addView(currentVideoView);
        }
    }

    @Override
    protected void initViews(View view) {
        boolean isPortraitOrientation = ThemeUtils.isPortrait(getContext());
        updateFillViewSize(isPortraitOrientation);
    }

    @Override
    protected void initData() {

    }

    /**
     * In portrait the fill view spans the width and takes videoLayoutSize[1] as its height; in
     * landscape it takes videoLayoutSize[0] as its width and spans the height.
     */
    private void updateFillViewSize(boolean isPortraitOrientation) {
        View currentFillView = showFillView(isPortraitOrientation);
        ViewGroup.LayoutParams params = currentFillView.getLayoutParams();
        int[] videoLayoutSize = ScreenUtils2.getVideoLayoutSize(getContext(), isPortraitOrientation);
        if (isPortraitOrientation) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = videoLayoutSize[1];
        } else {
            params.width = videoLayoutSize[0];
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        currentFillView.setLayoutParams(params);
    }

    private View showFillView(boolean isPortraitOrientation) {
        View showView, hideView;
        if (isPortraitOrientation) {
            showView = bottomFillView;
            hideView = endFillView;
        } else {
            showView = endFillView;
            hideView = bottomFillView;
        }
        hideView.setVisibility(View.GONE);
        showView.setVisibility(View.VISIBLE);
        return showView;
    }

    public void releaseVideo() {
        // Does nothing until setupLayout or setBigVideoView has set currentVideoView.
        if (currentVideoView != null && currentVideoView.getVideoInfo() != null) {
            currentVideoView.detachVideo();
        }
    }
    public VideoScreenView getCurrentVideoView() {
        return currentVideoView;
    }

    /**
     * Shrinking the screen to 1 by 1 keeps it attached instead of removing it; nothing happens
     * when the layout is empty or its child has no video info.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        VideoScreenView videoScreenView = (VideoScreenView) bigVideoLayout.getChildAt(0);
        if (videoScreenView != null && videoScreenView.getVideoInfo() != null) {
            ViewGroup.LayoutParams params = videoScreenView.getLayoutParams();
            if (fullScreen) {
                params.height = 1;
                params.width = 1;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            videoScreenView.setLayoutParams(params);
        }
    }

    /**
     * Unlike releaseVideo, this detaches the video without checking for video info.
     */
    public void stopVideoView(VideoScreenView videoView) {
        videoView.detachVideo();
    }

    public void setBigVideoView(VideoScreenView videoView) {
        // Returns before touching currentVideoView when the view is not bound.
        if (bigVideoLayout == null) {
            return;
        }

        currentVideoView = videoView;
        VideoScreenView videoScreenView = (VideoScreenView) bigVideoLayout.getChildAt(0);
        // The child is replaced when the layout is empty or when the child's video info differs
        // from the new screen's; a child with null video info stays in place, though
        // currentVideoView still changes.
        if (videoScreenView == null || (videoScreenView.getVideoInfo() != null && !videoScreenView.getVideoInfo().equals(videoView.getVideoInfo()))){
            if (videoScreenView != null) {
                bigVideoLayout.removeView(videoScreenView);
            }

            ActivityUtils.removeFromParent(currentVideoView);
            currentVideoView.setVideoInScrollView(false);
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            currentVideoView.setLayoutParams(params);
            currentVideoView.setPadding(0, 0, 0, 0);
            currentVideoView.updateZOrder();

            bigVideoLayout.addView(currentVideoView);
        }

        setBigVideoBackground();
        // currentVideoView now equals videoView, so updateVideoView does not call back here; with
        // fullScreen true, canPause is false.
        updateVideoView(!fullScreen, currentVideoView);
    }

    private void setBigVideoBackground() {
        bigVideoLayout.setBackgroundColor(getResources().getColor(AppResources.ColorIds.video_background));
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the fill view for the new orientation without recreating the view.
        updateFillViewSize(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setVideoController(VideoController controller) {
        videoController = controller;
    }

    /**
     * If screenView is not current, setBigVideoView makes it current and calls this method once
     * more before returning. For example, with fullScreen false, updateVideoView(true, s) calls
     * setBigVideoView(s), which calls updateVideoView(true, s) and so updatePauseState(false,
     * false); the outer call then runs updatePauseState(false, false) again. If bigVideoLayout is
     * null, setBigVideoView returns early and screenView stays non-current.
     */
    public void updateVideoView(boolean canPause, VideoScreenView screenView) {
        if (screenView != currentVideoView) {
            setBigVideoView(screenView);
        }
        screenView.updatePauseState(!canPause, !canPause);
        if (bigVideoLayout != null) {
            setBigVideoBackground();
        }
    }
}
