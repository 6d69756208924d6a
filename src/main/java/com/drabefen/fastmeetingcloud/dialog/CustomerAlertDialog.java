package com.drabefen.fastmeetingcloud.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** The app's alert dialog; its Builder is the platform AlertDialog.Builder. */
public class CustomerAlertDialog {

    /**
     * Private, so it is never instantiated; only its Builder is used.
     */
    private CustomerAlertDialog() {
    }

    /**
     * Adds nothing to the platform builder.
     */
    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
