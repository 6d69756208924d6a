/*
 * Presents a call screen that cannot be cancelled, rings and vibrates, and gives up after one
 * minute. Callers chain the setters, which only store values, and then call showCall. showCall
 * picks the labels for a group or one-to-one call, starts the timeout and shows the window; show
 * then starts the looping ringtone and the vibration if they are enabled. dismiss undoes all of
 * this: it releases the player, cancels the timer and vibration, and posts an EventBus event 100
 * ms later, mirroring the event showCall posts after showing. The hang-up button reaches dismiss
 * only when a HangUpCallBack is set.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.BaseDialog5;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import org.greenrobot.eventbus.EventBus;

public class PhoneCallDialog extends BaseDialog5 {
    @BindView(6687)
    TextView tvAudioCallName;

    @BindView(6689)
    TextView tvAudioOutTip;

    @BindView(6767)
    TextView tvMeetingGroupAllName;

    @BindView(5635)
    TextView ibCallAudioClose;

    private String callName;
    private boolean groupCall;
    private boolean ringtoneEnabled;
    /**
     * Boxed value that show unboxes, so setVibrate must be given a non-null value.
     */
    private Boolean vibrate = false;
    private HangUpCallBack hangUpCallBack;
    CallUserInfo callUserInfo;

    /**
     * Assigned only when vibration starts, so dismiss skips cancelling when vibration never
     * started.
     */
    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;

    public PhoneCallDialog(Context context) {
        super(context, ThemeUtils.getDialogTheme(context));
        setContentView(AppResource.LayoutRes2.dialog_phone_call);

        initView();
        initData();
        initListeners();
    }

    private static void postShowEvent() {
        BaseDto baseDto = new BaseDto(117);
        EventBus.getDefault().post(baseDto);
    }

    private static void postDismissEvent() {
        BaseDto baseDto = new BaseDto(118);
        EventBus.getDefault().post(baseDto);
    }

    /**
     * Runs the callback before closing. Without a callback the tap does nothing, and the dialog
     * stays open until the timeout or another dismiss call.
     */
    private void onHangUpClick(View view) {
        if (hangUpCallBack != null) {
            hangUpCallBack.hangUp();
            dismiss();
        }
    }

    private final void startRingtone() {
        // Releases any player left from an earlier show so that only one ringtone plays.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context, AppResource.RawIds.call_ringtone);
        // Loops until dismiss stops and releases it.
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    @Override
    protected void initListeners() {
        ibCallAudioClose.setOnClickListener(view -> onHangUpClick(view));
    }

    @Override
    protected void initData() {
        // The back key and outside touches cannot close the call screen.
        this.setCancelable(false);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void dismiss() {
        super.dismiss();


        // Releases the player only when ringtones are on; setting it to null lets a later show
        // create a new one.
        if (ringtoneEnabled && mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Cancels the pending one-minute timeout so it cannot dismiss the dialog again after a
        // manual close.
        timeoutTimer.cancel();

        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }


        Handler timeDelyDismiss = new Handler(Looper.getMainLooper());
        // The event goes out on the main thread 100 ms after the window is dismissed.
        timeDelyDismiss.postDelayed(() -> {
            postDismissEvent();
        }, 100);
    }

    public PhoneCallDialog showCall() {
        // All three labels are hidden first so that only the set for the current call type ends up
        // visible. A group call shows just the group name; a one-to-one call shows the name and
        // the outgoing tip.
        tvAudioOutTip.setVisibility(View.GONE);
        tvMeetingGroupAllName.setVisibility(View.GONE);
        tvAudioCallName.setVisibility(View.GONE);
        if (groupCall) {
            tvMeetingGroupAllName.setVisibility(View.VISIBLE);
            tvMeetingGroupAllName.setText(callName);
        } else {
            tvAudioCallName.setVisibility(View.VISIBLE);
            tvAudioOutTip.setVisibility(View.VISIBLE);
            tvAudioCallName.setText(callName);
        }

        // The player is null here on first show; show below creates and starts a fresh one.
        if (ringtoneEnabled && mediaPlayer != null) {
            mediaPlayer.start();
        }

        // Starts the 60-second countdown before the window appears.
        timeoutTimer.start();
        this.show();

        Handler timeDelyDismiss = new Handler(Looper.getMainLooper());
        timeDelyDismiss.postDelayed(() -> {
            postShowEvent();
        }, 100);

        return this;
    }

    public PhoneCallDialog setGroupCall(boolean groupCall) {
        this.groupCall = groupCall;
        return this;
    }

    public PhoneCallDialog setCallName(String callName) {
        this.callName = callName;
        return this;
    }

    public PhoneCallDialog setCallUserInfo(CallUserInfo callUserInfo) {
        this.callUserInfo = callUserInfo;
        return this;
    }

    public PhoneCallDialog setHangUpCallBack(HangUpCallBack hangUpCallBack) {
        this.hangUpCallBack = hangUpCallBack;
        return this;
    }

    public PhoneCallDialog setRingtoneEnabled(boolean ringtoneEnabled) {
        this.ringtoneEnabled = ringtoneEnabled;
        return this;
    }

    public PhoneCallDialog setVibrate(Boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    @Override
    public void show() {
        super.show();

        if (ringtoneEnabled) {
            startRingtone();
        }

        if (vibrate) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                vibrator.cancel();
                // Pattern values alternate off and on times in milliseconds, starting with off,
                // and repeat index 0 loops from the start. The device waits 800, buzzes 200, three
                // times over, then repeats until cancelled.
                vibrator.vibrate(new long[]{800, 200, 800, 200, 800, 200}, 0);
            }
        }

    }

    public interface HangUpCallBack {
        void hangUp();
    }

    /**
     * Counts 60,000 ms in 1,000 ms steps. Ticks do nothing; on finish it shows a no-answer toast
     * and dismisses.
     */
    CountDownTimer timeoutTimer = new CountDownTimer(1000 * 60, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            ToastUtils2.showShort(AppResource.StringRes2.call_no_answer_tip);
            dismiss();
        }
    }

    ;

}
