/*
 * A RelativeLayout subclass that only forwards the two standard constructors.
 */
package com.drabefen.fastmeetingcloud.wb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CMultiWBFrame extends RelativeLayout {

	public CMultiWBFrame(Context context) {
		super(context);
	}

	public CMultiWBFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
