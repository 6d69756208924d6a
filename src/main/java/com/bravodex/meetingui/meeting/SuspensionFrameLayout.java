/*
 * FrameLayout that by default claims every touch gesture before its children see it;
 * setOnTouch(false) hands the choice back to FrameLayout's normal interception.
 */
package com.bravodex.meetingui.meeting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SuspensionFrameLayout extends FrameLayout {
    public SuspensionFrameLayout(@NonNull Context context) {
        super(context);
    }

    public SuspensionFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SuspensionFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SuspensionFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** 截取触屏动作全部事件 */
    private boolean interceptTouch = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When interceptTouch is true, the super call is skipped and true is returned, so events
        // go to this layout's onTouchEvent and children receive nothing or ACTION_CANCEL.
        return interceptTouch || super.onInterceptTouchEvent(event);
    }

    /**
     * Takes effect at the next onInterceptTouchEvent call, which the framework skips while a child
     * has requested disallow-intercept.
     */
    public void setOnTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }
}
