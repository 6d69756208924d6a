/*
 * Base for popup windows whose subclasses supply show, update and dismiss hooks that take any
 * arguments. initPopup sets size, a transparent background, an optional animation style and the
 * touch and focus flags.
 */
package com.drabefen.fastmeetingcloud;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {

    protected abstract void onShow(Object... objects);

    protected abstract void onUpdate(Object... objects);

    protected abstract void onDismiss(Object... objects);

    protected void initPopup(int width, int height, int animationStyle) {
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Values below -1 leave the window's existing animation style unchanged.
        if (animationStyle >= -1) {
            setAnimationStyle(animationStyle);
        }

        this.setOutsideTouchable(true); // 触摸区域外，是否可消失窗口
        this.setFocusable(true);  // 是否响应系统返回键
        this.setTouchable(true);   // 是否响应区域内点击事件
    }
}
