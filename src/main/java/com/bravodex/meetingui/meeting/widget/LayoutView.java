/*
 * Base frame for views placed in a meeting layout, holding a video or content view type, with
 * z-order, pause and resume hooks that do nothing unless a subclass overrides them.
 */
package com.bravodex.meetingui.meeting.widget;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * 用于渲染的布局容器
 */
public abstract class LayoutView extends FrameLayout {

    enum ViewType {
        VIDEO,
        CONTENT,
    }

    protected ViewType viewType;

    public LayoutView(@NonNull Context context) {
        super(context);
    }

    public void setZOrderMediaOverlay(boolean aboveScene) {
    }

    /**
     * 停止传输
     */
    public void pauseTransfer() {

    }

    /**
     * 恢复传输
     */
    public void resumeTransfer() {

    }

}
