/*
 * Shows a no-network dialog with a cancel button and a button that opens the Wi-Fi settings. The
 * layout is set in onCreate, so the views exist only once the dialog is first created or shown,
 * and setListeners is called right after. Cancel dismisses the dialog and then notifies the
 * optional NoNetDialogListener. The other button dismisses the dialog and launches the system
 * Wi-Fi settings screen.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.bravodex.meetingui.Log;
import com.drabefen.fastmeetingcloud.BaseDialog;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.R2;

public class NoNetDialog extends BaseDialog {
    @BindView(R2.id.btn_cancel_cs)
    Button btnCancel;
    @BindView(R2.id.btn_net_cs)
    Button btnCheckNet;
    private NoNetDialogListener listener;

    public NoNetDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Stores the context later used to start the settings activity.
        this.context = context;
    }

    private void openWifiSettings() {
        // No FLAG_ACTIVITY_NEW_TASK is added, so context must be able to start activities
        // directly, as an Activity can.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    @Override
    protected void setListeners() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The listener is optional; with none set, cancel only dismisses.
                if (null != listener) {
                    listener.onCancelListener();
                }
            }
        });

        btnCheckNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // 去打开网络
                openWifiSettings();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    /**
     * May be set or replaced at any time before cancel is pressed; null turns notification off.
     */
    public void setListener(NoNetDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.LayoutRes2.dialog_no_net);
        Log.debug("Debug", "NoNetDialog：onCreate()");
        // Listeners are attached here, not in the constructor, because the buttons come from the
        // layout set just above, and btnCancel and btnCheckNet must be bound by this point.
        setListeners();
    }

    public interface NoNetDialogListener {
        void onCancelListener();
    }
}
