/*
 * Floating cloud-recording indicator that inflates its layout and starts an animation on the cloud
 * icon. A tap checks that the current room has server recording enabled and that the local user
 * holds the SERVER_RECORD permission. If not, it shows a toast; otherwise it shows a confirmation
 * dialog whose confirm button sends the stop event to the IServerRcEventListener. The view can
 * also be slid vertically through an ObjectAnimator on translationY and shown or hidden through a
 * posted runnable. Every notify method skips the call when no listener is set.
 */
package com.bravodex.meetingui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.dialog.SimpleTipsDialog2;
import com.drabefen.fastmeetingcloud.ToastUtils;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

public class ServerRecordingView extends ConstraintLayout  implements View.OnClickListener {

    /**
     * Slide duration in milliseconds for animated moves; non-animated moves use 0.
     */
    private static final int ANIM_DURATION = 300;
    private ViewGroup rootView;
    private IServerRcEventListener listener;

    private SimpleTipsDialog2 tipsDialog;

    public ServerRecordingView(@NonNull Context context) {
        super(context);
        initView();
    }

    protected void initView(){
        inflate(getContext(), R.layout.view_cloud_rc, this);
        rootView = findViewById(R.id.root_view);
        // The click listener sits on the inner root view rather than on this view, which is why
        // onClick compares the id against R.id.root_view.
        rootView.setOnClickListener(this);
        ImageView ivCloudIcon = findViewById(R.id.iv_cloud_icon);
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.server_rc_anim);
        ivCloudIcon.startAnimation(animation);

    }

    /**
     * targetY is an absolute translationY, not a delta. For example, slideTo(-100, true) moves the
     * view to translationY -100 over 300 ms, while animate=false runs the same animator with
     * duration 0, so the view jumps at once.
     */
    public void slideTo(int targetY, boolean animate) {
        animateTranslationY(targetY, animate ? ANIM_DURATION : 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.root_view) {
            // To detect if current user has permission of cloud recording
            if (!hasServerRecordPermission()) {
                // notify user that he has no permission
               ToastUtils.showToast(getContext(), R.string.meetingui_toast_cloud_rc_no_permission);
                return;
            }
            // confirm stopping current recording
            showStopDialog();
        }
    }

    public void setServerRcEventListener(IServerRcEventListener listener) {
        this.listener = listener;
    }

    private void notifySuspend() {
        if (listener != null) {
            listener.onServerRcSuspendEvent();
        }
    }

    private void notifyContinue() {
        if (listener != null) {
            listener.onServerRcContinueEvent();
        }
    }

    private void notifyStop() {
        if (listener != null) {
            listener.onServerRcStopEvent();
        }
    }

    private boolean hasServerRecordPermission() {
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        // Without room info, or with isEnableServerRecord equal to 0, the room is treated as
        // having server recording off and the user as lacking permission.
        if (roomInfo == null || roomInfo.isEnableServerRecord == 0) {
            return false;
        }
        // permission
        IUserModel userModel = (IUserModel)MeetingModule.getInstance().queryInterface("USER_MODEL");
        // If the user model cannot be obtained, the user is denied, which leads to the
        // no-permission toast.
        if (userModel == null) {
            return false;
        }
        BaseUser localUser = userModel.getLocalUser();
        return RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(), new RolePermission[]{RolePermission.SERVER_RECORD});
    }

    /**
     * Overloads rather than overrides View.setVisibility(int). It changes only rootView, and
     * posting defers the change to this view's message queue so it runs on the UI thread after
     * pending work.
     */
    public void setVisibility(boolean visible) {
        post(() -> applyVisibility(visible));
    }

    private void applyVisibility(boolean visible) {
        rootView.setVisibility(visible ? VISIBLE : GONE);
    }

    private void showStopDialog() {
        // Dismisses any earlier dialog before building a new one, so repeated taps leave only the
        // latest dialog tracked in tipsDialog.
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
        tipsDialog = new SimpleTipsDialog2.Builder()
                .setTitle(getContext().getString(R.string.meetingui_remind))
                .setLeftText(getContext().getString(R.string.meetingui_cancel))
                .setRightText(getContext().getString(R.string.meetingui_confirm))
                .setContent(getContext().getString(R.string.meetingui_toast_are_you_sure_stop_cloud_recording))
                .setCancelable(true)
                .setInteractionListener(new SimpleTipsDialog2.InteractionListener() {
                    @Override
                    public void onLeftBtnClick(DialogFragment dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClick(DialogFragment dialog) {
                        // The stop event is sent only from the confirm button; cancel and outside
                        // dismissal send nothing.
                        notifyStop();
                        dialog.dismiss();
                    }

                    @Override
                    public void onDisMiss() {

                    }
                })
                .build();
        // The cast requires this view's context to be a FragmentActivity; any other context throws
        // ClassCastException here.
        tipsDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "stopDialog");
    }

    private void animateTranslationY(int targetY, int duration) {
        // With a single value, ObjectAnimator animates from the current translationY to targetY.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(this,
                "translationY", targetY);
        translateAnimator.setDuration(duration);
        translateAnimator.start();
    }

    public interface IServerRcEventListener {
        /**
         * event of click suspend button
         */
        void onServerRcSuspendEvent();

        /**
         * event of click continue button
         */
        void onServerRcContinueEvent();

        /**
         * event of click stop button
         */
        void onServerRcStopEvent();
    }
}
