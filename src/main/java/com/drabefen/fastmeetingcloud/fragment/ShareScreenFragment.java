/*
 * Hosts a screen-share SurfaceView handed in by the presenter inside shareScreenLayout. It shows a
 * portrait or a landscape obstacle image depending on the orientation and the presenter's wish.
 * onCreateView runs initView, initData and initListener in that order; initData starts the
 * presenter and creates the loading dialog. The orientation and obstacleVisible fields are shared
 * by initData, onConfigurationChanged and setObstacleNeedShow, which together keep at most one
 * obstacle image visible. Taps, pause, resume and view teardown are forwarded to the presenter.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseFragment;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.contract.IShareScreenContract;
import com.drabefen.log.Logger;

public class ShareScreenFragment extends BaseFragment implements IShareScreenContract.IShareScreenView,
        View.OnTouchListener {

    /**
     * Must be set through setPresenter before onCreateView, since initData calls
     * presenter.start().
     */
    private IShareScreenContract.IShareScreenPresenter presenter;

    /**
     * Created in initData; showLoadingDialog and dismissLoadingDialog assume it exists.
     */
    private ProgressDialog loadingDialog;

    @BindView(R2.id.rl_share_screen)
    RelativeLayout shareScreenLayout;
    @BindView(R2.id.iv_default_background)
    ImageView defaultBackgroundImageView;
    @BindView(R2.id.iv_obstacle_landscape)
    ImageView obstacleLandscapeImageView;
    @BindView(R2.id.iv_obstacle_portrait)
    ImageView obstaclePortraitImageView;

    /**
     * The surface given to setSurfaceView. It is null before that and after onDestroyView, and
     * both visibility methods check for null.
     */
    private SurfaceView surfaceView;

    /**
     * Touch-down position in view pixels, compared with the ACTION_UP position in onTouch.
     */
    private int downX, downY;

    /**
     * Last known orientation, set in initData and onConfigurationChanged and read by
     * setObstacleNeedShow to choose which image to show.
     */
    int orientation;

    /**
     * Whether the presenter wants the obstacle image. Orientation handling reveals an image only
     * while this is true.
     */
    boolean obstacleVisible = true;

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // presenter.start() runs before loadingDialog and orientation are set.
        presenter.start();
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getString(AppResources.StringRes2.loading));
        // The image for the other orientation is always hidden, and the matching one is shown only
        // if obstacleVisible.
        if (ThemeUtils.isPortrait(getContext())) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleVisible) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleVisible) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initView(View rootView) {
        rootView.setOnTouchListener(this);
    }

    @Override
    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Tablets get their own layout. Both layouts are inflated without a parent.
        if (ThemeUtils.isTablet()) {
            return inflater.inflate(AppResources.LayoutRes2.fragment_share_screen_tablet, null);
        } else {
            return inflater.inflate(AppResources.LayoutRes2.fragment_share_screen, null);
        }
    }

    @Override
    public void setPresenter(IShareScreenContract.IShareScreenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any orientation other than portrait, including undefined, is handled as landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleVisible) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleVisible) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView, initData and initListener run after the base class has created the view, in
        // that order.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the presenter stops, the surface reference is dropped so later visibility calls do
        // nothing. The view itself is not removed from the layout here.
        presenter.onStop();
        this.surfaceView = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The surface's visibility follows the fragment's hidden state.
        if (surfaceView != null) {
            if (hidden) {
                surfaceView.setVisibility(View.GONE);
            } else {
                surfaceView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking drops the pointer-index bits, so the downs and ups of secondary pointers come
        // out as ACTION_POINTER_* values and fall to default.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 判断是否是点击事件，避免滑动同时响应
                if (Math.abs(downX - event.getX()) < 12 && Math.abs(downY - event.getY()) < 12) {
                    // Movement under 12 pixels on both axes counts as a tap. Down at (100, 200)
                    // and up at (108, 195) differ by 8 and 5, so onScreenClick fires; an up at
                    // (120, 200) differs by 20 in x and is ignored.
                    presenter.onScreenClick();
                }
                break;
            default:
                break;
        }

        // Every event is consumed; returning true on ACTION_DOWN is what lets the matching
        // ACTION_UP arrive here.
        return true;
    }

    @Override
    public void setObstacleNeedShow(boolean visible) {
        this.obstacleVisible = visible;
        if (!visible) {
            obstaclePortraitImageView.setVisibility(View.GONE);
            obstacleLandscapeImageView.setVisibility(View.GONE);
        } else {
            // The image is chosen by the stored orientation, not by the current configuration.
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
    public void setSurfaceView(SurfaceView surfaceView) {
        // Three cases. A surface already in shareScreenLayout is removed and added again, which
        // puts it last. One under another parent makes the call return and the field keep its old
        // surface. One with no parent is stored and added.
        if (shareScreenLayout == surfaceView.getParent()) {
            shareScreenLayout.removeView(surfaceView);
        } else {
            if (surfaceView.getParent() != null) {
                return;
            }
        }

        this.surfaceView = surfaceView;
        shareScreenLayout.addView(surfaceView);
    }

    @Override
    public void setSurfaceViewVisibility(int visibility) {
        // Ignored before a surface arrives and after onDestroyView.
        if (surfaceView == null) {
            return;
        }
        surfaceView.setVisibility(visibility);
    }

    @Override
    public void showLoadingDialog() {
        // Shown only for a valid activity and when not already visible. A failure from show is
        // logged, not thrown.
        if (ActivityUtils.isActivityValid(getActivity())) {
            if (!loadingDialog.isShowing()) {
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                    Logger.error("MeetingActivity", "show dialog error");
                }
            }
        }
    }

    @Override
    public void updateWhiteBoardTitle(String title) {

    }

}
