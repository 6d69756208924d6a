/*
 * Shows a two-button confirmation dialog built on the StandardDialog hooks initViews and
 * initListeners. The left button only dismisses it. The right button dismisses it and then posts a
 * BaseDto with code 213 on the default EventBus, so the dialog's caller never receives the
 * confirmation directly and must subscribe to the event instead.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.AppResources;

import org.greenrobot.eventbus.EventBus;

public class ConfirmCloseDialog extends StandardDialog {

    public ConfirmCloseDialog(Context context) {
        super(context, DialogLayout.WRAP_HEIGHT);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setMessageFromResource(AppResources.StringRes2.CONFIRM_CLOSE_MESSAGE);
        setLeftButtonText(AppResources.StringRes2.CANCEL);
        setRightButtonText(AppResources.StringRes2.OK);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                dismiss();
            }

            @Override
            public void onRightButtonClick(View v) {
                dismiss();

                EventBus.getDefault().post(new BaseDto(213));
            }
        });
    }
}
