/*
 * Hosts the meeting video screens in one VariableLayout arranged by a layout style. The screens
 * belong to a VideoController. setupLayout moves each controller screen into the layout at the
 * controller's own index, and addVideoScreens later adds further screens the same way, so the
 * layout order follows the controller's list. setVideoController must be called before the view is
 * created, because onCreateView runs setupLayout, which reads the controller.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseFragment;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.view.VariableLayout;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;

import java.util.List;

public class VariableVideoFragment extends BaseFragment {
    private static final String TAG = "VariableVideoFragment";

    @BindView(R2.id.meeting_video_layout)
    VariableLayout meetingVideoLayout;
    /**
     * Style applied to the layout in setupLayout; the constructor sets it to StyleFour and nothing
     * here changes it.
     */
    private VariableLayout.LayoutStyle layoutStyle;
    private VideoController videoController;

    public VariableVideoFragment(){
        layoutStyle = VariableLayout.LayoutStyle.StyleFour;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(AppResources.LayoutRes2.fragment_variable_video, null);
    }

    @Override
    protected void setupLayout() {
        meetingVideoLayout.setLayoutStyle(layoutStyle);
        List<VideoScreenView> videoScreenViews = videoController.getScreens();
        for (VideoScreenView screenView : videoScreenViews) {
            screenView.setSurfaceViewParams(false);
            // Taking the index from the controller keeps each screen in the slot it holds in the
            // controller's list.
            int position = videoController.indexOfScreen(screenView);
            // A view can have only one parent, so the screen is detached from wherever it was
            // shown before it is added here.
            ActivityUtils.removeFromParent(screenView);
            screenView.setVideoInScrollView(false);
            meetingVideoLayout.addView(screenView, position, new VariableLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initData() {

    }

    public void setVideoController(VideoController controller) {
        videoController = controller;
    }

    /**
     * Only writes the style number to the debug log; the layout itself is not changed.
     */
    public void logLayoutChange(int style) {
        Log.d(TAG, "setVideoLayout: " + style);
    }

    public void addVideoScreens(List<VideoScreenView> screenViewList) {
        if (screenViewList == null || screenViewList.isEmpty()) {
            return;
        }

        // One params object with zero width and height is shared by every screen added in this
        // call.
        VariableLayout.LayoutParams params = new VariableLayout.LayoutParams(0, 0);
        for (VideoScreenView screenView : screenViewList) {
            // Screens already inside this layout are skipped, so passing the same list twice does
            // not add a screen twice.
            if (screenView.getParent() == meetingVideoLayout) {
                continue;
            }
            // Surface parameters are set only on screens that carry video info.
            if (screenView.getVideoInfo() != null) {
                screenView.setSurfaceViewParams(false);
            }
            screenView.setVideoInScrollView(false);
            // As in setupLayout, the screen is detached from a previous parent first.
            ActivityUtils.removeFromParent(screenView);
            int position = videoController.indexOfScreen(screenView);
            meetingVideoLayout.addView(screenView, position, params);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // initViews, setupLayout and initData run on the view returned by the base class, in that
        // order.
        initViews(contentView);
        setupLayout();
        initData();
        return contentView;
    }
}
