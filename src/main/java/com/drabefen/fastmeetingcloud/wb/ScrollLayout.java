/*
 * Lays its children side by side as horizontal pages and scrolls between them. Scroll position is
 * mCurScreen times the view width, kept on every measure. snapToScreen starts a Scroller animation
 * that computeScroll advances frame by frame, then calls IOnScroll.show with the new page 250 ms
 * later. wbID and scrollAble are only stored and returned here.
 */
package com.drabefen.fastmeetingcloud.wb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup {

	private Scroller mScroller;

	private int mDefaultScreen = 0;

	private int mCurScreen;

	private IOnScroll mIOnScroll;
	private boolean scrollAble = true;
	private String wbID;

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mScroller = new Scroller(context);

		// Starts on page 0.
		setCurScreen(mDefaultScreen);
	}
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame applies the next animation offset and asks for another frame until the
			// Scroller finishes.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	
	public String getWbID() {
		return wbID;
	}

	public boolean isScrollAble() {
		return scrollAble;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Children are placed on every layout pass, so pages added later also get bounds.
		{
			int childLeft = 0;

			final int childCount = getChildCount();

			for (int i = 0; i < childCount; i++) {
				final View childView = getChildAt(i);
				// GONE children are skipped and take up no horizontal space.
				if (childView.getVisibility() != View.GONE) {
					final int childWidth = childView.getMeasuredWidth();
					childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child gets the parent's specs, so every page can be as wide as the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// Keeps the current page in view after a size change; with a width of 720 and page 2,
		// scrollX becomes 1440.
		scrollTo(mCurScreen * width, 0);
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	public void setCurScreen(int mCurScreen) {
		this.mCurScreen = mCurScreen;
	}

	public void setDefaultWindow(int defaultScreen) {
		// The page is clamped to the existing children; with no children, getChildCount() - 1 is
		// -1 and the result is 0.
		defaultScreen = Math.max(0, Math.min(defaultScreen, getChildCount() - 1));

		setCurScreen(defaultScreen);

		scrollTo(defaultScreen * getWidth(), 0);
	}

	public void setOnScroll(IOnScroll onScroll) {
		this.mIOnScroll = onScroll;
	}

	public void setScrollAble(boolean scrollAble) {
		this.scrollAble = scrollAble;
	}

	public void setWbID(String wbID) {
		this.wbID = wbID;
	}

	public void snapToDestination() {
		final int screenWidth = getWidth();
		// Rounds to the nearest page; with a width of 720 and scrollX 400, (400 + 360) / 720 gives
		// page 1.
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;

		snapToScreen(destScreen);
	}

	public void snapToScreen(final int whichScreen) {
		final int index = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (getWidth() * index)) {
			final int delta = index * getWidth() - getScrollX();
			// The animation takes 2 ms per pixel, so one 720 px page takes 1440 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			setCurScreen(index);
			invalidate();
		}
		// The callback runs even when no scroll was needed because the view was already on that
		// page.
		if (mIOnScroll != null) {
			this.postDelayed(new Runnable() {
				@Override
				public void run() {
					mIOnScroll.show(index);
				}
			}, 250);
		}

	}

	public interface IOnScroll {

		void show(int index);

		void onRightPass();

		void onLeftPass();

	}

}
