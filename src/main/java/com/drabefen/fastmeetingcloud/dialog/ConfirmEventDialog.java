/*
 * Shows a confirmation for closing an event. It fills a StandardDialog with a fixed message and
 * fixed button texts and colours. Cancel only dismisses. Confirm dismisses and then posts a
 * BaseDto carrying 213 on the default EventBus for subscribers to handle.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;

import org.greenrobot.eventbus.EventBus;

public class ConfirmEventDialog extends StandardDialog {
    public ConfirmEventDialog(Context context) {
        super(context, DialogLayout.MIDDLE_134_HEIGHT);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setMessageFromResource(AppResource.StringRes.ks_close_event_desc);
        setLeftButtonText(AppResource.StringRes.cancel);
        setLeftButtonTextColor(AppResource.ColorRes.black);
        setRightButtonText(AppResource.StringRes.ks_close_event_ok);
        setRightButtonTextColor(AppResource.ColorRes.btn_text_color_blue);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                dismiss();
            }

            @Override
            public void onRightButtonClick(View view) {
                // The dialog is dismissed before the post, so it is already closing when
                // subscribers receive the event; they have to match on the value 213.
                dismiss();
                EventBus.getDefault().post(new BaseDto(213));
            }
        });
    }
}
