package com.drabefen.fastmeetingcloud;

import android.content.Context;

/** A BaseDialog in the app's dialog theme whose Back key cancels it or not, as made. */
public class BaseCancelableDialog extends BaseDialog {

    public BaseCancelableDialog(Context context, boolean cancelable) {
        super(context, ThemeUtils.getDialogTheme(context));
        // With false, neither Back nor a touch outside closes the dialog.
        setCancelable(cancelable);
    }
}
