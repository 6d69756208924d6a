package com.drabefen.fastmeetingcloud;

import android.content.Context;

/** Base of the in-meeting menu dialogs (video, audio, cameras, share, call): a BaseDialog in the app's dialog theme. */
public class BaseMenuDialog extends BaseDialog {

    public BaseMenuDialog(Context context) {
        super(context, ThemeUtils.getDialogTheme(context));
    }

    protected void initHelpers() {
    }

    protected void bindClickListeners() {
    }

    protected void initEmpty() {
    }

    protected void hideVncIfUnsupported() {
    }
}
