/*
 * Contract for a layout controller. Callers register LayoutChangedNotify listeners, then drive
 * paging, parameters, full-screen state, style switching and the voice-stimulated user; results
 * come back as int or boolean values.
 */
package com.bravodex.layout;

import com.ixrodor.meeting.entities.BaseUser;

public interface ILayoutManager {

    /**
     * RESUME is 0 and PAUSE is 0xFFFFFFFF (4294967295), the largest unsigned 32-bit value, held in
     * a long.
     */
    long RESUME = 0x00L;
    long PAUSE = 0xFF_FF_FF_FFL;

    void addNotify(LayoutChangedNotify notify);

    void clearAll();

    int goPage(int screen, int page);

    boolean isPauseNotification();

    int pauseNotification(long nanoInterval);

    int setLabel(String labelName, String label);

    boolean setParam(String attributeName, Object attributeValue);

    int setShareTabFullScreen(long shareId, boolean full);

    int setVideoFullScreen(long displayType, int shareId, boolean full);

    void setVoiceStimulation(BaseUser user);

    /**
     * 交换窗口
     *
     * @param srcScreen 交换方的地址屏幕
     * @param srcWnd    交换方位于原位置的窗口号
     * @param dstScreen 被交换方的地址屏幕
     * @param dstWnd    被交换方位于原屏幕中的位置
     * @return 结果值
     */
    int swapView(int srcScreen, int srcWnd, int dstScreen, int dstWnd);

    int transformStyle(String styleCode);

    boolean triggerNotification(int type);

    int viewVideo(int screen, int wnd);

    boolean triggerNotification(String code);
}
