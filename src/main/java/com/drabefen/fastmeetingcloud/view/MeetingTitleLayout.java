/*
 * A ConstraintLayout whose touch interception is a switch. While interruptEvent is true it
 * intercepts touch events, so its children stop receiving them and the layout's own touch handling
 * gets them instead. While it is false, the default, children get touches as normal.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class MeetingTitleLayout extends ConstraintLayout {

    private boolean interruptEvent = false;

    public MeetingTitleLayout(Context context) {
        super(context);
    }

    public MeetingTitleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MeetingTitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interruptEvent;
    }

    /**
     * Takes effect at the next intercept check, so a gesture already going to a child can be taken
     * over once this becomes true.
     */
    public void setInterruptEvent(boolean interruptEvent) {
        this.interruptEvent = interruptEvent;
    }
}
