/*
 * Manages the single Android camera used for local meeting video. It opens a front or back camera
 * through the legacy android.hardware.Camera API and fits preview size, frame-rate range, pixel
 * format and focus mode to a VideoParam. It then streams each preview frame, or a placeholder
 * image while video is disabled, to VideoDevice. Opening merges the platform's parameters from
 * ConfConfig with the locally stored "android_video_config" settings and clamps resolution and
 * bitrate; applyCameraParameters then configures the device, restarts the preview and pushes the
 * result to ConfDataContainer. The videoParam field is shared state that open, switch, rotation,
 * flip, beauty and disable calls all rewrite and push again. An Activity must be given through an
 * open call before preview, switch or orientation calls do anything, and close releases the device
 * and saves options.
 */
package com.drabefen.manager.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.GraphicsUtils;
import com.drabefen.log.Logger;
import com.drabefen.sdk.server.ConfigEntity;
import com.drabefen.sdk.server.ConfigService;
import com.drabefen.sdk.DevicePlatform;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.share.MediaController;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.nativeapi.interfaces.VideoDevice;
import com.drabefen.sdk.utils.ShareUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lazily created singleton; the public methods that touch the device are synchronized on it, while
 * PreviewFrameHandler reads videoDisabled and the cached placeholder without taking that lock.
 */
public class CameraDeviceController {

    private static String TAG = "CameraDeviceController";

    // 被禁用后跳帧的数目
    private static int frameSkipCount = 0;
    /**
     * Values 0, 1, 8 and 9 equal the Activity screen-orientation constants returned by
     * getRequestedOrientation, so orientation can be compared with them directly; any other value
     * turns rotation handling off.
     */
    private static final int SCREEN_LANDSCAPE = 0; // 横屏
    private static final int SCREEN_PORTRAIT = 1; // 竖屏
    private static final int ROTATION_LANDSCAPE = 0; // 横屏
    private static final int ROTATION_PORTRAIT = 1; // 竖屏

    private static final int SCREEN_REVERSE_LANDSCAPE = 8; // 反向横屏
    private static final int SCREEN_REVERSE_PORTRAIT = 9; // 反向竖屏
    public static final int RESULT_SUCCESS = 0; // 打开成功
    public static final int ERROR_SERVICE_CONNECT = -1; // Service连接失败
    public static final int ERROR_ALREADY_OPEN = -2; // Camera已经打开
    public static final int ERROR_OTHER = -3; // 其他原因

    /**
     * Preference key for the mirror choice: setHorizontalFlip writes it and
     * loadVideoParamFromConfig reads it back into horizontalFlip, so the choice survives close and
     * reopen.
     */
    private static final String CAPTURE_FLIP_KEY = "capture_flip";

    private CameraStateListener stateListener;
    /**
     * Build.MODEL is matched against each entry by substring, so an entry also matches longer
     * model names; matching devices go through applyAlternateRotation.
     */
    private String[] unsupportedModels = {"Nexus 6"};

    /**
     * 屏幕方向
     */
    private int orientation = -1;

    /**
     * 1表示前置摄像头，0表示后置摄像头
     */
    private int cameraId;

    /**
     * Null whenever no device is held; releaseCamera resets it even when release throws, and the
     * public methods that touch the device check it first.
     */
    private Camera camera;
    /**
     * Working parameter set sent to the encoder; pushVideoParam, createAdjustedVideoParam and
     * switchCameraById replace the whole object, so don't keep a long-lived reference to it.
     */
    private VideoParam videoParam = new VideoParam();
    /**
     * Read by PreviewFrameHandler for each frame to choose between real camera data and the
     * placeholder image.
     */
    private boolean videoDisabled = false;
    /**
     * Placeholder frame as NV21 bytes, reused while cachedBitmapWidth and cachedBitmapHeight match
     * the request; set to null when the orientation changes or video is re-enabled.
     */
    private byte[] cachedFrameBytes = null;

    // 最大分辨率
    private int maxWidth = 640;
    private int maxHeight = 480;
    /**
     * Only consulted for the back camera; the front camera gets a fallback focus mode whatever
     * this holds.
     */
    private boolean autoFocus = true;

	/* 默认使用Texture方案 */

    public static final int PREVIEW_MODE_NONE = 0;
    private static final int PREVIEW_MODE_CALLBACK = 2;
    public static final int PREVIEW_MODE_TEXTURE = 3;

    private boolean restartPending = false;

    /**
     * Texture mode feeds frames through a SurfaceTexture obtained from VideoDevice; any other
     * value uses a SurfaceHolder with buffered byte callbacks, and pushVideoParam picks the color
     * space by this mode.
     */
    private int previewMode = PREVIEW_MODE_TEXTURE;
    /**
     * Set only by startCallbackPreview and cleared by stopCallbackPreview, so it stays null in
     * texture mode.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Created on the first texture start by VideoDevice.initPbo and kept across restarts; only
     * stopPreview releases it.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Weak, so the static singleton does not keep the Activity reachable; close sets it to null.
     */
    private WeakReference<Context> contextRef;

    private MeetingRoomConfState roomConfState;

    private PreviewSizeListener previewSizeListener;
    /**
     * Last size reported to previewSizeListener; close resets it, so the next open reports again
     * even when the size is unchanged.
     */
    private Camera.Size previewSize;

    private int cachedBitmapWidth;

    private int cachedBitmapHeight;

    /**
     * Copied into the VideoParam on each pushVideoParam call.
     */
    private int beautyLevel;

    /**
     * Source of videoParam.horFlip on each push; loadVideoParamFromConfig restores it from
     * preferences on open.
     */
    private boolean horizontalFlip;

    private static CameraDeviceController INSTANCE;

    /**
     * Not final: createAdjustedVideoParam rewrites it to 10 or 15 on each open, and the other
     * readers use whatever value it holds at that moment.
     */
    private static int DEFAULT_FRAME_RATE = 15;

    /**
     * 私有构造方法
     */
    private CameraDeviceController() {
        // When the device reports no camera, the local user's video channel list is cleared once
        // here, when the singleton is created.
        RoomUserInfo user = UserManager.getInstance().getLocalUser();
        if (user != null) {
            VideoChannelManager vclmgr = user.vclmgr;
            if (getCameraCount() < 1) {
                vclmgr.clear();
                Logger.debug(TAG, "vclmgr clear... has no camera! ");
            }
        }
    }

    /**
     * 打开摄像头
     */
    public synchronized int open(Context context) {
        // CAMERA_FACING_FRONT, value 1, is used directly as a camera index; openCamera falls back
        // to index 0 on single-camera devices.
        return openWithCameraId(context, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * 打开指定id摄像头
     */
    public synchronized int openWithCameraId(Context context, int cameraId) {
        Logger.info(TAG, " Camera Device open ! ");
        // setContext must run first because hasLocalConfig and loadVideoParamFromConfig need
        // contextRef; a non-Activity context throws RuntimeException here.
        setContext(context);
        orientation = ((Activity) context).getRequestedOrientation();

        // 存在本地配置时，先加载本地参数
        if (hasLocalConfig()) {
            // Loading into the field before createAdjustedVideoParam matters, because that method
            // reads the local size, bitrate, frame rate and flags from this.videoParam.
            loadVideoParamFromConfig();
        }

        // 配合调节帧率、码率、分辨率参数
        videoParam = createAdjustedVideoParam();
        // openAndConfigure returns openCamera's code but applies parameters afterwards regardless,
        // so ERROR_ALREADY_OPEN still reconfigures the camera already held.
        return openAndConfigure(context, cameraId);
    }

    /**
     * 使用当前摄像头id打开摄像头
     */
    public synchronized int openWithCurrentCamera(Context context) {
        // Unlike openWithCameraId, this skips the merge with ConfConfig and the size and bitrate
        // clamping: it reuses the current videoParam overlaid with the local config and reopens
        // the index chosen last time.
        setContext(context);
        orientation = ((Activity) context).getRequestedOrientation();
        // 直接加载本地的参数设置
        loadVideoParamFromConfig();
        return openAndConfigure(context, cameraId);
    }

    /**
     * 切换摄像头
     */
    public synchronized void switchCamera(boolean front) {
        // Does nothing on single-camera devices or while closed, so a call before open has no
        // effect.
        if (!hasDualCameras() || camera == null) {
            return;
        }

        int targetId = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (cameraId == targetId) {
            return;
        }

        switchCameraById(targetId);
    }

    /**
     * 设置最高分辨率：
     * 默认为640*480
     */
    public synchronized void setMaxResolution(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * 启用/关闭自动对焦
     * 注：如果设备不支持，则此属性不生效
     *
     * @param enable 开启自动对焦
     *               {@link Camera.Parameters#FOCUS_MODE_CONTINUOUS_VIDEO}
     *               <p>
     *               关闭自动对焦
     *               {@link Camera.Parameters#FOCUS_MODE_FIXED}
     *               {@link Camera.Parameters#FOCUS_MODE_INFINITY}
     */
    public synchronized void setAutoFocusEnabled(boolean enable) {
        // An unchanged value returns at once, avoiding a full reconfiguration and preview restart.
        if (autoFocus == enable) {
            return;
        }

        autoFocus = enable;

        // The flag is stored even without continuous video focus, so it applies on the next
        // parameter pass; with support, applyVideoParam reconfigures and restarts the preview now.
        if (!supportsContinuousVideoFocus()) {
            return;
        }

        applyVideoParam(videoParam);
    }

    /**
     * 设置美颜级别
     * <p>0 代表原画质</p>
     *
     * @param beautyLevel 美颜级别
     */
    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
        // Not synchronized; the new level is sent by re-pushing the current videoParam with its
        // existing color space.
        pushVideoParam(videoParam, videoParam.videoCsp);
    }

    void setVideoDisabled(boolean videoDisabled) {
        this.videoDisabled = videoDisabled;

        // Re-enabling reapplies the rotation for the current orientation and drops the cached
        // placeholder, which the frame handler rebuilds if video is disabled again.
        if (!videoDisabled) {
            try {
                applyDisplayRotation();
            } catch (Exception e) {
                Logger.debug(TAG, "setDisplayOrientation fail");
            }
            cachedFrameBytes = null;
        }

        pushVideoParam(videoParam, videoParam.videoCsp);
        frameSkipCount = 0;
    }

    /**
     * 设置水平翻转
     *
     * @param horizontalFlip 是否开启水平翻转
     */
    public void setHorizontalFlip(boolean horizontalFlip) {
        this.horizontalFlip = horizontalFlip;
        // The push comes before persisting, so the live parameters change even when no context is
        // available to store the choice.
        pushVideoParam(videoParam, videoParam.videoCsp);
        // Before open or after close the app context keeps the choice for the next open.
        Context context = contextRef != null ? contextRef.get() : null;
        if (context == null) {
            context = AppEnvironment.getInstance().getContext();
        }
        if (context != null) {
            ShareUtil.setShare(context, CAPTURE_FLIP_KEY, horizontalFlip);
        }
    }

    /**
     * 设置摄像头状态监听
     *
     * @param listener 监听器
     */
    public void setCameraStateListener(CameraStateListener listener) {
        stateListener = listener;
    }

    /**
     * 设置预览方式
     */
    public void setPreviewMode(int mode) {
        // Read by startPreview, stopPreview and pushVideoParam, so change it only while no preview
        // runs.
        previewMode = mode;
    }

    /**
     * 设置分辨率
     *
     * @param width  宽度
     * @param height 高度
     */
    public synchronized void setVideoSize(int width, int height) {
        // The requested size is an upper bound: choosePreviewSize picks the largest supported size
        // within it and the actual preview size is written back into videoParam, after the bitrate
        // is re-clamped for the new size.
        videoParam.width = width;
        videoParam.heigth = height;

        applyVideoParam(videoParam);
    }

    void setRoomConfState(MeetingRoomConfState roomConfState) {
        this.roomConfState = roomConfState;
    }

    /**
     * 更新用户视频状态
     *
     * @param open 是否打开用户视频
     */
    public synchronized void updateUserVideoState(boolean open) {
        if (!open) {
            // Closing video also moves back to the front camera; switchCamera ignores this on
            // single-camera devices or when no camera is open.
            switchCamera(true);
        }

        // Without a room state, only the camera switch above happens and nothing is reported.
        if (roomConfState == null) {
            return;
        }

        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        // The third byte sent is 2 with public video permission, 1 with plain video permission,
        // and 0 when closing; opening without video permission reports nothing.
        if (open) {
            if (RolePermissionUtil.getInstance().hasVideoPermission(localUser.getUserId())) {
                if (RolePermissionUtil.getInstance().hasPublicVideoPermission()) {
                    roomConfState.userVideoState(localUser.getUserId(), (byte) 0, (byte) 2);
                } else {
                    roomConfState.userVideoState(localUser.getUserId(), (byte) 0, (byte) 1);
                }
            }
        } else {
            roomConfState.userVideoState(localUser.getUserId(), (byte) 0, (byte) 0);
        }
    }

    /**
     * 设置预览尺寸监听
     *
     * @param listener 预览尺寸监听
     */
    public void setPreviewSizeListener(PreviewSizeListener listener) {
        this.previewSizeListener = listener;
    }

    /**
     * 停止所有视频通道
     */
    public synchronized void stopAllVideoChannels() {
        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        if (localUser == null) {
            return;
        }

        ArrayList<VideoChannel> videoChannels = localUser.getVideoChannelManager().getChannelList();
        if (videoChannels == null) {
            return;
        }

        for (VideoChannel channel : videoChannels) {
            // Each channel of the local user gets operation 3 and is written back one by one; a
            // null user or channel list ends the call without writing.
            channel.operation = 3;
            UserManager.getInstance().writeUserVideoInfo(localUser.getUserId(), channel);
        }
    }

    /**
     * 关闭摄像头
     */
    public synchronized void close() {
        // releaseCamera stops the preview first, and options are saved before contextRef is
        // cleared because saving needs the Activity context.
        releaseCamera();

        saveVideoOptionsConfig();
        contextRef = null;
        previewSize = null;
        Logger.info(TAG, " closeCamera finished ! ");
    }

    /**
     * 设置其他参数
     *
     * @param param 参数
     */
    synchronized void applyVideoParam(VideoParam param) {
        // Only the frame rate is copied into the field. adjustBitrate clamps param's own bitrate
        // for its size and rate, and applyCameraParameters configures the device, making param the
        // current videoParam when the format is NV21, YV12 or RGB_565. Any exception is printed
        // and swallowed, leaving the camera as far as configuration got.
        try {
            videoParam.frameRate = param.frameRate;
            //保存码流值。
            adjustBitrate(param);

            applyCameraParameters(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 启动摄像头预览
     */
    public synchronized void startPreview(SurfaceHolder surfaceHolder) {
        if (camera == null) {
            Logger.warn(TAG, "startPreview : camera is null");
            return;
        }

        // 采用：实时编码方式
        if (previewMode == PREVIEW_MODE_TEXTURE) {
            stopTexturePreview(false);
            startTexturePreview();
        } else {
            stopCallbackPreview();
            startCallbackPreview(surfaceHolder);
        }
    }

    /**
     * 设置摄像头自身的禁用状态
     */
    public synchronized void setDisabledState(boolean disable) {
        // Video counts as disabled when sharing is on, the caller asks for it, or VideoModel
        // reports local video disabled; any one of the three is enough.
        videoDisabled = MediaController.getInstance().isSharing() || disable || VideoModel.getInstance().isLocalVideoDisabled();
        Logger.info(TAG, "disable :" + disable);
        setVideoDisabled(videoDisabled);

    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public boolean isHorizontalFlip() {
        // Reports the flag last pushed in videoParam, which can differ from horizontalFlip until
        // the next push, for example right after loadVideoParamFromConfig.
        if (videoParam == null) {
            return false;
        }

        return videoParam.horFlip;
    }

    /**
     * 停止预览
     */
    public synchronized void stopPreview() {
        if (camera == null) {
            Logger.warn(TAG, "stopPreview : camera is null");
            return;
        }

        // A full stop in texture mode also calls VideoDevice.unInitPbo and releases the
        // SurfaceTexture, so the next startPreview creates them again through initPbo.
        if (previewMode == PREVIEW_MODE_TEXTURE) {
            stopTexturePreview(true);
        } else {
            stopCallbackPreview();
        }
    }

    /**
     * 获取预览尺寸
     */
    public synchronized Camera.Size getPreviewSize() {
        if (camera == null) {
            return null;
        }

        // Reads the size from the device, not from videoParam; an exception from getParameters
        // yields null, the same as a closed camera.
        try {
            Camera.Parameters parameters = camera.getParameters();
            return parameters.getPreviewSize();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取当前预览方式
     */
    public int getPreviewMode() {
        return previewMode;
    }

    /**
     * 切换摄像头
     *
     * @param newCamId 摄像头id
     */
    public synchronized void switchCameraById(int newCamId) {
        if (camera == null) {
            return;
        }

        // 先释放资源
        SurfaceHolder holder = surfaceHolder;
        releaseCamera();
        // 读取平台下发的视频参数
        videoParam = ConfConfig.getInstance().readVideoParam((byte) 0);

        loadVideoParamFromConfig();

        // openCamera applies rotation and pushes parameters; applyVideoParam then clamps the
        // bitrate and sets size, rate, format and focus for the new device.
        openCamera(newCamId);

        applyVideoParam(videoParam);
        Logger.info(TAG, "switchCameraById");
        startPreview(holder);
    }

    /**
     * 获取支持的预览尺寸
     */
    public synchronized List<Camera.Size> getSupportedPreviewSizes() {
        if (camera == null) {
            // An empty list when closed or when reading the parameters throws.
            return Collections.emptyList();
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            return parameters.getSupportedPreviewSizes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * 是否有可用摄像头
     *
     * @return 是否有
     */
    public boolean hasCamera() {
        return getCameraCount() > 0;
    }

    /**
     * 是否有多个摄像头
     */
    public boolean hasDualCameras() {
        // Two or more counts as dual; switchCamera and openCamera then use the facing constants 0
        // and 1 as camera indexes.
        return Camera.getNumberOfCameras() >= 2;
    }

    /**
     * 是否是后面摄像头
     */
    public synchronized boolean isBackCamera() {
        // Compares the stored index, so it answers for the last opened camera even after close.
        return cameraId == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * 是否支持高分辨率
     */
    public synchronized boolean isHighResolutionSupported() {
        RoomConfig roomConfig = ConfConfig.getInstance().readClientConfig().config;
        // The threshold is 640*480*3 = 921,600 pixels: 1280x720 is exactly 921,600 and passes,
        // while 1024x768 (786,432) does not. Both the room config and at least one supported
        // preview size must reach it.
        if ((roomConfig.dwVideoWidth * roomConfig.dwVideoHeight) < 640 * 480 * 3) {
            return false;
        }

        List<Camera.Size> supportedVideoSizes = getSupportedPreviewSizes();
        if (supportedVideoSizes == null) {
            return false;
        }

        for (Camera.Size size : supportedVideoSizes) {
            if ((size.width * size.height) >= 640 * 480 * 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否支持连续对焦
     *
     * @return 是否支持
     */
    public synchronized boolean supportsContinuousVideoFocus() {
        if (camera == null) {
            return false;
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // A null focus-mode list throws inside the try and is read as unsupported.
            for (String focusMode : focusModes) {
                if (focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void onOrientationChanged(int orientation) {
        // Not synchronized. Stores the orientation, reapplies rotation, drops the cached
        // placeholder, pushes the new rotationAngle and restarts the preview on the current
        // holder.
        this.orientation = orientation;
        try {
            applyDisplayRotation();
        } catch (Exception e) {
            Logger.debug(TAG, "onOrientationChanged fail");
        }

        cachedFrameBytes = null;

        pushVideoParam(videoParam, videoParam.videoCsp);
        startPreview(surfaceHolder);
    }

    /**
     * Camera摄像机所采集到的数据。（表示当前平台所设置的帧率）
     */
    private VideoParam createAdjustedVideoParam() {
        // Builds a fresh param: local flags come from the current field, frame rate and size from
        // ConfConfig or the local config, the size is capped by maxWidth and maxHeight, and the
        // bitrate is clamped around calcStandardBitrate.
        VideoParam objParam = new VideoParam();

        // 来自“本地”的配置
        if (videoParam != null) {
            objParam.denoise  = videoParam.denoise;
            objParam.showSysTime = videoParam.showSysTime;
            objParam.verFlip = videoParam.verFlip;
            objParam.encoderMode = videoParam.encoderMode;
        }

        // The static default becomes 10 when MeetingModel.isCultivate() is true and 15 otherwise;
        // later default-rate decisions in this class read it.
        if (MeetingModel.getInstance().isCultivate()) {
            DEFAULT_FRAME_RATE = 10;
        } else {
            DEFAULT_FRAME_RATE = 15;
        }

        // 来自“配置服务”
        VideoParam videoParam = ConfConfig.getInstance().readVideoParam((byte) 0);
        Logger.debug(TAG, "RemoteBitrate:" + videoParam.bitrate);

        objParam.frameRate = DEFAULT_FRAME_RATE;
        objParam.encoderID = 3;

        // 具备本地配置，就用本地的
        if (hasLocalConfig()) {
            Logger.debug(TAG, "使用本地配置");
            videoParam.width = this.videoParam.width;
            videoParam.heigth = this.videoParam.heigth;
            videoParam.bitrate = this.videoParam.bitrate;

            // A local size larger than 640x480 in both dimensions takes the default rate,
            // otherwise the stored rate: 1280x720 stored at 25 fps gives 15 (or 10), while 640x480
            // at 25 keeps 25.
            objParam.frameRate = ((this.videoParam.width > 640) && (this.videoParam.heigth > 480)) ? DEFAULT_FRAME_RATE : this.videoParam.frameRate;
        }

        Logger.debug(TAG, "BOSS Camera Resolution:" + videoParam.width + "x" + videoParam.heigth);

        // 设定最大分辨率
        objParam.width = videoParam.width > maxWidth ? maxWidth : videoParam.width;
        objParam.heigth = videoParam.heigth > maxHeight ? maxHeight : videoParam.heigth;

        int standardBitrate = calcStandardBitrate(objParam.width, objParam.heigth, objParam.frameRate);
        Logger.debug(TAG, "StandardBitrate:" + standardBitrate);

        // 确认最终码率
        int realBitrate = videoParam.bitrate;
        if (realBitrate > standardBitrate * 1.3) {
            objParam.bitrate = (int) (standardBitrate * 1.3);
        } else if (realBitrate < standardBitrate / 2) {
            objParam.bitrate = standardBitrate / 2;
        } else {
            objParam.bitrate = realBitrate;
        }
        logVideoParam("adjustVideoParamOnEnter", objParam);

        return objParam;
    }

    /**
     * Camera摄像机所采集到的数据。
     */
    private VideoParam createMobileVideoParam() {
        VideoParam objParam = new VideoParam();//决定Camera采集数据情况。

        // 来自“配置服务”
        VideoParam remoteVideoParam = ConfConfig.getInstance().readVideoParam((byte) 0);//读取到的值表示当前平台所设置的帧率

        // 最基本的配置之一
        objParam.frameRate = remoteVideoParam.frameRate;

        int maxVideoWidth = 640;
        int maxVideoHeight = 480;

        // 设定最大分辨率
        objParam.width = remoteVideoParam.width > maxVideoWidth ? maxVideoWidth : remoteVideoParam.width;
        objParam.heigth = remoteVideoParam.heigth > maxVideoHeight ? maxVideoHeight : remoteVideoParam.heigth;
        objParam.encoderID = 3;

        // 计算码率范围
        // 依据（后台）设置分辨率结合SDK自主设置的帧率，FrameRate。
        int standardBitrate = calcStandardBitrate(remoteVideoParam.width, remoteVideoParam.heigth, DEFAULT_FRAME_RATE);
        // 确认最终码率
        int realBitrate = remoteVideoParam.bitrate;
        if (realBitrate > standardBitrate * 1.3) {
            objParam.bitrate = (int) (standardBitrate * 1.3);

        } else if (realBitrate < standardBitrate / 2) {
            objParam.bitrate = standardBitrate / 2;
        }
        logVideoParam("setMobileVideoParamOnSwitch", objParam);
        return objParam;
    }

    private boolean hasLocalConfig() {
        // True only while the Activity is alive and the stored config reports itself valid; the
        // config is loaded again on each call.
        return (contextRef != null) && (contextRef.get() != null) && ConfigService.loadConfig("android_video_config", contextRef.get()).isConfigValid;
    }

    private boolean isOrientationIrregular() {
        // Any other requested orientation, including the initial -1, makes applyDisplayRotation
        // skip all rotation work.
        return orientation != SCREEN_PORTRAIT && orientation != SCREEN_LANDSCAPE && orientation != SCREEN_REVERSE_LANDSCAPE && orientation != SCREEN_REVERSE_PORTRAIT;
    }

    private boolean isUnsupportedModel() {
        String model = Build.MODEL;

        for (String unsupported : unsupportedModels) {
            if (!TextUtils.isEmpty(model) && model.contains(unsupported)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reports the controller's current cameraId with the error code; the Camera argument is not
     * passed on.
     */
    private void notifyCameraError(int what, Camera camera) {
        if (stateListener != null) {
            stateListener.onCameraError(cameraId, what);
        }
    }

    /**
     * 从本地加载视频配置
     */
    private void loadVideoParamFromConfig() {
        if ((contextRef != null) && (contextRef.get() != null)) {
            ConfigEntity configEntity = ConfigService.loadConfig("android_video_config", contextRef.get());
            videoParam.frameRate = configEntity.videoFrameRate;
            videoParam.bitrate = configEntity.videoBitrate;
            videoParam.encoderID = configEntity.codec;

            String videoSize = configEntity.videoSize;
            // The size is stored as "width*height", the form saveVideoSizeConfig writes, for
            // example "640*480"; a value without '*' or with non-numeric parts throws here.
            String[] split = videoSize.split("\\*");
            videoParam.width = Integer.parseInt(split[0]);
            videoParam.heigth = Integer.parseInt(split[1]);

            // 从配置文件读取
            videoParam.denoise = configEntity.denoise;
            videoParam.showSysTime = configEntity.showSysTime;
            videoParam.encoderMode = configEntity.encoderMode;

            // A width or height below 1 resets both to 640x480, and a frame rate below 1 falls
            // back to DEFAULT_FRAME_RATE as it stands at that moment.
            boolean invalidSize = videoParam.width < 1 || videoParam.heigth < 1;
            videoParam.width = invalidSize ? 640 : videoParam.width;
            videoParam.heigth = invalidSize ? 480 : videoParam.heigth;
            videoParam.frameRate = videoParam.frameRate < 1 ? DEFAULT_FRAME_RATE : videoParam.frameRate;

            // The mirror choice comes from preferences, not from the config entity, and defaults
            // to off.
            horizontalFlip = ShareUtil.getBoolean(contextRef.get(), CAPTURE_FLIP_KEY, false);
            logVideoParam("loadVideoParamFromSharePreference", videoParam);
        }
    }

    /**
     * 获取当前的预览尺寸大小，如果当前预览尺寸有改变，则通知接口调用方
     */
    private void notifyPreviewSizeChanged() {
        // Notifies only when the device's size differs in width or height from the last reported
        // one, so repeated configuration at the same size stays silent.
        if (previewSizeListener != null) {
            Camera.Size curSize = camera.getParameters().getPreviewSize();
            if (curSize != null && !curSize.equals(previewSize)) {
                this.previewSize = curSize;
                Logger.info(TAG, "curPreviewSize width = " + curSize.width + ", height = " + curSize.height);
                previewSizeListener.onPreviewSizeChanged(curSize);
            }
        }
    }

    /**
     * 依据指定的摄像头id，打开摄像头
     *
     * @param newCamId 摄像头id
     * @return 摄像头打开结果
     */
    private int openCamera(int newCamId) {
        // A held device must be released first; the camera already open stays in use.
        if (camera != null) {
            Logger.debug(TAG, "Camera has be opened! please close it and try again...");
            return ERROR_ALREADY_OPEN;
        }

        try {
            // With fewer than two cameras the requested id is ignored and index 0,
            // CAMERA_FACING_BACK, is opened, so cameraId records the index actually opened.
            if (hasDualCameras()) {
                camera = Camera.open(newCamId);
                cameraId = newCamId;
            } else {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            // Device errors reach stateListener through notifyCameraError; onCameraPrepared fires
            // right after open, before any parameters are set.
            camera.setErrorCallback((error, camera) -> notifyCameraError(error, camera));
            if (stateListener != null) {
                stateListener.onCameraPrepared();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, "Camera has be opened! please close it and try again...");
            releaseCamera();

            // Only the exact message "Fail to connect to camera service" maps to
            // ERROR_SERVICE_CONNECT; any other failure gives ERROR_OTHER.
            return e.getMessage().equals("Fail to connect to camera service") ? ERROR_SERVICE_CONNECT : ERROR_OTHER;
        }

        try {
            // 应用显示方向和视频参数
            setVideoDisabled(videoDisabled);

        } catch (Exception e) {
            Logger.debug(TAG, "setDisplayOrientation fail");
            return ERROR_OTHER;
        }

        return RESULT_SUCCESS;
    }

    /**
     * 打开摄像头，并进行参数配置
     *
     * @param context  Activity实例引用
     * @param newCamId 摄像头id
     * @return 摄像头打开结果
     */
    private int openAndConfigure(Context context, int newCamId) {
        try {
            // applyCameraParameters returns at once when the open failed and camera is still null,
            // so callers see the open code; any exception thrown while configuring gives
            // ERROR_OTHER.
            int result = openCamera(newCamId);

            // 设置信息：视图适配，帧速，预览模式，分辨率，码率.....
            applyCameraParameters(videoParam);
            return result;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return ERROR_OTHER;
        }
    }

    /**
     * 日志输出：查看当前摄像头支持的分辨率
     */
    private void logSupportedPreviewSizes(List<Camera.Size> supportedPreviewSizes) {
        // A null or empty list is only logged as an error; configuration continues.
        if (supportedPreviewSizes == null || supportedPreviewSizes.size() < 1) {
            Logger.error(TAG, "Supported preview size not found.");
            return;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("Camera supported preview size:");
        for (Camera.Size supportedPreviewSize : supportedPreviewSizes) {
            buffer.append(" " + supportedPreviewSize.width + "x" + supportedPreviewSize.height);
        }

        Logger.info(TAG, buffer.toString());
    }

    private void logVideoParam(String logTitle, VideoParam videoParam) {
        Logger.debug(TAG, "============== " + logTitle + " ==============");
        // The bitrate is shown in units of 1024, by integer division.
        Logger.debug(TAG, "nBitrate : " + (videoParam.bitrate / 1024) + ", FrameRate : " + videoParam.frameRate + ", wh : " + videoParam.width + "*" + videoParam.heigth);
    }

    private void saveVideoSizeConfig() {
        // Stores the platform parameters read from ConfConfig, not this.videoParam, into the
        // shared ConfigEntity, writing the size in the "width*height" form that
        // loadVideoParamFromConfig parses; nothing is saved when the Activity is gone.
        VideoParam vp = ConfConfig.getInstance().readVideoParam((byte) 0);
        ConfigEntity configEntityInstance = ConfigService.getConfigEntityInstance();
        configEntityInstance.videoFrameRate = vp.frameRate;
        configEntityInstance.videoBitrate = vp.bitrate;
        configEntityInstance.videoSize = vp.width + "*" + vp.heigth;
        configEntityInstance.codec = vp.encoderID;

        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                ConfigService.saveConfig("android_video_config", context);
            }
        }

    }

    /**
     * 保存视频配置信息。
     */
    private void saveVideoOptionsConfig() {
        // Updates only the denoise, showSysTime and encoderMode fields of the shared entity, again
        // taken from ConfConfig, then saves under the same config name.
        VideoParam vp = ConfConfig.getInstance().readVideoParam((byte) 0);
        ConfigEntity configEntityInstance = ConfigService.getConfigEntityInstance();
        configEntityInstance.denoise = vp.denoise;
        configEntityInstance.showSysTime = vp.showSysTime;
        configEntityInstance.encoderMode = vp.encoderMode;

        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                ConfigService.saveConfig("android_video_config", context);
            }
        }
    }

    /**
     * 设置摄像头显示的旋转角度。
     *
     * @param degrees 角度
     */
    private void setDisplayOrientation(int degrees) {
        camera.setDisplayOrientation(degrees);
    }

    /**
     * 设置Camera参数
     */
    private void applyCameraParameters(VideoParam videoParam) throws Exception {
        if (camera == null || videoParam == null) {
            return;
        }

        Camera.Parameters cameraParams = camera.getParameters();

        // 获取支持的预览分辨率
        List<Camera.Size> supportedPreviewSizes = cameraParams.getSupportedPreviewSizes();
        logSupportedPreviewSizes(supportedPreviewSizes);

        List<int[]> supportedfpss = cameraParams.getSupportedPreviewFpsRange();
        // Keeps the supported range with the highest maximum, preferring the higher minimum on
        // ties; values are thousandths of a frame per second, so from {15000,15000}, {7000,30000}
        // and {30000,30000} it keeps 30000..30000.
        int maxFrameRate = 0;
        int minFrameRate = 0;
        for (int[] v : supportedfpss) {
            if ((v[v.length - 1] > maxFrameRate) || (v[v.length - 1] == maxFrameRate && v[0] > minFrameRate)) {
                maxFrameRate = v[v.length - 1];
                minFrameRate = v[0];
            }
        }

        // The preview is stopped before the size and rate change; startPreview near the end of
        // this method restarts it.
        camera.stopPreview();

        choosePreviewSize(supportedPreviewSizes, cameraParams, videoParam);

        // Only the last listed range is tested: on a TV device whose last range tops out below 15
        // fps, a fixed 30 fps range is tried, falling back to the best range found above if
        // setting it throws.
        int[] fpsRange = supportedfpss.get(supportedfpss.size() - 1);
        if (fpsRange[fpsRange.length - 1] < 15000 && DevicePlatform.isTVDevice()) {
            try {
                cameraParams.setPreviewFpsRange(30000, 30000);
            } catch (Exception e) {
                Logger.error(TAG, e);
                cameraParams.setPreviewFpsRange(minFrameRate, maxFrameRate);
            }
        } else {
            cameraParams.setPreviewFpsRange(minFrameRate, maxFrameRate);
            Logger.info(TAG, "set fps Range: " + minFrameRate + " " + maxFrameRate);
        }

        List<Integer> formatList_ = cameraParams.getSupportedPreviewFormats();
        setPreviewFormat(formatList_, cameraParams);

        // 输出当前预览尺寸
        Camera.Size curPreSize = cameraParams.getPreviewSize();
        Logger.info(TAG, "Preview size " + curPreSize.width + "x" + curPreSize.height + " has applied.");

        // 设置对焦模式
        if (isBackCamera() && supportsContinuousVideoFocus() && autoFocus) {
            // 后置摄像头且支持持续对焦时，使用此种对焦方式
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            Logger.info(TAG, "已启用FOCUS_MODE_CONTINUOUS_VIDEO自动对焦模式");
        } else {
            // 按固定->无穷远->大景深顺序，选择最前的，做具体设置
            String focusMode = getFallbackFocusMode();
            // getFallbackFocusMode returns the device's current mode when fixed, infinity and EDOF
            // are all unsupported.
            cameraParams.setFocusMode(focusMode);
            Logger.info(TAG, "未启用自动对焦,当前对焦模式:" + focusMode);
        }

        // Nothing set above reaches the device until this call; if the device rejects the set, the
        // exception propagates to the caller.
        camera.setParameters(cameraParams);

        // 决定了 编码：帧宽和帧高 的情况。
        videoParam.width = camera.getParameters().getPreviewSize().width;
        // Width and height are read back from the device after setParameters, so the encoder
        // dimensions match the frames the camera delivers even when the requested size was not
        // honoured.
        videoParam.heigth = camera.getParameters().getPreviewSize().height;

        int imageFormat = camera.getParameters().getPreviewFormat();

        // 依据预览格式设置色彩空间
        switch (imageFormat) {
            // The color-space code depends on the device format, though pushVideoParam ignores it
            // in texture mode; any other format skips the push and this.videoParam is not
            // replaced.
            case ImageFormat.RGB_565:
                // 添加“采集到的未压缩的帧数据”格式信息、保存“编码帧格数据”
                pushVideoParam(videoParam, 6);
                break;
            case ImageFormat.NV21:
                pushVideoParam(videoParam, 9);
                break;
            case ImageFormat.YV12:
                pushVideoParam(videoParam, 2);
                break;
        }

        // startPreview stops any running path before starting, so this re-registers the frame
        // handler and buffer for the new size.
        startPreview(surfaceHolder);

        // 保存配置
        saveVideoSizeConfig();

        // 通知预览尺寸变化
        notifyPreviewSizeChanged();
    }

    private void setContext(Context context) {
        if (!(context instanceof Activity)) {
            throw new RuntimeException("context must be a activity, this contextWeakReference is " + context);
        }
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * 依据屏幕方向：重新调整旋转角度和显示角度
     */
    private void applyDisplayRotation() {
        if (camera == null) {
            return;
        }

        if (isOrientationIrregular()) {
            return;
        }

        // Unlisted models use applyStandardRotation; models in unsupportedModels use
        // applyAlternateRotation, where both angles can vary by camera.
        if (isUnsupportedModel()) {
            applyAlternateRotation();
        } else {
            applyStandardRotation();
        }
    }

    private void startTexturePreview() {
        // The texture is created once and reused until stopPreview releases it; if VideoDevice
        // supplies none, texture preview is not started.
        if (surfaceTexture == null) {
            surfaceTexture = VideoDevice.getInstance().initPbo();
        }

        if (surfaceTexture == null) {
            return;
        }

        Camera.Size size = camera.getParameters().getPreviewSize();
        surfaceTexture.setDefaultBufferSize(size.width, size.height);
        // No byte buffer is needed, because texture frames are signalled through onFrameAvailable
        // rather than copied into a callback buffer.
        PreviewFrameHandler callback = new PreviewFrameHandler(size.width, size.height,
                null);
        surfaceTexture.setOnFrameAvailableListener(callback);
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
            Logger.info(TAG, "start st preview success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCallbackPreview(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            Logger.error(TAG, "holder is null");
            return;
        }

        this.surfaceHolder = surfaceHolder;
        try {
            camera.setPreviewDisplay(surfaceHolder);

            Camera.Size size = camera.getParameters().getPreviewSize();
            // One buffer of width*height*bitsPerPixel/8 bytes for the preview format; for NV21 at
            // 640x480 that is 640*480*12/8 = 460,800 bytes. The handler re-queues it after each
            // frame, so only one frame buffer is in use.
            byte[] buffer = new byte[size.width * size.height * ImageFormat
                    .getBitsPerPixel(camera.getParameters().getPreviewFormat())
                    / 8];
            PreviewFrameHandler callback = new PreviewFrameHandler(size.width, size.height, buffer);
            camera.addCallbackBuffer(buffer);
            camera.setPreviewCallbackWithBuffer(callback);
            camera.startPreview();

            Logger.info(TAG, "start yuv preview success");
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void stopTexturePreview(boolean releaseTexture) {
        if (surfaceTexture == null) {
            return;
        }

        camera.stopPreview();
        // Only a full stop releases the texture; restarts pass false so the same texture is kept.
        if (releaseTexture) {
            VideoDevice.getInstance().unInitPbo();
            surfaceTexture.release();
            surfaceTexture = null;
        }

        Logger.info(TAG, "stop st success, flag = " + releaseTexture);
    }

    private void stopCallbackPreview() {
        // Returns early when no callback preview was started, since only startCallbackPreview sets
        // surfaceHolder.
        if (surfaceHolder == null) {
            return;
        }

        camera.stopPreview();
        camera.setPreviewCallback(null);
        camera.setPreviewCallbackWithBuffer(null);
        surfaceHolder = null;

        Logger.info(TAG, "stop yuv success");
    }

    private byte[] getPlaceholderFrame(int width, int height) {
        // Cached bytes are reused only for the same size; any other size decodes the
        // camera_disabled_frame drawable again, scales it, converts it to NV21 and recycles the
        // bitmap.
        if (cachedFrameBytes != null && cachedFrameBytes.length > 0 &&
                width == cachedBitmapWidth && height == cachedBitmapHeight) {
            return cachedFrameBytes;
        }

        try {
            Bitmap bitmap = GraphicsUtils.scaleBitmap(BitmapFactory.decodeResource(contextRef.get().getResources(), AppResources.drawable.camera_disabled_frame), width, height);
            cachedFrameBytes = GraphicsUtils.bitmapToNv21(width, height, bitmap);
            cachedBitmapWidth = width;
            cachedBitmapHeight = height;
            bitmap.recycle();

            return cachedFrameBytes;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取CameraDeviceController实例
     *
     * @return CameraDeviceController
     */
    public static CameraDeviceController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CameraDeviceController();
        }

        return INSTANCE;
    }

    /**
     * 释放摄像机
     */
    private void releaseCamera() {
        if (camera == null) {
            return;
        }

        // Stopping first lets stopTexturePreview or stopCallbackPreview clean up while the device
        // is still valid; camera is nulled in finally, so a failed release still reads as closed.
        stopPreview();

        try {
            camera.release();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            camera = null;
        }
    }

    /**
     * Searches in fixed, infinity, EDOF order and takes the first supported mode; returns null
     * when no camera is open.
     */
    private String getFallbackFocusMode() {
        if (camera == null) {
            return null;
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            for (String focusMode : focusModes) {
                if (focusMode.equals(Camera.Parameters.FOCUS_MODE_FIXED)) {
                    return focusMode;
                }
            }
            for (String focusMode : focusModes) {
                if (focusMode.equals(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                    return focusMode;
                }
            }
            for (String focusMode : focusModes) {
                if (focusMode.equals(Camera.Parameters.FOCUS_MODE_EDOF)) {
                    return focusMode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When none of the three is supported, or after an exception, the device's current focus
        // mode is kept.
        return camera.getParameters().getFocusMode();
    }

    /**
     * Serves both preview paths: onFrameAvailable in texture mode and onPreviewFrame with the
     * single reused buffer in callback mode. Width and height are fixed at construction, so each
     * preview start builds a new handler.
     */
    private class PreviewFrameHandler implements android.hardware.Camera.PreviewCallback, SurfaceTexture.OnFrameAvailableListener {
        int width;
        int height;

        byte[] buffer;

        int frameCounter = 0;

        int stepSize = 90;

        int offsetX = 0;

        int offsetY = 0;

        int regionWidth = 0;

        int regionHeight = 0;

        public PreviewFrameHandler(int width, int height, byte[] buffer) {
            this.width = width;
            this.height = height;
            this.buffer = buffer;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // Timestamps are whole seconds: the millisecond clock divided by 1000.
            long frameTime = System.currentTimeMillis() / 1000;

            int step = frameCounter / stepSize;

            // 根据计数值划分画面区域
            if (step == 1) {
                offsetX = 0;
                offsetY = 0;
                regionWidth = width / 2;
                regionHeight = height / 2;
            } else if (step == 2) {
                offsetX = 0;
                offsetY = height / 2;
                regionWidth = width / 2;
                regionHeight = height;
            } else if (step == 3) {
                offsetX = width / 2;
                offsetY = height / 2;
                regionWidth = width;
                regionHeight = height;
            } else if (step == 4) {
                offsetX = width / 2;
                offsetY = 0;
                regionWidth = width;
                regionHeight = height / 2;
                frameCounter = 0;
            } else if (frameCounter == 0) {
                offsetX = 0;
                offsetY = 0;
                regionWidth = width;
                regionHeight = height;
                frameCounter = 0;
            }

            // While disabled, a placeholder image at the handler's size is written as bytes; while
            // enabled, no bytes are passed and writeVideoFrame gets only the size.
            if (videoDisabled) {
                // 视频被禁用后，跳过部分帧
                if (frameSkipCount <= 30 && frameSkipCount != 0) {
                    frameSkipCount++;
                    return;
                }

                frameSkipCount = 0;
                byte[] frameBytes = getPlaceholderFrame(width, height);
                if (frameBytes != null && frameBytes.length > 0) {
                    VideoDevice.getInstance().writeVideoFrame(frameTime, frameBytes, frameBytes.length, width, height, 3,
                            0, 0, width, height);
                }
            } else {
                VideoDevice.getInstance().writeVideoFrame(frameTime, null, 0, width, height, 3, 0, 0,
                        width, height);
            }
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (data == null || data.length == 0) {
                return;
            }

            // 起始时间戳
            long frameTime = System.currentTimeMillis() / 1000;
            // While disabled the camera data is dropped and the placeholder is sent instead; the
            // buffer is handed back so the camera can fill it with the next frame.
            if (videoDisabled) {
                // 视频被禁用时，使用占位帧（底图数据）
                byte[] frameBytes = getPlaceholderFrame(width, height);
                if (frameBytes != null && frameBytes.length > 0) {
                    VideoDevice.getInstance().writeVideoSample(frameTime, frameBytes, frameBytes.length);
                    camera.addCallbackBuffer(buffer);
                }
            } else {
                // 使用原始数据
                byte[] frameBytes = data;
                VideoDevice.getInstance().writeVideoSample(frameTime, frameBytes, frameBytes.length);
                camera.addCallbackBuffer(buffer);
            }
        }
    }

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * getCurrentCameraId:(获取当前摄像头id).
     *
     * @return CameraId
     */
    public synchronized int getCurrentCameraId() {
        // Returns -1 while no camera is open, unlike isBackCamera, which reads the stored index.
        if (camera != null) {
            return cameraId;
        }
        return -1;
    }



    /**
     * 选择预览视频尺寸
     */
    private void choosePreviewSize(List<Camera.Size> supportedPreviewSizes, Camera.Parameters cameraParams, VideoParam videoParam) {
        // Both sides must fit the request, then the largest area wins: asking 600x400 with
        // 640x480, 352x288 and 320x240 supported yields 352x288. When nothing fits, neither the
        // parameters nor videoParam change, so the device keeps its current preview size.
        List<Camera.Size> fitMaxResolutionSizes = new ArrayList<Camera.Size>();
        for (Camera.Size size : supportedPreviewSizes) {
            if (size.width <= videoParam.width && size.height <= videoParam.heigth) {
                fitMaxResolutionSizes.add(size);
            }
        }
        Camera.Size chosenMaxResolutionSize = null;
        for (Camera.Size size : fitMaxResolutionSizes) {
            if (chosenMaxResolutionSize == null || size.height * size.width > chosenMaxResolutionSize.width * chosenMaxResolutionSize.height) {
                chosenMaxResolutionSize = size;
            }
        }
        if (chosenMaxResolutionSize != null) {
            videoParam.width = chosenMaxResolutionSize.width;
            videoParam.heigth = chosenMaxResolutionSize.height;
            cameraParams.setPreviewSize(videoParam.width, videoParam.heigth);
        }
    }

    private int calcStandardBitrate(int width, int height, int frameRate) {
        // The result doubles for each tripling of pixel area relative to 320x240 and grows
        // linearly with frame rate: 320x240 at 15 fps gives 10000*15 = 150,000, 960x720 (nine
        // times the area) gives 4*150,000 = 600,000, and 640x480 gives about 359,700.
        return (int) (Math.pow(2, Math.log((double) (width * height) / (320 * 240)) / Math.log(3)) * 10000 * frameRate);
    }

    private void setPreviewFormat(List<Integer> formatList_, Camera.Parameters cameraParams) {
        // Prefers NV21, then YV12, then RGB_565, the three formats applyCameraParameters maps to a
        // color space; with none available a toast is shown and the device default stays. Without
        // a live Activity no format is set.
        if (contextRef != null && contextRef.get() != null) {
            Context context = contextRef.get();
            if (formatList_.contains(ImageFormat.NV21)) {
                cameraParams.setPreviewFormat(ImageFormat.NV21);
            } else if (formatList_.contains(ImageFormat.YV12)) {
                cameraParams.setPreviewFormat(ImageFormat.YV12);
            } else if (formatList_.contains(ImageFormat.RGB_565)) {
                cameraParams.setPreviewFormat(ImageFormat.RGB_565);
            } else {
                Toast.makeText(context, "color space is not support", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * For models in unsupportedModels the display rotation follows the camera and rotationAngle
     * follows the screen; for example, portrait with the front camera gives rotationAngle 90 and
     * display 270, the reverse of applyStandardRotation.
     */
    private void applyAlternateRotation() {
        switch (orientation) {
            case SCREEN_PORTRAIT:
                videoParam.rotationAngle = 90;
                if (isBackCamera()) {
                    setDisplayOrientation(90);
                } else {
                    setDisplayOrientation(270);
                }
                break;
            case SCREEN_LANDSCAPE:
                if (isBackCamera()) {
                    videoParam.rotationAngle = 0;
                    setDisplayOrientation(0);
                } else {
                    videoParam.rotationAngle = 180;
                    setDisplayOrientation(180);
                }
                break;
            case SCREEN_REVERSE_PORTRAIT:
                videoParam.rotationAngle = 270;
                if (isBackCamera()) {
                    setDisplayOrientation(270);
                } else {
                    setDisplayOrientation(90);
                }
                break;
            case SCREEN_REVERSE_LANDSCAPE:

                if (isBackCamera()) {
                    videoParam.rotationAngle = 180;
                    setDisplayOrientation(180);
                } else {
                    videoParam.rotationAngle = 0;
                    setDisplayOrientation(0);
                }
                break;
        }
    }

    /**
     * Receives the device's preview size after each configuration that changes it.
     */
    public interface PreviewSizeListener {
        void onPreviewSizeChanged(Camera.Size previewSize);
    }

    private void adjustBitrate(VideoParam videoParam) {
        // Forces codec id 3 and clamps the bitrate in place to between half and 1.3 times
        // calcStandardBitrate for the param's own size and rate; a value inside that band is kept.
        videoParam.encoderID = 3;

        int standardBitrate = calcStandardBitrate(videoParam.width, videoParam.heigth, videoParam.frameRate);

        if (videoParam.bitrate > standardBitrate * 1.3) {
            videoParam.bitrate = (int) (standardBitrate * 1.3);
        } else if (videoParam.bitrate < standardBitrate / 2) {
            videoParam.bitrate = standardBitrate / 2;
        }
    }

    private void pushVideoParam(VideoParam videoParam, int colorSpace) {
        //设置过滤：暂且使用“纹理采集”的方式
        if (previewMode == PREVIEW_MODE_TEXTURE) {
            videoParam.videoCsp = 13;
        } else {
            videoParam.videoCsp = colorSpace;
        }

        // The key-frame interval is twice the frame rate, so 30 at 15 fps.
        videoParam.keyFrameInterval = videoParam.frameRate * 2;
        videoParam.autoAdjust = false;

        videoParam.encoderID = 3;
        videoParam.beautyLevel = beautyLevel;
        videoParam.horFlip = horizontalFlip;

        // The given object becomes the controller's videoParam, so a caller passing a different
        // object replaces the shared state here.
        this.videoParam = videoParam;
        Log.d(TAG, "beautyLevel : " + beautyLevel);
        Log.d("FlipTips", "hslip : " + videoParam.horFlip + "- vslip : " + videoParam.verFlip);
        ConfDataContainer.getInstance().applyVideoParam(videoParam);
    }

    /**
     * 依据屏幕方向设置旋转角度和显示角度（通用机型）
     */
    private void applyStandardRotation() {
        // On standard devices the screen orientation alone picks the display rotation, and the
        // camera changes only rotationAngle, in portrait: portrait gives back 90 and front 270,
        // reverse portrait gives back 270 and front 90.
        switch (orientation) {
            case SCREEN_PORTRAIT:
                if (isBackCamera()) {
                    videoParam.rotationAngle = 90;
                } else {
                    videoParam.rotationAngle = 270;
                }

                setDisplayOrientation(90);
                break;
            case SCREEN_LANDSCAPE:
                videoParam.rotationAngle = 0;
                setDisplayOrientation(0);
                break;
            case SCREEN_REVERSE_PORTRAIT:
                if (isBackCamera()) {
                    videoParam.rotationAngle = 270;
                } else {
                    videoParam.rotationAngle = 90;
                }
                setDisplayOrientation(270);
                break;
            case SCREEN_REVERSE_LANDSCAPE:
                videoParam.rotationAngle = 180;
                setDisplayOrientation(180);
                break;
        }
    }

    /**
     * Callbacks for open and device errors; onCameraError receives the camera index first, then
     * the error code.
     */
    public interface CameraStateListener {
        /**
         * 摄像头准备
         */
        void onCameraPrepared();

        /**
         * 摄像头相关错误
         *
         * @param res     摄像头Id
         * @param warning 错误码
         */
        void onCameraError(int res, int warning);
    }

}
