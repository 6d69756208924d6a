package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can be set to take every touch away from its children (as MeetingTitleLayout).
 */
public class InterruptibleRelativeLayout extends RelativeLayout {

    private boolean interruptEvent = false;

    public InterruptibleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interruptEvent;
    }

    public void setInterruptEvent(boolean interruptEvent) {
        this.interruptEvent = interruptEvent;
    }
}
