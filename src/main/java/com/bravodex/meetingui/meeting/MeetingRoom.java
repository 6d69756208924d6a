/*
 * Built from the meeting activity, this holds the activity, the MeetingModule singleton and seven
 * model interfaces fetched from it by string key, then hands them out through plain getters. The
 * lookups run only once, in the constructor. Because the fields are final, every getter returns
 * the reference obtained then for the whole life of the room.
 */
package com.bravodex.meetingui.meeting;

import android.app.Activity;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IAudioModel;
import com.ixrodor.meeting.interfaces.ICameraModel;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.bravodex.meetingui.activity.MobileMeetingActivity;

public class MeetingRoom {
    private final Activity activity;
    private final MeetingModule meetingModule;
    private final ILayoutModel layoutModel;
    private final ICameraModel cameraModel;
    private final IUserModel userModel;
    private final IMeetingModel meetingModel;
    private final IAudioModel audioModel;
    private final IVideoModel videoModel;
    private final IShareModel shareModel;

    /**
     * The activity is stored as a plain Activity, so only the constructor depends on the
     * MobileMeetingActivity type.
     */
    public MeetingRoom(MobileMeetingActivity mobileMeetingActivity) {
        this.activity = mobileMeetingActivity;
        this.meetingModule = MeetingModule.getInstance();
        // queryInterface returns a general type that is cast to the interface matching each key. A
        // non-null result of another type throws ClassCastException here, during construction,
        // rather than at first use.
        this.layoutModel = (ILayoutModel) meetingModule.queryInterface("LAYOUT_MODEL");
        this.cameraModel = (ICameraModel) meetingModule.queryInterface("CAMERA_MODEL");
        this.userModel = (IUserModel) meetingModule.queryInterface("USER_MODEL");
        this.meetingModel = (IMeetingModel) meetingModule.queryInterface("MEETING_MODEL");
        this.audioModel = (IAudioModel) meetingModule.queryInterface("AUDIO_MODEL");
        this.videoModel = (IVideoModel) meetingModule.queryInterface("VIDEO_MODEL");
        this.shareModel = (IShareModel) meetingModule.queryInterface("SHARE_MODEL");
    }

    public Activity getActivity() {
        return activity;
    }

    public MeetingModule getMeetingModule() {
        return meetingModule;
    }

    public ILayoutModel getLayoutModel() {
        return layoutModel;
    }

    public ICameraModel getCameraModel() {
        return cameraModel;
    }

    public IUserModel getUserModel() {
        return userModel;
    }

    public IMeetingModel getMeetingModel() {
        return meetingModel;
    }

    public IAudioModel getAudioModel() {
        return audioModel;
    }

    public IVideoModel getVideoModel() {
        return videoModel;
    }

    public IShareModel getShareModel() {
        return shareModel;
    }
}
