package com.ixrodor.meeting.interfaces.internal;

import com.drabefen.nativeapi.adaptor.VideoParam;
import com.ixrodor.meeting.interfaces.ICameraModel;

/**
 * Video parameters the engine reports for the camera.
 */
public interface ICameraModelInner extends ICameraModel {
    /**
     * Only on the inner interface, so code that sees ICameraModel alone cannot call it.
     */
    void onReceiveVideoParam(VideoParam videoParam);
}
