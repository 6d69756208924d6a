/*
 * A RelativeLayout that reports keyboard hide and show to a listener from its layout passes once
 * the static mIsClick flag is set. Successive passes alternate between HIDE and SHOW, toggling the
 * static mHasInit. Both flags are static, so every instance shares and flips the same state.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

/**
 * @function: 监听键盘布局改变的相对布局类
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
	/**
	 * Negative byte codes, widened to int when passed to the listener.
	 */
	public static final byte KEYBOARD_STATE_INIT = -1;
	public static final  byte KEYBOARD_STATE_HIDE = -2;
	public static final  byte KEYBOARD_STATE_SHOW = -3;
	private static final String TAG = KeyboardListenRelativeLayout.class.getSimpleName();
	public static boolean mHasInit = false;
	public static boolean mIsClick = false;
	private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}
	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	
		// With mIsClick false nothing is reported. Otherwise a pass with mHasInit false reports
		// HIDE and sets the flag, and the next pass reports SHOW and clears it, whatever the
		// change in size. HIDE is logged even without a listener.
		if (mIsClick) {
			if(!mHasInit){
				mHasInit = true;
			        if (null != onKeyboardStateChangedListener) {
			            onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
			        }
			        Log.v(TAG, "KEYBOARD_STATE_HIDE");
			}else{
			    if (null != onKeyboardStateChangedListener) {
			        onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
			    }
				mHasInit = false;
			}
		}
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener l) {
		onKeyboardStateChangedListener=l;
	}

}
