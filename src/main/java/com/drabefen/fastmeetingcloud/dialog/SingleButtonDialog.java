/*
 * A StandardDialog with only a right-hand OK button that dismisses it; the caller chooses the
 * layout, and the parent constructor receives an extra true flag.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.AppResources;

public class SingleButtonDialog extends StandardDialog {

    public SingleButtonDialog(Context context,
                              DialogLayout dialogLayout) {
        super(context, dialogLayout, true);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setRightButtonText(AppResources.StringRes2.OK);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Only the right-button callback is overridden; the left-button behaviour comes from
        // EmptyButtonClickListener.
        setButtonClickListener(new EmptyButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                dismiss();
            }
        });
    }
}
