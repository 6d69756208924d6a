/*
 * Draws a filled downward arrow that fills its bounds. A vertical shaft runs down from the top
 * edge into two head wings, and the tip sits at the bottom centre. The outline is rebuilt only
 * when the bounds size changes; otherwise it is reused on each draw with the inherited paint.
 */
package com.drabefen.fastmeetingcloud;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * 向下的箭头
 */
public class ArrowShapeDrawable extends PlaceholderDrawable {

    private Path mPath;
    private int cachedWidth = 0;
    private int cachedHeight = 0;

    public ArrowShapeDrawable() {
        super();
        mPath = new Path();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect bounds = this.getBounds();
        final int width = bounds.width();
        final int height = bounds.height();

        // The cached sizes start at 0, so a first draw at 0x0 leaves the path empty, and any other
        // size triggers a rebuild.
        if ((cachedWidth != width) || (cachedHeight != height)) {
            // The division is done in integer arithmetic before the float conversion: width 225
            // gives a shaft 30 wide, radius and a of 21.2, and b of 42.4.
            float strokeWidth = width * 30 / 225;
            float radius = strokeWidth * 0.70710677f;
            float a = strokeWidth * 0.70710677f;
            float b = strokeWidth / 0.70710677f;

            mPath.reset();
            mPath.moveTo(width / 2.0f, height);
            mPath.lineTo(0.0f, height / 2.0f);
            mPath.lineTo(a, height / 2.0f - radius);
            mPath.lineTo(width / 2.0f - strokeWidth / 2.0f,
                    height - b - strokeWidth / 2.0f);
            mPath.lineTo(width / 2.0f - strokeWidth / 2.0f, 0);
            mPath.lineTo(width / 2.0f + strokeWidth / 2.0f, 0);
            mPath.lineTo(width / 2.0f + strokeWidth / 2.0f,
                    height - b - strokeWidth / 2.0f);
            mPath.lineTo(width - a, height / 2.0f - radius);
            mPath.lineTo(width, height / 2.0f);
            mPath.close();

            cachedWidth = width;
            cachedHeight = height;
        }

        canvas.drawPath(mPath, paint);
    }
}
