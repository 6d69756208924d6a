/*
 * Adds two internal setters to IWatermarkModel: watermark state, which also takes a screen width,
 * and VNC state.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.interfaces.IWatermarkModel;

public interface IWatermarkModelInner extends IWatermarkModel {

    void updateWaterMarkState(boolean enable, int screenWidth);
    void updateVncState(boolean enable);
}
