package com.drabefen.fastmeetingcloud.zlistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.drabefen.fastmeetingcloud.zlistview.enums.DragEdge;
import com.drabefen.fastmeetingcloud.zlistview.enums.ShowMode;
import com.drabefen.fastmeetingcloud.zlistview.listener.SimpleSwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the zlistview swipe-list library (not served by any registry): a list row whose
 * last child (the surface) is dragged sideways to show the first child (the actions under it).
 * Let go past half of the actions' width it opens, else it closes.
 */
public class ZSwipeItem extends FrameLayout {
    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge dragEdge = DragEdge.Right;
    private final List<SimpleSwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private long downTime;
    private float startOffset;
    private boolean dragging;
    /** How far the surface is moved: 0 closed, the actions' width open. */
    private float offset;

    public ZSwipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        moveTo(offset);
    }

    public void setDragEdge(DragEdge edge) {
        dragEdge = edge;
        moveTo(offset);
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
        listeners.add(listener);
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private View actions() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int openWidth() {
        View actions = actions();
        return actions == null ? 0 : actions.getWidth();
    }

    public void close() {
        if (offset != 0) {
            for (SimpleSwipeListener l : new ArrayList<>(listeners)) {
                l.onStartClose(this);
            }
            settle(false);
        }
    }

    private void settle(boolean open) {
        moveTo(open ? openWidth() : 0);
        for (SimpleSwipeListener l : new ArrayList<>(listeners)) {
            if (open) {
                l.onOpen(this);
            } else {
                l.onClose(this);
            }
        }
    }

    private void moveTo(float to) {
        offset = Math.max(0, Math.min(openWidth(), to));
        if (getChildCount() == 0) {
            return;
        }
        float sign = dragEdge == DragEdge.Right ? -1 : 1;
        surface().setTranslationX(sign * offset);
        View actions = actions();
        if (actions != null) {
            actions.setTranslationX(showMode == ShowMode.PullOut ? -sign * (openWidth() - offset) : 0);
            actions.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        for (SimpleSwipeListener l : new ArrayList<>(listeners)) {
            l.onUpdate(this, (int) (sign * offset), 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View actions = actions();
        if (actions != null) { // the actions sit at the dragged edge
            int width = actions.getMeasuredWidth();
            int x = dragEdge == DragEdge.Right ? right - left - width : 0;
            actions.layout(x, actions.getTop(), x + width, actions.getBottom());
        }
        moveTo(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downTime = ev.getEventTime();
            startOffset = offset;
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
            if (dragging) {
                getParent().requestDisallowInterceptTouchEvent(true);
                for (SimpleSwipeListener l : new ArrayList<>(listeners)) {
                    if (startOffset == 0) {
                        l.onStartOpen(this);
                    } else {
                        l.onStartClose(this);
                    }
                }
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float moved = (ev.getX() - downX) * (dragEdge == DragEdge.Right ? -1 : 1);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(startOffset + moved);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float seconds = Math.max(1, ev.getEventTime() - downTime) / 1000f;
                for (SimpleSwipeListener l : new ArrayList<>(listeners)) {
                    l.onHandRelease(this, (ev.getX() - downX) / seconds, (ev.getY() - downY) / seconds);
                }
                // The row opens or closes at once, judged by distance alone (past half the
                // actions' width). The library slides the surface into place over time and also
                // opens or closes on a fast enough fling, whatever the distance.
                settle(offset > openWidth() / 2f);
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
