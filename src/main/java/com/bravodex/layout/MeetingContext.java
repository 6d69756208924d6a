/*
 * Gives layout code access to MeetingModule's meeting, video, user, layout and share model
 * interfaces, looking each one up by its key on first request and caching it in a field.
 */
package com.bravodex.layout;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IVideoModel;

public class MeetingContext {

    private IMeetingModel meetingModel;

    private IVideoModel videoModel;

    private IUserModel userModel;

    private ILayoutModel layoutModel;

    private IShareModel shareModel;

    public IMeetingModel getMeetingModel() {
        // A field stays null until its getter first runs, and if the module returns null the
        // lookup is repeated on the next call; the other getters follow the same pattern with
        // their own key.
        if (this.meetingModel == null) {
            this.meetingModel = (IMeetingModel) MeetingModule.getInstance().queryInterface("MEETING_MODEL");
        }
        return this.meetingModel;
    }

    public IVideoModel getVideoModel() {
        if (this.videoModel == null) {
            this.videoModel = (IVideoModel) MeetingModule.getInstance().queryInterface("VIDEO_MODEL");
        }
        return this.videoModel;
    }

    public IUserModel getUserModel() {
        if (this.userModel == null) {
            this.userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        }
        return this.userModel;
    }

    public ILayoutModel getLayoutModel() {
        if (this.layoutModel == null) {
            this.layoutModel = (ILayoutModel) MeetingModule.getInstance().queryInterface("LAYOUT_MODEL");
        }
        return this.layoutModel;
    }

    public IShareModel getShareModel() {
        if (this.shareModel == null) {
            this.shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        }
        return this.shareModel;
    }
}
