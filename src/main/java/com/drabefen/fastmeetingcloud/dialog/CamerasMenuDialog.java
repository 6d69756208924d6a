/*
 * Pop-up menu for the local user's camera: pick the front or back camera, close the camera, or
 * turn local video on or off. The constructor binds the views with ButterKnife and hides the
 * back-camera row unless the device reports two cameras. show() refreshes icons and labels from
 * UserModel3, CameraDeviceController and VideoModel, then adds a state listener. dismiss() removes
 * that listener, so it stays attached only while the menu is showing. Each tap dismisses the menu
 * first and then runs the chosen action. The listener closes the menu when local video stops and
 * rechecks the close-camera row on main-speaker changes.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseMenuDialog;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.permission.RolePermissionUtil;

public class CamerasMenuDialog extends BaseMenuDialog implements View.OnClickListener {

    @BindView(R2.id.tv_front_camera)
    TextView frontTextView;
    @BindView(R2.id.tv_back_camera)
    TextView backTextView;
    @BindView(R2.id.ll_back_camera)
    LinearLayout backCameraContainer;
    @BindView(R2.id.tv_close_camera)
    TextView closeTextView;
    @BindView(R2.id.ll_close_camera)
    LinearLayout closeCameraContainer;
    @BindView(R2.id.tv_disable_video)
    TextView disableVideoTextview;
    @BindView(R2.id.ll_disable_video)
    LinearLayout disableVideoContainer;

    /**
     * Cached for the drawable and color lookups.
     */
    private Resources resources;
    /**
     * Created once in initData and reused for every add and remove pair in show and dismiss.
     */
    private CameraUserStateListener cameraStateListener;


    public CamerasMenuDialog(Context context) {
        super(context);
        resources = context.getResources();

        setContentView(AppResources.LayoutRes2.dialog_cameras_menu);
        // Binding has to come before initViews, which uses backCameraContainer.
        ButterKnife.bind(this);

        initViews();
        initData();
        bindListeners();
    }

    @Override
    protected void initViews() {
        // The dual-camera check runs only at construction; later calls to show do not repeat it.
        int visibility = CameraDeviceController.getInstance().hasDualCameras() ? View.VISIBLE : View.GONE;
        backCameraContainer.setVisibility(visibility);
    }

    @Override
    protected void initData() {
        cameraStateListener = new CameraUserStateListener();
    }

    @Override
    protected void bindListeners() {
        frontTextView.setOnClickListener(this);
        backTextView.setOnClickListener(this);
        closeTextView.setOnClickListener(this);
        disableVideoTextview.setOnClickListener(this);
    }

    /**
     * Reached from the menu taps and from the state listener as well as from outside. The listener
     * is removed after the window closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        UserModel3.getInstance().removeStateListener(cameraStateListener);
    }

    /**
     * Highlights at most one camera icon. Neither is highlighted when video is neither opened nor
     * pending; the front icon is highlighted when the controller is not on the back camera;
     * otherwise the back icon is. The video toggle shows the action a tap will perform, "enable"
     * while local video is disabled.
     */
    private void updateMenuState() {
        updateLayoutOnVisibilityChange();

        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        if (!localUser.isVideoOpened() && !localUser.isVideoPending()) {
            updateFrontTextView(false);
            updateBackTextView(false);
        } else if (!CameraDeviceController.getInstance().isBackCamera()) {
            updateFrontTextView(true);
            updateBackTextView(false);
        } else {
            updateFrontTextView(false);
            updateBackTextView(true);
        }

        if (VideoModel.getInstance().isLocalVideoDisabled()) {
            disableVideoTextview.setText(AppResources.StringRes2.enable_video);
            setTextDrawableTop(disableVideoTextview, AppResources.DrawableRes2.ic_enable_video);
        } else {
            disableVideoTextview.setText(AppResources.StringRes2.disable_video);
            setTextDrawableTop(disableVideoTextview, AppResources.DrawableRes2.ic_disable_video);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismissing first removes the state listener, so state changes caused by the action below
        // no longer reach this menu.
        dismiss();
        if (id == AppResources.IdRes.tv_front_camera) {
            selectFrontCamera();
        } else if (id == AppResources.IdRes.tv_back_camera) {
            selectBackCamera();
        } else if (id == AppResources.IdRes.tv_close_camera) {
            closeCamera();
        } else if (id == AppResources.IdRes.tv_disable_video) {
            toggleVideo();
        }
    }

    private void updateFrontTextView(boolean enable) {
        setStateDrawable(frontTextView, AppResources.DrawableRes2.ic_front_camera_selected, AppResources.DrawableRes2.ic_front_camera_normal, enable);
    }

    private void updateBackTextView(boolean enable) {
        setStateDrawable(backTextView, AppResources.DrawableRes2.ic_back_camera_selected, AppResources.DrawableRes2.ic_back_camera_normal, enable);
    }

    /**
     * switchCamera(true) selects the front camera and false the back one, as this pair of methods
     * uses them.
     */
    private void selectFrontCamera() {
        updateFrontTextView(true);
        CameraDeviceController.getInstance().switchCamera(true);
    }

    private void selectBackCamera() {
        updateBackTextView(true);
        CameraDeviceController.getInstance().switchCamera(false);
    }

    /**
     * Open video is switched off through the controller. Pending video has the local user's video
     * entry removed, and the controller goes back to the front camera. In any other state only the
     * icons change.
     */
    private void closeCamera() {
        updateFrontTextView(false);
        updateBackTextView(false);

        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        if (localUser.isVideoOpened()) {
            CameraDeviceController.getInstance().updateUserVideoState(false);
        } else if (localUser.isVideoPending()){
            VideoModel.getInstance().removeUserVideo(localUser.getUserId(), (byte)0);
            CameraDeviceController.getInstance().switchCamera(true);
        }
    }

    /**
     * Passing the current disabled flag as the new enabled value flips the state: disabled (true)
     * becomes enabled true, and enabled becomes enabled false.
     */
    private void toggleVideo() {
        VideoModel.getInstance().setLocalVideoEnabled(!VideoModel.getInstance().isLocalVideoDisabled());
    }

    /**
     * setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to the
     * drawable's minimum size first.
     */
    private void setStateDrawable(TextView textView, int onId, int offId, boolean selected) {
        Drawable drawable;
        if (selected) {
            drawable = resources.getDrawable(onId);
        } else {
            drawable = resources.getDrawable(offId);
        }

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    private void setTextDrawableTop(TextView textView, int drawableId) {
        Drawable drawable = resources.getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * The close-camera row appears only when the local user has video permission and the role may
     * also close video.
     */
    private boolean hasCameraPermission() {
        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        return RolePermissionUtil.getInstance().hasVideoPermission(localUser.getUserId()) &&
                RolePermissionUtil.getInstance().canCloseVideo();
    }

    private int getStateColor(boolean state) {
        return state? resources.getColor(AppResources.ColorIds.menu_text_selected) :
                resources.getColor(AppResources.ColorIds.menu_text_normal);
    }

    /**
     * Returns the new visibility so the caller can compare it with the old one.
     */
    private int updateCloseContainerVisibility() {
        int visibility = hasCameraPermission() ? View.VISIBLE : View.GONE;
        closeCameraContainer.setVisibility(visibility);
        return visibility;
    }

    /**
     * Margins are read in left, top, right, bottom order, so the array needs at least four
     * entries. The view's layout params must be LinearLayout.LayoutParams, or the cast fails.
     */
    private void setLayoutGravityAndMargins(View view, int gravity, int[] margins) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
        layoutParams.gravity = gravity;
        layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Acts only when the close row's visibility actually changes. When the row becomes visible,
     * the front and back labels are centered with zero margins; when it becomes hidden, only the
     * row itself changes.
     */
    private void updateLayoutOnVisibilityChange() {
        int oldVisibility = closeCameraContainer.getVisibility();
        int visibility = updateCloseContainerVisibility();
        if (oldVisibility == visibility) {
            return;
        }

        if (visibility == View.VISIBLE) {
            setLayoutGravityAndMargins(frontTextView, Gravity.CENTER_HORIZONTAL, new int[]{0, 0, 0, 0});
            setLayoutGravityAndMargins(backTextView, Gravity.CENTER_HORIZONTAL, new int[]{0, 0, 0, 0});
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void show() {
        // State is refreshed before showing, so the first frame is already correct; the listener
        // is attached after that.
        updateMenuState();
        super.show();

        UserModel3.getInstance().addStateListener(cameraStateListener);
    }

    /**
     * Registered with the value 96 and the MAIN thread mode, so its callbacks are delivered in
     * MAIN mode.
     */
    private class CameraUserStateListener extends UserHelper.UserStateUpdateListener {
        private CameraUserStateListener() {
            super(96, ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int updateId, UserModel2 changeUser, UserModel2[] allUsers) {
            // 64：主讲状态变化，其余为视频状态变化
            if (updateId == 64) {
                onUserMainSpeakerChanged(changeUser);
            } else {
                onUserVideoChanged(changeUser);
            }
        }

        private void onUserVideoChanged(UserModel2 userModel2) {
            // Closes only for the local user, only when its video actually changed and is now
            // stopped, and only while the menu is still showing.
            if (userModel2.isLocalUser() && userModel2.hasVideoChanged() && userModel2.isVideoStopped() && isShowing()) {
                dismiss();
            }
        }

        /**
         * Rechecks the close row, whose visibility comes from the role permission checks in
         * hasCameraPermission.
         */
        private void onUserMainSpeakerChanged(UserModel2 userModel2) {
            updateLayoutOnVisibilityChange();
        }
    }
}
