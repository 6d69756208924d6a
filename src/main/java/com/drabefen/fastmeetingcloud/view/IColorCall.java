package com.drabefen.fastmeetingcloud.view;

/** Receives the colour chosen in ColorPopWindow (a colour resource id). */
public interface IColorCall {
	/**
	 * Called with a resource id, not a packed ARGB value.
	 */
	void colorValue(int color);
}
