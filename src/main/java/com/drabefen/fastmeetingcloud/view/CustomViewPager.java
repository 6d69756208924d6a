/*
 * A ViewPager whose swiping can be switched off. When scrollEnabled is false, both touch methods
 * return false without calling into ViewPager, so the pager neither intercepts nor consumes the
 * touches and they go to other views.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.drabefen.log.Logger;

public class CustomViewPager extends ViewPager {

    /**
     * Defaults to true and changes only through setScanScroll.
     */
    private boolean scrollEnabled = true;/**是否可以滑动*/
    
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return (scrollEnabled && super.onInterceptTouchEvent(ev));
        } catch (IllegalArgumentException e) {
            Logger.error("SystemError",e.getMessage());
        }
        return scrollEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return (scrollEnabled && super.onTouchEvent(ev));
        } catch (IllegalArgumentException e) {
            Logger.error("SystemError",e.getMessage());
        }
        return scrollEnabled;
    }

    public void setScanScroll(boolean scanScroll) {
        this.scrollEnabled = scanScroll;
    }

}
