/*
 * Owns a ContentView that fills the layout between onAttach and onDetach. It pauses or runs that
 * view's transfer from two flags: setHidden sets hidden and setMeetingInfo sets videoFullScreen.
 * Each flag change, and each new ContentView, reapplies them through updateTransfer.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.bravodex.meetingui.meeting.widget.ContentView;
import com.ixrodor.meeting.entities.FullType;
import com.ixrodor.meeting.entities.MeetingInfo;

/**
 * The data part of VariableLayout: the meeting's content view (the active share, which it follows
 * by itself) while attached. Its transfer pauses while the part is hidden or a video fills the
 * screen.
 */
public class DataLayout extends FrameLayout {
    private ContentView contentView;
    private boolean hidden;
    private boolean videoFullScreen;

    public DataLayout(Context context) {
        super(context);
    }

    public void onAttach() {
        // Repeated attaches keep the existing view; a new one is made only after onDetach has
        // cleared it.
        if (contentView == null) {
            contentView = new ContentView(getContext());
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // A view made while hidden or in video full screen starts paused.
            updateTransfer();
        }
    }

    public void onDetach() {
        removeAllViews();
        contentView = null;
    }

    public void setMeetingInfo(MeetingInfo meetingInfo) {
        videoFullScreen = meetingInfo.fullType == FullType.VIDEO_FULL_SCREEN;
        updateTransfer();
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        // INVISIBLE keeps the part's space in the layout.
        setVisibility(hidden ? INVISIBLE : VISIBLE);
        updateTransfer();
    }

    private void updateTransfer() {
        if (contentView == null) {
            return;
        }
        if (hidden || videoFullScreen) {
            contentView.pauseTransfer();
        } else {
            contentView.resumeTransfer();
        }
    }
}
