package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/** Base of the in-meeting menu dialogs (video, audio, cameras, share, call): a BaseDialog in the app's dialog theme. */
public class BaseMenuDialog extends BaseDialog {

    public BaseMenuDialog(Context context) {
        // Every menu dialog takes the dialog theme resolved from the context it is built with.
        super(context, ThemeUtils.getDialogTheme(context));
    }

    /** Shows the menu laid out for the screen's orientation. */
    public void showMenu(boolean portrait) {
        // The layout is set before show(), so the window first appears with the width for this
        // orientation.
        setPortrait(portrait);
        show();
    }

    /**
     * The menu sits at the bottom of the screen above the toolbar: across the whole width in
     * portrait, as wide as its content in landscape.
     */
    public void setPortrait(boolean portrait) {
        Window window = getWindow();
        // With no window there is nothing to place, and the call does nothing.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setLayout(portrait ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * These hooks do nothing here. Subclasses override only the ones they need.
     */
    protected void initHelpers() {
    }

    protected void bindClickListeners() {
    }

    protected void initEmpty() {
    }

    protected void hideVncIfUnsupported() {
    }
}
