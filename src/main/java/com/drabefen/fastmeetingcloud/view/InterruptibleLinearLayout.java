package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that can be set to take every touch away from its children (as MeetingTitleLayout).
 */
public class InterruptibleLinearLayout extends LinearLayout {

    private boolean interruptEvent = false;

    public InterruptibleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // True takes the gesture from the children: they get ACTION_CANCEL and see none of the
        // gesture's later events.
        return interruptEvent;
    }

    public void setInterruptEvent(boolean interruptEvent) {
        this.interruptEvent = interruptEvent;
    }
}
