/*
 * Keeps the local camera and the outgoing video parameters in step. It opens a camera device
 * through CameraModel2, configures and restarts its preview with a size taken from one shared
 * VideoParam, and pushes that VideoParam to ConfDataContainer through applyVideoParam. Frames from
 * the device's state callback go straight to VideoDevice, while camera events are reposted through
 * MeetingModule to every registered CameraModelListener. The VideoParam is created lazily by
 * applyParam or openCamera and then clamped by room config, quality mode and the config channel.
 * Remote parameters may restart the preview and defer onCameraParamChanged until the next
 * onStartPreview.
 */
package com.ixrodor.meeting.modules;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import androidx.annotation.DrawableRes;

import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.camera.CameraStateListener;
import com.ixrodor.meeting.camera.CaptureType;
import com.ixrodor.meeting.camera.VideoParamConfig;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.CameraOption;
import com.ixrodor.meeting.interfaces.internal.ICameraModelInner;
import com.ixrodor.meeting.listeners.CameraModelListener;
import com.drabefen.fastmeetingcloud.BaseCamera;
import com.drabefen.fastmeetingcloud.CameraModel2;
import com.drabefen.fastmeetingcloud.VideoParamReporter;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.ConfigChannel;
import com.drabefen.nativeapi.interfaces.VideoDevice;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Relies on ModelBase for getProxy and getLocalUser; the proxy must already supply a context when
 * the constructor runs.
 */
public final class CameraModel extends ModelBase implements ICameraModelInner {
    private static final String logTag = "CameraModel";
    // 大小流上限-全高清
    private static final int FULL_HD_WIDTH = 1920;
    /**
     * Size cap that applySvcParams uses when highQualityVideo is true.
     */
    private static final int FULL_HD_HEIGHT = 1080;

    /**
     * Size cap that applySvcParams uses when highQualityVideo is false.
     */
    private static final int HD_WIDTH = 1280;
    private static final int HD_HEIGHT = 720;
    /**
     * Copy-on-write, so notifyListeners can iterate a snapshot on the posting thread while add and
     * remove run under this object's monitor.
     */
    private CopyOnWriteArrayList<CameraModelListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * 是否启用摄像头
     */
    private boolean localCameraEnabled = true;

    /**
     * 参数是否有改变待处理
     */
    private boolean paramChangedPending = false;

    /**
     * 是否高清视频
     */
    public boolean highQualityVideo = false;

    /**
     * getCameraId falls back to this id when the device reports only one camera.
     */
    private String backCameraId = "0";
    /**
     * getCameraId picks this id when more than one camera is reported.
     */
    private String frontCameraId = "1";

    /**
     * Normalises the param in place before handing it to ConfDataContainer: the key frame interval
     * becomes twice the frame rate (30 fps gives 60), auto adjust is switched off and the encoder
     * id is forced to 3.
     */
    private void applyVideoParam(VideoParam videoParam) {
        videoParam.keyFrameInterval = videoParam.frameRate * 2;
        videoParam.autoAdjust = false;

        if (videoParam.encoderID != 3) {
            videoParam.encoderID = 3;
        }

        // Capture type 3 forces videoCsp 13 and type 4 forces 9; any other type keeps the value
        // resolveVideoCsp or the caller set.
        if (captureType == 3) {
            videoParam.videoCsp = 13;
        } else if (captureType == 4) {
            videoParam.videoCsp = 9;
        }

        // Horizontal flip follows cameraFlip but is inverted for videoCsp 13, so with cameraFlip
        // false and capture type 3 the param ends with horFlip true.
        videoParam.horFlip = cameraFlip;
        if (videoParam.videoCsp == 13) {
            videoParam.horFlip = !cameraFlip;
        }

        ConfDataContainer.getInstance().applyVideoParam(videoParam);
        logVideoParam(videoParam);
    }

    /**
     * Single-method action so one notification can be replayed over every listener.
     */
    private interface Notify {
        void notify(CameraModelListener listener);
    }
    /**
     * Runs the action on the calling thread, once per listener in the list's current snapshot.
     */
    private void notifyListeners(Notify notify) {
        for (CameraModelListener listener : listeners) {
            notify.notify(listener);
        }
    }

    private static void notifyVideoEnableChanged(boolean enable, CameraModelListener listener) {
        listener.onVideoEnableStateChanged(enable);
    }

    /**
     * Reads the shared videoParam when the posted action runs, not when it was posted, so
     * listeners see any later edits.
     */
    private void notifyVideoParamChanged(CameraModelListener listener) {
        Log.i(logTag, "on video param changed(by remote)");

        listener.onVideoParamChanged(videoParam.horFlip, videoParam.beautyLevel);
    }

    /**
     * Sends code 20, the same code notifySurfaceTextureError sends.
     */
    private static void notifyPreviewSizeError(CameraModelListener listener) {
        // 配置预览尺寸失败时通知
        listener.onCameraError(20);
    }


    private static void notifySurfaceTextureError(CameraModelListener listener) {
        listener.onCameraError(20);
    }

    /**
     * Camera callbacks arrive on device threads; wrapping them in MeetingModule's postRunnable
     * moves listener delivery off those threads.
     */
    private void postToListeners(Notify notify) {
        MeetingModule.getInstance().postRunnable(() -> notifyListeners(notify));
    }

    /**
     * Event callbacks are reposted to listeners, while frame and sample callbacks are forwarded
     * synchronously on the delivering thread.
     */
    private CameraStateListener cameraStateListener = new CameraStateListener() {
        @Override
        public void onCameraOpen() {
            postToListeners(CameraModelListener::onCameraOpened);
        }

        @Override
        public void onCameraError(int error) {
            // Clearing the pending flag here keeps a later successful start from reporting a stale
            // parameter change.
            paramChangedPending = false;
            postToListeners(listener -> listener.onCameraError(error));
        }

        @Override
        public void onStartPreview() {
            // The flag is checked inside the posted action, so the first listener to run clears it
            // and only that listener receives onCameraParamChanged.
            postToListeners(new Notify() {
                private void invokeStartPreview(CameraModelListener listener) {
                    listener.onStartPreview();
                    // 启动预览成功后再通知参数变更
                    if (paramChangedPending) {
                        paramChangedPending = false;
                        listener.onCameraParamChanged();
                    }
                }
                @Override
                public void notify(CameraModelListener listener) {
                    invokeStartPreview(listener);
                }
            });
        }

        @Override
        public void onVideoFrame(double timestamp, byte[] data, int length, int width, int height, int formatType, int angle, int Cookie, int frameWidth, int frameHeight) {
            // Frame format 4 is rewritten to 0 before the frame goes to VideoDevice; other formats
            // pass through unchanged.
            if (formatType == 4) {
                formatType  = 0;
            }
            VideoDevice.getInstance().writeVideoFrame(timestamp, data, length, width, height, formatType, angle, Cookie, frameWidth, frameHeight);
        }

        @Override
        public void onVideoSample(double timestamp, byte[] data, int length) {
            VideoDevice.getInstance().writeVideoSample(timestamp, data, length);
        }
    };

    /**
     * Shared VideoParam edited in place by setters, applySvcParams, onReceiveVideoParam and
     * restartPreview; null until applyParam or openCamera creates it, and the setters below need
     * it to exist.
     */
    private VideoParam videoParam;
    /**
     * Set by openCamera or cached by getCameraId; release clears it, which makes reOpenCamera
     * return without opening.
     */
    private String cameraId;
    /**
     * Context and drawableRes are kept only so reOpenCamera can rebuild the device with the same
     * arguments.
     */
    private Context context;
    private BaseCamera cameraDevice;
    private boolean cameraFlip;
    /**
     * Only assigned at declaration; passed to configPreview on each restart.
     */
    private boolean previewFlag = true;
    /**
     * Handed to each new CameraModel2 and read for the maximum supported size in
     * setCameraResolution.
     */
    private CameraOption cameraOption;
    private int drawableRes;
    /**
     * Created lazily by restartPreview and reused across restarts; released by releaseCamera or
     * when setCaptureType changes the type.
     */
    private SurfaceTexture surfaceTexture;
    @CaptureType
    private int captureType;
    /**
     * Stays -1 until setOrientation; used by configPreview and getVideoAngle.
     */
    private int orientation;

    /**
     * Capture type starts as 3 when the global beauty level is above zero and as 4 otherwise, so
     * beauty level 2 gives 3 and level 0 gives 4.
     */
    public CameraModel() {
        localCameraEnabled = true;
        captureType = GlobalConfig.getInstance().getBeautyLevel() > 0 ? 3 : 4;
        orientation = -1;

        VideoParamReporter.getInstance().init(getProxy().getContext());

        highQualityVideo = GlobalConfig.getInstance().isHighQualityVideo();
    }

    /**
     * Ignores null and duplicates; synchronized with removal so the contains check and the add
     * cannot interleave with another registration.
     */
    @Override
    public synchronized void addCameraModelListener(CameraModelListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Only the first call builds the param from VideoParamConfig and clamps it with
     * applySvcParams; later calls re-push the current values without re-clamping.
     */
    @Override
    public void applyParam() {
        if (videoParam == null) {
            videoParam = VideoParamConfig.getBossVideoParam();
            applySvcParams();
        }
        applyVideoParam(videoParam);
    }

    @Override
    public void enableCamera(boolean enabled) {
        // Returns without an open device or when the state is unchanged, so listeners never get a
        // repeated enable notification.
        if (cameraDevice == null || localCameraEnabled == enabled) {
            return;
        }

        localCameraEnabled = enabled;

        // The device flag follows the enabled state.
        VideoDevice.getInstance().enableVideoDevices(localCameraEnabled);

        cameraDevice.setPaused(!enabled);

        // Enabling takes the angle from the device for the current orientation; disabling resets
        // rotation to 0 only for capture type 4, and other types keep their last angle.
        if (enabled) {
            // 如果打开摄像头，更新摄像头旋转信息
            int videoAngle = cameraDevice.getVideoAngle(orientation);
            videoParam.rotationAngle = videoAngle;
            applyParam();
        } else if (captureType == 4) {
            videoParam.rotationAngle = 0;
            applyParam();
        }

        postToListeners(listener -> notifyVideoEnableChanged(enabled, listener));
        Log.i(logTag, "enableCamera:" + enabled);
    }

    @Override
    public int getBitrate() {
        // Returns -1 until the param exists; getFrameRate follows the same rule.
        if (videoParam == null) {
            return -1;
        }
        return videoParam.bitrate;
    }

    @Override
    public String getCameraId() {
        // Two or more cameras select the front id "1", a single camera selects "0"; the choice is
        // cached until release.
        if (cameraId == null) {
            if (Camera.getNumberOfCameras() > 1) {
                cameraId = frontCameraId;
            } else {
                cameraId = backCameraId;
            }
        }
        return cameraId;
    }

    @Override
    public int getCaptureType() {
        return captureType;
    }

    @Override
    public int getFrameRate() {
        if (videoParam == null) {
            return -1;
        }
        return videoParam.frameRate;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public Size getPreviewSize() {
        // Returns null until the param exists.
        if (videoParam == null) {
            return null;
        }
        return new Size(videoParam.width, videoParam.heigth);
    }

    @Override
    public boolean isEnableLocalCamera() {
        return localCameraEnabled;
    }

    @Override
    public void notifyVideoDeviceChanged() {

    }

    /**
     * Merges the remote param into the local one instead of replacing it: size is capped, selected
     * fields copied, bitrate recomputed, then the preview is restarted or the param re-applied.
     */
    @Override
    public void onReceiveVideoParam(VideoParam receivedParam) {
        VideoParam videoParam = this.videoParam;

        Log.i(logTag, "Receive VideoParam:");
        logVideoParam(receivedParam);

        int videoWidth = receivedParam.width;
        int videoHeight = receivedParam.heigth;
        // Without high-quality video, any size above 1280x720 pixels by area becomes 1280x720:
        // 1920x1080 (2073600 pixels) exceeds 921600 and is reduced, while 960x720 (691200) is
        // kept.
        if (!GlobalConfig.getInstance().isHighQualityVideo()) {
            final int preview960P = 1280 * 720;
            if (videoWidth * videoHeight > preview960P ) {
                videoWidth = 1280;
                videoHeight = 720;
            }
        }
        boolean previewSizeChanged = false;
        if (videoParam.width != videoWidth || videoParam.heigth != videoHeight) {
            videoParam.width = videoWidth;
            videoParam.heigth = videoHeight;
            previewSizeChanged = true;
        }

        videoParam.encoderID = 3;
        videoParam.frameRate = receivedParam.frameRate;
        videoParam.verFlip = receivedParam.verFlip; // 上下翻转
        // Remote horizontal flip is taken only while the open device is front-facing.
        if (cameraDevice != null && cameraDevice.isFrontCamera()) {
            videoParam.horFlip = receivedParam.horFlip;
        }
        videoParam.denoise = receivedParam.denoise;
        videoParam.showSysTime = receivedParam.showSysTime;
        videoParam.showUserName = receivedParam.showUserName;

        // 依据码率算法调整码率
        int recommendBitrate = VideoParamConfig.calcBitRate(videoWidth, videoHeight, receivedParam.frameRate);
        // The current bitrate is corrected against the recommendation for the capped size and the
        // remote frame rate.
        videoParam.bitrate = VideoParamConfig.correctBitrate(videoParam.bitrate, recommendBitrate);

        // Listeners are notified first; setting the pending flag afterwards makes the next
        // onStartPreview also deliver onCameraParamChanged.
        postToListeners(this::notifyVideoParamChanged);
        // 预览启动后通知参数变更
        paramChangedPending = true;

        if (previewSizeChanged) {
            // 分辨率变更时需要重启预览，onStartPreview中通知；
            Log.i(logTag, "remote had set preview size, ready to restart preview!");
            // restartPreview reconfigures the device and applies the param itself, so no separate
            // applyVideoParam call is needed on this branch.
            restartPreview(videoParam);
        } else {
            // 分辨率不变时不需要重启预览，只应用参数
            Log.i(logTag, "remote do not set preview size, do not need to restart preview, applyVideoParam only!");
            applyVideoParam(videoParam);
        }

        // Reporting is skipped without a local user; otherwise the merged param is sent with the
        // user id and the meeting's room id.
        BaseUser baseUser = getLocalUser();
        if (baseUser == null) {
            return;
        }
        VideoParamReporter.getInstance().reportVideoParam(baseUser.getUserId(), getProxy().getMeetingInfo().roomId, videoParam);

    }

    @Override
    public synchronized void openCamera(Context context, String cameraId, @DrawableRes int drawableRes) {
        this.context = context;
        this.cameraId = cameraId;
        this.drawableRes = drawableRes;

        openCameraDevice(context, cameraId, drawableRes);
    }

    /**
     * Here the param is created without applySvcParams, unlike in applyParam, so its size and
     * frame rate are unclamped until a later clamp.
     */
    private void openCameraDevice(Context context, String cameraId, @DrawableRes int drawableRes) {
        if (videoParam == null) {
            videoParam = VideoParamConfig.getBossVideoParam();
        }
        // An existing device is stopped and released first, so this model holds one device at a
        // time.
        if (cameraDevice != null) {
            cameraDevice.stopPreview();
            cameraDevice.release();
        }
        // 打开摄像头
        cameraDevice = new CameraModel2(context, cameraOption, drawableRes, cameraStateListener);
        cameraDevice.open(cameraId);
        Log.i(logTag, "openCamera:" + cameraId);
    }

    @Override
    public void reOpenCamera() {
        // Returns when no id was stored or after release cleared it.
        if (TextUtils.isEmpty(cameraId)) {
            return;
        }
        openCameraDevice(context, cameraId, drawableRes);
    }

    @Override
    public void release() {
        // Differs from releaseCamera only by clearing the id, which stops reOpenCamera from
        // reopening.
        releaseCamera();
        cameraId = null;
    }

    @Override
    public synchronized void releaseCamera() {
        Log.i(logTag, "ready to release Camera...");

        // The PBO is uninitialised only when capture type 3 created the texture; the frame
        // listener is cleared before the texture is released.
        if (captureType == 3 && surfaceTexture != null) {
            VideoDevice.getInstance().unInitPbo();
            Log.i(logTag, "unInitPbo...");
        }
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
            Log.i(logTag, "surfaceTexture release...");
        }

        // Nulling the device turns startPreview, stopPreview and enableCamera into no-ops until
        // the camera is opened again.
        if (cameraDevice != null) {
            cameraDevice.stopPreview();
            cameraDevice.release();
            cameraDevice = null;

            Log.i(logTag, "stop and release camera...");
        }
    }

    @Override
    public synchronized void removeCameraModelListener(CameraModelListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void setBeautyLevel(int level) {
        // Like the other plain setters, this only edits the shared param; it reaches
        // ConfDataContainer at the next applyParam or preview restart.
        videoParam.beautyLevel = level;
    }

    @Override
    public void setBitrate(int bps) {
        videoParam.bitrate = bps;
    }

    @Override
    public void setCameraFlip(boolean flip) {
        // Read by applyVideoParam, so it affects the next applied param only.
        cameraFlip = flip;
    }

    /**
     * Fits the requested size to the room config size and the camera maximum (4096x2160 when no
     * option or no maximum is set) via checkVideoSize; the preview is not restarted.
     */
    @Override
    public void setCameraResolution(int width, int height) {
        Log.i(logTag, "setCameraResolution width:" + width + ", height:" + height);

        RoomConfig roomConfig = ConfConfig.getInstance().readClientConfig().config;

        Size candidateSize = new Size(width, height);
        Size bossSettings = new Size((int) roomConfig.dwVideoWidth, (int) roomConfig.dwVideoHeight);
        Size maxSupportSize = cameraOption == null || cameraOption.getMaxSupportSize() == null ? new Size(4096, 2160) : cameraOption.getMaxSupportSize();
        Size fixedSize = VideoParamConfig.checkVideoSize(candidateSize, bossSettings, maxSupportSize);
        videoParam.width = fixedSize.getWidth();
        videoParam.heigth = fixedSize.getHeight();

        Log.i(logTag, "setCameraResolution done. width:" + videoParam.width + ", height:" + videoParam.heigth);
    }

    @Override
    public void setCameraVerFlip(boolean flip) {
        videoParam.verFlip = flip;
    }

    @Override
    public void setCaptureType(@CaptureType int type) {
        Logger.info(logTag, "setCaptureType: " + type);
        // Leaving capture type 3 with a live texture uninitialises the PBO; any real type change
        // drops the texture so the next restartPreview creates one for the new type.
        if (captureType == 3 && surfaceTexture != null && type != 3) {
            VideoDevice.getInstance().unInitPbo();
            Log.i(logTag, "unInitPbo...");
        }
        if (captureType != type && surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
            Log.i(logTag, "surfaceTexture release...");
        }
        captureType = type;
    }

    @Override
    public void setFrameRate(int frameRate) {
        videoParam.frameRate = frameRate;
    }

    @Override
    public void setHighQualityVideo(boolean high, boolean needApply) {
        // Re-clamps the shared param with the new size cap and restarts the preview, which applies
        // it.
        highQualityVideo = high;
        applySvcParams();
        restartPreview(videoParam);
    }

    @Override
    public void setOption(CameraOption option) {
        // Stored for devices opened later and pushed to the current device at once.
        cameraOption = option;
        if (cameraDevice != null) {
            cameraDevice.setOption(option);
        }
    }

    @Override
    public void setOrientation(int value) {
        orientation = value;
        Log.i(logTag, "setOrientation:" + orientation);
    }

    @Override
    public synchronized void startPreview() {
        if (cameraDevice == null) {
            return;
        }
        restartPreview(videoParam);
    }

    @Override
    public synchronized void stopPreview() {
        if (cameraDevice == null) {
            return;
        }
        cameraDevice.stopPreview();
        Log.i(logTag, "stop preview success");
    }

    /**
     * Capture types 3 and 4 fix the value regardless of format; otherwise RGB_565 gives 6, YV12
     * gives 2 and any other preview format gives 9.
     */
    private int resolveVideoCsp(int format) {
        if (captureType == 3) {
            return 13;
        }
        if (captureType == 4) {
            return 9;
        }

        switch (format) {
            case ImageFormat.RGB_565:
                return 6;
            case ImageFormat.YV12:
                return 2;
            default:
                return 9;
        }
    }

    /**
     * Clamps the shared param in place. Width and height are the minimum of the quality cap, the
     * room size when both dimensions are positive, and the config channel maximum when enabled;
     * frame rate is the minimum of 30, the room rate when positive, and the channel maximum.
     * Example: standard quality, room 1920x1080 at 25 fps, channel on with "640x360" and "15"
     * gives 640x360 at 15 fps.
     */
    private void applySvcParams() {
        try {
            VideoParam old = videoParam;
            RoomConfig roomConfig = ConfDataContainer.getInstance().getRoomConfig();

            Size bossSettings = new Size((int) roomConfig.dwVideoWidth, (int) roomConfig.dwVideoHeight);
            int bossSettingFrameRate = (int) roomConfig.dwVideoFrameRate;

            Size manualSize = highQualityVideo ? new Size(FULL_HD_WIDTH, FULL_HD_HEIGHT) : new Size(HD_WIDTH, HD_HEIGHT);
            int newHeight = manualSize.getHeight();
            int newWidth = manualSize.getWidth();
            Logger.info(logTag, "setSvcParams.manualSize:"+manualSize +",bossSettingSize:"+bossSettings+", bossSettingFrameRate:"+bossSettingFrameRate);

            if (bossSettings.getWidth() > 0 && bossSettings.getHeight() > 0) {
                newHeight = Math.min(bossSettings.getHeight(), newHeight);
                newWidth = Math.min(bossSettings.getWidth(), newWidth);
            }

            if (bossSettingFrameRate > 0) {
                old.frameRate = Math.min(30, bossSettingFrameRate);
            } else {
                old.frameRate = 30;
            }

            ConfigChannel configChannel = ConfigChannel.getInstance();
            String onOff = configChannel.get("avcore.video.svc2.onoff");
            Logger.info(logTag, "setSvcParams svcEnabled:"+onOff);
            int frameRate = old.frameRate;
            // The channel maximum replaces manualSize, so it is compared against the
            // already-capped newWidth and newHeight below.
            if (onOff.equalsIgnoreCase("true")) {
                String maxVideo = configChannel.get("avcore.video.svc2.maxwh");
                String maxFrameRate = configChannel.get("avcore.video.svc2.maxfr");
                if (maxVideo != null && !maxVideo.isEmpty()) {
                    manualSize = Size.parseSize(maxVideo);
                }
                Logger.info(logTag, "setSvcParams calc params, svcSize:"+maxVideo+", frameRate:"+maxFrameRate);
                if (maxFrameRate != null && !maxFrameRate.isEmpty()) {
                    frameRate = (int) Math.min(old.frameRate, Float.parseFloat(maxFrameRate));
                }
            }
            old.frameRate = frameRate;
            old.width = Math.min(newWidth, manualSize.getWidth());
            old.heigth = Math.min(newHeight, manualSize.getHeight());

            Logger.info(logTag, "maxVideoParam width:"+newWidth+", height:"+newHeight);
            Logger.info(logTag, "writeVideoParam width:"+old.width+", height:"+old.heigth);

            // 依据码率算法调整码率
            int recommendBitrate = VideoParamConfig.calcBitRate(old.width, old.heigth, old.frameRate);
            old.bitrate = VideoParamConfig.correctBitrate(old.bitrate, recommendBitrate);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
        }
    }

    /**
     * Stops the preview, configures it with the requested size and then adopts the size the device
     * actually chose, since that is what gets applied.
     */
    private void restartPreview(VideoParam video) {
        Log.i(logTag, "ready to start preview");
        if (cameraDevice == null) {
            return;
        }
        cameraDevice.stopPreview();

        Size previewSize = new Size(video.width, video.heigth);
        cameraDevice.configPreview(orientation, previewSize, previewFlag);
        previewSize = cameraDevice.getPreviewSize();

        // A null size aborts before the param is applied or a texture created; listeners receive
        // code 20.
        if (previewSize == null) {
            String error = "config preview param failed, preview size is null!";
            Log.e(logTag, error);
            postToListeners(CameraModel::notifyPreviewSizeError);
            return;
        }
        videoParam.width = previewSize.getWidth();
        videoParam.heigth = previewSize.getHeight();
        // Rotation comes from the device only while the camera is enabled, otherwise it is 0.
        if (localCameraEnabled) {
            videoParam.rotationAngle = cameraDevice.getRotationAngle();
        } else {
            videoParam.rotationAngle = 0;
        }
        // The format-based value set here is overridden again by applyVideoParam for capture types
        // 3 and 4.
        videoParam.videoCsp = resolveVideoCsp(cameraDevice.getPreviewFormat());
        applyVideoParam(videoParam);
        Logger.info(logTag, "captureType:"+captureType);
        // initPbo is tried a second time if its first call returns null.
        if (surfaceTexture == null) {
            if (captureType == 3) {
                surfaceTexture = VideoDevice.getInstance().initPbo();
                if (surfaceTexture == null) {
                    surfaceTexture = VideoDevice.getInstance().initPbo();
                }
                Log.i(logTag, "initPbo...");
            } else {
                // Other capture types get a plain SurfaceTexture on texture name 50.
                surfaceTexture = new SurfaceTexture(50);
            }
        }

        // 判空提示
        if (surfaceTexture == null) {
            Log.e(logTag, "surfaceTexture is null!");
            postToListeners(CameraModel::notifySurfaceTextureError);
            return;
        }

        // 启动预览
        cameraDevice.startPreview(surfaceTexture, captureType);
    }


    /**
     * Copies the fields into locals and writes them as one log line.
     */
    private void logVideoParam(VideoParam video) {
        int _width = video.width;
        int _height = video.heigth;
        int _videoCsp = video.videoCsp;
        int _bitrate = video.bitrate;
        int _frameRate = video.frameRate;
        boolean _horFlip = video.horFlip;
        boolean _verFlip = video.verFlip;
        int _beautyLevel = video.beautyLevel;
        int _rotationAngle = video.rotationAngle;
        int _encoderID = video.encoderID;
        int _encoderMode = video.encoderMode;
        int _keyFrameInterval = video.keyFrameInterval;
        int _vbrQuality = video.vbrQuality;
        int _capDevIndex = video.capDevIndex;
        Log.i(logTag, "width=" + _width + ",height=" + _height + ",videoCsp=" + _videoCsp
                + ",bitrate=" + _bitrate + ",frameRate=" + _frameRate + ",horFlip=" + _horFlip
                + ",verFlip=" + _verFlip + ",beautyLevel=" + _beautyLevel + ",rotationAngle=" + _rotationAngle
                + ",encoderID=" + _encoderID + ",encoderMode=" + _encoderMode + ",keyFrameInterval=" + _keyFrameInterval
                + ",vbrQuality=" + _vbrQuality + ",capDevIndex=" + _capDevIndex);
    }
}
