/*
 * Singleton that turns sensor-reported orientations into requested activity orientations and
 * passes each accepted change to java.util.Observable observers. init builds a ScreenSwitchHelper
 * from the system SensorManager and starts its listener. setCurrentActivity points that listener
 * at another activity, and release stops it and clears both references.
 */
package com.bravodex.meetingui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;

import com.ixrodor.meeting.GlobalConfig;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.utils.ScreenSwitchHelper;

import java.util.Observable;

public class OrientationObservable extends Observable {
    private static final String TAG = "OrientationObservable";

    private static OrientationObservable instance;

    private Activity activity;
    private ScreenSwitchHelper screenSwitchHelper;

    /**
     * Last accepted orientation; it starts unspecified, so the first sensor value that differs
     * from it is accepted.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public static synchronized OrientationObservable getInstance() {
        if (instance == null) {
            instance = new OrientationObservable();
        }
        return instance;
    }

    private OrientationObservable() {
    }

    public void init(Activity activity) {
        this.activity = activity;
        SensorManager sensorManager=(SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
        screenSwitchHelper = new ScreenSwitchHelper(sensorManager);
        screenSwitchHelper.startScreenSwitchListener(orientationListener);
    }


    public void release() {
        if (screenSwitchHelper != null) {
            screenSwitchHelper.stopScreenSwitchListener();
        }
        this.screenSwitchHelper = null;
        this.activity = null;
    }

    private ScreenSwitchHelper.OrientationListener orientationListener = orientation -> {
        // A repeated value, or any value arriving while no activity is set, is only logged; it is
        // not stored, applied or broadcast.
        if (this.orientation == orientation || this.activity == null) {
            Log.debug(TAG, "Receive orientation: " + orientation);
            return;
        }

        // Any configured orientation other than unspecified drops the change before the stored
        // value is updated.
        if (GlobalConfig.getInstance().getOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return;
        }
        Log.debug(TAG, "New orientation: " + orientation);
        this.orientation = orientation;
        // The field is copied to a local so the null check and the call below see the same
        // reference even if setCurrentActivity or release changes it in between.
        final Activity screenSwitchActivity = this.activity;
        if (screenSwitchActivity == null) {
            return;
        }
        // 平板设备不需要在传感器中改变横竖屏
        if (!OrientationObservable.isTabletDevice(screenSwitchActivity)) {
            screenSwitchActivity.setRequestedOrientation(orientation);
        }

        // Without setChanged, notifyObservers sends nothing. On tablets observers are still
        // notified, even though the activity's orientation is left alone.
        setChanged();
        notifyObservers(this.orientation);
    };

    /**
     * The activity that sensor changes are applied to from now on; the running listener stays.
     */
    public void setCurrentActivity(Activity activity) {
        this.activity = activity;
    }

    public int getOrientation() {
        return this.orientation;
    }

    /**
     * Large and extra-large screen layouts count as tablets; a normal layout is below SIZE_LARGE
     * and returns false.
     */
    public static boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
