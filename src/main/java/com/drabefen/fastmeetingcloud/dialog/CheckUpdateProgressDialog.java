/*
 * Progress dialog that ignores touches outside it and can either ignore the back key or pass it to
 * a caller callback. It does not show when its Activity is no longer alive. Each show() clears the
 * back-key block, so a caller who wants the back key blocked must call setBackPressBlocked(true)
 * after showing.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.log.Logger;

public class CheckUpdateProgressDialog extends ProgressDialog {

    private static final String logTag = "CheckUpdateProgressDialog";

    private OnBackPressedCallback backPressedCallback;

    /**
     * Starts false, so the back key works by default.
     */
    private boolean backPressBlocked = false;
    private Context context;

    public interface OnBackPressedCallback {
        void onBackPressed();
    }

    public CheckUpdateProgressDialog(Context context) {
        super(context);
        this.context = context;
        this.setCanceledOnTouchOutside(false);
    }

    public void setBackPressBlocked(boolean backPressBlocked) {
        this.backPressBlocked = backPressBlocked;
    }

    public void setOnBackPressedCallback(OnBackPressedCallback backPressedCallback) {
        this.backPressedCallback = backPressedCallback;
    }

    @Override
    public void onBackPressed() {
        // The block takes precedence over any callback that is set.
        if (backPressBlocked) {
            return;
        }

        // When a callback is set, super is not called, so the dialog stays open unless the
        // callback closes it.
        if (null != backPressedCallback) {
            backPressedCallback.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void show() {
        setBackPressBlocked(false);

        // Non-Activity contexts show straight away. Any exception thrown while showing is logged
        // and not rethrown.
        try {
            if (context instanceof Activity) {
                if (ActivityUtils.isActivityAlive((Activity) context)){
                    super.show();
                } else {
                    Logger.info(logTag, "the activity is finishing return, do not call show");
                }
            }else {
                super.show();
            }
        } catch (Exception e) {
            Logger.error(logTag, "show dialog exception", e);
        }
    }

}
