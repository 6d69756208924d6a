/*
 * A Dialog subclass that only forwards its context to Dialog.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 删除Dialog
 */
public class DeleteDialog extends Dialog {

	public DeleteDialog(Context context) {
		super(context);
	}


}
