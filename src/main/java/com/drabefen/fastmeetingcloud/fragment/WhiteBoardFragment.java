/*
 * Shows the meeting whiteboard in a zoomable drawing view and forwards user actions to a
 * presenter, which drives the fragment back through the view contract. The presenter must be set
 * before onCreateView. That method runs initViews, which starts the presenter, and then
 * initListeners, which casts the same presenter to the page-change callback. Touches on the root
 * and content views become taps. Save-button visibility follows role permission and share status,
 * and the obstacle image for the current orientation is shown or hidden. Methods called before the
 * views are bound retry after a short delay.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.BaseFragment;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.ScreenUtils2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.contract.IWhiteBoardContract;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.robotPen.RobotPenWbPointConverter;
import com.drabefen.manager.share.MarkZoomWbView;
import com.drabefen.manager.share.ShareStatus;
import com.drabefen.manager.share.WhiteBoardOperation;
import com.drabefen.manager.share.WhiteBoardView;
import com.ixrodor.meeting.entities.WhiteBoard;

public class WhiteBoardFragment extends BaseFragment implements IWhiteBoardContract.IWhiteBoardView, View.OnTouchListener,
        View.OnClickListener, MeetingModel.SaveWhiteBoardListener {
    private static final String TAG = "WhiteBoardFragment";

    @BindView(6868)
    TextView titleTextView;

    @BindView(5293)
    ImageView btnSaveWb;

    @BindView(6010)
    LinearLayout whiteBoardLinearLayout;

    @BindView(6185)
    ImageView obstacleLandscapeImageView;
    @BindView(6186)
    ImageView obstaclePortraitImageView;

    IWhiteBoardContract.IWhiteBoardPresenter presenter;

    private ProgressDialog progressDialog;

    @BindView(6381)
    RelativeLayout rootLinearLayout;

    /**
     * -1 in both marks that no single-finger press is pending. A press at a coordinate of exactly
     * 0 also never counts as a tap, since onTouch checks for values above 0.
     */
    int lastTouchX = -1;
    int lastTouchY = -1;

    /**
     * Last known orientation, kept so setObstacleNeedShow can choose which obstacle image to show.
     */
    int orientation;
    /**
     * Starts true and is set false for audio-only products in initViews. setObstacleNeedShow
     * overwrites it. Rotation shows an obstacle image only while it is true.
     */
    boolean obstacleVisible = true;

    private MarkZoomWbView markZoomView;

    private void releaseWbPermission() {
        this.presenter.releaseWbPermission();
    }

    /**
     * Calls setWhiteBoardLayoutVisible again, so a layout that is still unbound schedules another
     * retry.
     */
    private void delayedSetLayoutVisible(int visibility) {
        setWhiteBoardLayoutVisible(visibility);
    }

    /**
     * Calls updateWhiteBoardTitle again, so a title view that is still unbound schedules another
     * retry.
     */
    private void delayedUpdateTitle(String txt) {
        updateWhiteBoardTitle(txt);
    }

    @Override
    protected void initListeners() {
        // Requires the presenter to implement the page-change callback; otherwise this cast
        // throws.
        markZoomView.setChangePageCallback((WhiteBoardView.ChangePageCallback) presenter);
        markZoomView.setOnTouchListener(markZoomView);
        rootLinearLayout.setOnTouchListener(this);
        // Only the save button uses this fragment as its click listener, so onClick does not check
        // which view was clicked.
        btnSaveWb.setOnClickListener(this);

        // 监听是否保存白板
        MeetingModel.getInstance().setSaveWhiteBoardListener(this);
    }

    @Override
    protected void initViews() {
        markZoomView = new MarkZoomWbView(getContext(), 3);
        whiteBoardLinearLayout.addView(markZoomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RobotPenWbPointConverter.getInstance().setWhiteBoardView(markZoomView);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getString(AppResources.StringRes2.wb_loading_message));

        // Runs only after the whiteboard view and the progress dialog exist, so they are in place
        // if the presenter calls back during start.
        presenter.start();

        if (MeetingModel.getInstance().getProductType() == MeetingModel.ProductType.PRODUCT_TYPE_AUDIO_ONLY) {
            obstacleVisible = false;
        }

        if (ThemeUtils.isPortrait(getContext())) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleVisible) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }

            // The starting zoom mode depends on orientation: 0 for portrait here and 1 for
            // landscape. onConfigurationChanged uses 2 for landscape instead.
            WhiteBoardOperation.setZoomMode(0);
        } else {

            orientation = Configuration.ORIENTATION_LANDSCAPE;
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleVisible) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }

            WhiteBoardOperation.setZoomMode(1);
        }

        // Both obstacle images are sized once from the screen size, whichever is visible now, so a
        // later rotation or setObstacleNeedShow can show either one.
        ViewGroup.LayoutParams layoutParams = obstacleLandscapeImageView.getLayoutParams();
        layoutParams.width = ScreenUtils2.getScreenSize(getContext(), false)[0];
        obstacleLandscapeImageView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams portraitParams = obstaclePortraitImageView.getLayoutParams();
        portraitParams.height = ScreenUtils2.getScreenSize(getContext(), true)[1];
        obstaclePortraitImageView.setLayoutParams(portraitParams);
    }

    @Override
    public void changeWhiteBoard(WhiteBoard whiteBoard) {
        WhiteBoard drawWhiteBoard = whiteBoard;
        // A null page is drawn as a fresh empty WhiteBoard, so the view never holds null.
        if (drawWhiteBoard == null) {
            drawWhiteBoard = new WhiteBoard();
        }

        markZoomView.setWhiteBoard(drawWhiteBoard);
    }

    @Override
    public void setTouchListener(View contentView) {
        contentView.setOnTouchListener(this);
    }

    @Override
    public void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(AppResources.LayoutRes2.fragment_white_board, null);
    }

    @Override
    public void setPresenter(IWhiteBoardContract.IWhiteBoardPresenter presenter) {
        this.presenter = presenter;
        // Initialises the whiteboard model as soon as the presenter is attached, before any view
        // exists.
        presenter.initWhiteBoardModel();
    }

    @Override
    public void onClick(View v) {
        presenter.clickSaveWbBtn(markZoomView.getWhiteBoard());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotating to portrait also resets the layout mode to 0, while landscape changes only the
        // zoom mode. The other orientation's image is always hidden, but this one is shown only
        // while obstacleVisible is true.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleVisible) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_PORTRAIT;
            WhiteBoardOperation.setZoomMode(0);
            WhiteBoardOperation.setLayoutMode(0);
        } else {
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleVisible) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            WhiteBoardOperation.setZoomMode(2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTouchListener(view);
        initViews();
        initListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter with the view; the next onCreateView starts it again through
        // initViews.
        presenter.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown, it redraws the whiteboard if the views are bound. When hidden, it closes any
        // loading dialog.
        if (!hidden) {
            if (whiteBoardLinearLayout != null) {
                markZoomView.invalidate();
            }
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking the action with the masked action makes pointer-up events fall to the default
        // case; pointer-down is handled with down.
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN: {
                // A second finger clears the pending press, so lifting fingers after a multi-touch
                // gesture is never reported as a tap.
                if (event.getPointerCount() > 1) {
                    lastTouchX = -1;
                    lastTouchY = -1;
                } else {
                    lastTouchX = (int) event.getX();
                    lastTouchY = (int) event.getY();
                }
            }
            break;

            case MotionEvent.ACTION_UP: {
                // A tap needs the lift within 6 pixels of the press on both axes. Press at (100,
                // 200) and lift at (104, 203) is a tap. Lift at (106, 200) is not, because 6 is
                // not below 6.
                if (lastTouchX > 0 && lastTouchY > 0) {
                    if (Math.abs(lastTouchX - event.getX()) < 6 && Math.abs(lastTouchY - event.getY()) < 6) {
                        // 点击
                        presenter.onClick();

                        // 点击后重置按下位置
                        lastTouchX = -1;
                        lastTouchY = -1;
                    }
                }
            }
            break;

            default:
                break;
        }
        // Consumes every event so the view keeps receiving the rest of the gesture, including the
        // up event.
        return true;
    }

    @Override
    public void onUserSaveWhiteBoard(boolean isSaving) {
        // 视图可能已被销毁
        if (btnSaveWb == null) {
            return;
        }
        MeetingModel.getInstance().setSpeaking(isSaving);
        // Share status hides the button outright; only when it does not does role permission
        // decide.
        if (ShareStatus.shouldHideSaveButton()) {
            btnSaveWb.setVisibility(View.GONE);
        } else if (RolePermissionUtil.getInstance().hasSaveWbPermission()) {
            btnSaveWb.setVisibility(View.VISIBLE);
        } else {
            btnSaveWb.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshWhiteBoardView() {
        markZoomView.invalidate();

        // Releases the whiteboard permission 50 ms after the redraw request, on the main thread.
        MainThreadPoster.postDelayed(this::releaseWbPermission, 50);
    }

    @Override
    public void saveButtonVisible() {
        // Unlike onUserSaveWhiteBoard, this ignores share status and checks only role permission.
        if (RolePermissionUtil.getInstance().hasSaveWbPermission()) {
            btnSaveWb.setVisibility(View.VISIBLE);
        } else {
            btnSaveWb.setVisibility(View.GONE);
        }
    }

    @Override
    public void setObstacleNeedShow(boolean obstacleNeedShow) {
        obstacleVisible = obstacleNeedShow;
        // Hiding clears both images. Showing picks one from the tracked orientation and hides the
        // other.
        if (!obstacleNeedShow) {
            obstaclePortraitImageView.setVisibility(View.GONE);
            obstacleLandscapeImageView.setVisibility(View.GONE);
            return;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            obstaclePortraitImageView.setVisibility(View.GONE);
        } else {
            obstacleLandscapeImageView.setVisibility(View.GONE);
            obstaclePortraitImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setWhiteBoardLayoutVisible(final int visibility) {
        // Before the views are bound, it retries every 200 ms on the calling thread's looper until
        // the layout exists. Once bound, the save button takes the same visibility only if the
        // user has save permission.
        if (whiteBoardLinearLayout == null) {
            new Handler().postDelayed(() -> delayedSetLayoutVisible(visibility), 200);
            return;
        }
        whiteBoardLinearLayout.setVisibility(visibility);
        if (RolePermissionUtil.getInstance().hasSaveWbPermission()) {
            btnSaveWb.setVisibility(visibility);
        } else {
            btnSaveWb.setVisibility(View.GONE);
        }

    }

    @Override
    public void showLoadingDialog() {
        // Does nothing when the activity is not alive. A failure to show is logged, not thrown.
        // progressDialog is built in initViews, so this needs the view created first.
        if (ActivityUtils.isActivityAlive(getActivity())) {
            if (!progressDialog.isShowing()) {
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    Logger.error(TAG, "show dialog error");
                }
            }
        }
    }

    @Override
    public void showToast(String content) {
        ToastUtils2.show(getContext(), content);
    }

    @Override
    public void updateWhiteBoardTitle(String newTitle) {
        // Before binding, it retries every 200 ms through the main-thread poster until the title
        // view exists.
        if (titleTextView == null) {
            MainThreadPoster.postDelayed(() -> delayedUpdateTitle(newTitle), 200);
            return;
        }

        titleTextView.setText(newTitle);
    }
}
