/*
 * Shows a non-cancelable quick roll call dialog that the meeting model opens and closes through a
 * listener registered at construction. When a roll call starts, its id and code are stored. The
 * dialog is then shown at once or, if the app is in the background, held back until resumeShow
 * after the meeting screen is brought forward. A lock screen adds a notification and an unlock
 * receiver. A Handler counts down once per second and dismisses the dialog at zero, and confirming
 * acknowledges the roll call with the local user's id.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.util.ScreenDeskUtil;

import java.lang.ref.WeakReference;

public class StatusDialog extends BaseDialog {

    private Button rollCallButton;

    /**
     * The Handler takes the Looper of the thread that builds the dialog, so that thread must have
     * one, normally the main thread.
     */
    private CountdownHandler countdownHandler = new CountdownHandler(this);
    private long countdownSeconds;

    private long rollCallId;
    private String rollCallCode;

    private boolean pendingShow = false;
    private UserPresentReceiver unlockReceiver;
    private static final int MSG_COUNTDOWN = 1;

    public StatusDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_quick_roll_call);

        initView();
        initData();
        setListeners();
    }

    // Acknowledges the quick roll call and closes the dialog.
    private void onConfirmClicked(View view) {
        long currentUserId = UserModel3.getInstance().getLocalUser().getUserId();
        MeetingModel.getInstance().ackQuickRollCall(currentUserId, rollCallId, rollCallCode);
        dismissDialog();

        ToastUtils2.showShort(context.getString(R.string.roll_call_signed));
    }

    private boolean tryShowRollCall(long _countdownSeconds) {
        // The context is cast to Activity, so the dialog must be created with an Activity; if that
        // Activity is no longer alive, nothing is shown and no countdown starts.
        boolean isAlive = ActivityUtils.isActivityAlive((Activity) context);
        if (!isAlive) {
            return false;
        }

        // In the background the dialog is not shown now, and pendingShow stays true until
        // resumeShow or dismissDialog.
        pendingShow = ScreenDeskUtil.isInBackground;
        if (pendingShow) {

            // Bring MeetingActivity to the foreground.
            ScreenDeskUtil.returnToApp(context, "com.drabefen.fastmeetingcloud.activity.MeetingActivity");
        }

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLocked = false;
        if (keyguardManager != null) {
            isLocked = keyguardManager.inKeyguardRestrictedInputMode();
        }

        if (isLocked) {
            registerUnlockReceiver();
        }

        // The countdown starts whether the dialog is shown now or held back.
        countdownSeconds = _countdownSeconds;
        countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);

        return !pendingShow;
    }

    private void registerUnlockReceiver() {
        // The notification alerts the user while the screen is locked; it is cancelled when the
        // receiver is unregistered.
        NotificationHelper2.showAlertNotification(context, R.mipmap.notification_icon, R.mipmap.notification_large_icon,
                AppUtils.getAppName() + context.getString(R.string.roll_call_notification_title),
                context.getString(R.string.roll_call_notification_content));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);

        unlockReceiver = new UserPresentReceiver();
        context.registerReceiver(unlockReceiver, intentFilter);
    }

    private void unregisterUnlockReceiver() {
        if (unlockReceiver != null) {
            NotificationHelper2.cancelAlertNotification(context);
            context.unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
        }
    }

    @Override
    protected void setListeners() {
        rollCallButton.setOnClickListener(this::onConfirmClicked);
    }

    @Override
    protected void initData() {
        // Back presses and outside touches cannot close it; only confirming, the countdown or a
        // stop event do.
        setCancelable(false);
        MeetingModel.getInstance().setQuickRollCallListener(new QuickRollCallCallback());
    }

    @Override
    protected void initView() {
        rollCallButton = findViewById(R.id.btn_roll_call);
    }

    public void dismissDialog() {
        // Clearing pendingShow keeps a later resumeShow from reopening a roll call that has ended,
        // and removing queued ticks stops the countdown.
        pendingShow = false;
        unregisterUnlockReceiver();

        countdownHandler.removeMessages(MSG_COUNTDOWN);
        super.dismiss();
    }

    public void resumeShow() {
        if (pendingShow) {
            pendingShow = false;
            super.show();
        }
    }

    private static class CountdownHandler extends Handler {

        private WeakReference<StatusDialog> activityRef;

        CountdownHandler(StatusDialog mainActivity) {
            activityRef = new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            StatusDialog statusDialog = activityRef.get();
            if (msg.what == MSG_COUNTDOWN) {
                handleCountdown(statusDialog);
            }
        }

        private void handleCountdown(StatusDialog statusDialog) {
            // The first tick runs at once, so a start value of 3 shows 2, 1 and 0 at one-second
            // steps and dismisses about three seconds after the start.
            if (statusDialog.countdownSeconds > 0) {
                statusDialog.countdownSeconds--;
                statusDialog.rollCallButton.setText(String.format(statusDialog.context.getString(R.string.roll_call_countdown), statusDialog.countdownSeconds));
                sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            } else {
                statusDialog.dismissDialog();
            }
        }
    }

    private class QuickRollCallCallback implements MeetingModel.IQuickRollCallListener {

        @Override
        public void startQuickRollCall(long rollCallId, String rollCallCode, long _countdownSeconds) {
            StatusDialog.this.rollCallId = rollCallId;
            StatusDialog.this.rollCallCode = rollCallCode;

            boolean show = tryShowRollCall(_countdownSeconds);
            if (show) {
                StatusDialog.super.show();
            }
        }

        @Override
        public void stopQuickRollCall(long rollCallId, String rollCallCode) {
            // The id and code passed in are ignored, and any roll call on screen is closed.
            dismissDialog();
        }
    }

    private class UserPresentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                // After unlock the receiver unregisters itself and removes the notification, while
                // the countdown keeps running.
                unregisterUnlockReceiver();
            }
        }
    }
}
