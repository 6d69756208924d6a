package com.drabefen.fastmeetingcloud;

import com.bravodex.meetingui.listener.MeetingRobotPenWbPointCallback;
import com.drabefen.manager.robotPen.RobotPenModel;

/**
 * The pen-position listener that MeetingPlugin registers on RobotPenModel for the meeting
 * screen's whiteboard callback (IExternalHolder.onRobotPenCallback): it hands each pen sample on
 * to that callback.
 */
public class RobotPenCallbackImpl implements RobotPenModel.IPenPositionChangedListener {
    /**
     * This field is null until setEvent runs, so setEvent must be called before the first pen
     * sample arrives.
     */
    private MeetingRobotPenWbPointCallback event;

    public void setEvent(MeetingRobotPenWbPointCallback event) {
        this.event = event;
    }

    @Override
    public void onPenPositionChanged(int x, int y, int screenWidth, int screenHeight, byte action) {
        // Passes each sample on unchanged, including the raw action byte.
        event.onPenPositionChanged(x, y, screenWidth, screenHeight, action);
    }
}
