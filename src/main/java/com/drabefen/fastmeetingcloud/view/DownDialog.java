/*
 * A bare dialog with the platform's default theme and no content.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Dialog;
import android.content.Context;

public class DownDialog extends Dialog {

	public DownDialog(Context context) {
		super(context);
	}
}
