package com.drabefen.fastmeetingcloud;

import com.bravodex.meetingui.listener.MeetingRobotPenWbPointCallback;
import com.drabefen.manager.robotPen.RobotPenModel;

/**
 * The pen-position listener that MeetingPlugin registers on RobotPenModel for the meeting
 * screen's whiteboard callback (IExternalHolder.onRobotPenCallback). Smallest form: that callback
 * type has no members yet, so the positions are kept here and not passed on.
 */
public class RobotPenCallbackImpl implements RobotPenModel.IPenPositionChangedListener {
    private MeetingRobotPenWbPointCallback event;

    public void setEvent(MeetingRobotPenWbPointCallback event) {
        this.event = event;
    }

    @Override
    public void onPenPositionChanged(int x, int y, int screenWidth, int screenHeight, byte action) {
    }
}
