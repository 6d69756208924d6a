/*
 * Asks the local user to confirm leaving the meeting and serves as its own button listener. show()
 * first rewrites the message and right button when the local user is host. It then registers a
 * state listener with UserModel3 before displaying. dismiss() removes that listener, so it is
 * attached only while the dialog is up. Confirming dismisses and exits the meeting room unless the
 * local user is recording, in which case a toast asks to stop recording instead.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.ToastUtil;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel3;

public class UserConfirmDialog extends StandardDialog implements StandardDialog.IButtonClickListener {

    /**
     * A single instance for the dialog's lifetime, so the object added in show() is the same one
     * removed in dismiss().
     */
    private ConfirmUserStateListener userStateListener = new ConfirmUserStateListener();

    public UserConfirmDialog(Context context) {
        super(context, DialogLayout.WRAP_HEIGHT);
    }

    @Override
    protected void initViews() {
        super.initViews();

        msgTextView.setText(getContext().getString(AppResource.StringRes.confirm_leave_meeting));
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        setButtonClickListener(this);
    }

    @Override
    public void onLeftButtonClick(View view) {
        dismiss();
    }

    @Override
    public void onRightButtonClick(View view) {
        // Dismissing first also unregisters the state listener before the leave attempt runs.
        dismiss();
        tryLeaveMeeting();
    }

    private void tryLeaveMeeting() {
        // When the context is no longer valid this returns silently, so neither the toast nor the
        // exit happens.
        if (!isContextValid()) return;

        if (UserModel3.getInstance().getLocalUser().isRecording()) {
            ToastUtil.showToast(AppResource.StringRes.confirm_stop_recording);
            return;
        }

        MeetingModel.getInstance().exitMeetingRoom();
    }

    private void updateMessageForRole() {
        if (!isContextValid()) return;

        // Only a host gets the changed message and right-button text; for anyone else the default
        // leave-meeting text from initViews stays.
        if (UserModel3.getInstance().getLocalUser().isHost()) {
            msgTextView.setText(context.getString(AppResource.StringRes.leave_conference_host_promote));

            rightButton.setText(context.getString(AppResource.StringRes.leave_meeting_role));
            rightButton.setTextColor(context.getResources().getColor(AppResource.ColorRes.btn_text_color_blue));
        }
    }

    @Override
    public void show() {
        updateMessageForRole();
        UserModel3.getInstance().addStateListener(userStateListener);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserModel3.getInstance().removeStateListener(userStateListener);
    }

    private class ConfirmUserStateListener extends UserHelper.UserStateUpdateListener {

        private ConfirmUserStateListener() {
            // Registers with the value 64 and ThreadMode.MAIN; the handler below does not inspect
            // its event argument.
            super(64, ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int event, UserModel2 updateUser, UserModel2[] allUsers) {
            // Closes the prompt when an update reports the local user as main speaker; the
            // isShowing check keeps it from dismissing an already closed dialog.
            if (updateUser.isMainSpeaker() && updateUser.isLocalUser()) {
                if (isShowing()) {
                    dismiss();
                }
            }
        }
    }
}
