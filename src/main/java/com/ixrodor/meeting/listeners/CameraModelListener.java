package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.annotation.CameraErrorCode;

/**
 * <p>
 * 摄像头事件通知接口
 * </p>
 *
 */
public interface CameraModelListener {

    /**
     * 摄像头已打开
     */
    void onCameraOpened();

    /**
     * 摄像头信息改变
     */
    void onCameraParamChanged();

    /**
     * 开始预览
     */
    void onStartPreview();


    /**
     * 摄像头操作错误通知
     */

    void onCameraError(@CameraErrorCode int cameraErrorCode);

    /**
     * 摄像头采集数据状态改变
     * @param isEnabled 是否可用
     */
    void onVideoEnableStateChanged(boolean isEnabled);


    /**
     * 视频参数改变
     * @param isEnabled 是否可用
     * @param oldType   旧的分辨率
     */
    void onVideoParamChanged(boolean isEnabled, int oldType);
}
