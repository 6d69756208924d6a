/*
 * Swipe-to-reveal row: the first visible child is the content, sized to this layout, and each
 * later child is a menu item laid out beside it outside the visible area. Menu items are revealed
 * by changing this layout's own scrollX. dispatchTouchEvent sees every event before the children:
 * it drags the scroll while the finger moves and, on release, picks openMenu or closeMenu from the
 * fling velocity or the drag distance. onInterceptTouchEvent then decides whether the children
 * still get the event. Two static fields are shared by all instances, so at most one row is
 * recorded as open and one gesture is tracked at a time.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.drabefen.fastmeetingcloud.callback.OnMenuStateChangeListener;
import com.drabefen.fastmeetingcloud.R;

/**
 * Children must carry MarginLayoutParams, which generateLayoutParams supplies for XML children,
 * because measuring casts to that type.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Pixels of horizontal movement, or of existing scroll, beyond which the parent is asked to
     * stop intercepting during a move.
     */
    private static final int SCROLL_THRESHOLD = 10;
    /**
     * Serves both as the units for computeCurrentVelocity (pixels per second) and as the fling
     * threshold: a release faster than 1000 px/s is decided by its direction alone.
     */
    private static final int VELOCITY_UNITS = 1000;
    /**
     * The row whose menu was last opened, shared by all instances; openMenu sets it, closeMenu and
     * closeCachedMenu clear it, and a touch on another row starts closing it first.
     */
    private static SwipeMenuLayout cachedMenuView = null;
    /**
     * Set on a down and cleared on UP or CANCEL; while it is set, a down on any instance is
     * refused, so only one row drags at a time.
     */
    private static boolean swipeInProgress = false;
    private ValueAnimator closeAnimator;
    private View contentView;
    /**
     * Set at release when the finger ends more than touchSlop away horizontally from its down
     * point; onInterceptTouchEvent then takes the UP so no click fires after a drag.
     */
    private boolean hasMoved;
    private int maxChildHeight;
    /**
     * Sum of the measured widths of the visible children after the first; the scroll range is [0,
     * menuWidth] in right mode and [-menuWidth, 0] otherwise.
     */
    private int menuWidth;
    private OnMenuStateChangeListener menuStateListener;
    private int activePointerId;
    private boolean closeOnOtherSwipe;
    private ValueAnimator openAnimator;
    /**
     * True for a gesture that began while another row's menu was open and closeOnOtherSwipe is
     * set; such a gesture only closes that menu, with no drag or snap, and all its events are
     * intercepted from the children.
     */
    private boolean passThrough;
    private int maxFlingVelocity;
    private boolean swipeEnabled;
    private int touchSlop;
    private boolean rightMenuMode;
    /**
     * Raw screen point of the previous event, updated on each move so that each scrollBy applies
     * only the newest delta.
     */
    private PointF lastPoint = new PointF();
    /**
     * 40 percent of menuWidth, recomputed in onMeasure; a slow release scrolled past it opens the
     * menu, otherwise the menu closes.
     */
    private int menuSnapThreshold;
    /**
     * Cleared once a single move step exceeds touchSlop; on an UP over the content of an open row,
     * the menu closes only if this is still set.
     */
    private boolean isClickCandidate = true;
    /**
     * Raw screen point of the down, compared with later positions to tell a drag from a tap.
     */
    private PointF downPoint = new PointF();
    private VelocityTracker velocityTracker;
    /**
     * Updated only in the animators' end listeners, so it reflects the last finished animation,
     * not one in flight.
     */
    private boolean menuOpen = false;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Obtains a tracker lazily and feeds it every event, the down included, so the release
     * velocity covers the whole gesture.
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Stops any running animation before a new one starts, so two animators never call scrollTo at
     * once. ValueAnimator.cancel also delivers onAnimationEnd, so the cancelled animator's end
     * listener still sets menuOpen and notifies the listener.
     */
    private void cancelAnimators() {
        if (closeAnimator != null && closeAnimator.isRunning()) {
            closeAnimator.cancel();
        }
        if (openAnimator != null && openAnimator.isRunning()) {
            openAnimator.cancel();
        }
    }

    /**
     * Second pass for MATCH_PARENT-height children when this layout's height was not exact: each
     * is measured again with an EXACTLY spec of the measured height. Its width is pinned to the
     * first-pass width for the call and then restored, so only the height changes.
     */
    private void remeasureMatchParentChildren(int childCount, int parentWidthSpec) {
        final int parentHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (lp.height == LayoutParams.MATCH_PARENT) {
                final int originalWidth = lp.width;
                lp.width = child.getMeasuredWidth();
                measureChildWithMargins(child, parentWidthSpec, 0, parentHeightSpec, 0);
                lp.width = originalWidth;
            }
        }
    }

    /**
     * Returns null when no row is recorded as open; closeMenu clears the record as soon as it
     * starts, not when its animation ends.
     */
    public static SwipeMenuLayout getViewCache() {
        return cachedMenuView;
    }

    /**
     * Touch slop and maximum fling velocity come from the system's scaled configuration; the three
     * flags default to true and change only for attributes actually present.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        swipeEnabled = true;
        closeOnOtherSwipe = true;
        rightMenuMode = true;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout, defStyleAttr, 0);
        int aCount = a.getIndexCount();
        for (int i = 0; i < aCount; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.SwipeMenuLayout_swipeEnabled) {
                swipeEnabled = a.getBoolean(attr, true);
            } else if (attr == R.styleable.SwipeMenuLayout_closeOnOtherSwipe) {
                closeOnOtherSwipe = a.getBoolean(attr, true);
            } else if (attr == R.styleable.SwipeMenuLayout_rightMenuMode) {
                rightMenuMode = a.getBoolean(attr, true);
            }
        }
        a.recycle();
    }

    /**
     * Both update listeners scroll this whole layout, not the children; ofInt yields Integer
     * values, hence the cast.
     */
    private void onCloseAnimationUpdate(ValueAnimator animation) {
        scrollTo((Integer) animation.getAnimatedValue(), 0);
    }

    private void onOpenAnimationUpdate(ValueAnimator animation) {
        scrollTo((Integer) animation.getAnimatedValue(), 0);
    }

    /**
     * Clear and recycle return the tracker to the pool; nulling the field makes trackVelocity
     * obtain a fresh one for the next gesture.
     */
    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Runs before onInterceptTouchEvent for every event, so the scroll and the hasMoved and
     * passThrough flags are already updated when the intercept decision is made.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            this.trackVelocity(event);
            final VelocityTracker velocityTracker = this.velocityTracker;
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    hasMoved = false;
                    isClickCandidate = true;
                    passThrough = false;
                    if (swipeInProgress) {
                        // Another row is mid-gesture: returning false refuses this down, so this
                        // view gets no later events of that gesture.
                        return false;
                    } else {
                        swipeInProgress = true;
                        this.lastPoint.set(event.getRawX(), event.getRawY());
                        this.downPoint.set(event.getRawX(), event.getRawY());
                        // A non-null cache means some menu is open; touching a different row
                        // starts closing it. The parent is then told not to intercept, so a
                        // scrolling parent such as a list does not scroll during this gesture.
                        if (cachedMenuView != null) {
                            if (cachedMenuView != this) {
                                cachedMenuView.closeMenu();
                                this.passThrough = this.closeOnOtherSwipe;
                            }
                            this.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        // The first pointer's id is kept so its own velocity can be read at
                        // release.
                        this.activePointerId = event.getPointerId(0);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (passThrough)
                        return super.dispatchTouchEvent(event);
                    // Previous x minus current x: moving the finger 30 px left gives +30, which
                    // scrolls the content left and reveals a right-side menu.
                    float distanceX = this.lastPoint.x - event.getRawX();
                    if (Math.abs(distanceX) > SCROLL_THRESHOLD || Math.abs(getScrollX()) > SCROLL_THRESHOLD)
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                    if (Math.abs(distanceX) > touchSlop) {
                        isClickCandidate = false;
                    }
                    this.scrollBy((int) distanceX, 0); // Scroll
                    // Clamp so the scroll never passes either end of the menu: with menuWidth 200
                    // in right mode, 230 is set back to 200 and -10 to 0.
                    if (rightMenuMode) {
                        if (this.getScrollX() < 0)
                            this.scrollTo(0, 0);
                        if (this.getScrollX() > menuWidth)
                            this.scrollTo(menuWidth, 0);
                    } else {
                        if (this.getScrollX() < -menuWidth)
                            this.scrollTo(-menuWidth, 0);
                        if (this.getScrollX() > 0)
                            this.scrollTo(0, 0);
                    }
                    this.lastPoint.set(event.getRawX(), event.getRawY());
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Net displacement from the down point, not the last step, decides hasMoved.
                    if (Math.abs(event.getRawX() - this.downPoint.x) > touchSlop)
                        hasMoved = true;
                    if (!passThrough) {
                        velocityTracker.computeCurrentVelocity(VELOCITY_UNITS, maxFlingVelocity);
                        float velocityX = velocityTracker.getXVelocity(activePointerId);
                        // A fling faster than 1000 px/s is decided by its direction: leftward
                        // (negative) opens a right menu and closes a left one, and rightward does
                        // the reverse. For example, -1500 px/s in right mode opens the menu.
                        if (Math.abs(velocityX) > VELOCITY_UNITS) {
                            if (velocityX < -VELOCITY_UNITS) {
                                if (rightMenuMode) {
                                    openMenu();
                                } else {
                                    closeMenu();
                                }
                            } else {
                                if (rightMenuMode) {
                                    closeMenu();
                                } else {
                                    openMenu();
                                }
                            }
                        } else {
                            // A slow release is decided by distance: with menuWidth 200 the
                            // threshold is 80, so a scroll of 90 (or -90 in left mode) opens the
                            // menu and 70 closes it.
                            if (Math.abs(getScrollX()) > menuSnapThreshold) {
                                openMenu();
                            } else {
                                closeMenu();
                            }
                        }
                    }
                    // Freeing the tracker and the static flag on both UP and CANCEL lets the next
                    // down on any row begin.
                    releaseVelocityTracker();
                    swipeInProgress = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    public boolean isCloseOnOtherSwipe() {
        return this.closeOnOtherSwipe;
    }

    public boolean isRightMenuMode() {
        return this.rightMenuMode;
    }

    public boolean isSwipeEnabled() {
        return this.swipeEnabled;
    }

    /**
     * Jumps straight to the closed position with no animation, and only if this row is the
     * recorded open one; it changes neither menuOpen nor the listener.
     */
    public void closeCachedMenu() {
        if (this == cachedMenuView) {
            cancelAnimators();
            cachedMenuView.scrollTo(0, 0);
            cachedMenuView = null;
        }
    }

    /**
     * Clears the static record when this open row leaves the window, so touches on other rows no
     * longer try to close it.
     */
    protected void onDetachedFromWindow() {
        if (this == cachedMenuView) {
            cachedMenuView.closeMenu();
            cachedMenuView = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Takes the event from the children on any move farther than touchSlop from the down point, on
     * a release over the content of an open row, on a release after a drag, and on every event of
     * a passThrough gesture.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(event.getRawX() - this.downPoint.x) > touchSlop) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.rightMenuMode) {
                        // With the menu open past touchSlop, the content occupies x below width
                        // minus scrollX: width 400 and scroll 120 mean x under 280. The UP is
                        // taken either way, so the content gets no click.
                        if (this.getScrollX() > touchSlop && event.getX() < this.getWidth() - this.getScrollX()) {
                            if (isClickCandidate)
                                this.closeMenu();
                            return true;
                        }
                    } else {
                        // Left-mode mirror: scrollX is negative and the content starts at x =
                        // -scrollX.
                        if (-this.getScrollX() > touchSlop && event.getX() > -this.getScrollX()) {
                            if (isClickCandidate)
                                this.closeMenu();
                            return true;
                        }
                    }
                    if (hasMoved) {
                        return true;
                    }
                    break;
            }
            if (passThrough) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * In right mode each menu child follows the content to its right, beyond the measured width.
     * In left mode each menu child is placed leftward from the left padding: with zero padding and
     * menus 80 and 60 wide, they land at [-80, 0] and [-140, -80].
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int left = 0 + this.getPaddingLeft();
        int right = 0 + this.getPaddingLeft();
        for (int i = 0; i < childCount; i++) {
            View childView = this.getChildAt(i);
            if (childView.getVisibility() != GONE) {
                if (i == 0) {
                    childView.layout(left, this.getPaddingTop(), left + childView.getMeasuredWidth(), this.getPaddingTop() + childView.getMeasuredHeight());
                    left += childView.getMeasuredWidth();
                } else {
                    if (rightMenuMode) {
                        childView.layout(left, this.getPaddingTop(), left + childView.getMeasuredWidth(), this.getPaddingTop() + childView.getMeasuredHeight());
                        left += childView.getMeasuredWidth();
                    } else {
                        childView.layout(right - childView.getMeasuredWidth(), this.getPaddingTop(), right, this.getPaddingTop() + childView.getMeasuredHeight());
                        right -= childView.getMeasuredWidth();
                    }
                }
            }
        }
    }

    /**
     * Measured width is the first child's width plus padding, and height is the tallest child's
     * height plus padding; each later child adds to menuWidth instead. This layout and its
     * children are made clickable so that they consume touch sequences and the moves and the
     * release keep arriving.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setClickable(true);
        int measureWidth = 0;
        menuWidth = 0;
        maxChildHeight = 0;
        int childCount = getChildCount();
        // A MATCH_PARENT child cannot be sized against an unknown height, so such children are
        // measured again once this layout's height is known.
        final boolean measureMatchParentChildren = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        boolean isNeedRemeasureParent = false;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            childView.setClickable(true);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            this.measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            final MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            maxChildHeight = Math.max(maxChildHeight, childView.getMeasuredHeight());
            if (measureMatchParentChildren && lp.height == LayoutParams.MATCH_PARENT) {
                isNeedRemeasureParent = true;
            }
            if (i > 0) {
                menuWidth += childView.getMeasuredWidth();
            } else {
                contentView = childView;
                measureWidth = childView.getMeasuredWidth();
            }
        }
        setMeasuredDimension(measureWidth + getPaddingLeft() + getPaddingRight(), maxChildHeight
                + getPaddingTop() + getPaddingBottom());
        // Integer arithmetic: menuWidth 205 gives 820 / 10 = 82.
        menuSnapThreshold = menuWidth * 4 / 10;
        if (isNeedRemeasureParent) {
            remeasureMatchParentChildren(childCount, widthMeasureSpec);
        }
    }

    @Override
    public boolean performLongClick() {
        // No long press while the row is scrolled more than touchSlop away from closed.
        if (Math.abs(getScrollX()) > touchSlop) {
            return false;
        }
        return super.performLongClick();
    }

    public SwipeMenuLayout setCloseOnOtherSwipe(boolean closeOnOtherSwipe) {
        this.closeOnOtherSwipe = closeOnOtherSwipe;
        return this;
    }

    public SwipeMenuLayout setRightMenuMode(boolean rightMenuMode) {
        this.rightMenuMode = rightMenuMode;
        return this;
    }

    /**
     * Clears the open record at once, re-enables long click on the content, and animates scrollX
     * to 0 over 300 ms with an accelerating curve. menuOpen and the listener change only when the
     * animation ends.
     */
    public void closeMenu() {
        cachedMenuView = null;
        if (contentView != null) {
            contentView.setLongClickable(true);
        }
        cancelAnimators();
        closeAnimator = ValueAnimator.ofInt(getScrollX(), 0);
        closeAnimator.addUpdateListener(animation -> onCloseAnimationUpdate(animation));
        closeAnimator.setInterpolator(new AccelerateInterpolator());
        closeAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                menuOpen = false;
                if (menuStateListener != null) {
                    menuStateListener.onStateChange(false);
                }
            }
        });
        closeAnimator.setDuration(300).start();
    }

    public void setMenuStateChangeListener(OnMenuStateChangeListener listener) {
        this.menuStateListener = listener;
    }

    public void setSwipeEnable(boolean enable) {
        this.swipeEnabled = enable;
    }

    /**
     * Records this row as open and disables long click on the content while the menu is out. It
     * animates from the current scroll to menuWidth, or to -menuWidth in left mode, over 300 ms;
     * the overshoot curve passes the target briefly and then settles.
     */
    public void openMenu() {
        cachedMenuView = this;
        if (contentView != null) {
            contentView.setLongClickable(false);
        }
        cancelAnimators();
        final int[] scrollValues = new int[]{getScrollX(), rightMenuMode ? menuWidth : -menuWidth};
        openAnimator = ValueAnimator.ofInt(scrollValues);
        openAnimator.addUpdateListener(animation -> onOpenAnimationUpdate(animation));
        openAnimator.setInterpolator(new OvershootInterpolator());
        openAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                menuOpen = true;
                if (menuStateListener != null) {
                    menuStateListener.onStateChange(true);
                }
            }
        });
        openAnimator.setDuration(300).start();
    }
}
