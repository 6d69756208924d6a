/*
 * Hands out meeting, video, user, layout and share model interfaces, fetching each from the
 * MeetingModule singleton on first request and caching it in a field. Each getter queries by a
 * fixed string key, casts the result to its interface and reuses the stored reference on later
 * calls; no getter depends on another, so they may be called in any order.
 */
package com.drabefen.fastmeetingcloud;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IVideoModel;

public class ModelProvider {
    /**
     * Cached results of queryInterface; each stays null until its getter first runs and gets a
     * non-null reply.
     */
    private IMeetingModel meetingModel;
    private IVideoModel videoModel;
    private IUserModel userModel;
    private ILayoutModel layoutModel;
    private IShareModel shareModel;

    public ILayoutModel getLayoutModel() {
        ILayoutModel iLayoutModel = layoutModel;
        if (iLayoutModel == null) {
            // If queryInterface returns null, the field stays null and the next call queries the
            // module again instead of caching the miss.
            iLayoutModel = (ILayoutModel) MeetingModule.getInstance().queryInterface("LAYOUT_MODEL");
            layoutModel = iLayoutModel;
        }
        iLayoutModel = layoutModel;
        return iLayoutModel;
    }

    public IMeetingModel getMeetingModel() {
        IMeetingModel iMeetingModel = meetingModel;
        if (iMeetingModel == null) {
            iMeetingModel = (IMeetingModel) MeetingModule.getInstance().queryInterface("MEETING_MODEL");
            meetingModel = iMeetingModel;
        }
        iMeetingModel = meetingModel;
        return iMeetingModel;
    }

    public IShareModel getShareModel() {
        IShareModel iShareModel = shareModel;
        if (iShareModel == null) {
            iShareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
            shareModel = iShareModel;
        }
        iShareModel = shareModel;
        return iShareModel;
    }

    public IUserModel getUserModel() {
        IUserModel iUserModel = userModel;
        if (iUserModel == null) {
            iUserModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
            userModel = iUserModel;
        }
        iUserModel = userModel;
        return iUserModel;
    }

    public IVideoModel getVideoModel() {
        IVideoModel iVideoModel = videoModel;
        if (iVideoModel == null) {
            iVideoModel = (IVideoModel) MeetingModule.getInstance().queryInterface("VIDEO_MODEL");
            videoModel = iVideoModel;
        }
        iVideoModel = videoModel;
        return iVideoModel;
    }
}
