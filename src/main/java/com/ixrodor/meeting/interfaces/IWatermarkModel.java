/*
 * Builds a watermark fluently. initInstance binds an Activity, and the setters for text, user,
 * size, color and rotation return the model for chaining. showWatermark displays the watermark and
 * clearWatermark removes all layers.
 */
package com.ixrodor.meeting.interfaces;

import android.app.Activity;

import com.ixrodor.meeting.listeners.WatermarkListener;

public interface IWatermarkModel {

    IWatermarkModel initInstance(Activity context);

    void addListener(WatermarkListener listener);

    void removeListener(WatermarkListener listener);

    IWatermarkModel setText(String text);

    IWatermarkModel setUser(String text);

    IWatermarkModel setTextSize(float size);

    IWatermarkModel setTextColor(int color);

    IWatermarkModel setRotation(float rotation);

    void showWatermark();


    /**
     * 清除所有的水印层
     */
    void clearWatermark();
}
