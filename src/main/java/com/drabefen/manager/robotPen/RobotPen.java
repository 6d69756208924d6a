package com.drabefen.manager.robotPen;

import android.app.Activity;
import android.os.IBinder;

import cn.robotpen.pen.IRemoteRobotServiceCallback;

/**
 * The meeting's link to the pen service: binds it for the activity and passes the pen's state,
 * battery and positions on to RobotPenModel. The position is reported against the pen's writing
 * area, which the service tells with onWidthAndHeight.
 */
public class RobotPen extends IRemoteRobotServiceCallback.Stub implements IBinder.DeathRecipient {

    /**
     * Zero until the service sends onWidthAndHeight, so positions arriving earlier are reported
     * against a 0 by 0 area.
     */
    private int penWidth;
    private int penHeight;

    /**
     * Binding starts as soon as the object is made; unbind() releases the model.
     */
    public RobotPen(Activity activity) {
        RobotPenModel.getInstance().bindPenService(activity, this);
    }

    public void unbind() {
        RobotPenModel.release();
    }

    @Override
    public void onRemoteStateChanged(int state, String address) {
        RobotPenModel.getInstance().handlePenState(state, address);
    }

    @Override
    public void onRemoteUpdateBattery(int battery) {
        RobotPenModel.getInstance().notifyBatteryChange(battery);
    }

    @Override
    public void onWidthAndHeight(int width, int height) {
        penWidth = width;
        penHeight = height;
    }

    @Override
    public void onRemotePenPositionChanged(int device, int x, int y, int status, byte color) {
        // The status is narrowed to its low 8 bits, e.g. 257 becomes 1.
        RobotPenModel.getInstance().notifyPositionChange(x, y, penWidth, penHeight, (byte) status);
    }

    @Override
    public void binderDied() {
        RobotPenModel.getInstance().reconnectPen();
    }
}
