/*
 * Warns that the network is disconnected and offers two buttons, both of which dismiss the dialog.
 * The right button ("know") dismisses and posts BaseDto code 213 on the default EventBus. The left
 * button opens the system settings screen and posts the same event, but only if starting the
 * settings activity did not throw.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.log.Logger;

import org.greenrobot.eventbus.EventBus;

public class NetworkDisconnectDialog extends StandardDialog {

    private static final String TAG = "NetworkDisDialog";

    public NetworkDisconnectDialog(Context context) {
        super(context, DialogLayout.WRAP_HEIGHT);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setMessageFromResource(AppResources.StringRes2.NETWORK_DISCONNECTED);
        setRightButtonText(AppResources.StringRes2.KNOW);
        setLeftButtonText(AppResources.StringRes2.GO_TO_SETTINGS);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        setButtonClickListener(new IButtonClickListener() {

            @Override
            public void onLeftButtonClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // The activity is started from AppEnvironment's context rather than from the
                    // dialog, and Android requires FLAG_ACTIVITY_NEW_TASK when starting an
                    // activity from a non-Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppEnvironment.getInstance().getContext().startActivity(intent);

                    EventBus.getDefault().post(new BaseDto(213));
                } catch (Exception e) {
                    // A failure to open settings is logged and swallowed, which also skips the
                    // code 213 post above.
                    Logger.error(TAG, e);
                }
                // Kept outside the try so the dialog closes whether or not settings opened.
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
