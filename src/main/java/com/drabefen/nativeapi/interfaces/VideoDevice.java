/*
 * Exposes the native video device layer to Java through one shared instance. Its native methods
 * cover setup and teardown of a pbo-backed SurfaceTexture and of the video component, capture and
 * recording control, and feeding raw frames or encoded samples into the device. All behaviour
 * lives in native code; the Java side holds only the instance.
 */
package com.drabefen.nativeapi.interfaces;

import android.graphics.SurfaceTexture;

import com.drabefen.nativeapi.adaptor.VideoParam;

public class VideoDevice {
    public native SurfaceTexture initPbo();
    public native void unInitPbo();

    public native void createVideoComponent();
    public native boolean isVideoComponentExist();
    //video事件通知
    public native void setVideoEventNotify(VideoDeviceEventNotify videoEventNotify);

    public native void clearVideoDevice();

    /**
     * 获取主机视频信号源设备个数
     */
    public native int getCapDevicesCount();
    public native void startRecordCapEnc();
    public native void stopRecordCapEnc();
    public native void startCapture(VideoParam videoParam);
    public native void stopCapture();
    // 视频帧数据写入
    public native void writeVideoFrame(double secTime, byte[] data, int lenght, int escale_x, int escale_y, int width, int height, int rotate, int frameType, int flip);

    //写入码流
    public native void writeVideoSample(double secTime, byte[] data, int lenght);

    //抠像背景源
    public native void setSegmentBgSource(String sourcePath);
    /**
     * Created eagerly when the class loads; getInstance returns this same object on every call.
     */
    private static VideoDevice instance = new VideoDevice();

    //启用视频设备
    public native void enableVideoDevices(boolean enable);

    public static VideoDevice getInstance() {
        return instance;
    }
}
