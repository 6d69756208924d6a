/*
 * Draws a loading spinner of twelve capsule-shaped spokes around the centre of the bounds, each
 * spoke more opaque than the one before, with the paint inherited from PlaceholderDrawable. A
 * ValueAnimator supplies the rotation angle, which is snapped to 30-degree steps, and each update
 * triggers a redraw. start and stop attach and detach this drawable as the update listener.
 */
package com.drabefen.fastmeetingcloud;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;

public class LoadingSpinnerDrawable extends PlaceholderDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener{

    protected int cachedWidth = 0;
    protected int cachedHeight = 0;
    protected ValueAnimator animator;
    protected int rotationAngle = 0;
    protected Path path = new Path();

    public LoadingSpinnerDrawable() {
        // 30 to 3600 over 10 seconds is ten turns at 360 degrees a second, restarting forever; a
        // null interpolator makes the run linear.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.setDuration(10000L);
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Spoke thickness scales with width: a 44 px width gives 2, and the value never drops
        // below 1.
        float radioPenWidth = (float) width / 22;
        float penWidth = Math.max(1, radioPenWidth);
        // The path is rebuilt only when the size changes, so frames at a steady size reuse it.
        if (cachedWidth != width || cachedHeight != height) {
            path.reset();
            // A horizontal capsule at the right edge: with width 44 and pen 2, circles at x 42 and
            // 34 are joined by a rect, centred vertically.
            path.addCircle(width - penWidth, height / 2.0f, penWidth, Path.Direction.CW);
            path.addRect(width - penWidth * 5, height / 2.0f - penWidth, width - penWidth, height / 2.0f + penWidth, Path.Direction.CW);
            path.addCircle(width - penWidth * 5, height / 2.0f, penWidth, Path.Direction.CW);
            cachedWidth = width;
            cachedHeight = height;
        }

        canvas.save();
        canvas.rotate(rotationAngle, width / 2.0f, height / 2.0f);
        for (int i = 0; i < 12; i++) {
            // Alpha starts at 85 and rises by 17 with each spoke.
            paint.setAlpha((i + 5) * 17);
            canvas.rotate(30, width / 2.0f, height / 2.0f);
            canvas.drawPath(path, paint);
        }
        canvas.restore();

    }


    @Override
    public void start() {
        if (!animator.isRunning()) {
            // The listener is added only while stopped, and stop removes every listener, so
            // repeated starts never add it twice.
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        rotationAngle = (int) valueAnimator.getAnimatedValue();
        // Integer division snaps the angle down, so 47 becomes 30 and the spinner ticks twelve
        // times a second.
        rotationAngle = rotationAngle / 30 * 30;
        invalidateSelf();
    }


}
