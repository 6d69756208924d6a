/*
 * A start-recording confirmation that locks itself once confirmed. Pressing the right button sets
 * the locked flag, hides both buttons, disables outside-touch cancel and swaps the message for a
 * queue notice. After that, back presses no longer close it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.AppResource;

public class NonCancelableDialog extends StandardDialog {

    /**
     * Set to true only by the right button and never reset in this class; while true,
     * onBackPressed is swallowed.
     */
    private boolean locked = false;

    public NonCancelableDialog(Context context) {
        super(context, DialogLayout.LARGE_151_HEIGHT_MATCH_PARENT_WIDTH);
    }

    @Override
    protected void initViews() {
        super.initViews();
        msgTextView.setText(AppResource.StringRes.confirm_start_recording);
    }

    @Override
    public void onBackPressed() {
        if (!locked) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == AppResource.IdRes.btn_right) {
            locked = true;
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            setCanceledOnTouchOutside(false);
            msgTextView.setText(AppResource.StringRes.recording_ready_queue_msg);
        }
        // The base click handling still runs for every view, after the lock has been applied for
        // the right button.
        super.onClick(view);
    }
}
