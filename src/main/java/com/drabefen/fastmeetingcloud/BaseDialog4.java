package com.drabefen.fastmeetingcloud;

import android.content.Context;

/** Base of the meeting UI's contact and invitation popups (see BaseDialog). */
public class BaseDialog4 extends BaseDialog {

    public BaseDialog4(Context context) {
        // Made with the default dialog theme of the Context.
        super(context);
    }
}
