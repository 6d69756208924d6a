/*
 * Touch listener that checks whether a touch falls outside an area placed at the anchor's top-left
 * corner with the content view's size. If it does, the listener hands a copy of the event to the
 * dialog's own touch handling so its outside-touch behaviour can run. Touches inside the area are
 * left to normal dispatch.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DialogOutsideTouchListener implements View.OnTouchListener {
    @NonNull
    private final Dialog dialog;
    private final int rectLeft;
    private final int rectTop;
    private final int touchSlop;

    public DialogOutsideTouchListener(@NonNull Dialog dialog, @NonNull Rect anchorBounds) {
        this.dialog = dialog;
        rectLeft = anchorBounds.left;
        rectTop = anchorBounds.top;
        touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
        View decorView = v.findViewById(android.R.id.content);
        // The area is the content view's size shifted by the anchor offset: anchor left 10,
        // content left 0 and width 300 give x from 10 to 310.
        int rectLeft = this.rectLeft + decorView.getLeft();
        int rectRight = decorView.getWidth() + rectLeft;
        int rectTop = this.rectTop + decorView.getTop();
        int rectBottom = decorView.getHeight() + rectTop;

        RectF rect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
        if (rect.contains(event.getX(), event.getY())) {
            // 点击的位置在布局内, 无需处理.
            return false;
        }

        MotionEvent motionEvent = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            motionEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // On platforms before Android P this replaces any ACTION_OUTSIDE set above. The
            // location is also moved one pixel beyond the window touch slop, so the dialog counts
            // the touch as outside its window.
            motionEvent.setAction(MotionEvent.ACTION_DOWN);

            // 将事件坐标移到窗口之外, 以此导致OnOutsideTouch回调
            motionEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
        }

        // 触发view的点击回调
        v.performClick();
        return dialog.onTouchEvent(motionEvent);
    }
}
