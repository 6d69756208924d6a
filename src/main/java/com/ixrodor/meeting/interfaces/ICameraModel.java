package com.ixrodor.meeting.interfaces;

import android.content.Context;
import android.util.Size;

import androidx.annotation.DrawableRes;

import com.ixrodor.meeting.camera.CaptureType;
import com.ixrodor.meeting.entities.CameraOption;
import com.ixrodor.meeting.listeners.CameraModelListener;

/**
 * Camera capture and preview control. Open the camera before startPreview, and stop the preview
 * before releaseCamera. reOpenCamera expects the camera to already be open.
 */
public interface ICameraModel {

    /**
     * <p>添加摄像头模块监听器</P>
     * @param listener
     */
    void addCameraModelListener(CameraModelListener listener);

    /**
     * <p>移除摄像头模块监听器</P>
     * @param listener
     */
    void removeCameraModelListener(CameraModelListener listener);

    /**
     * <p>开启摄像头</P>
     * @param context 上下文
     * @param cameraIndex 摄像头索引
     * @param placeholderResId 可用于打开摄像头失败时在surfaceView上显示的占位图资源id
     */
    void openCamera(Context context, String cameraIndex, @DrawableRes int placeholderResId);

    /**
     * <p>开始预览</P>
     */
    void startPreview();

    /**
     * <p>关闭预览</P>
     */
    void stopPreview();

    /**
     * <p>关闭摄像头</P>
     */
    void releaseCamera();

    /**
     * <p>应用摄像头参数</P>
     */
    void applyParam();

    /**
     * <p>重新开启摄像头</P>
     * 摄像头数据发送中断后，重新打开摄像头，恢复数据发送
     * 使用该方法时，需要当前是正在打开摄像头的情况
     */
    void reOpenCamera();

    /**
     * <p>通知设备变化</P>
     */
    void notifyVideoDeviceChanged();

    /**
     * <p>设置摄像头画面垂直翻转</P>
     *
     * @param orientation 是否垂直翻转
     */
    void setCameraVerFlip(boolean orientation);

    //视频翻转
    void setCameraFlip(boolean orientation);

    /**
     * <p>是否打开了本地摄像头</P>
     * @return
     */
    boolean isEnableLocalCamera();

    /**
     * <p>使能本地摄像头</P>
     */
    void enableCamera(boolean enableLocalCamera);

    /**
     * Sets the capture orientation. The range of accepted values is not enforced by this
     * interface.
     */
    void setOrientation(int orientation);

    /**
     * Returns the orientation last set through setOrientation.
     */
    int getOrientation();

    /**
     * <p>设置高清视频开关</P>
     * @param isOpen
     * @param shouldTipFreeFlow
     */
    void setHighQualityVideo(boolean isOpen, boolean shouldTipFreeFlow);

    /**
     * <p>设置摄像头参数</P>
     * @param cameraOption
     */
    void setOption(CameraOption cameraOption);

    /**
     * <p>设置摄像头分辨率</P>
     * @param width
     * @param height
     */
    void setCameraResolution(int width, int height);

    /**
     * <p>获取预览尺寸</P>
     * @return
     */
    Size getPreviewSize();

    /**
     * <p>设置摄像头采集类型</P>
     * @param captureType
     */
    void setCaptureType(@CaptureType int captureType);

    /**
     * <p>获取摄像头采集类型</P>
     * @return
     */
    @CaptureType
    int getCaptureType();

    /**
     * <p>获取摄像头id</P>
     * @return
     */
    String getCameraId();

    /**
     * <p>设置摄像头帧率</P>
     */
    void setFrameRate(int frameRate);

    /**
     * <p>获取帧率</P>
     * @return
     */
    int getFrameRate();

    /**
     * <p>设置摄像头码率</P>
     * @param bitrate
     */
    void setBitrate(int bitrate);

    /**
     * <p>获取摄像头码率</P>
     * @return
     */
    int getBitrate();

    /**
     * <p>设置美颜等级</P>
     * @param beautyLevel
     */
    void setBeautyLevel(int beautyLevel);
}
