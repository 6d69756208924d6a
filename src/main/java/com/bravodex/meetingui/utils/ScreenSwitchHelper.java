/*
 * Registers as an accelerometer listener between startScreenSwitchListener and
 * stopScreenSwitchListener, and turns each reading into one of four ActivityInfo orientation
 * constants for the caller's OrientationListener.
 */
package com.bravodex.meetingui.utils;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer and reports the activity orientation that matches how the device is
 * held: portrait, landscape or their reverses.
 */
public class ScreenSwitchHelper implements SensorEventListener {

    public interface OrientationListener {
        void onOrientationChanged(int orientation);
    }

    private final SensorManager sensorManager;
    private OrientationListener listener;

    public ScreenSwitchHelper(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    public void startScreenSwitchListener(OrientationListener listener) {
        this.listener = listener;
        // On a device without an accelerometer nothing is registered, and the listener is never
        // called.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopScreenSwitchListener() {
        // Unregisters this object from every sensor, and clearing the listener keeps any event
        // that is still on its way from reaching it.
        sensorManager.unregisterListener(this);
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        // Gravity mostly along one axis decides; a device lying flat reports nothing.
        int orientation;
        // Values are in m/s²: x=1, y=9.5 gives portrait; x=-8, y=2 gives reverse landscape; x=3,
        // y=3 returns without a report.
        if (Math.abs(y) > Math.abs(x) && Math.abs(y) > 5f) {
            orientation = y > 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (Math.abs(x) > 5f) {
            orientation = x > 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            return;
        }
        // A report is made on every qualifying event, not only on a change, so the same
        // orientation arrives repeatedly.
        if (listener != null) {
            listener.onOrientationChanged(orientation);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
