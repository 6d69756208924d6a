/*
 * Drives an Android Camera2 device for preview capture. Construction starts a dedicated
 * HandlerThread, and camera and session callbacks run on it. openCamera reads the camera's
 * characteristics and opens it asynchronously, confPreview picks a preview size, and startPreview
 * runs a record-template repeating request onto a Surface made from the given SurfaceTexture.
 * Results reach the CameraStateListener, with failures reported as integer error codes. Each step
 * reads state set by the one before, so the order is openCamera, then onCameraOpen, then
 * confPreview, then startPreview. releaseCamera tears everything down.
 */
package com.ixrodor.meeting.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.ixrodor.meeting.entities.CameraOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 使用Camera 2 采集
 *
 */
public final class Camera2 extends AbstractCamera {
    private static final String TAG = Camera2.class.getSimpleName();
    private CameraManager cameraManager;
    private Handler processHandler;
    private HandlerThread processThread;
    private String cameraId;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private CaptureRequest.Builder captureRequestBuilder;
    private CameraCharacteristics cameraCharacteristics;
    private int sensorOrientation;
    /**
     * Output sizes for SurfaceTexture targets; openCamera fills them and confPreview chooses from
     * them.
     */
    private Size[] previewSizes;
    /**
     * Surface wrapping the preview texture; startPreview creates it and stopPreview releases it.
     */
    private Surface surface;

    public Camera2(Context context, CameraOption option, int videoIndex, CameraStateListener listener) {
        super(context, option, videoIndex, listener);
        this.context = context;
        // 得到cameramanager
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        cameraStateListener = listener;
        // Camera device, session and repeating-request callbacks are posted to this thread's
        // looper through processHandler, so cameraDevice and captureSession are written on this
        // thread rather than the caller's.
        processThread = new HandlerThread("capture thread");
        processThread.start();
        processHandler = new Handler(processThread.getLooper());
    }

    // Camera device.StateCallback
    protected final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            cameraStateListener.onCameraOpen();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
            cameraDevice = null;
            Log.d(TAG, "CameraDevice#StateCallback onDisconnected");
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            cameraDevice = null;
            cameraStateListener.onCameraError(error);
            Log.d(TAG, "CameraDevice#StateCallback onError");
        }

        @Override
        public void onClosed(CameraDevice camera) {
            super.onClosed(camera);
            Log.d(TAG, "CameraDevice#StateCallback onClosed");
            cameraDevice = null;
        }
    };

    @Override
    public void openCamera(String id) {
        // 权限检查
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 超过6.0，判断camera权限，未获取报错
            if (context.checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                cameraStateListener.onCameraError(6);
                return;
            }
        }
        // 权限已获得，可以打开摄像头
        try {
            // Characteristics and sizes are read before the open request. If the stream map or
            // sensor orientation is absent, the resulting NullPointerException falls to the
            // generic catch, which reports 20 and leaves cameraId and cameraCharacteristics
            // unchanged.
            CameraCharacteristics mCameraCharacteristics =
                    cameraManager.getCameraCharacteristics(id);
            StreamConfigurationMap map = mCameraCharacteristics
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            // 传感器方向
            sensorOrientation = mCameraCharacteristics
                    .get(CameraCharacteristics.SENSOR_ORIENTATION);
            previewSizes = map.getOutputSizes(SurfaceTexture.class);

            cameraId = id;
            cameraCharacteristics = mCameraCharacteristics;
            // Returns at once; the device arrives later in stateCallback.onOpened on
            // processHandler's thread.
            cameraManager.openCamera(id, stateCallback, processHandler);
        } catch (CameraAccessException e) {
            cameraStateListener.onCameraError(1);
        } catch (Exception e) {
            Log.e(TAG, "exception on open camera:" + e.getMessage());
            cameraStateListener.onCameraError(20);
        }
    }

    @Override
    public boolean isFrontFacing() {
        return false;
    }

    @Override
    public int setDisplayOrientation(int degrees) {
        // 未实现
        return 0;
    }

    @Override
    public void confPreview(int frameRate, Size resolution, boolean autoFocus) {
        // Only autoFocus and the preview size are recorded; frameRate is not used here.
        this.autoFocus = autoFocus;
        // Relies on previewSizes having been set by an earlier openCamera.
        previewSize = findSuitablePreviewSize(previewSizes,
                resolution.getWidth(), resolution.getHeight());
    }

    @Override
    public void startPreview(SurfaceTexture texture, int format) {
        // Closing any earlier session and releasing the old surface first means repeated calls
        // replace the previous preview instead of stacking sessions.
        stopPreview();
        // 设置默认的缓存大小
        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        surface = new Surface(texture);
        try {
            // Needs cameraDevice from onOpened and previewSize from confPreview.
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice
                    .TEMPLATE_RECORD);
            captureRequestBuilder.addTarget(surface);
            // Session creation is asynchronous. onConfigured starts the repeating request and only
            // then reports onStartPreview; a failed configuration reports 2, and a synchronous
            // access error reports 3.
            cameraDevice.createCaptureSession(Arrays.asList(surface),
                    new CameraCaptureSession.StateCallback() {
                        // 创建session成功则
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            captureSession = session;
                            try {
                                captureSession.setRepeatingRequest(
                                        captureRequestBuilder.build(),
                                        null, processHandler);
                                cameraStateListener.onStartPreview();
                            } catch (CameraAccessException e) {
                                Log.e(TAG, "setRepeatingRequest exception:" + e.getMessage());
                                cameraStateListener.onCameraError(1);
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            Log.e(TAG, "onConfigureFailed");
                            cameraStateListener
                                    .onCameraError(2);
                        }
                    }, processHandler);

        } catch (CameraAccessException e) {
            Log.e(TAG, "startPreview CameraAccessException:" + e.getMessage());
            cameraStateListener.onCameraError(3);
        }
    }

    @Override
    public void stopPreview() {
        if (captureSession != null) {
            try {
                // A failure in stopRepeating is only logged, so the session is still closed and
                // the surface still released.
                captureSession.stopRepeating();
            } catch (Exception e) {
                Log.e(TAG, "stop preview error:" + e.getMessage());
            }

            captureSession.close();
            captureSession = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void releaseCamera() {
        // The session, surface and device are closed first, then the thread is stopped.
        stopPreview();
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        // After this the instance cannot open a camera again, because context and cameraManager
        // are cleared.
        context = null;
        cameraManager = null;
        // On a second call the null check returns after the session and device steps.
        // HandlerThread.quit stops the looper and discards callbacks not yet run.
        if (null == processThread) {
            return;
        }
        try {
            processThread.quit();
            processThread = null;
        } catch (Exception e) {
            Log.e(TAG, "release camera error:" + e.getMessage());
        }
    }

    /**
     * 根据lens属性获取cameraId，如LENS_FACING为LENS_FACING_BACK时获取到后置摄像头的ID。
     *
     * @param lens 0前置，1后置
     * @return 返回摄像lens对应的cameraId
     */
    public String defaultCameraId(int lens) {
        // 获取device中所有的camera集合
        try {
            // Returns the first id whose LENS_FACING equals lens; for example, lens 0 matches
            // LENS_FACING_FRONT. No match, or any exception, including one from unboxing a missing
            // facing value, yields null.
            String[] cameraList = cameraManager.getCameraIdList();
            for (String id : cameraList) {
                // 获取camera的出参lens属性
                CameraCharacteristics characteristics =
                        cameraManager.getCameraCharacteristics(id);
                if (lens == characteristics.get(CameraCharacteristics.LENS_FACING)){
                   return id;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "unable to get camera list");
        }
        return null;
    }

    /**
     * choose a preview size that equals or lower than expected size
     *
     * @param previewSizes preview size array
     * @param expectedW    preview expected width
     * @param expectedH    preview expected height
     * @return the largest fitting preview size, or the first size of the array if none fits,
     * or null if the array is empty
     */
    private Size findSuitablePreviewSize(Size[] previewSizes, int expectedW, int expectedH) {
        Size previewSize = null;
        List<Size> suitableSizes = new ArrayList<>();
        // For example, sizes 1920x1080, 1280x720 and 640x480 with an expected 1280x720 keep
        // 1280x720 (921600 pixels) and 640x480 (307200 pixels), and the larger area wins.
        for (Size s : previewSizes) {
            if (s.getWidth() <= expectedW && s.getHeight() <= expectedH) {
                suitableSizes.add(s);
            }
        }

        for (Size current : suitableSizes) {
            if (previewSize == null) {
                previewSize = current;
            } else if (current.getWidth() * current.getHeight() >
                    previewSize.getWidth() * previewSize.getHeight()) {
                previewSize = current;
            }
        }

        if (previewSize == null && !suitableSizes.isEmpty()) {
            previewSize = suitableSizes.get(0);
        }

        // if no suitable size found, return the first one
        if (previewSize == null && previewSizes.length > 0) {
            previewSize = previewSizes[0];
        }
        return previewSize;
    }
}
