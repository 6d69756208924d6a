package com.drabefen.fastmeetingcloud;

import android.content.Context;

import com.drabefen.fastmeetingcloud.view.FeedbackLayout;

/**
 * The feedback page of the meeting screen's settings (IExternalHolder.openFeedbackPages): the
 * FeedbackLayout form in a dialog.
 */
public class FeedbackDialog extends BaseCancelableDialog {

    public FeedbackDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        // The form is built with the dialog's own context and makes up its whole content.
        setContentView(new FeedbackLayout(context));
    }
}
