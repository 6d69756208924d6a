/*
 * Shows a non-cancelable reminder dialog built from a layout that holds a message text, a confirm
 * button and a close button. Construction inflates the views before binding listeners. Confirm
 * passes a contact string resource to KeyboardUtils.copyText and then dismisses; close only
 * dismisses. show declines to display for a dead activity, logs rather than propagates show
 * failures, and then sets the inflated view as the window content.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.log.Logger;

/**
 * 产品到期提示框
 * <p>
 * Product expiry reminder dialog
 */
public class RemindDialog extends AlertDialog implements View.OnClickListener {

    private static final String TAG = "ProductExpireDialog";

    private Context context;
    private View contentView;
    private TextView messageView;
    private Button confirmButton;
    private Button closeButton;

    public RemindDialog(Context context) {
        super(context);
        this.context = context;
        // initViews must run first, because bindListeners dereferences the button fields it
        // assigns.
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // With cancelable off, back presses and outside touches do not close the dialog, so only
        // the two buttons dismiss it.
        setCancelable(false);
    }

    private void initViews() {
        contentView = LayoutInflater.from(context)
                .inflate(AppResources.LayoutRes2.product_expire_dialog, null);
        messageView = contentView.findViewById(AppResources.IdRes.messageText);
        confirmButton = contentView.findViewById(AppResources.IdRes.confirmButton);
        closeButton = contentView.findViewById(AppResources.IdRes.closeButton);
    }

    public void setMessage(String message) {
        // Null or empty text is ignored, so the layout's existing message stays in place.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes.confirmButton) {
            String weChatName = context.getString(AppResources.StringRes2.contactText);
            KeyboardUtils.copyText(context, weChatName);
            dismiss();

        } else if (id == AppResources.IdRes.closeButton) {
            dismiss();
        }
    }

    @Override
    public void show() {
        try {

            // Only activity contexts get the liveness check; any other context shows directly.
            if (context instanceof Activity) {
                if (!ActivityUtils.isActivityAlive((Activity) context)) {
                    Logger.info(TAG, "the activity is finishing return, do not call show");
                    return;
                }
                super.show();
            } else {
                super.show();
            }
        } catch (Exception e) {
            Logger.error(TAG, "show dialog exception", e);
            return;
        }

        // Reached only when no early return occurred; the inflated layout then becomes the dialog
        // window's content.
        if (contentView == null) {
            return;
        }
        getWindow().setContentView(contentView);
    }
}
