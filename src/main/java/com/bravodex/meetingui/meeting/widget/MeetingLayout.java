/*
 * Hosts meeting child views in a ViewGroup that hands measuring and layout to a LayoutProxy, and
 * watches every touch passing through to report single taps. Tracking records the down time, the
 * down position and the farthest movement. On the up it posts a delayed click that a following
 * down cancels, so only isolated taps that are short, still and one-fingered are reported. The
 * measure specs are kept so children can be measured later through measureChildView.
 */
package com.bravodex.meetingui.meeting.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravodex.meetingui.meeting.widget.LayoutProxy;

public class MeetingLayout extends ViewGroup {

    /**
     * The press from down to up must last under 500 ms to count as a tap.
     */
    private static final long CLICK_TIMEOUT_MS = 500;
    /**
     * Used twice: an up closer than 200 ms to the previous up is ignored, and the click is delayed
     * 200 ms so a new down can cancel it.
     */
    private static final long CLICK_DEBOUNCE_MS = 200;
    /**
     * Farthest distance in pixels the finger may move from the down point and still count as a
     * tap.
     */
    private static final float CLICK_SLOP_PX = 5;

    private LayoutProxy layoutProxy;
    private Runnable singleClickRunnable;
    private OnSingleClickListener singleClickListener;

    public interface OnSingleClickListener {

        /**
         * 单击回调
         */
        void onSingleClick();

    }

    public void setOnSingleClickListener(OnSingleClickListener listener) {
        singleClickListener = listener;
    }

    /**
     * Last specs from onMeasure, reused by measureChildView; both are 0 before the first measure.
     */
    private int widthSpec = 0;
    private int heightSpec = 0;
    private int measuredWidth = 0;
    private int measuredHeight = 0;

    private long downTime = 0;
    private PointF downPoint = new PointF();
    private PointF movePoint = new PointF();
    private double maxMoveDistance = 0;
    private int pointerCount = 0;
    private long lastUpTime = 0;

    public MeetingLayout(Context context) {
        super(context);
        singleClickRunnable = () -> notifySingleClick();
    }

    public MeetingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        singleClickRunnable = () -> notifySingleClick();
    }

    public MeetingLayout(Context context, AttributeSet attrs, int attr) {
        super(context, attrs, attr);
        singleClickRunnable = () -> notifySingleClick();
    }

    public MeetingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        singleClickRunnable = () -> notifySingleClick();
    }

    public void measureChildView(View childView) {
        measureChild(childView, widthSpec, heightSpec);
    }

    private void handleTouch(MotionEvent event) {
        if (singleClickListener == null) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new down cancels a click posted by the previous up, so a quick second tap
                // drops the first.
                removeCallbacks(singleClickRunnable);
                downTime = System.currentTimeMillis();
                downPoint.set(event.getX(), event.getY());
                maxMoveDistance = 0;
                pointerCount = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.set(event.getX(), event.getY());

                // Keeps the largest straight-line distance from the down point, not the length of
                // the path.
                double distance = Math.hypot(downPoint.x - movePoint.x, downPoint.y - movePoint.y);
                if (distance > maxMoveDistance) {
                    maxMoveDistance = distance;
                }
                break;
            case MotionEvent.ACTION_UP:
                long currentTimeMillis = System.currentTimeMillis();
                long timeDistance = currentTimeMillis - lastUpTime;
                lastUpTime = currentTimeMillis;
                // Example: ups at 1000 and 1150 ms give 150 < 200, so the second is ignored,
                // though lastUpTime has already moved to 1150.
                if (timeDistance < CLICK_DEBOUNCE_MS) {
                    return;
                }

                movePoint.set(event.getX(), event.getY());

                distance = Math.hypot(downPoint.x - movePoint.x, downPoint.y - movePoint.y);
                if (distance > maxMoveDistance) {
                    maxMoveDistance = distance;
                }

                // Example: a down at 0 and an up at 300 ms with one pointer and 3 px of movement
                // post a click 200 ms later, unless a down comes first.
                if ((System.currentTimeMillis() - downTime) < CLICK_TIMEOUT_MS
                        && pointerCount == 1
                        && maxMoveDistance < CLICK_SLOP_PX) {
                    postDelayed(singleClickRunnable, CLICK_DEBOUNCE_MS);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // An extra pointer counted here keeps the up from being a tap.
                pointerCount++;
                break;
        }

    }

    private void notifySingleClick() {
        if (singleClickListener != null) {
            singleClickListener.onSingleClick();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        // Returning true for the down keeps the rest of the gesture coming here even when no child
        // takes it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            super.dispatchTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public LayoutProxy getLayoutProxy() {
        return layoutProxy;
    }

    public void setLayoutProxy(LayoutProxy layoutProxy) {
        this.layoutProxy = layoutProxy;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // layoutProxy must be set before the first measure or layout pass.
        layoutProxy.layout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthSpec = widthMeasureSpec;
        heightSpec = heightMeasureSpec;

        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The proxy gets the spec sizes whatever the mode, and the layout takes exactly those
        // sizes.
        layoutProxy.measure(measuredWidth, measuredHeight);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

}
