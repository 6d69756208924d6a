package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of page dots under the guide's pages (GuideActivity): one dot a page, the current one
 * lit.
 */
public class IndicatorsBar extends LinearLayout {
	private static final int COLOR_CURRENT = 0xFF3478F6;
	private static final int COLOR_OTHER = 0xFFC8C8C8;

	public IndicatorsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/** One dot for each of the pages, the first lit. */
	public void init(int pages) {
		// Dots are rebuilt on each call, so init can run again when the page count changes. With 0
		// pages the bar is left empty.
		removeAllViews();
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		for (int i = 0; i < pages; i++) {
			View dot = new View(getContext());
			LayoutParams params = new LayoutParams(size, size);
			// Half a dot of margin on each side: 8 dp dots sit 8 dp apart.
			params.setMargins(size / 2, 0, size / 2, 0);
			addView(dot, params);
		}
		setCurrent(0);
	}

	/** Lights the dot of the page shown. */
	public void setCurrent(int page) {
		for (int i = 0; i < getChildCount(); i++) {
			// A new drawable for each dot so that each keeps its own colour. A page outside 0 to
			// count-1 lights no dot.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == page ? COLOR_CURRENT : COLOR_OTHER);
			getChildAt(i).setBackground(dot);
			getChildAt(i).setSelected(i == page);
		}
	}
}
