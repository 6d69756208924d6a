/*
 * Shows a streaming-media share inside a meeting page and passes the user's taps to a presenter.
 * onCreateView runs setup in a fixed order. The base class inflates the layout from
 * createContentView, initSurfaceView adds a full-size MediaShareView and listens for touches on
 * the root, and initViews starts the presenter and sets the obstacle lines. The presenter,
 * injected through setPresenter before the view is created, calls back into setIsAudio,
 * setPauseState, setSurfaceViewVisible and the loading-dialog methods. The orientation and
 * obstacleNeedShow fields are shared by initViews, onConfigurationChanged and setObstacleNeedShow,
 * and each of them leaves at most one obstacle image visible.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseFragment;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.contract.IMediaShareContract;
import com.drabefen.log.Logger;
import com.drabefen.manager.share.MediaShareView;
import com.drabefen.manager.share.ShareItem;
import com.drabefen.manager.share.ShareManager;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.List;

/**
 * 流媒体共享页面
 */
public class MediaShareFragment extends BaseFragment implements IMediaShareContract.IMediaShareView, View.OnTouchListener {

    /**
     * Parent layout that setPauseState reorders so the pause icon is drawn above the share view,
     * which is added to the same layout.
     */
    @BindView(6062)
    RelativeLayout mediaShareLayout;

    @BindView(6217)
    ImageView pauseImageView;

    /**
     * Background image that setIsAudio switches between the audio and video drawables, the same
     * two drawables that are handed to MediaShareView.
     */
    @BindView(5458)
    ImageView defaultBackgroundImageView;

    /**
     * The landscape and portrait obstacle images are chosen by orientation, and neither is shown
     * while obstacleNeedShow is false.
     */
    @BindView(6185)
    ImageView obstacleLandscapeImageView;

    @BindView(6186)
    ImageView obstaclePortraitImageView;

    // 流媒体共享页面的view
    MediaShareView surfaceView;

    // 流媒体共享 presenter
    IMediaShareContract.IMediaSharePresenter presenter;

    /**
     * Created in initViews, so showLoadingDialog and dismissLoadingDialog depend on initViews
     * having run first.
     */
    private ProgressDialog progressDialog;

    /**
     * Touch-down position in pixels, truncated to int, which onTouch compares on release to tell a
     * tap from a drag.
     */
    int touchDownX = 0;
    int touchDownY = 0;

    // 当前屏幕方向
    int orientation;

    // 遮挡线是否应该显示
    boolean obstacleNeedShow = true;

    /**
     * Pad devices get their own layout, and both layouts must contain every id the view binding
     * requires plus rl_content, which initSurfaceView looks up.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        if (ThemeUtils.isPad()) {
            return inflater.inflate(AppResources.LayoutRes.fragment_media_share_pad, null);
        } else {
            return inflater.inflate(AppResources.LayoutRes.fragment_media_share, null);
        }
    }

    @Override
    protected void initViews() {
        // start() is called here with no null check, so the presenter must be set before the view
        // is created.
        presenter.start();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(AppResources.StringRes.media_share_loading));
        // Orientation is read from the current context so the obstacle lines are correct before
        // any configuration change arrives.
        boolean isPortrait = ThemeUtils.isPortrait(getContext());
        if (isPortrait) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initSurfaceView(View view) {
        // The share view is built in code rather than inflated, and it uses the same two
        // background drawables that setIsAudio uses.
        MediaShareView shareView = new MediaShareView(getContext(),
                AppResources.DrawableRes.media_share_audio_bg, AppResources.DrawableRes.media_share_video_bg);
        surfaceView = shareView;
        RelativeLayout layout = (RelativeLayout) view.findViewById(AppResources.IdRes.rl_content);
        layout.addView(shareView);
        // The layout params are read after addView, so they are the parent's own type, and only
        // width and height are overridden to fill the parent.
        ViewGroup.LayoutParams ps = shareView.getLayoutParams();
        ps.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ps.height = ViewGroup.LayoutParams.MATCH_PARENT;
        shareView.setLayoutParams(ps);
        // The view stays hidden until onHiddenChanged or setSurfaceViewVisible decides there is a
        // media share to show.
        shareView.setVisibility(View.GONE);
        // Touches are listened for on the root view, so a tap anywhere on the page reaches
        // onTouch.
        view.setOnTouchListener(this);
    }

    @Override
    public void onInitListeners() {

    }

    @Override
    public void dismissLoadingDialog() {
        progressDialog.dismiss();
    }

    @Override
    public MediaShareView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public void setPresenter(IMediaShareContract.IMediaSharePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Applies the same obstacle-line rule as initViews to the new orientation, and any value other
     * than portrait, including undefined, is treated as landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The surface view must exist before initViews starts the presenter, so getSurfaceView
        // returns it from then on.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initSurfaceView(rootView);
        initViews();
        onInitListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter whenever the view is destroyed, which pairs with start() in
        // initViews.
        presenter.onStop();
        if (surfaceView != null) {
            surfaceView.setOnTouchListener(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Before onCreateView has built the surface view there is nothing to toggle, so the change
        // is ignored.
        if (surfaceView == null) {
            return;
        }
        if (hidden) {
            surfaceView.setVisibility(View.GONE);
        } else {
            // On showing, the share view becomes visible only if the share manager lists at least
            // one media share, and with a null or empty list it keeps its current visibility.
            List<ShareItem> list = ShareManager.getShareList(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
            if (list != null && list.size() > 0) {
                surfaceView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking removes the pointer-index bits so multi-touch actions match the plain action
        // constants.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 按下与抬起的位置相差很小时视为点击
                if ((Math.abs(touchDownX - event.getX()) < 12.0F)
                        && (Math.abs(touchDownY - event.getY()) < 12.0F)) {
                    // Example: down at (100, 200) and up at (108, 190) give differences of 8 and
                    // 10, both under 12, so it counts as a tap, while an up at (112, 200) does
                    // not.
                    presenter.onClick();
                }
                break;
            default:
                break;
        }
        // The event is always consumed, which keeps the matching up event coming after a down,
        // because a down that is not consumed stops delivery of the rest of the gesture.
        return true;
    }

    @Override
    public void setIsAudio(boolean isAudio) {
        // surfaceView is used without a null check, so initSurfaceView must have run first.
        surfaceView.setIsAudio(isAudio);
        if (isAudio) {
            defaultBackgroundImageView.setImageResource(AppResources.DrawableRes.media_share_audio_bg);
        } else {
            defaultBackgroundImageView.setImageResource(AppResources.DrawableRes.media_share_video_bg);
        }
    }

    @Override
    public void setObstacleNeedShow(boolean obstacleNeedShow) {
        // The flag is stored so later orientation changes respect it, and the images are updated
        // now using the last recorded orientation.
        this.obstacleNeedShow = obstacleNeedShow;
        if (!obstacleNeedShow) {
            obstaclePortraitImageView.setVisibility(View.GONE);
            obstacleLandscapeImageView.setVisibility(View.GONE);
        } else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
                obstaclePortraitImageView.setVisibility(View.GONE);
            } else {
                obstacleLandscapeImageView.setVisibility(View.GONE);
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setPauseState(boolean isPause) {
        // Returns without effect when the pause image is not bound.
        if (pauseImageView == null) {
            return;
        }

        if (isPause) {
            // bringChildToFront reorders the layout's children so the pause icon sits above the
            // share view added in initSurfaceView.
            mediaShareLayout.bringChildToFront(pauseImageView);
            pauseImageView.setVisibility(View.VISIBLE);
        } else {
            pauseImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSurfaceViewVisible(int visibility) {
        // The visibility is a View constant such as View.VISIBLE or View.GONE and is passed
        // through unchanged.
        if (surfaceView == null) {
            return;
        }
        surfaceView.setVisibility(visibility);
    }

    @Override
    public void showLoadingDialog() {
        // The dialog is shown only while the activity is still valid and the dialog is not already
        // up, and a failure in show() is logged instead of thrown.
        if (ActivityUtils.isActivityValid(getActivity()) && !progressDialog.isShowing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                Logger.error("MeetingActivity", "show dialog error");
            }
        }
    }
}
