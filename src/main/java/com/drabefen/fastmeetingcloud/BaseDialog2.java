package com.drabefen.fastmeetingcloud;

import android.content.Context;

/** Base of the meeting UI's tip dialogs (see BaseDialog). */
public class BaseDialog2 extends BaseDialog {

    public BaseDialog2(Context context) {
        super(context);
    }

    /**
     * A themeResId of 0 takes the default dialog theme.
     */
    public BaseDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }
}
