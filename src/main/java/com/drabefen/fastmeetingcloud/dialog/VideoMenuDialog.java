/*
 * A three-item video menu for the local user, for local video on or off, the main-speaker action,
 * and the disabled-video state. The constructor inflates and binds the views, makes all three
 * containers visible and creates the state listener. show() refreshes labels, icons and margins
 * from current state before displaying and then registers the listener; dismiss() removes it.
 * Every click dismisses the menu first and then runs its action. setMainSpeaker has to be called
 * before show or a main-speaker click, because that flag picks the main-speaker label and action.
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

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.BaseMenuDialog;
import com.drabefen.fastmeetingcloud.DensityUtils;
import com.drabefen.fastmeetingcloud.ToastUtil;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.model.VideoModel;

public class VideoMenuDialog extends BaseMenuDialog implements View.OnClickListener {

    @BindView(6018)
    TextView localVideoTextView;

    @BindView(6033)
    TextView mainSpeakerTextview;

    @BindView(5475)
    TextView disableVideoTextview;

    @BindView(6031)
    LinearLayout mainSpeakerContainer;

    @BindView(6016)
    LinearLayout localVideoContainer;

    @BindView(5474)
    LinearLayout disableVideoContainer;

    /**
     * Taken from the constructor's context and used to load the top icons.
     */
    private Resources resources;


    /**
     * Boxed flag set only through setMainSpeaker; onClick and refreshMenuItems unbox it, so it
     * must be non-null before either runs.
     */
    private Boolean mainSpeakerFlag;

    private VideoUserStateListener userStateListener;

    /**
     * Singleton captured during field initialisation, which runs before the constructor body, so
     * localUser below can already read from it.
     */
    private UserModel3 meetingManager = UserModel3.getInstance();

    /**
     * Taken once when the dialog is built, so later reads use this same UserModel2 object.
     */
    private UserModel2 localUser = meetingManager.getLocalUser();

    public VideoMenuDialog(Context context) {
        super(context);

        this.resources = context.getResources();
        setContentView(AppResource.LayoutRes.dialog_video_menu);

        ButterKnife.bind(this);

        // These run after binding because initViews uses the bound containers; initData creates
        // the listener that show() later registers.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initListeners() {
        localVideoTextView.setOnClickListener(this);
        mainSpeakerTextview.setOnClickListener(this);
        disableVideoTextview.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userStateListener = new VideoUserStateListener();
    }

    @Override
    protected void initViews() {
        mainSpeakerContainer.setVisibility(View.VISIBLE);
        localVideoContainer.setVisibility(View.VISIBLE);
        disableVideoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first also unregisters the state listener, so each action below runs with the
        // menu already closing.
        dismiss();

        int id = v.getId();
        if (id == AppResource.IdRes.tv_local_video) {
            toggleLocalVideo();
        } else if (id == AppResource.IdRes.tv_main_speaker) {
            // With the flag set, the camera state is updated from the local user's
            // main-speaker-video value when receiving video is allowed, otherwise a settings
            // dialog appears; without the flag, a confirmation dialog is shown.
            if (mainSpeakerFlag) {
                if (ReceiveDataRules.isReceiveVideoEnable()) {
                    boolean isEnabled = localUser.isMainSpeakerVideoOn();
                    CameraDeviceController.getInstance().updateUserVideoState(isEnabled);
                } else {
                    ReceiveDataRules.showGotoSettingDialog(context);
                }
            } else {
                showMainSpeakerConfirm();
            }
        } else if (id == AppResource.IdRes.tv_disable_video) {
            toggleDisableVideo();
        }
    }

    /**
     * 切换禁止视频状态
     */
    private void toggleDisableVideo() {
        // Passes the negation of isLocalVideoDisabled() to setLocalVideoEnabled; for example, when
        // it returns false, true is passed.
        VideoModel.getInstance().setLocalVideoEnabled(!VideoModel.getInstance().isLocalVideoDisabled());
    }

    /**
     * 开启/关闭 本地视频
     */
    private void toggleLocalVideo() {
        // A banned user only gets a toast, and the video state is left unchanged.
        if (localUser.isVideoBanned()) {
            ToastUtil.showToast(AppResource.StringRes.not_open_video);
            dismiss();
            return;
        }

        if (localUser.isVideoOpened()) {
            // Channel 0 is used both to remove and to add the local user's video; removing also
            // calls switchCamera(true) on the camera controller.
            VideoModel.getInstance().removeUserVideo(localUser.getUserId(), (byte) 0);
            CameraDeviceController.getInstance().switchCamera(true);
        } else {
            VideoModel.getInstance().addUserVideo(localUser.getUserId(), (byte) 0);
        }
    }


    /**
     * 开启/关闭主讲人
     */
    private void showMainSpeakerConfirm() {
        // Reuses UserConfirmDialog with another message. Its buttons keep that dialog's
        // leave-meeting behaviour, and its show() still rewrites the text when the local user is
        // host.
        new UserConfirmDialog(context)
                .setMessageFromResource(AppResource.StringRes.agree_become_speaker)
                .show();
    }

    private void refreshMenuItems() {
        // Margins are reapplied on every show before the labels: the local video item gets END
        // gravity with a 35 dp right margin, the main speaker item START gravity with a 35 dp left
        // margin.
        applyLayoutMargins();
        // 处理 [ 本地视频 ] : [ 开启 / 关闭 ]
        if (localUser.isVideoOpened()) {
            localVideoTextView.setText(AppResource.StringRes.close_video);
        } else {
            localVideoTextView.setText(AppResource.StringRes.open_video);
        }

        // 处理 [ 禁止视频 ] : [ 恢复 / 关闭 ]
        if (VideoModel.getInstance().isLocalVideoDisabled()) {
            disableVideoTextview.setText(AppResource.StringRes.resume_disabled_video);
            setTopDrawable(disableVideoTextview, AppResource.DrawableRes.ic_video_resume);
        } else {
            disableVideoTextview.setText(AppResource.StringRes.disable_video);
            setTopDrawable(disableVideoTextview, AppResource.DrawableRes.ic_video_disable);
        }

        // 处理 [ 主讲人 ] : [ 开启 / 关闭 ]
        if (localUser.isMainSpeaker()) {
            // Already being main speaker takes precedence; only when the local user is not main
            // speaker does mainSpeakerFlag choose between the close and open labels.
            mainSpeakerTextview.setText(AppResource.StringRes.remove_main_speaker_right);
            setTopDrawable(mainSpeakerTextview, AppResource.DrawableRes.ic_speaker_remove);
        } else if (mainSpeakerFlag) {
            mainSpeakerTextview.setText(AppResource.StringRes.close_main_speaker);
            setTopDrawable(mainSpeakerTextview, AppResource.DrawableRes.ic_speaker_close);
        } else {
            mainSpeakerTextview.setText(AppResource.StringRes.open_main_speaker);
            setTopDrawable(mainSpeakerTextview, AppResource.DrawableRes.ic_speaker_open);
        }
    }

    private void setTopDrawable(TextView textView, int imgId) {
        Drawable openMainSpeaker = resources.getDrawable(imgId);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set here to its
        // minimum size before it goes into the top slot.
        openMainSpeaker.setBounds(0, 0, openMainSpeaker.getMinimumWidth(), openMainSpeaker.getMinimumHeight());
        textView.setCompoundDrawables(null, openMainSpeaker, null, null);
    }

    private void setDrawableByState(TextView textView, int resOpen, int resClose, boolean flag) {
        Drawable drawable;
        if (flag) {
            drawable = resources.getDrawable(resOpen);
        } else {
            drawable = resources.getDrawable(resClose);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    private void setLayoutGravity(View view, int gravity, int[] margins) {
        // The cast requires the view's layout params to be LinearLayout params; the array is read
        // as left, top, right, bottom.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
        layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 应用水平间距
     */
    private void applyLayoutMargins() {
        // 35 dp converted to pixels by DensityUtils.dip2px for this context.
        int margin = DensityUtils.dip2px(context, 35.0F);
        setLayoutGravity(localVideoTextView, Gravity.END, new int[]{0, 0, margin, 0});
        setLayoutGravity(mainSpeakerTextview, Gravity.START, new int[]{margin, 0, 0, 0});
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    /**
     * 设置当前是否是主讲人
     */
    public void setMainSpeaker(Boolean mainSpeaker) {
        this.mainSpeakerFlag = mainSpeaker;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserModel3.getInstance().removeStateListener(userStateListener);
    }

    @Override
    public void show() {
        // Labels are refreshed before the window appears, and the listener is registered only
        // after super.show().
        refreshMenuItems();
        super.show();
        UserModel3.getInstance().addStateListener(userStateListener);
    }

    private class VideoUserStateListener extends UserHelper.UserStateUpdateListener {

        private VideoUserStateListener() {
            // Registers with 96 and ThreadMode.MAIN; the handler treats event 64 separately from
            // every other event.
            super(96, ThreadMode.MAIN);
        }

        /**
         * Reads the captured localUser rather than the update, closing the menu when its video is
         * open.
         */
        private void dismissIfLocalVideoActive() {
            if (localUser.isVideoOpened()) {
                if (isShowing()) {
                    dismiss();
                }
            }
        }

        private void onUserVideoChanged(UserModel2 updateUser) {
            // Only updates about the local user that report a video change count, and the menu
            // then closes only if the local video is open.
            if (updateUser.isLocalUser() && updateUser.hasVideoChanged()) {
                if (isShowing() && localUser.isVideoOpened()) {
                    dismiss();
                }
            }
        }

        @Override
        public void onUserStateUpdate(int event, UserModel2 updateUser, UserModel2[] users) {
            if (event == 64) {
                dismissIfLocalVideoActive();
            } else {
                onUserVideoChanged(updateUser);
            }
        }
    }
}
