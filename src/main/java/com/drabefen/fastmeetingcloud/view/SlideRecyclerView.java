/*
 * A RecyclerView whose rows slide left to reveal a menu when a row is a ViewGroup with exactly two
 * children; the menu width is the second child's width. onInterceptTouchEvent records the touched
 * row on down and takes over the gesture once it turns clearly horizontal. onTouchEvent then
 * scrolls that row with the finger within 0..menuWidth and, on release, settles it open with the
 * Scroller (driven by computeScroll) or snaps it closed. Touching a different row collapses the
 * previously open one, and a touch not taken as a slide also collapses it. Position lookups
 * require a LinearLayoutManager.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SlideRecyclerView extends RecyclerView {
    private static final int INVALID_WIDTH = -1;
    private static final int INVALID_POSITION = -1;
    /**
     * In pixels per second, since every velocity is computed with units of 1000.
     */
    private static final int MIN_FLING_VELOCITY = 200;

    private float downX;
    private float downY;
    private float lastX;



    private boolean isSliding;

    private int touchSlop;//刚刚开始滑动

    /**
     * Adapter position of the row under the down event, or INVALID_POSITION.
     */
    private int touchedPosition;

    /**
     * INVALID_WIDTH when the touched row cannot slide.
     */
    private int menuWidth;

    private VelocityTracker velocityTracker;

    private Scroller scroller;
    /**
     * Kept after the gesture ends so closeMenu and the next down event can collapse it.
     */
    private ViewGroup slidingItem;

    private Rect hitRect;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * Obtained lazily on the first event; recycleVelocityTracker must release it when the gesture
     * ends.
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void closeMenu() {
        if (slidingItem != null && slidingItem.getScrollX() != 0) {
            // Snaps back at once, with no animation.
            slidingItem.scrollTo(0, 0);
        }
    }

    /**
     * Scans children from the top-most drawn child down and turns a child index into an adapter
     * position by adding the first visible position; with first visible 5 and a hit on child 2 the
     * result is 7. The Rect is reused across calls.
     */
    public int pointToPosition(int x, int y) {
        int firstVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();

        Rect frame = hitRect;
        if (frame == null) {
            hitRect = new Rect();
            frame = hitRect;
        }

        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return firstVisiblePosition + i;
                }
            }
        }
        return INVALID_POSITION;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The Scroller only reports offsets. Applying each one to the row and invalidating
            // schedules the next frame until the animation finishes.
            slidingItem.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            //直接调用invalidate，因为调用这个方法，就是在最后的那个子类的draw那个方法中
            //如果RecyclerView调用了requestLayout或者invalidate，他就会执行dispatchDraw的方法
            //就会绘制子类RecyclerView
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        trackVelocity(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // Stops an unfinished settle so the new gesture starts from the row's current
                    // offset.
                    scroller.abortAnimation();
                }
                downX = lastX = x;
                downY = y;
                isSliding = false;
                touchedPosition = pointToPosition(x, y);

                if (touchedPosition == INVALID_POSITION) {
                    break;
                }
                // Converts the adapter position back to a child index; the cast requires rows to
                // be ViewGroups.
                ViewGroup viewGroup = (ViewGroup) getChildAt(touchedPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
                if (slidingItem != null && viewGroup != slidingItem && slidingItem.getScrollX() != 0) {
                    //收掉上一个item
                    slidingItem.scrollTo(0, 0);
                }
                slidingItem = viewGroup;
                if (slidingItem.getChildCount() != 2) {
                    //代表不可侧滑
                    menuWidth = INVALID_WIDTH;
                } else {
                    menuWidth = slidingItem.getChildAt(1).getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //如果显示了，就代表我点哪个item就滚动哪个item，主要是点击items的时候要去拦截，最后自己处理滚动了
                //当手指在滑动的时候，拦截RecyclerView的点击事件，自己响应
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();
                // The gesture is taken as a slide on a horizontal fling faster than 200 px/s that
                // outpaces vertical speed, or once horizontal travel reaches the touch slop and
                // exceeds vertical travel. For example, with a slop of 16, a move of 20 px across
                // and 5 px down qualifies. Returning true sends the rest of the gesture to
                // onTouchEvent.
                if (Math.abs(xVelocity) > MIN_FLING_VELOCITY && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    isSliding = true;
                    return true;
                } else if (Math.abs(x - downX) >= touchSlop && Math.abs(x - downX) > Math.abs(y - downY)) {
                    isSliding = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
        }
        // Anything else keeps RecyclerView's own handling, so vertical scrolling and clicks still
        // work.
        return super.onInterceptTouchEvent(e);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only gestures intercepted as slides on a valid row reach the sliding logic.
        if (isSliding && touchedPosition != INVALID_POSITION) {
            float x = e.getX();
            trackVelocity(e);
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (menuWidth == INVALID_WIDTH) {
                        break;
                    }
                    // A finger moving left gives a positive offset. A step is applied only if the
                    // result stays within (0, menuWidth]; an overshooting step is dropped whole
                    // rather than clamped. With menuWidth 200 and scrollX 190, an offset of 15
                    // (giving 205) is ignored.
                    float offsetX = lastX - x;
                    if (slidingItem.getScrollX() + offsetX <= menuWidth &&
                            slidingItem.getScrollX() + offsetX > 0) {
                        //+号代表是跟随手指一起走，你往左滑，我就往左滑，
                        //如果是-，我就跟你往右滑，就是反方向滑动
                        slidingItem.scrollBy((int) offsetX, 0);
                    }
                    // Updated even when the step was dropped, so rejected distance is not replayed
                    // on the next move.
                    lastX = x;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (menuWidth != INVALID_WIDTH) {
                        int currentScrollX = slidingItem.getScrollX();
                        //计算1秒鐘的滑动距离，不不计算可能没有滑动的迹象
                        velocityTracker.computeCurrentVelocity(1000);
                        // Negative means leftward. A leftward fling faster than 200 opens the row,
                        // a rightward fling of at least 200 closes it, and otherwise the row opens
                        // if at least half is revealed. With menuWidth 200 and a slow release at
                        // scrollX 120, 120 >= 100, so the row animates the last 80 px over 80 ms.
                        float xVelocity = velocityTracker.getXVelocity();
                        //手势是松开的时候，让他固定在一个位置，如果大于item的一半就滚到完全显示menu
                        if (xVelocity < -MIN_FLING_VELOCITY) {
                            // The scroll starts at currentScrollX and animates the remaining
                            // width. The duration in ms equals the remaining distance.
                            scroller.startScroll(currentScrollX, 0, menuWidth - currentScrollX, 0, Math.abs(menuWidth - currentScrollX));
                        } else if (xVelocity >= MIN_FLING_VELOCITY) {
                            closeMenu();
                        } else if (currentScrollX >= menuWidth / 2) {
                            scroller.startScroll(currentScrollX, 0, menuWidth - currentScrollX, 0, Math.abs(menuWidth - currentScrollX));
                        } else {
                            closeMenu();
                        }
                        //这里代表一定会走computerScroll方法，否则他就瞬移到那个位置了
                        invalidate();
                    }
                    // Per-gesture state is reset on both UP and CANCEL, so the next down event
                    // starts clean.
                    menuWidth = INVALID_WIDTH;
                    isSliding = false;
                    touchedPosition = INVALID_POSITION;
                    recycleVelocityTracker();
                    break;
            }
            return true;
        } else {
            //当上下滑动的时候，收回侧滑菜单
            closeMenu();
            // Releases the tracker here because the slide path was not taken.
            recycleVelocityTracker();
        }
        return super.onTouchEvent(e);
    }
}
