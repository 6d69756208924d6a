/*
 * Draws the local user's name as a watermark over an Activity's content view, using a full-size
 * FrameLayout whose background is a WatermarkDrawable. One shared instance is bound to a single
 * Activity at a time. getInstance rebinds it to a different Activity and drops the layout, so the
 * next show adds a fresh one to the new view. Setters change the style used by the next show, and
 * each show takes the text from the local user's name. hide only makes the layout GONE and leaves
 * it attached.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drabefen.manager.model.UserModel3;

import java.util.Random;

public class HeartbeatHelper {

    private static HeartbeatHelper instance;
    private String text;
    private int textColor;
    private float textSize;
    private float rotation;
    private Activity activity;
    private ViewGroup rootView;
    /**
     * Null until the first show after binding, then reused by later shows for the same Activity.
     */
    FrameLayout watermarkLayout;

    public HeartbeatHelper(Activity activity) {
        this.activity = activity;
        this.rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Reads the local user at construction, so that user must already be available when the
        // first getInstance runs.
        this.text = UserModel3.getInstance().getLocalUser().getUserName();
        this.textColor = 0xFFADB0B5;
        this.textSize = 20f;
        this.rotation = 0f;
    }

    private HeartbeatHelper(String text, int textColor, float textSize, float rotation) {
        this.text = text;
        this.textColor = textColor;
        this.textSize = textSize;
        this.rotation = rotation;
    }

    /**
     * The instance is created once; a later call from another Activity rebinds it to that
     * Activity's content view.
     */
    public static HeartbeatHelper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (HeartbeatHelper.class) {
                instance = new HeartbeatHelper(activity);
            }
        } else if (instance.activity != activity) {
            instance.activity = activity;
            instance.rootView = (ViewGroup) activity.findViewById(android.R.id.content);
            // The old layout stays in the previous Activity's view; clearing the field makes
            // showWatermark create a layout and add it here.
            instance.watermarkLayout = null;
        }
        return instance;
    }


    private void showWatermark(String text) {
        // Each call builds a new drawable that carries the current style fields; the random
        // position is chosen on every draw.
        WatermarkDrawable drawable = new WatermarkDrawable();
        drawable.text = text;
        drawable.color = textColor;
        drawable.textSize = textSize;
        drawable.rotation = rotation;
        if (watermarkLayout == null) {
            watermarkLayout = new FrameLayout(activity);
            // MATCH_PARENT on both axes makes the drawable's bounds cover the whole content area.
            watermarkLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            watermarkLayout.setBackground(drawable);
            rootView.addView(watermarkLayout);
        } else {
            watermarkLayout.setBackground(drawable);
        }
        watermarkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the layout attached, so a later show only swaps the background and makes it visible
     * again.
     */
    public void hide() {
        if (watermarkLayout != null) {
            watermarkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Changes apply on the next show; the returned value is the shared instance.
     */
    public HeartbeatHelper setRotation(float rotation) {
        this.rotation = rotation;
        return instance;
    }

    public HeartbeatHelper setText(String text) {
        this.text = text;
        return instance;
    }

    public HeartbeatHelper setTextColor(int textColor) {
        this.textColor = textColor;
        return instance;
    }

    public HeartbeatHelper setTextSize(float textSize) {
        this.textSize = textSize;
        return instance;
    }

    public void show() {
        String username = UserModel3.getInstance().getLocalUser().getUserName();
        this.text = username;
        showWatermark(username);
    }

    private class WatermarkDrawable extends Drawable {

        private String text;
        private int color;
        private float textSize;
        private float rotation;
        private TextPaint fillPaint = new TextPaint();
        private TextPaint strokePaint = new TextPaint();
        /**
         * Each draw picks a new position, so the name moves whenever the layout redraws.
         */
        private final Random random = new Random();

        @Override
        public void draw(@NonNull Canvas canvas) {
            strokePaint.setColor(0xFFFFFFFF);
            strokePaint.setTextSize(DensityUtils.dip2px(activity, textSize));
            strokePaint.setStrokeWidth(1);
            strokePaint.setStyle(Paint.Style.STROKE);//设置风格为空心
            strokePaint.setDither(true);
            strokePaint.setAntiAlias(true);

            fillPaint.setColor(color);
            fillPaint.setTextSize(DensityUtils.dip2px(activity, textSize));
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAntiAlias(true);
            strokePaint.setDither(true);

            // 平移坐标系到画布的左上角
            canvas.translate(0, 0);
            // 透明背景
            canvas.drawColor(Color.TRANSPARENT);

            // 按设定角度旋转
            canvas.rotate(rotation);

            // Takes right and bottom as width and height, which matches the size only while the
            // bounds start at zero.
            int width = getBounds().right;
            int height = getBounds().bottom;
            float textWidth = fillPaint.measureText(text);
            int rangeX = (int) (width - textWidth);
            // Example: width 1080 with text 200 px wide gives rangeX 880 and x from 0 to 879; text
            // wider than the view sets x to 1.
            int x = rangeX > 0 ? random.nextInt(rangeX) : 1;
            int rangeY = (int) (height - textWidth);
            // The baseline starts at 100. With height 1920 and the same text, y runs from 100 to
            // 1819.
            int y = rangeY > 0 ? 100 + random.nextInt(rangeY) : 100;

            // The stroke is drawn after the fill, so the white outline lies on top of the coloured
            // text.
            canvas.drawText(text, x, y, fillPaint);
            canvas.drawText(text, x, y, strokePaint);
            canvas.save();
            canvas.restore();
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
