/*
 * Mutable holder that pairs a platform value with the largest size the camera may use. Both values
 * are set in the constructor and can be replaced later through the setters.
 */
package com.ixrodor.meeting.entities;

import android.util.Size;

import com.drabefen.nativeapi.adaptor.Platform;

/**
 * 相机模块参数
 */
public final class CameraOption {

    private Platform platform;

    private Size maxSupportSize;

    public CameraOption(Platform platform, Size maxSupportSize) {
        this.platform = platform;
        this.maxSupportSize = maxSupportSize;
    }

    public Size getMaxSupportSize() {
        return maxSupportSize;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setMaxSupportSize(Size maxSupportSize) {
        this.maxSupportSize = maxSupportSize;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }
}
