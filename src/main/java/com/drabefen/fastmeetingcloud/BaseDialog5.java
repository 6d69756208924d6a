package com.drabefen.fastmeetingcloud;

import android.content.Context;

/**
 * Base of the contact, setting and meeting-info dialogs: a BaseDialog that can also be made with
 * the app's dialog theme and a touch-outside-cancels flag.
 */
public class BaseDialog5 extends BaseDialog {

    public BaseDialog5(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog5(Context context, boolean cancelOnTouchOutside) {
        super(context, ThemeUtils.getDialogTheme(context));
        // Back still cancels; only outside touches follow the flag.
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    /**
     * Empty hooks, run only by subclasses that override them.
     */
    protected void initHelpers() {
    }

    protected void initSoftUtils() {
    }

    protected void initAdapter() {
    }

    protected void setupViews() {
    }

    protected void findViews() {
    }

    protected void applyWindowAnimation() {
    }
}
