/*
 * Draws a fixed-size battery icon: a filled terminal at the left, a rounded outline for the body,
 * and a green bar whose length is the fill level from 0 to 1, growing leftward from the body's
 * right end. setBattery maps a numeric code to that level. For the value 254, it starts a
 * main-thread loop that steps the level every 40 ms and repaints. The loop is also started on
 * attach and removed on detach.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.drabefen.fastmeetingcloud.AppResource.ColorIds;

public class BatteryView extends View {

    /**
     * Gap in pixels between the body outline and the green bar on every side.
     */
    private int margin = 5;
    private int strokeWidth = 4;
    /**
     * These sizes are raw pixels, not dp; onMeasure reports exactly 70 by 40 whatever the parent
     * offers.
     */
    private int width = 70, height = 40;
    private RectF headRect, bodyRect;
    private int headWidth = 6, headHeight = 10;
    private float cornerRadius = 4;

    private boolean charging;
    private float level = 0;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable animationTask = () -> advanceLevel();

    public BatteryView(Context context) {
        super(context);
        initRects();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRects();
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRects();
    }

    private void updateAnimation() {
        // drop any pending frame so repeated calls keep a single animation loop
        handler.removeCallbacks(animationTask);
        // When not charging, the removal above is all that happens, which stops a running loop.
        if (charging) {
            handler.postDelayed(animationTask, 40 );
        }
    }

    /**
     * With the defaults, the head spans x 0 to 6 and y 15 to 25, centred on the 40 px height. The
     * body spans x 6 to 66 and y 4 to 36, a width of 60.
     */
    private void initRects() {
        headRect = new RectF(0,
                (height - headHeight) / 2, headWidth,
                (height + headHeight) / 2);
        bodyRect = new RectF(headRect.width(), strokeWidth,
                width - strokeWidth, height - strokeWidth);
    }

    /**
     * Adds 0.02 per frame and wraps to 0 at 1, so one sweep takes about 50 frames of 40 ms,
     * roughly two seconds. It reposts itself, so only removeCallbacks ends the loop.
     */
    private void advanceLevel() {
        level += 0.02;
        if (level >= 1) {
            level = 0;
        }
        invalidate();
        handler.postDelayed(animationTask, 40);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task before detaching stops the self-reposting loop from running for a view
        // that is no longer on screen.
        handler.removeCallbacks(animationTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(ColorIds.battery_color));
        canvas.drawRect(headRect, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getResources().getColor(ColorIds.battery_color));
        canvas.drawRoundRect(bodyRect, cornerRadius, cornerRadius, paint);

        Paint gPaint = new Paint();
        gPaint.setColor(0xFF00FF00);
        float total = bodyRect.width();
        // With the default body width of 60 and a margin of 5, the bar can span 50 px. A level of
        // 0.5 gives power 25, so the bar runs from x 36 to 61 and from y 9 to 31.
        int power = (int) (level * (total - margin * 2));
        int launchX = (int)(bodyRect.right - margin - power);
        int top = (int) (bodyRect.top + margin);
        int bottom = (int) (bodyRect.bottom - margin);
        Rect cRect = new Rect(launchX, top, (int) (bodyRect.right - margin), bottom);
        canvas.drawRect(cRect, gPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    public void setBattery(int value) {
        // Only 254 sets charging; updateAnimation then either starts the loop or cancels it.
        charging = (value == 254);
        updateAnimation();
        // Codes 1 to 7 and 0xFF set fixed levels. 254 and any other unlisted code keep the current
        // level, which the charging loop then animates.
        switch (value) {
            case 0x01:
                level = 0;
                break;
            case 0x02:
                level = 0.1f;
                break;
            case 0x03:
                level = 0.2f;
                break;
            case 0x04:
                level = 0.5f;
                break;
            case 0x05:
                level = 0.75f;
                break;
            case 0x06:
                level = 0.9f;
                break;
            case 0x07:
            case 0xFF:
                level = 1f;
                break;
            default:
                break;
        }
        // A value of 0 neither changes the level nor repaints.
        if (value != 0) {
            invalidate();
        }
    }
}
