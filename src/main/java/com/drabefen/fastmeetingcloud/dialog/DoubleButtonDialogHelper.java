/*
 * Builds and shows three DoubleButtonDialog variants on a caller's Activity: a user-name conflict
 * prompt, a removed-user prompt and an end-meeting prompt. The first two format the current user's
 * name into their message. They are reachable only through the Async methods, which hand the build
 * to MainThreadPoster.post instead of running it inline. showEndMeetingDialog builds directly. All
 * three give every button to the caller's single listener and carry a bottom button for only
 * leaving the meeting.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;

public class DoubleButtonDialogHelper {

    /**
     * Falls back to the literal "unknown" when PlatformConfig has no current user, so the message
     * formatting gets a name instead of failing on a missing user object.
     */
    private static String getCurrentUserName() {
        CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        if (currentUserInfo != null) {
            return currentUserInfo.getUserName();
        }
        return "unknown";
    }

    private static void showUserNameDialog(Activity activity, DoubleButtonDialog.IOnClickListener listener) {
        DoubleButtonDialog dialog = new DoubleButtonDialog(activity);
        // The resource string is used as a format pattern with the name as its only argument; for
        // example, a pattern containing one %s with the name "guest" yields the text with "guest"
        // in that place.
        String title = String.format(activity.getString(AppResource.StringRes.msg_user_conflict), getCurrentUserName());
        // This prompt hides its left button, so it offers only the modify-name action on the right
        // and the leave-only action at the bottom.
        dialog.setMessage(title)
                .setRightButtonText(activity.getString(AppResource.StringRes.modify_user_name))
                .hideLeftButton()
                .setBottomButtonText(activity.getString(AppResource.StringRes.only_leave_meeting))
                .setRightButtonTextColor(activity.getResources().getColor(AppResource.ColorRes.dialog_right_text_color))
                .setClickListener(listener);
        dialog.showDialog();
    }

    private static void showRemoveUserDialog(Activity activity, DoubleButtonDialog.IOnClickListener listener) {
        DoubleButtonDialog dialog = new DoubleButtonDialog(activity);
        String title = String.format(activity.getString(AppResource.StringRes.msg_user_removed), getCurrentUserName());
        // Unlike the conflict prompt, this one keeps a red cancel button on the left beside the
        // rejoin action.
        dialog.setMessage(title)
                .setLeftButtonText(activity.getString(AppResource.StringRes.cancel))
                .setRightButtonText(activity.getString(AppResource.StringRes.join_meeting_take_part_again))
                .setBottomButtonText(activity.getString(AppResource.StringRes.only_leave_meeting))
                .setLeftButtonTextColor(activity.getResources().getColor(AppResource.ColorRes.btn_text_color_red))
                .setRightButtonTextColor(activity.getResources().getColor(AppResource.ColorRes.dialog_right_text_color))
                .setClickListener(listener);
        dialog.showDialog();
    }

    public static void showNameDialogAsync(Activity activity, DoubleButtonDialog.IOnClickListener listener) {
        MainThreadPoster.post(() -> showUserNameDialog(activity, listener));
    }

    public static void showRemoveDialogAsync(Activity activity, DoubleButtonDialog.IOnClickListener listener) {
        MainThreadPoster.post(() -> showRemoveUserDialog(activity, listener));
    }

    /**
     * Runs synchronously without MainThreadPoster, so the caller has to be on the thread allowed
     * to show dialogs.
     */
    public static void showEndMeetingDialog(Activity activity, DoubleButtonDialog.IOnClickListener listener) {
        DoubleButtonDialog dialog = new DoubleButtonDialog(activity);
        // End meeting sits on the left in red and the confirm text on the right; what each button
        // does is decided only by the listener passed in.
        dialog.setMessage(activity.getString(AppResource.StringRes.msg_end_meeting_title))
                .setLeftButtonText(activity.getString(AppResource.StringRes.end_meeting))
                .setRightButtonText(activity.getString(AppResource.StringRes.dialog_ok))
                .setBottomButtonText(activity.getString(AppResource.StringRes.only_leave_meeting))
                .setLeftButtonTextColor(activity.getResources().getColor(AppResource.ColorRes.btn_text_color_red))
                .setRightButtonTextColor(activity.getResources().getColor(AppResource.ColorRes.dialog_right_text_color))
                .setClickListener(listener);
        dialog.showDialog();
    }

}
