package com.bravodex.meetingui.container;

import android.content.Context;
import android.view.View;

import com.bravodex.meetingui.widget.MeetQuitView;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IGroupMeetingModel;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.interfaces.IUserModel;

/**
 * The leave-meeting popup: leave (everyone), end the meeting for all (managers), or, in a group
 * room, leave the group or return to the main room.
 */
public class MeetingQuitContainer extends BaseContainer<MeetQuitView> implements MeetQuitView.QuitMeetingPopupWindListener {

    public interface MeetingQuitContainerListener {
        void onQuitMeetingAndFinishActivityListener();
    }

    private MeetingQuitContainerListener listener;

    public MeetingQuitContainer(Context context) {
        super(context);
    }

    /**
     * Builds the view only once; later calls return at once.
     */
    public void initView() {
        if (mRoot != null) {
            return;
        }
        setContentView(new MeetQuitView(mContext));
        mRoot.setQuitMeetingPopupWindListener(this);
        IGroupMeetingModel groupModel = (IGroupMeetingModel) MeetingModule.getInstance().queryInterface("GROUP_MEETING_MODEL");
        // A missing group model counts as being in the main room.
        if (groupModel != null && groupModel.userInGroupMeeting()) {
            mRoot.showLeaveAndReturnButtons();
        } else {
            // The initView called from here returns at once, since the view is already set.
            showLeaveWarning();
        }
    }

    @Override
    public MeetQuitView getContentView() {
        // Built on first request.
        initView();
        return mRoot;
    }

    public View getView() {
        return getContentView();
    }

    /**
     * In the main room: managers may leave or end the meeting for all, others may only leave.
     */
    public void showLeaveWarning() {
        initView();
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        // With no local user, the user is treated as not a manager.
        if (userModel.getLocalUser() != null && userModel.getLocalUser().isManager()) {
            mRoot.showQuitAndCloseButtons();
        } else {
            mRoot.showQuitButtonOnly();
        }
    }

    public void setListener(MeetingQuitContainerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClickQuitMeetingListener(View v) {
        if (listener != null) {
            listener.onQuitMeetingAndFinishActivityListener();
        }
    }

    @Override
    public void onClickCloseMeetingListener(View v) {
        IMeetingModel meetingModel = (IMeetingModel) MeetingModule.getInstance().queryInterface("MEETING_MODEL");
        // Ends the meeting for everyone, then leaves as a plain quit would.
        meetingModel.closeMeeting(0, "");
        if (listener != null) {
            listener.onQuitMeetingAndFinishActivityListener();
        }
    }

    @Override
    public void onClickReturnMainMeetingListener(View v) {
        IGroupMeetingModel groupModel = (IGroupMeetingModel) MeetingModule.getInstance().queryInterface("GROUP_MEETING_MODEL");
        groupModel.switchMainRoom(0); // back to the main room (2 would quit the meeting from the group)
    }
}
