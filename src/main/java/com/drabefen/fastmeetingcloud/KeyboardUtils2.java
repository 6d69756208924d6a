/*
 * Static aliases that forward to KeyboardUtils. Both hide methods go to hideKeyboard and both show
 * methods go to showSoftInput, so the null checks and focus handling are those of KeyboardUtils.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/** Soft keyboard helpers under the names the login and search screens call (see KeyboardUtils). */
public final class KeyboardUtils2 {

    private KeyboardUtils2() {
    }

    public static void hideSoftInput(Context context, View view) {
        KeyboardUtils.hideKeyboard(context, view);
    }

    public static void hideKeyboard(Context context, View view) {
        KeyboardUtils.hideKeyboard(context, view);
    }

    public static void showSoftInput(Context context, EditText editText) {
        KeyboardUtils.showSoftInput(context, editText);
    }

    /**
     * Same as showSoftInput here: both request focus before asking for the keyboard.
     */
    public static void showKeyboard(Context context, EditText editText) {
        KeyboardUtils.showSoftInput(context, editText);
    }
}
