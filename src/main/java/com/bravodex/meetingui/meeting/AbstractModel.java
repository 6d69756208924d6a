/*
 * Base for meeting models that share one MeetingRoom and MeetingView and receive lifecycle
 * callbacks; here each callback only logs its own name under the subclass's tag.
 */
package com.bravodex.meetingui.meeting;

import com.bravodex.meetingui.Log;

public abstract class AbstractModel {
    protected final String tag;
    protected MeetingRoom meetingRoom;
    protected MeetingView meetingView;

    public AbstractModel(MeetingRoom meetingRoom, MeetingView meetingView) {
        // Runtime subclass's simple name, so log lines from the base class identify the concrete
        // model.
        this.tag = getClass().getSimpleName();
        this.meetingRoom = meetingRoom;
        this.meetingView = meetingView;
    }

    public void onCreate() {
        Log.debug(tag, "onCreate()");
    }

    public void onResume() {
        Log.debug(tag, "onResume()");
    }

    public void onRestart() {
        Log.debug(tag, "onRestart()");
    }

    public void onPause() {
        Log.debug(tag, "onPause()");
    }

    public void onDestroy() {
        Log.debug(tag, "onDestroy()");
    }
}
