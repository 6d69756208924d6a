/*
 * Drives the meeting screen's camera through the camera model that MeetingModule hands out under
 * "CAMERA_MODEL". switchCamera toggles between the two ids, a granted camera permission reopens
 * the camera, and ON_DESTROY releases it once this object is added as an observer to a lifecycle.
 * Each of these paths does nothing when the module returns no camera model.
 */
package com.bravodex.meetingui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bravodex.meetingui.R;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.ICameraModel;

/**
 * The meeting screen's camera: flips between front and back, reopens it once the camera
 * permission is granted, releases it when the screen is destroyed.
 */
public class CameraObserver implements LifecycleObserver {

    private static final String FRONT = "1";
    private static final String BACK = "0";

    private final Activity activity;

    public CameraObserver(Activity activity) {
        this.activity = activity;
    }

    /**
     * Queried on every call rather than cached, so a model published or replaced after
     * construction is still found; each caller treats a null result as no camera.
     */
    private ICameraModel cameraModel() {
        return (ICameraModel) MeetingModule.getInstance().queryInterface("CAMERA_MODEL");
    }

    public void switchCamera() {
        ICameraModel cameraModel = cameraModel();
        if (cameraModel == null) {
            return;
        }
        // Any id other than FRONT, null included, leads to FRONT: "1" gives "0", while "0" or null
        // gives "1".
        String next = FRONT.equals(cameraModel.getCameraId()) ? BACK : FRONT;
        cameraModel.openCamera(activity, next, R.mipmap.disable_camera);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Walks both arrays only up to the shorter length, so arrays of different sizes cannot
        // index out of range. The request code is not checked, so any request that grants CAMERA
        // reopens the camera.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                ICameraModel cameraModel = cameraModel();
                if (cameraModel != null) {
                    cameraModel.reOpenCamera();
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        ICameraModel cameraModel = cameraModel();
        if (cameraModel != null) {
            cameraModel.releaseCamera();
        }
    }
}
