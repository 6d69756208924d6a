/*
 * Holds video capture and encoding settings as public int and boolean fields with no behaviour;
 * every field stays at 0 or false until the caller fills it.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * Video capture/encoding settings.
 */
public class VideoParam {
    public int width;
    public int heigth;
    public int frameRate;
    public int bitrate;
    public int rotationAngle;
    public int encoderID;
    public int encoderMode;
    public int videoCsp;
    public int keyFrameInterval;
    public int beautyLevel;
    public int vbrQuality;
    public int capDevIndex;
    public boolean horFlip;
    public boolean verFlip;
    public boolean denoise;
    public boolean showSysTime;
    public boolean showUserName;
    public boolean autoAdjust;
}
