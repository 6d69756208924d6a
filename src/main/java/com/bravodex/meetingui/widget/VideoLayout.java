package com.bravodex.meetingui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.bravodex.meetingui.meeting.widget.VideoView;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.ixrodor.meeting.listeners.VideoModelListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The video part of VariableLayout: one video view for each video the meeting's video model
 * lists, side by side, while attached. An audio-only meeting shows none.
 */
public class VideoLayout extends LinearLayout {

    private final VideoModelListener videoListener = new VideoModelListener() {
        // The model hands its list out again once a callback returns, so it is copied for the post.
        // A null list is the model's replay of one video it already has (see onAttach).
        @Override
        public void onVideoAdded(List<VideoInfo> list, VideoInfo info) {
            List<VideoInfo> videos = list == null ? null : new ArrayList<>(list);
            post(() -> {
                if (videos != null) {
                    showVideos(videos);
                } else if (!showsVideo(info)) {
                    addVideo(info);
                }
            });
        }

        @Override
        public void onVideoRemoved(List<VideoInfo> list, VideoInfo info) {
            List<VideoInfo> videos = new ArrayList<>(list);
            post(() -> showVideos(videos));
        }
    };

    public VideoLayout(Context context) {
        super(context);
    }

    public void onAttach() {
        videoModel().addListener(videoListener);
        MeetingModule.getInstance().queryInterface("VIDEO_MODEL").triggerNotification();
    }

    public void onDetach() {
        videoModel().removeListener(videoListener);
        releaseVideos();
    }

    public void setMeetingInfo(MeetingInfo meetingInfo) {
        setVisibility(meetingInfo.isAudioMeeting() ? GONE : VISIBLE);
    }

    private void releaseVideos() {
        for (int i = 0; i < getChildCount(); i++) {
            ((VideoView) getChildAt(i)).release();
        }
        removeAllViews();
    }

    private boolean showsVideo(VideoInfo info) {
        for (int i = 0; i < getChildCount(); i++) {
            if (info.equals(((VideoView) getChildAt(i)).getVideoInfo())) {
                return true;
            }
        }
        return false;
    }

    private void showVideos(List<VideoInfo> videos) {
        releaseVideos();
        for (VideoInfo video : videos) {
            addVideo(video);
        }
    }

    private void addVideo(VideoInfo video) {
        VideoView view = new VideoView(getContext());
        view.bindVideoInfo(video);
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private static IVideoModel videoModel() {
        return (IVideoModel) MeetingModule.getInstance().queryInterface("VIDEO_MODEL");
    }
}
