/*
 * create stores the sample's coordinates, writing-area size and action byte with its listener in
 * final fields; execute posts the task to a main-looper handler, so run, and with it the listener
 * call, happens later on the main thread, after the caller has returned.
 */
package com.drabefen.manager.robotPen;

import android.os.Handler;
import android.os.Looper;

/**
 * One pen sample for one listener, delivered on the main thread.
 */
class PenPositionTask implements Runnable {

    /**
     * One handler for every task, so samples reach their listeners in the order they were posted.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int x;
    private final int y;
    private final int screenWidth;
    private final int screenHeight;
    private final byte action;
    private final RobotPenModel.IPenPositionChangedListener listener;

    private PenPositionTask(int x, int y, int screenWidth, int screenHeight, byte action,
                            RobotPenModel.IPenPositionChangedListener listener) {
        this.x = x;
        this.y = y;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.action = action;
        this.listener = listener;
    }

    static PenPositionTask create(int x, int y, int screenWidth, int screenHeight, byte action,
                                  RobotPenModel.IPenPositionChangedListener listener) {
        return new PenPositionTask(x, y, screenWidth, screenHeight, action, listener);
    }

    void execute() {
        MAIN.post(this);
    }

    @Override
    public void run() {
        listener.onPenPositionChanged(x, y, screenWidth, screenHeight, action);
    }
}
