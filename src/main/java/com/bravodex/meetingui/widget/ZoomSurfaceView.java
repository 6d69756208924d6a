/*
 * A SurfaceView that pans and zooms itself by writing its own translation and scale properties,
 * driven by pinch, drag, fling and double-tap gestures. onTouchEvent feeds every event to a
 * ScaleGestureDetector and a GestureDetectorCompat, whose listeners update the shared offsetX,
 * offsetY and currentScale fields. When the last finger lifts, a scale outside [MIN_SCALE,
 * MAX_SCALE] is animated back to the nearest limit and out-of-range offsets are animated into the
 * bounds for that scale. ObjectAnimators drive the public offset and scale setters by property
 * name, and the parent's touch interception is toggled so a drag past the right edge can pass to
 * an enclosing scroller.
 */
package com.bravodex.meetingui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.widget.OverScroller;

import androidx.core.view.GestureDetectorCompat;

import com.drabefen.fastmeetingcloud.ThemeUtils;

public class ZoomSurfaceView extends SurfaceView {
    private static final String TAG = ZoomSurfaceView.class.getSimpleName();

    /**
     * These are the resting limits applied after a gesture; during a pinch onScale lets the scale
     * range from 0.4 to 3.6 before it settles back.
     */
    private static final float MAX_SCALE = 3.0f;
    private static final float MIN_SCALE = 1.0f;


    private final ScaleGestureDetector scaleDetector;
    private final GestureDetectorCompat gestureDetector;
    private final OverScroller scroller;


    // 放大缩小
    private float offsetX;
    private float offsetY;
    /**
     * This mirrors the view's scaleX and scaleY, and a value of 1 means unzoomed.
     */
    private float currentScale;

    /**
     * onScale multiplies the detector's cumulative factor by this snapshot, which is taken in
     * onScaleBegin.
     */
    private float scaleAtGestureStart;

    /**
     * Each animator is created on first use and reused afterwards, so starting it again restarts
     * it with new values.
     */
    private ObjectAnimator offsetXAnimator;
    private ObjectAnimator offsetYAnimator;
    private ObjectAnimator maxScaleAnimator;
    private ObjectAnimator minScaleAnimator;
    /**
     * Once a pinch is seen, this stays true until ACTION_UP or ACTION_CANCEL, so dragging,
     * flinging and double-tap are ignored for the rest of that touch sequence.
     */
    private boolean scaleInProgress = false;
    private boolean clampAfterScale = false; // 标记，缩放动画过程中是否需要clampOffsets()

    public ZoomSurfaceView(Context context) {
        this(context, null);
    }

    public ZoomSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        scroller = new OverScroller(context);

        offsetX = 0;
        offsetY = 0;
        scaleAtGestureStart = 1;
        currentScale = 1;
    }

    // 限制偏移
    private void clampOffsets() {
        // The view scales about its centre, so the scaled overflow is split evenly between both
        // sides; with a width of 1000 and a scale of 2, offsetX is kept in [-500, 500].
        float maxOffsetX =  (getWidth() * currentScale - getWidth()) / 2;
        offsetX = Math.max(offsetX, -maxOffsetX);
        offsetX = Math.min(offsetX, maxOffsetX);
        float maxOffsetY = (getHeight() * currentScale - getHeight()) / 2;
        offsetY = Math.max(offsetY, -maxOffsetY);
        offsetY = Math.min(offsetY, maxOffsetY);
    }

    // 按限制在[MIN_SCALE, MAX_SCALE]内的缩放计算边界，用动画把越界的偏移纠正回来
    private void snapOffsetsToBounds() {
        // The bounds use the scale the view will settle at, so with a scale of 3.4 they are
        // computed for 3. Each axis is animated only when it is actually out of bounds.
        float scale = Math.min(MAX_SCALE, Math.max(MIN_SCALE, currentScale));
        float maxOffsetX =  (getWidth() * scale - getWidth()) / 2;
        float correctX = Math.max(offsetX, -maxOffsetX);
        correctX = Math.min(correctX, maxOffsetX);
        float maxOffsetY = (getHeight() * scale - getHeight()) / 2;
        float correctY = Math.max(offsetY, -maxOffsetY);
        correctY = Math.min(correctY, maxOffsetY);
        if (correctX != offsetX) {
            // 执行动画，画面得到纠正
            animateOffsetX(offsetX, correctX);
        }
        if (correctY != offsetY) {
            // 执行动画，画面得到纠正
            animateOffsetY(offsetY, correctY);
        }
    }

    // 当view的大小改变时，需要重新计算translate的位置
    private void resetOffsetsForSize(int w, int h, int oldw, int oldh) {
        // An untransformed view needs nothing; otherwise offsetX becomes offsetX * w / (oldw *
        // scale), so with 300, 1000, 2000 and 2 it stays 300. Y is reset, and at a scale of 1 or
        // less both offsets are cleared before being clamped and reapplied.
        if (offsetX != 0 || offsetY != 0 || this.currentScale != 1) {
            // 还有缩放，那么需要调整translate的值来匹配大小的尺寸
            float scale = this.currentScale;
            if (scale > 1) {
                if (offsetX != 0) {
                    offsetX = offsetX / (oldw * scale) * w;
                }
                offsetY = 0;
            } else {
                // 恢复正常，没有偏移
                offsetX = 0;
                offsetY = 0;
            }
            setScaleX(scale);
            setScaleY(scale);

            clampOffsets();
            setTranslationX(offsetX);
            setTranslationY(offsetY);
        }
    }

    private void settleScale() {
        // clampAfterScale is false here, so offsets are not clamped on each frame;
        // snapOffsetsToBounds runs from the animator's end listener instead.
        if (currentScale <= MAX_SCALE && currentScale >= MIN_SCALE) {
            return;
        }
        if (currentScale > MAX_SCALE) {
            animateToMaxScale(false);
        } else {
            animateToMinScale(false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        resetOffsetsForSize(w, h, oldw, oldh);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 按当前偏移和缩放变换触摸坐标
        Matrix matrix = new Matrix();
        matrix.setTranslate(offsetX, offsetY);
        matrix.setScale(currentScale, currentScale);

        // offsetLocation adds the offsets and the matrix then multiplies by currentScale, so the
        // detectors see (x + offsetX) * currentScale; onScale reverses this to recover the focus
        // point.
        event.offsetLocation(offsetX, offsetY);
        event.transform(matrix);
        boolean shouldInvalidate;

        // Both results are computed before being combined, so the gesture detector still receives
        // the event even when the scale detector handled it.
        boolean result1 = scaleDetector.onTouchEvent(event);
        boolean result2 = gestureDetector.onTouchEvent(event);
        shouldInvalidate = result1 || result2;

        if (scaleDetector.isInProgress()) {
            scaleInProgress = true;
        }
        // Settling happens only when the whole sequence ends; a secondary finger lifting does not
        // trigger it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scaleInProgress = false;
                settleScale();
                snapOffsetsToBounds();
                break;
        }

        // onDown returns true, so the first event of a gesture reports handled and the view keeps
        // receiving the rest of the stream.
        return shouldInvalidate;
    }

    public float getCurrentOffsetX() {
        return offsetX;
    }

    public float getCurrentOffsetY() {
        return offsetY;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    /**
     * The ObjectAnimator property "currentOffsetX" resolves to this setter by name, and the same
     * holds for the Y and scale setters, so renaming any of them breaks its animation.
     */
    public void setCurrentOffsetX(float offsetX) {
        this.offsetX = offsetX;
        setTranslationX(this.offsetX);
    }

    public void setCurrentOffsetY(float offsetY) {
        this.offsetY = offsetY;
        setTranslationY(this.offsetY);
    }

    public void setCurrentScale(float currentScale) {
        this.currentScale = currentScale;
        setScaleX(this.currentScale);
        setScaleY(this.currentScale);
        // Only double-tap animations set this flag; it keeps offsets inside the bounds of the
        // intermediate scale on every frame, so zooming out never shows space past the content
        // edges.
        if (clampAfterScale) {
            clampOffsets();
            setTranslationX(this.offsetX);
            setTranslationY(this.offsetY);
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    public void animateOffsetX(float start, float stop) {
        if (offsetXAnimator == null) {
            offsetXAnimator = ObjectAnimator.ofFloat(this, "currentOffsetX", start, stop);
            offsetXAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the animation ends, the offset is clamped again against whatever the
                    // current scale is at that moment.
                    clampOffsets();
                    setTranslationX(offsetX);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        // setFloatValues replaces the start and end values given when the animator was first
        // built.
        offsetXAnimator.setFloatValues(start, stop);
        offsetXAnimator.setDuration(300);
        offsetXAnimator.start();
    }

    @SuppressLint("ObjectAnimatorBinding")
    public void animateOffsetY(float start, float stop) {
        if (offsetYAnimator == null) {
            offsetYAnimator = ObjectAnimator.ofFloat(this, "currentOffsetY", start, stop);
            offsetYAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    clampOffsets();
                    setTranslationY(offsetY);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        offsetYAnimator.setFloatValues(start, stop);
        offsetYAnimator.setDuration(300);
        offsetYAnimator.start();
    }

    @SuppressLint("ObjectAnimatorBinding")
    public void animateToMaxScale(boolean clampAfterScale) {
        if (maxScaleAnimator == null) {
            maxScaleAnimator = ObjectAnimator.ofFloat(this, "currentScale", currentScale, MAX_SCALE);
            maxScaleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The flag is cleared before the final snap, so later setCurrentScale calls
                    // from other sources do not clamp.
                    ZoomSurfaceView.this.clampAfterScale = false;
                    snapOffsetsToBounds();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        // The flag is stored before start() so that the first animated setCurrentScale frame
        // already sees it.
        this.clampAfterScale = clampAfterScale;
        maxScaleAnimator.setFloatValues(currentScale, MAX_SCALE);
        maxScaleAnimator.setDuration(300);
        maxScaleAnimator.start();
    }

    @SuppressLint("ObjectAnimatorBinding")
    private void animateToMinScale(boolean clampAfterScale) {
        if (minScaleAnimator == null) {
            minScaleAnimator = ObjectAnimator.ofFloat(this, "currentScale", currentScale, MIN_SCALE);
            minScaleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ZoomSurfaceView.this.clampAfterScale = false;
                    snapOffsetsToBounds();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        this.clampAfterScale = clampAfterScale;
        minScaleAnimator.setFloatValues(currentScale, MIN_SCALE);
        minScaleAnimator.setDuration(300);
        minScaleAnimator.start();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Forcing the scroller to finish makes computeScrollOffset return false, so a running
            // fling's scrollRunnable stops reposting.
            scroller.forceFinished(true);
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (scaleInProgress) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }

            // 1.缩放时，滚动屏幕
            // 2.滚动到边界的时候，需要禁止滑动，让父容器拦截
            // 3.在点1的基础上，需要偏移除以缩放比例
            float oldOffsetX = offsetX;
            // At a scale of 2, a 100-pixel drag moves the offset by 50.
            offsetX -= distanceX / currentScale;
            offsetY -= distanceY / currentScale;

            int screenWidth = ThemeUtils.getScreenWidth(getContext());
            // 左边界，撤底
            if (offsetX <= 0) {
                // 右边的偏移值，可能已经把图片拉得到底了，如果再拉，说明需要交给父容器去拦截滑动
                int progress = (int) (Math.abs(offsetX * currentScale) + screenWidth);
                // An offsetX of zero or below shows the content's right side. With a screen and
                // view width of 1000 at scale 2, an offsetX of -500 gives a progress of 2000
                // against a width of 2000, which means the right edge is reached. Dragging further
                // left then lets the parent intercept, while dragging back keeps the gesture. A
                // positive offset always keeps it.
                int width = (int) (getWidth() * currentScale);

                // 已经到底且继续向左拖动时，交给父容器拦截
                if (progress >= width) {
                    if (oldOffsetX <= offsetX) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            } else {
                // 已经超过0了，只能是正数
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            // The drag is applied unclamped, which allows overscroll; snapOffsetsToBounds pulls it
            // back when the finger lifts.
            setTranslationX(offsetX);
            setTranslationY(offsetY);

            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (scaleInProgress) {
                return false;
            }
            // The velocity is divided by the scale like drag distances, and the fling bounds match
            // clampOffsets but are truncated to ints for OverScroller.
            float scaledVelocityX = velocityX / currentScale;
            float scaledVelocityY = velocityY / currentScale;
            scroller.fling((int) offsetX, (int) offsetY, (int) scaledVelocityX, (int) scaledVelocityY,
                    -(int) (getWidth() * currentScale - getWidth()) / 2, (int) (getWidth() * currentScale - getWidth()) / 2,
                    -(int) (getHeight() * currentScale - getHeight()) / 2, (int) (getHeight() * currentScale - getHeight()) / 2);
            postOnAnimation(scrollRunnable);

            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (scaleInProgress) return false;

            // Any scale below 3 zooms to 3; otherwise the view returns to 1.
            if (currentScale < MAX_SCALE) {
                animateToMaxScale(true);
            } else {
                animateToMinScale(true);
            }
            return false;
        }
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            getParent().requestDisallowInterceptTouchEvent(true);
            // The parent is told to stop intercepting so the pinch is not stolen.
            scaleAtGestureStart = currentScale;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float oldScale = currentScale;
            // Because onScale returns false, the detector keeps measuring from its span at gesture
            // start, so the factor is cumulative: starting at 2, a 1.5x spread gives 3.
            currentScale = detector.getScaleFactor() * scaleAtGestureStart;
            // 保证scale不会越界
            if (currentScale <= 0.5f) {
                if (oldScale <= 0.5f) {
                    currentScale = oldScale - 0.0003f;
                } else {
                    currentScale = 0.5f;
                }
            } else if (currentScale >= MAX_SCALE + 0.5f) {
                if (oldScale >= MAX_SCALE + 0.5) {
                    if (currentScale > oldScale) {
                        currentScale = oldScale + Math.min(currentScale - oldScale, 0.001f);
                    }
                } else {
                    currentScale = MAX_SCALE + 0.5f;
                }
            }

            // 兜底，保证scale在[MIN_SCALE - 0.6f, MAX_SCALE + 0.6f]之间
            currentScale = Math.max(MIN_SCALE - 0.6f, currentScale);
            currentScale = Math.min(currentScale, MAX_SCALE + 0.6f);

            // Math.max and Math.min pass NaN through unchanged, so the check must come after the
            // clamps.
            if (Float.isNaN(currentScale)) {
                currentScale = 1.0f;
            }

            setScaleX(currentScale);
            setScaleY(currentScale);

            // 按焦点到视图中心的距离比例调整偏移，使缩放围绕焦点进行
            float distX = Math.abs(detector.getFocusX() / oldScale - offsetX);
            float distY = Math.abs(detector.getFocusY() / oldScale - offsetY);

            float oldAbsDistX = getWidth() / 2f;
            float oldAbsDistY = getHeight() / 2f;

            if (oldScale != currentScale) {
                // The factor is +1 at the left edge, 0 at the centre and -1 at the right edge.
                // With a width of 1000, a focus at x=0 and a scale going from 1 to 2, offsetX
                // grows by 500, which keeps the left edge under the fingers.
                offsetX = offsetX - getWidth() * (oldScale - currentScale) / 2f * ((oldAbsDistX - distX) / oldAbsDistX);
                offsetY = offsetY - getHeight() * (oldScale - currentScale) / 2f * ((oldAbsDistY - distY) / oldAbsDistY);
                setTranslationX(offsetX);
                setTranslationY(offsetY);
            }

            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Clamping is left to the ACTION_UP handling in onTouchEvent.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * The runnable polls the fling once per animation frame, clamping against the current scale
     * each time, and stops reposting once the scroller finishes.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                offsetX = scroller.getCurrX();
                offsetY = scroller.getCurrY();

                clampOffsets();

                setTranslationX(offsetX);
                setTranslationY(offsetY);

                postOnAnimation(this);
            }
        }
    };
}
