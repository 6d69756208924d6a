/*
 * Static helpers shared by screens and dialogs: liveness checks for activities, views and dialogs;
 * finding the Activity behind a wrapped Context; detaching a view; screen position; and keyboard
 * and cursor handling for edit fields. isActivityValid, isAlive and findActivity just call
 * isActivityAlive and getActivity.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Activity, thread and view helpers used by the screens and dialogs. */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** True for an Activity that is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        // A null activity counts as not alive; otherwise both isFinishing and isDestroyed must be
        // false.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityValid(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isAlive(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isMainThread() {
        // Compares loopers, so a background thread that has its own Looper still gives false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The Activity behind a Context, unwrapping ContextWrappers; null when there is none. */
    public static Activity getActivity(Context context) {
        // Views and dialogs may hold a wrapper around the Activity, so this walks getBaseContext
        // until it reaches an Activity. An application Context ends the walk and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity findActivity(Context context) {
        return getActivity(context);
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // A view with no parent, or whose parent is not a ViewGroup, is left as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /** The view's position on screen, {x, y}. */
    public static int[] getViewLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static boolean isDialogShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    public static void showKeyboard(EditText editText) {
        // Focusability is set first because requestFocus does nothing on a view that cannot take
        // focus. The soft keyboard is then asked for that field.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void setSelectionToEnd(EditText editText) {
        // Puts the cursor after the last character, for example index 5 for the text "hello".
        editText.setSelection(editText.getText().length());
    }

    /** A focused field gets its cursor at the end of its text. */
    public static void handleEditTextFocus(EditText editText) {
        if (editText.hasFocus()) {
            setSelectionToEnd(editText);
        }
    }
}
