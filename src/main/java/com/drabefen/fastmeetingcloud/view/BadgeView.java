package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count shown over a view (the unread chat messages on the legacy meeting screen's
 * message button and on the bottom toolbar's chat item). It puts the target and itself in a
 * FrameLayout in the target's place; hidden until show().
 */
public class BadgeView extends TextView {
	/** Over the top edge, to the right of the middle: the corner of a button's icon. */
	public static final int POSITION_TOP_CENTER = 6;

	public BadgeView(Context context, View target) {
		super(context);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(dp(9));
		setBackground(background);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setMinWidth((int) dp(18));
		setPadding((int) dp(4), 0, (int) dp(4), 0);
		setText("0");
		setVisibility(View.GONE);
		// A target without a parent gets no wrapper, and the badge is left unattached.
		ViewGroup parent = target == null ? null : (ViewGroup) target.getParent();
		if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			// Removed before being added to the container, as a view may have only one parent.
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Added after the target, so it draws over it. Its 18 dp height is twice the 9 dp
			// corner radius, which makes it a pill.
			container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					(int) dp(18), Gravity.TOP | Gravity.RIGHT));
			// Same index and params as the target had, so siblings keep their order and the
			// wrapper takes the target's place and size.
			parent.addView(container, index, params);
		}
	}

	private float dp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** POSITION_TOP_CENTER, else the top right corner (where the badge starts). */
	public void setBadgePosition(int position) {
		// Only a badge placed by the constructor has FrameLayout params. For any other badge the
		// call does nothing.
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return;
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		boolean topCenter = position == POSITION_TOP_CENTER;
		params.gravity = topCenter ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.TOP | Gravity.RIGHT;
		// With centre gravity the left margin pushes the badge 24 dp right of the middle.
		params.leftMargin = topCenter ? (int) dp(24) : 0;
		setLayoutParams(params);
	}

	/** Adds to the count shown. */
	public int increment(int offset) {
		int count = count() + offset;
		setText(String.valueOf(count));
		return count;
	}

	/** Takes from the count shown, not below 0. */
	public int decrement(int offset) {
		// Floored at 0: a count of 2 decremented by 5 shows 0.
		int count = Math.max(0, count() - offset);
		setText(String.valueOf(count));
		return count;
	}

	/**
	 * The count lives only in the text. Text that is not a number counts as 0.
	 */
	private int count() {
		try {
			return Integer.parseInt(getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
