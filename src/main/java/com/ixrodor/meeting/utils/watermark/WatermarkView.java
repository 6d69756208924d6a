/*
 * A custom view that, on each draw, paints a repeating diagonal text watermark over its whole
 * area. The tiling is handed to WatermarkUtil along with the view's current width, height, text
 * and paint.
 */
package com.ixrodor.meeting.utils.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class WatermarkView extends View {

    private String text;
    private Paint paint;

    private WatermarkUtil watermarkUtil;

    public WatermarkView(Context context) {
        super(context);
        init();
    }

    public WatermarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WatermarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WatermarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this. text is still null at that point, so it always takes the
     * default, and the paint starts red, anti-aliased, at a text size of 20 pixels.
     */
    public void init() {
        watermarkUtil = new WatermarkUtil();
        if (null == text || text.isEmpty()) {
            text = "HST";
        }
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setTextSize(20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        watermarkUtil.createWaterMaskImage(getContext(), canvas, getWidth(), getHeight(), text, paint);
    }

    /**
     * These setters only change fields and do not call invalidate, so a new value appears on the
     * next draw.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
    }

}
