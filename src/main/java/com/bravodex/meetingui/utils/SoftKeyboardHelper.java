package com.bravodex.meetingui.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for an input view, and tells a listener when the keyboard
 * appears or goes away (from the visible height of the attached root view).
 */
public class SoftKeyboardHelper {

    public interface SoftKeyboardListener {
        void onSoftKeyboardShow(int keyboardHeight);

        void onSoftKeyboardHide(int keyboardHeight);
    }

    private final Context context;
    /**
     * 0 while the keyboard is hidden; otherwise the height reported when it appeared.
     */
    private int keyboardHeight;

    public SoftKeyboardHelper(Context context) {
        this.context = context;
    }

    public void attach(final View rootView, final SoftKeyboardListener listener) {
        // Never removed: each attach call adds one more layout listener to the root view.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                // Example: root 2000 px tall with the visible frame ending at 1200 gives 800, over
                // 2000 / 5 = 400, so shown.
                int height = rootView.getRootView().getHeight() - visible.bottom;
                // A covered strip of less than a fifth of the screen is a navigation bar, not a keyboard.
                boolean shown = height > rootView.getRootView().getHeight() / 5;
                // Only changes are reported; the hide reports the height given at show, even if
                // the keyboard resized in between.
                if (shown && keyboardHeight == 0) {
                    keyboardHeight = height;
                    listener.onSoftKeyboardShow(height);
                } else if (!shown && keyboardHeight != 0) {
                    int old = keyboardHeight;
                    keyboardHeight = 0;
                    listener.onSoftKeyboardHide(old);
                }
            }
        });
    }

    public void showSoftKeyboard(View view) {
        // showSoftInput acts only for the view that has focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view's window token names the window whose keyboard is hidden; a detached view
            // has none.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
