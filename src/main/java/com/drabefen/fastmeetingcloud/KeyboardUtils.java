/*
 * Static helpers that take their Context from each caller. They hide and show the soft keyboard
 * through InputMethodManager, clear a search box, start dial or call intents for a number, and put
 * plain text on the clipboard. hideKeyboard is the shared core that hideSoftInput, handleSoftInput
 * and resetSearchView all go through.
 */
package com.drabefen.fastmeetingcloud;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.view.search.SearchView;

/** Soft keyboard, phone and clipboard helpers. */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Nothing to prepare: every helper takes its Context from the caller. */
    public static void init() {
    }

    public static void hideKeyboard(Context context, View view) {
        // A null context or view is a silent no-op. In contrast, showSoftInput and the intent
        // helpers need non-null arguments.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void showSoftInput(Context context, EditText editText) {
        // Focus is requested first, because the input method shows the keyboard for the focused
        // view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Closes the keyboard of the field and takes the focus off it. */
    public static void handleSoftInput(Context context, EditText editText) {
        hideKeyboard(context, editText);
        editText.clearFocus();
    }

    /** Empties the search box and closes its keyboard. */
    public static void resetSearchView(Context context, SearchView searchView) {
        searchView.clearText();
        hideKeyboard(context, searchView.getEditView());
    }

    public static void dial(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // NEW_TASK lets the intent start from a non-Activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void callPhone(Context context, String phoneNumber) {
        // Unlike ACTION_DIAL, ACTION_CALL places the call at once, and it needs the CALL_PHONE
        // permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Replaces whatever the clipboard held with the text, under a null label.
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
