package com.ixrodor.meeting.listeners;

/**
 * <p>
 * 水印监听器
 * </p>
 *
 */

public interface WatermarkListener {
    /**
     * 当前水印信息返回
     *
     * @param visible 是否显示水印
     * @param content 水印内容
     * @param angle   旋转角度
     * @param alpha   透明度
     */
    void onWatermarkChanged(boolean visible, String content, int angle, float alpha);
}
