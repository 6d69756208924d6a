/*
 * Bundles what the mobile meeting screen needs into one object: the MobileMeetingActivity, the
 * MeetingModule singleton, the ten model interfaces looked up from it by string key, and a Handler
 * on the main looper. Each model is looked up and cast once in the constructor and then only
 * returned by its getter, so all callers of one MeetingRoom share the same instances. post,
 * postDelayed and removeCallback schedule or cancel work on the main thread through that single
 * Handler.
 */
package com.drabefen.fastmeetingcloud;

import android.os.Handler;
import android.os.Looper;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IAudioModel;
import com.ixrodor.meeting.interfaces.ICameraModel;
import com.ixrodor.meeting.interfaces.IChatModel;
import com.ixrodor.meeting.interfaces.IGroupMeetingModel;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.ixrodor.meeting.interfaces.IWaitingRoomModel;
import com.bravodex.meetingui.activity.MobileMeetingActivity;

public class MeetingRoom {

    private final Handler handler;

    private final MobileMeetingActivity activity;

    private final MeetingModule meetingModule;

    private final ILayoutModel layoutModel;
    private final ICameraModel cameraModel;
    private final IUserModel userModel;
    private final IMeetingModel meetingModel;
    private final IAudioModel audioModel;
    private final IVideoModel videoModel;
    private final IShareModel shareModel;
    private final IChatModel chatModel;
    private final IGroupMeetingModel groupMeetingModel;
    private final IWaitingRoomModel waitingRoomModel;

    public MeetingRoom(MobileMeetingActivity activity) {
        this.activity = activity;
        // Bound to the main looper whichever thread builds the room, so every posted Runnable runs
        // on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        meetingModule = MeetingModule.getInstance();

        // Each cast happens here, so a key whose object does not implement the expected interface
        // throws ClassCastException when the room is built. A null lookup result is stored and
        // later returned as null.
        layoutModel = (ILayoutModel) meetingModule.queryInterface("LAYOUT_MODEL");
        cameraModel = (ICameraModel) meetingModule.queryInterface("CAMERA_MODEL");
        userModel = (IUserModel) meetingModule.queryInterface("USER_MODEL");
        meetingModel = (IMeetingModel) meetingModule.queryInterface("MEETING_MODEL");
        audioModel = (IAudioModel) meetingModule.queryInterface("AUDIO_MODEL");
        videoModel = (IVideoModel) meetingModule.queryInterface("VIDEO_MODEL");
        shareModel = (IShareModel) meetingModule.queryInterface("SHARE_MODEL");
        chatModel = (IChatModel) meetingModule.queryInterface("CHAT_MODEL");
        groupMeetingModel = (IGroupMeetingModel) meetingModule.queryInterface("GROUP_MEETING_MODEL");
        waitingRoomModel = (IWaitingRoomModel) meetingModule.queryInterface("WAITING_ROOM_MODEL");
    }

    public MobileMeetingActivity getActivity() {
        return activity;
    }

    public IAudioModel getAudioModel() {
        return audioModel;
    }

    public ICameraModel getCameraModel() {
        return cameraModel;
    }

    public IChatModel getChatModel() {
        return chatModel;
    }

    public IGroupMeetingModel getGroupMeetingModel() {
        return groupMeetingModel;
    }

    public ILayoutModel getLayoutModel() {
        return layoutModel;
    }

    public IMeetingModel getMeetingModel() {
        return meetingModel;
    }

    public MeetingModule getMeetingModule() {
        return meetingModule;
    }

    public IShareModel getShareModel() {
        return shareModel;
    }

    public IUserModel getUserModel() {
        return userModel;
    }

    public IVideoModel getVideoModel() {
        return videoModel;
    }

    public IWaitingRoomModel getWaitingRoomModel() {
        return waitingRoomModel;
    }

    public void removeCallback(Runnable runnable) {
        // Removes only pending posts of this exact Runnable made through this room's Handler. A
        // Runnable that is already running is not stopped.
        handler.removeCallbacks(runnable);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Takes the delay first, the reverse of Handler.postDelayed's order. The delay is in
     * milliseconds.
     */
    public void postDelayed(long time, Runnable runnable) {
        handler.postDelayed(runnable, time);
    }
}
