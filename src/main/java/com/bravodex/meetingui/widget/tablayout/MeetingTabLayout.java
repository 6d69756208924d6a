/*
 * Draws a row of circles, one per page, and paints the one at selectedIndex in the selected
 * colour. The radius r is 3 dp, and each circle gets a slot 4r wide, so measuring, drawing and tap
 * handling share the same geometry. The owner sets the count and forwards page selection; an up
 * touch is turned into a circle index by its x position.
 */
package com.bravodex.meetingui.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The page dots under the meeting's video pages: one circle a page, the current one in the
 * selected colour. Follows the pager through the onPage* calls; a tap on a circle is reported.
 */
public class MeetingTabLayout extends View {

    public interface OnListener {
        void onClick(int currentIndex);

        /** Called when the circles are drawn, with their number. */
        void onDrawSize(int size);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = 0x66FFFFFF;
    private int selectedColor = 0xFFFFFFFF;
    private int circleCount;
    private int selectedIndex;
    private OnListener listener;

    public MeetingTabLayout(Context context) {
        super(context);
    }

    public MeetingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalCircleColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnListener listener) {
        this.listener = listener;
    }

    public void setCircleCount(int count) {
        circleCount = count;
        // Keeps the selection in range when pages are removed: with count 3 and selectedIndex 5 it
        // becomes 2, and with count 0 it becomes 0.
        if (selectedIndex >= count) {
            selectedIndex = Math.max(0, count - 1);
        }
        if (listener != null) {
            listener.onDrawSize(circleCount);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * setCircleCount does not redraw, so call this after it to have the new width measured and the
     * circles drawn.
     */
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        selectedIndex = position;
        invalidate();
    }

    public void onPageScrollStateChanged(int state) {
    }

    private float radius() {
        return getResources().getDisplayMetrics().density * 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is n slots wide and 4r tall. At density 2, r is 6 px, so 5 pages ask for 120 x
        // 24 px.
        int width = (int) (circleCount * radius() * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (radius() * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        for (int i = 0; i < circleCount; i++) {
            paint.setColor(i == selectedIndex ? selectedColor : normalColor);
            // Circle i is centred at 2r + 4r·i, the middle of its slot.
            canvas.drawCircle(r * 2 + i * r * 4, getHeight() / 2f, r, paint);
        }
        if (listener != null) {
            listener.onDrawSize(circleCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && circleCount > 0 && listener != null) {
            // The slot index is x divided by 4r. With r = 6, an up at x = 50 gives 50 / 24 = 2,
            // and a tap past the last slot is clamped to the last index.
            int index = (int) (event.getX() / (radius() * 4));
            listener.onClick(Math.min(index, circleCount - 1));
            performClick();
        }
        // Returning true keeps the gesture coming to this view, so its ACTION_UP arrives.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
