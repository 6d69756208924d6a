/*
 * Runs on the executor's thread once per second and passes each tick to the view's UI thread as a
 * CountdownTick.
 */
package com.bravodex.meetingui.widget;

class CountdownTask implements Runnable {

    final MeetingSignInView view;
    final long totalSeconds;
    long elapsedTicks;

    CountdownTask(MeetingSignInView view, long totalSeconds){
        this.view = view;
        this.totalSeconds = totalSeconds;
    }

    @Override
    public void run() {
        view.post(new CountdownTick(this));
    }
}
