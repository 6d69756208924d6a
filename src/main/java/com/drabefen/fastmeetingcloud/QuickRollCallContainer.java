/*
 * Keeps one sign-in view and the sender and token of the current roll call. startRollCall stores
 * them and starts the countdown, and a tap on sign-in sends the acknowledgement with the local
 * user's id.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;

import com.bravodex.meetingui.widget.MeetingSignInView;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.interfaces.IUserModel;

/**
 * One quick roll call: the sign-in popup content with its countdown. Signing in acknowledges the
 * roll call to its initiator with the local user's id and the roll call's token.
 */
public class QuickRollCallContainer implements MeetingSignInView.MeetingSignInViewListener {

    private final MeetingSignInView contentView;
    /**
     * Set by startRollCall, so it must be called before the user can sign in, or the
     * acknowledgement goes out with 0 and null.
     */
    private long srcUserId;
    private String guidRollCall;

    public QuickRollCallContainer(Context context) {
        contentView = new MeetingSignInView(context);
        contentView.setMeetingSignInViewListener(this);
    }

    public MeetingSignInView getContentView() {
        return contentView;
    }

    /**
     * Calling it again replaces the sender and token, so a sign-in answers the latest roll call.
     */
    public void startRollCall(long srcUserId, String guidRollCall, long duration) {
        this.srcUserId = srcUserId;
        this.guidRollCall = guidRollCall;
        contentView.startCountdown(duration);
    }

    public void dismiss() {
        contentView.recycle();
    }

    @Override
    public void onClickSignInListener() {
        MeetingModule module = MeetingModule.getInstance();
        // Both models are fetched by name on each tap, with no check, and cast to their
        // interfaces.
        IUserModel userModel = (IUserModel) module.queryInterface("USER_MODEL");
        IMeetingModel meetingModel = (IMeetingModel) module.queryInterface("MEETING_MODEL");
        meetingModel.ackQuickRollCall(srcUserId, userModel.getLocalUser().getUserId(), guidRollCall);
        // The success state is shown right after the acknowledgement is sent; no server answer is
        // awaited.
        contentView.showSignInSucceed();
    }

    @Override
    public void onClickCloseListener() {
    }
}
