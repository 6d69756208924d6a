/*
 * Drives a device camera through the legacy android.hardware.Camera API for a meeting client.
 * openCamera opens a numeric camera id and hooks the error callback. configPreview applies display
 * orientation, then sets fps range, preview size, pixel format and focus mode on one Parameters
 * object, and startPreview binds a SurfaceTexture and starts frames flowing. Frames reach the
 * state listener either through SurfaceTexture notifications or through a single reused callback
 * buffer, depending on previewMode; when useCachedFrames is on, a placeholder image converted to
 * NV21 on a background HandlerThread replaces the camera bytes. openCamera must come first, since
 * most other entry points return early on a null camera.
 */
package com.drabefen.fastmeetingcloud;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.WindowManager;

import com.ixrodor.meeting.camera.CameraStateListener;
import com.ixrodor.meeting.entities.CameraOption;
import com.ixrodor.meeting.utils.BitmapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Extends CameraModelBase and reads and writes its inherited fields (orientation,
 * displayOrientation, previewSize, previewFormat, surfaceTexture, previewMode, stateListener,
 * useCachedFrames, placeholderResId) directly.
 */
public final class CameraModel2 extends CameraModelBase {
    private static final String TAG = "CameraModel";
    private static final String NEXUS_6_MODEL = "Nexus 6";
    private static final String LENOVO_CD18781_MODEL = "Lenovo CD-18781";
    private static final String YH_A26_CP_MODEL = "YH-A26-CP";
    private static final String DSJ_5GK_MODEL = "DSJ-5GK";
    /**
     * Checked by isKnownDeviceModel as substrings of Build.MODEL; a match sends orientation
     * handling through applyModelSpecificOrientation instead of applyDisplayOrientation.
     */
    private static final String[] DEVICE_MODELS = {
        NEXUS_6_MODEL,
        LENOVO_CD18781_MODEL,
        YH_A26_CP_MODEL,
        DSJ_5GK_MODEL
    };

    /**
     * Numeric id passed to Camera.open; isRearCamera treats id 0 as the rear camera and every
     * other id as front.
     */
    private int cameraId;
    private Camera camera;

    /**
     * NV21 bytes of the scaled placeholder image, written on disableThread and read on the frame
     * callback threads; when it is null or built for another size, the listeners send empty frames
     * and schedule a rebuild.
     */
    private byte[] previewBuffer = null;
    /**
     * Started once in the constructor and quit in releaseCamera; placeholder decoding runs here,
     * so the frame callbacks never wait on bitmap work.
     */
    private HandlerThread disableThread = new HandlerThread("Decode_Disable_Image");
    private Handler disableHandler;
    private static final int FACING_BACK = 0;
    private static final int FACING_FRONT = 1;

    public CameraModel2(Context context, CameraOption cameraOption, int imgPlaceHolder, CameraStateListener cameraStateListener) {
        super(context, cameraOption, imgPlaceHolder, cameraStateListener);
        disableThread.start();
        disableHandler = new Handler(disableThread.getLooper());
    }

    /**
     * Maps driver errors to listener codes: server died becomes 4 and anything else 20, while
     * CAMERA_ERROR_EVICTED is only logged and not forwarded.
     */
    private void onCameraErrorCallback(int error, Camera camera) {
        Log.e(TAG, "Camera error callback：" + error);
        int type = 20;
        if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
            type = 4;
        }
        if (error != Camera.CAMERA_ERROR_EVICTED) {
            stateListener.onCameraError(type);
        }
    }

    private void logPreviewFormat(int selectedFormat) {
        String sDebugStr = null;
        switch (selectedFormat) {
            case ImageFormat.NV21:
                sDebugStr = "NV21";
                break;
            case ImageFormat.YV12:
                sDebugStr = "YV12";
                break;
            case ImageFormat.RGB_565:
                sDebugStr = "RGB_565";
                break;
            default:
                sDebugStr = "not support";
                break;
        }
        Log.i(TAG, "selected preview format:" + selectedFormat + "(" + sDebugStr + ")");
    }

    /**
     * Builds a single log line; formats without a name are written as their numeric value in
     * brackets, and every entry is followed by a comma.
     */
    private void logSupportedFormats(List<Integer> pixelFormats) {
        StringBuilder sbSupportedFormat = new StringBuilder();
        sbSupportedFormat.append("Supported Preview Formats: ");
        for (Integer itInt : pixelFormats) {
            switch (itInt.intValue()) {
                case ImageFormat.NV21:
                    sbSupportedFormat.append("NV21");
                    sbSupportedFormat.append(",");
                    break;
                case ImageFormat.YV12:
                    sbSupportedFormat.append("YV12");
                    sbSupportedFormat.append(",");
                    break;
                case ImageFormat.RGB_565:
                    sbSupportedFormat.append("RGB_565");
                    sbSupportedFormat.append(",");
                    break;
                default:
                    sbSupportedFormat.append("[")
                        .append(itInt.intValue())
                        .append("]")
                        .append(",");
                    break;
            }
        }
        sbSupportedFormat.append(" for more in [...] please see android.graphics.ImageFormat");
        Log.i(TAG, sbSupportedFormat.toString());
    }

    private boolean isRearCamera() {
        boolean val = (cameraId == FACING_BACK);
        Log.i(TAG, "isRearCamera : " + val);
        return val;
    }

    /**
     * Substring match, so any Build.MODEL containing one of DEVICE_MODELS counts; an empty model
     * never matches.
     */
    private boolean isKnownDeviceModel() {
        String deviceType = Build.MODEL;
        Log.i(TAG, "deviceType : " + deviceType);
        for (String it : DEVICE_MODELS) {
            if (!TextUtils.isEmpty(deviceType) && deviceType.contains(it)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the list holds FOCUS_MODE_CONTINUOUS_VIDEO; a null or empty list gives false.
     */
    private boolean isContinuousVideoSupported(List<String> supportedFocusModes) {
        if (supportedFocusModes != null && !supportedFocusModes.isEmpty()) {
            Iterator<String> iterator = supportedFocusModes.iterator();
            while (iterator.hasNext()) {
                String mode = iterator.next();
                if (mode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void logSupportedFocusModes(List<String> supportedFocusModes) {
        StringBuilder focusModeString = new StringBuilder("Supported Focus mode:");
        if (supportedFocusModes != null && !supportedFocusModes.isEmpty()) {
            Iterator<String> iterator = supportedFocusModes.iterator();

            while(iterator.hasNext()) {
                String mode = iterator.next();
                focusModeString.append(mode);
                focusModeString.append(",");
            }
        } else {
            focusModeString.append("null");
        }

        Log.i(TAG, focusModeString.toString());
    }

    private void logSupportedPreviewSize(List<Camera.Size> supportedPreviewSize) {
        if (supportedPreviewSize != null && supportedPreviewSize.size() >= 1) {
            StringBuffer sbSupportedSizes = new StringBuffer();
            sbSupportedSizes.append("Camera supported preview size:");
            Iterator<Camera.Size> iterator = supportedPreviewSize.iterator();

            while(iterator.hasNext()) {
                Camera.Size size = iterator.next();
                sbSupportedSizes.append(" " + size.width + "x" + size.height);
            }

            Log.i(TAG, sbSupportedSizes.toString());
        } else {
            Log.e(TAG, "Supported preview size not found.");
        }

    }

    private void logSupportedFps(List<int[]> supportedPreviewFpsRange) {
        StringBuilder fpsRangeString = new StringBuilder("Supported preview Fps Range: ");
        if (supportedPreviewFpsRange != null && !supportedPreviewFpsRange.isEmpty()) {
            Iterator<int[]> iterator = supportedPreviewFpsRange.iterator();

            while(iterator.hasNext()) {
                int[] range = iterator.next();
                fpsRangeString.append("[");
                fpsRangeString.append(range[0]);
                fpsRangeString.append(",");
                fpsRangeString.append(range[1]);
                fpsRangeString.append("]");
                fpsRangeString.append(",");
            }
        } else {
            fpsRangeString.append("null");
        }

        Log.i(TAG, fpsRangeString.toString());
    }

    /**
     * Display orientation is applied first; then fps range, size, format and focus are written to
     * one Parameters copy and committed with a single setParameters call. previewFormat is read
     * back from the camera afterward, so it holds what the driver kept rather than what was
     * requested. Any exception, including a rejected setParameters, is reported as error 4, and a
     * null camera is ignored without a report.
     */
    @Override
    public void configPreview(int requestedOrientation, android.util.Size wh, boolean coutinuousFocus) {
        if (this.camera == null) {
            return;
        }

        Log.i(TAG, "Camera1#confPreview()");
        this.orientation = requestedOrientation;
        this.continuousFocus = coutinuousFocus;

        try {
            // 在设置preview size前设置方向
            if (isKnownDeviceModel()) {
                // On listed models displayOrientation is stored inside
                // applyModelSpecificOrientation itself, so its return value is not needed here.
                this.applyModelSpecificOrientation(requestedOrientation);
            } else {
                displayOrientation = this.applyDisplayOrientation(requestedOrientation);
            }

            android.hardware.Camera.Parameters parameters = this.camera.getParameters();
            this.configurePreviewFpsRange(parameters);
            // wh is an upper bound for the preview size, not an exact request; see
            // configurePreviewSize.
            this.configurePreviewSize(parameters, wh.getWidth(), wh.getHeight());
            this.configurePreviewFormat(parameters);
            this.configureFocusMode(parameters);

            this.camera.setParameters(parameters);
            this.previewFormat = this.camera.getParameters().getPreviewFormat();
        } catch (Exception e) {
            Log.e(TAG, "can not set camera parameter, please open Camera: " + e);
            this.stateListener.onCameraError(4);
        }
    }

    @Override
    public boolean isFrontCamera() {
        return !isRearCamera();
    }

    /**
     * Checks run in order: already open (no-op), non-digit id (throws to the caller), missing
     * CAMERA permission on API 23 and later (error 6), and no cameras (error 11). Only after these
     * pass is the id parsed and opened; a failure in that step is reported as error 1.
     */
    @Override
    public void openCamera(String cameraIdStr) {
        if (camera != null) {
            Log.w(TAG, "Camera already opened");
            return;
        }

        if (!TextUtils.isDigitsOnly(cameraIdStr)) {
            throw new RuntimeException("The Camera ID can only be number when use Camera API!");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                stateListener.onCameraError(6);
                return;
            }
        }

        if (Camera.getNumberOfCameras() < 1) {
            Log.w(TAG, "this device has no Camera!");
            stateListener.onCameraError(11);
            return;
        }

        try {
            cameraId = Integer.parseInt(cameraIdStr);
            camera = Camera.open(cameraId);
            // Driver errors from now until release arrive through onCameraErrorCallback on this
            // instance.
            camera.setErrorCallback((error, camera) -> {
                onCameraErrorCallback(error, camera);
            });
            stateListener.onCameraOpen();
        } catch (Exception e) {
            Log.e(TAG, "Open camera exception:" + e.getMessage());
            int type = 1;
            stateListener.onCameraError(type);
        }
    }

    /**
     * Detaches the SurfaceTexture frame listener before releasing, so no further onFrameAvailable
     * calls reach a PreviewFrameListener. It then nulls camera, so later calls become no-ops. The
     * decode thread is quit even if release threw, and Looper.quit discards any conversion still
     * waiting in its queue.
     */
    @Override
    public void releaseCamera() {
        if (camera == null) {
            return;
        }

        try {
            if(surfaceTexture != null){
                surfaceTexture.setOnFrameAvailableListener(null);
            }
            camera.release();
            camera = null;
            Log.e(TAG, "Camera1#releaseCamera()");
        } catch (Exception e) {
            Log.e(TAG, "releaseCamera error:" + e.getMessage());
        }

        try{
            disableThread.quit();
        }catch (Exception e){
            Log.e(TAG, "exception on stop disable thread:" + e.getMessage());
        }
    }

    @Override
    public void reset(boolean releaseCamera){
        super.reset(releaseCamera);
        previewBuffer = null;
    }

    /**
     * Records the requested orientation and re-applies it to the open camera, returning the stored
     * displayOrientation; on the generic path, a null camera returns the previous value unchanged.
     */
    @Override
    public int getDisplayOrientation(int orientationCode) {
        this.orientation = orientationCode;
        if (isKnownDeviceModel()) {
            return this.applyModelSpecificOrientation(orientationCode);
        } else {
            return this.applyDisplayOrientation(orientationCode);
        }
    }

    /**
     * Fixed table: portrait gives 0, reverse landscape 90, reverse portrait 180, and every other
     * code, landscape included, gives 270.
     */
    private int getOrientationForCode(int orientationCode) {
        switch (orientationCode) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: {
                return 0;
            }
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE: {
                return 90;
            }
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT: {
                return 180;
            }
            default: {
                return 270;
            }
        }
    }

    /**
     * Sets the camera's display rotation from the activity orientation code and records
     * displayOrientation. For a front camera in portrait the camera is told 90 but 270 is stored,
     * and the reverse holds for reverse portrait, so the stored value can differ from what the
     * camera received. Codes not listed, such as the sensor orientations, change nothing and
     * return the previous value.
     */
    private int applyDisplayOrientation(int orientationCode) {
        if (camera == null) {
            return displayOrientation;
        }

        switch(orientationCode) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                camera.setDisplayOrientation(0);
                displayOrientation = 0;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                camera.setDisplayOrientation(90);
                if (isRearCamera()) {
                    displayOrientation = 90;
                } else {
                    displayOrientation = 270;
                }
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                camera.setDisplayOrientation(180);
                displayOrientation = 180;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                camera.setDisplayOrientation(270);
                if (isRearCamera()) {
                    displayOrientation = 270;
                } else {
                    displayOrientation = 90;
                }
        }

        return displayOrientation;
    }

    /**
     * Switches on exact Build.MODEL equality, while isKnownDeviceModel matched substrings, so a
     * model that only contains a listed name takes the default branch here. Expects camera to be
     * non-null.
     */
    private int applyModelSpecificOrientation(int orientationCode) {
        String deviceType = Build.MODEL;
        switch (deviceType) {
            case DSJ_5GK_MODEL: {
                displayOrientation = getOrientationForCode(orientationCode);
                camera.setDisplayOrientation(displayOrientation);
                break;
            }
            // 特殊机型做定制化处理
            case YH_A26_CP_MODEL: {
                // This model ignores orientationCode and follows the current display rotation;
                // below API 23 rotation stays 0, which maps to 180. Example: a display at
                // ROTATION_90 gives 270, both sent to the camera and stored.
                int rotation = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WindowManager windowManager =
                        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    rotation = windowManager.getDefaultDisplay().getRotation();
                }

                switch (rotation) {
                    case Surface.ROTATION_0: {
                        camera.setDisplayOrientation(180);
                        displayOrientation = 180;
                        break;
                    }
                    case Surface.ROTATION_180: {
                        camera.setDisplayOrientation(0);
                        displayOrientation = 0;
                        break;
                    }
                    case Surface.ROTATION_270: {
                        camera.setDisplayOrientation(90);
                        displayOrientation = 90;
                        break;
                    }
                    case Surface.ROTATION_90: {
                        camera.setDisplayOrientation(270);
                        displayOrientation = 270;
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default: {
                // In landscape, the rear camera gets 0 and the front 180. Portrait stores 90 and
                // reverse portrait stores 270 for either camera, while SENSOR_PORTRAIT rotates the
                // camera but leaves displayOrientation as it was.
                switch (orientationCode) {
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: {
                        if (isRearCamera()) {
                            camera.setDisplayOrientation(0);
                            displayOrientation = 0;
                        } else {
                            camera.setDisplayOrientation(180);
                            displayOrientation = 180;
                        }

                        break;
                    }
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: {
                        if (isRearCamera()) {
                            camera.setDisplayOrientation(90);
                        } else {
                            camera.setDisplayOrientation(270);
                        }
                        displayOrientation = 90;

                        break;
                    }
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE: {
                        if (isRearCamera()) {
                            camera.setDisplayOrientation(180);
                            displayOrientation = 180;
                        } else {
                            camera.setDisplayOrientation(0);
                            displayOrientation = 0;
                        }

                        break;
                    }
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT: {
                        if (isRearCamera()) {
                            camera.setDisplayOrientation(90);
                        } else {
                            camera.setDisplayOrientation(270);
                        }

                        break;
                    }
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT: {
                        if (isRearCamera()) {
                            camera.setDisplayOrientation(270);
                        } else {
                            camera.setDisplayOrientation(90);
                        }
                        displayOrientation = 270;
                    }
                }
            }
        }

        return displayOrientation;
    }

    /**
     * Picks the range with the highest upper bound, breaking ties by the higher lower bound; max
     * ends up holding the lower bound and min the upper, the order setPreviewFpsRange takes.
     * Example: [15000,30000], [30000,30000] and [7000,24000] give [30000,30000]. An empty list
     * leaves [0,0], and a null list throws, which configPreview reports as error 4.
     */
    private void configurePreviewFpsRange(Camera.Parameters parameters) {
        List<int[]> supportedPreviewFpsRange = parameters.getSupportedPreviewFpsRange();
        this.logSupportedFps(supportedPreviewFpsRange);
        int max = 0;
        int min = 0;
        Iterator<int[]> iterator = supportedPreviewFpsRange.iterator();

        int[] range;
        int upper;
        while(iterator.hasNext()) {
            upper = (range = iterator.next())[1];
            if (upper > min || upper == min && range[0] > max) {
                max = range[0];
                min = upper;
            }
        }

        parameters.setPreviewFpsRange(max, min);
        Log.i(TAG, "set fps Range: [" + max + "," + min + "]");
    }

    /**
     * Continuous video focus is used only for the rear camera, only when the mode is supported and
     * only when continuousFocus was requested. Otherwise the mode from chooseFocusMode is set, or
     * the camera's current mode is kept when that returns null.
     */
    private void configureFocusMode(Camera.Parameters parameters) {
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if(isRearCamera() && isContinuousVideoSupported(supportedFocusModes)
        && this.continuousFocus) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            Log.i(TAG, "Focus Mode(连续自动对焦): FOCUS_MODE_CONTINUOUS_VIDEO");
        } else {
            String flatMode = chooseFocusMode(supportedFocusModes);
            if(flatMode != null) {
                parameters.setFocusMode(flatMode);
            } else {
                flatMode = parameters.getFocusMode();
            }

            Log.i(TAG, "Focus Mode(非连续自动对焦模式):" + flatMode);
        }
    }

    /**
     * Preference order is fixed, then infinity, then edof; returns null for a null, empty or
     * non-matching list. Logs the list first.
     */
    private String chooseFocusMode(List<String> supportedFocusModes) {
        this.logSupportedFocusModes(supportedFocusModes);
        if (supportedFocusModes != null && !supportedFocusModes.isEmpty()) {
            if (supportedFocusModes.contains("fixed")) {
                return "fixed";
            } else if (supportedFocusModes.contains("infinity")) {
                return "infinity";
            } else {
                return supportedFocusModes.contains("edof") ? "edof" : null;
            }
        } else {
            return null;
        }
    }

    /**
     * Chooses the largest-area supported size that fits within width and height on both axes.
     * Example: a 1280x720 request with 1920x1080, 1280x720 and 640x480 supported gives 1280x720.
     * If nothing fits, as with a 320x240 request on the same list, it falls back to the narrowest
     * size, 640x480, and still reports error 9. A null or empty list reports error 5 and leaves
     * the preview size unset.
     */
    private void configurePreviewSize(Camera.Parameters parameters, int width, int height) {
        List<Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();
        logSupportedPreviewSize(supportedSizes);
        if (supportedSizes != null && !supportedSizes.isEmpty()) {
            ArrayList tempSizes = new ArrayList();

            Iterator<Camera.Size> sizeIterator;
            Camera.Size size;
            for (sizeIterator = supportedSizes.iterator();  sizeIterator.hasNext(); ) {
                size = sizeIterator.next();
                if (size.width <= width && size.height <= height) {
                    tempSizes.add(size);
                }
            }

            size = null;
            Iterator<Camera.Size> candidateIterator = tempSizes.iterator();

            while(candidateIterator.hasNext()) {
                Camera.Size candidate = candidateIterator.next();
                // Strict greater-than keeps the first of several candidates with equal area.
                if (size == null || candidate.height * candidate.width > size.width * size.height) {
                    size = candidate;
                }
            }

            if (size == null) {
                Log.e(TAG, "can not find support size for this meeting room! try the mini size!");
                size = supportedSizes.get(0);
                Iterator<Camera.Size> allIterator = supportedSizes.iterator();

                while(allIterator.hasNext()) {
                    Camera.Size size2 = allIterator.next();
                    // Compares width only; among equal widths the earliest one stays.
                    if (size.width > size2.width) {
                        size = size2;
                    }
                }

                stateListener.onCameraError(9);
            }

            // previewSize is assigned before setParameters commits, so it holds this choice even
            // if the commit later throws.
            previewSize = new Size(size.width, size.height);
            parameters.setPreviewSize(size.width, size.height);
            Log.i(TAG, String.format(Locale.CHINA, "selected preview size: width=%d, height=%d", size.width, size.height));
        } else {
            stateListener.onCameraError(5);
        }
    }

    /**
     * Tries three format constants in a fixed preference order; if none is offered, error 10 is
     * reported and the driver's current format stays. The logged format is whatever Parameters
     * holds afterward.
     */
    private void configurePreviewFormat(Camera.Parameters parameters) {
        List<Integer> pixelfoemats = parameters.getSupportedPreviewFormats();
        if (pixelfoemats.contains(17)) {
            parameters.setPreviewFormat(17);
        } else if (pixelfoemats.contains(842094169)) {
            parameters.setPreviewFormat(842094169);
        } else if (pixelfoemats.contains(4)) {
            parameters.setPreviewFormat(4);
        }else {
            stateListener.onCameraError(10);
        }

        int selectedFormat = parameters.getPreviewFormat();
        this.logSupportedFormats(pixelfoemats);
        this.logPreviewFormat(selectedFormat);
    }

    /**
     * Texture and mode are stored before the camera check, so they are kept even when no camera is
     * open and the start is skipped.
     */
    @Override
    public void startPreview(SurfaceTexture surfaceTexture, int previewMode) {
        this.surfaceTexture = surfaceTexture;
        this.previewMode = previewMode;
        startPreviewIfReady(surfaceTexture, previewMode);
    }

    @Override
    public void stopPreview() {
        if (camera == null) {
            Log.w(TAG, "stopPreview : camera is null");
            return;
        }
        stopPreviewSafely();
    }

    private void startPreviewIfReady(SurfaceTexture surfaceTexture, int previewMode){
        if (camera == null) {
            Log.w(TAG, "startPreview : camera is null");
            return;
        }
        startPreviewWithTexture(surfaceTexture, previewMode);
    }

    /**
     * Clears any earlier buffered callback before rebinding. Mode 3 delivers frames through
     * SurfaceTexture notifications with no byte buffer, and mode 4 registers a buffered
     * PreviewCallback; any other mode only shows the preview. An IOException from
     * setPreviewTexture becomes error 20, and runtime failures become error 8.
     */
    private void startPreviewWithTexture(SurfaceTexture surfaceTexture, int previewMode){
        if (surfaceTexture == null){
            Log.e(TAG,"Need a SurfaceTexture to start preview and capture!");
            return;
        }
        camera.setPreviewCallbackWithBuffer(null);
        camera.addCallbackBuffer(null);
        try {
            // 设置预览数据回调
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The texture and listeners use the preview size read back from the camera, not the
            // size that was requested.
            surfaceTexture.setDefaultBufferSize(size.width, size.height);
            if (previewMode == 3) {
                surfaceTexture.setOnFrameAvailableListener(new PreviewFrameListener(size.width, size.height, null));
            }
            camera.setPreviewTexture(surfaceTexture);
            if (previewMode == 4) {
                // Example: 640x480 with a format reporting 12 bits per pixel gives 460800 bytes.
                // Only this one buffer is queued, so each callback has to hand it back before
                // another frame can be delivered.
                int bufferSize = size.width * size.height * ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat()) / 8;
                byte[] frameBuffer = new byte[bufferSize];
                camera.addCallbackBuffer(frameBuffer);
                PreviewFrameListener previewFrameListener = new PreviewFrameListener(size.width, size.height, frameBuffer);
                camera.setPreviewCallbackWithBuffer(previewFrameListener);
            }
            camera.startPreview();
            stateListener.onStartPreview();
            Log.i(TAG,"start st preview success");
        } catch (IOException e) {
            Log.e(TAG, "startStPreview failed: " + e.getMessage());
            stateListener.onCameraError(20);
        } catch (RuntimeException e) {
            Log.e(TAG, "startStPreview failed: " + e.getMessage());
            stateListener.onCameraError(8);
        }
    }

    /**
     * Exceptions from stopPreview are logged and swallowed, so callers never see them.
     */
    private void stopPreviewSafely(){
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
            Log.i(TAG,"Camera1#stopStPreview()");
        }catch (Exception e){
            Log.e(TAG,"stopPreview failed: " + e.getMessage());
        }
    }

    /**
     * 预览帧监听：模式3通过SurfaceTexture帧回调，模式4通过带缓冲的PreviewCallback；
     * 使用缓存帧时发送由占位图转换得到的NV21数据
     */
    private class PreviewFrameListener implements Camera.PreviewCallback, SurfaceTexture.OnFrameAvailableListener {
        /**
         * Preview size fixed at construction and compared against cachedWidth and cachedHeight to
         * decide whether the placeholder bytes fit.
         */
        int frameWidth, frameHeight;
        /**
         * The single callback buffer in mode 4, handed back to the camera after each frame; null
         * in mode 3.
         */
        byte[] frameBuffer;
        /**
         * Set before a conversion is posted and cleared when it finishes, so only one decode waits
         * at a time; volatile because disableThread writes it and the callback threads read it.
         */
        private volatile boolean isConverting;
        /**
         * Dimensions the current previewBuffer was built for; both start at 0, so the first cached
         * frame always triggers a decode.
         */
        private int cachedWidth, cachedHeight;

        public PreviewFrameListener(int width, int height, byte[] frameBuffer) {
            this.frameWidth = width;
            this.frameHeight = height;
            this.frameBuffer = frameBuffer;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            long ts = System.currentTimeMillis() / 1000;
            if (useCachedFrames) {
                if (previewBuffer == null || previewBuffer.length == 0 ||
                        frameWidth != cachedWidth || frameHeight != cachedHeight) {
                    // 过渡时间：预览缓存帧为空，尺寸不一致，则发空缓存，可以开始decode
                    stateListener.onVideoFrame(ts, null, 0, frameWidth, frameHeight, previewMode, 0, 0, frameWidth, frameHeight);
                    // A decode is already pending, so no second one is posted.
                    if (isConverting) {
                        return;
                    }
                    isConverting = true;

                    // 转换成nv21
                    disableHandler.post(() -> refreshPreviewBytes());
                } else {
                    stateListener.onVideoFrame(ts, previewBuffer, previewBuffer.length, frameWidth, frameHeight, previewMode, 0, 0, frameWidth, frameHeight);
                }

                return;
            }

            if (stateListener == null) {
                Log.e(TAG, "onFrameAvailable cameraStateListener = null");
                return;
            }

            stateListener.onVideoFrame(ts, null, 0, frameWidth, frameHeight, previewMode, 0, 0, frameWidth, frameHeight);
        }

        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            if (bytes == null || bytes.length == 0) {
                return;
            }
            long ts = System.currentTimeMillis() / 1000;
            if (useCachedFrames) {
                if (previewBuffer == null || previewBuffer.length == 0 ||
                        frameWidth != cachedWidth || frameHeight != cachedHeight) {
                    stateListener.onVideoFrame(ts, null, 0, frameWidth, frameHeight, previewMode, 0, 0, frameWidth, frameHeight);
                    // 分辨率变化时，包括启动初始解码成空缓存
                    if (!isConverting) {
                        isConverting = true;

                        // 转换成nv21
                        disableHandler.post(() -> refreshPreviewBytesFromCallback());
                    }
                } else {
                    stateListener.onVideoFrame(ts, previewBuffer, previewBuffer.length, frameWidth, frameHeight, previewMode, 0, 0, frameWidth, frameHeight);
                }
                camera.addCallbackBuffer(frameBuffer);
                return;
            }

            // Camera bytes are forwarded directly, and the same array is then requeued, so the
            // listener must be done with it before this call returns.
            stateListener.onVideoFrame(ts, bytes, bytes.length, frameWidth, frameHeight, previewMode, 0, 0, frameWidth, frameHeight);
            camera.addCallbackBuffer(frameBuffer);
        }

        /**
         * Runs on disableThread; clearing isConverting afterward lets the next mismatched frame
         * schedule another attempt if this one produced null.
         */
        private void refreshPreviewBytes() {
            previewBuffer = loadScaledNv21(frameWidth, frameHeight);
            isConverting = false;
        }

        private void refreshPreviewBytesFromCallback() {
            previewBuffer = loadScaledNv21(frameWidth, frameHeight);
            isConverting = false;
        }
        /**
         * Returns the cached bytes when they already match width and height. Otherwise it decodes
         * the placeholder resource, scales it, converts it to NV21, records the new cached size
         * and recycles the scaled bitmap. A NullPointerException anywhere in that chain returns
         * null, and the listeners keep sending empty frames.
         */
        private byte[] loadScaledNv21(int width, int height) {
            // 默认图缓存存在，且画面分辨率没有变化，直接返回
            if (previewBuffer != null && previewBuffer.length > 0 && width == cachedWidth && height == cachedHeight) {
                return previewBuffer;
            }

            try {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), placeholderResId);
                Bitmap nbitmap = BitmapUtils.scaleImg(bitmap, width, height);
                previewBuffer = BitmapUtils.bitmapToNV21(width, height, nbitmap);
                cachedWidth = width;
                cachedHeight = height;
                nbitmap.recycle();
                return previewBuffer;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
