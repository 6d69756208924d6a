/*
 * A HorizontalScrollView subclass that adds nothing beyond the two standard constructors.
 */
package com.drabefen.fastmeetingcloud.wb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CMultiWBContainerView extends HorizontalScrollView {

	public CMultiWBContainerView(Context context) {
		super(context);
	}

	public CMultiWBContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
