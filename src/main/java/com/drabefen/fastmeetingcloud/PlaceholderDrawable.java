/*
 * Abstract drawable base that gives subclasses one shared Paint to draw with. The paint starts as
 * a filled, anti-aliased, opaque grey. Color, alpha and color filter all write into that paint and
 * so affect later draws. Opacity is reported as translucent whatever the color.
 */
package com.drabefen.fastmeetingcloud;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public abstract class PlaceholderDrawable extends Drawable {

    protected Paint paint;

    protected PlaceholderDrawable()
    {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xFFAAAAAA);
    }

    public void setColor(@ColorInt int color)
    {
        // The color includes its alpha channel, so calling this after setAlpha replaces the alpha
        // set earlier.
        paint.setColor(color);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

}
