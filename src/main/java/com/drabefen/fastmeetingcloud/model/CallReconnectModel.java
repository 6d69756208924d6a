/*
 * Makes the meeting's audio step aside during a phone call and come back after it ends. A BaseDto
 * of type 106 on the EventBus triggers a fresh read of the call state from TelephonyManager.
 * Ringing or off-hook mutes the microphone and stops playback. Idle restores the mute flag from
 * AudioModel, restarts playback and capture, and posts a BaseDto of type 119. The constructor
 * registers with EventBus, so onDestroy must be called to unregister.
 */
package com.drabefen.fastmeetingcloud.model;

import android.app.Service;
import android.telephony.TelephonyManager;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.AudioEchoDetector;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 监听电话状态改变，处理电话重连逻辑
 */
public class CallReconnectModel {
    private static final String TAG = "CallReconnectModel";

    public CallReconnectModel() {
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneCallStateChangedEvent(BaseDto baseDto) {
        switch (baseDto.getType()) {
            case 106: // 电话状态改变
                onPhoneStateChanged();
                break;
            default:
                break;
        }
    }

    private void onPhoneStateChanged() {
        // The state is read from the system at event time rather than carried in the event.
        int state = getCallState();
        Logger.info(TAG, "call state : " + state);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: // 通话结束（电话拨出或挂断后）
                onPhoneCallFinished();
                break;

            case TelephonyManager.CALL_STATE_RINGING: // 电话响铃
            case TelephonyManager.CALL_STATE_OFFHOOK: // 电话接通
                onPhoneRinging();
                break;

            default:
                break;
        }
    }

    private void onPhoneCallFinished() {
        // 通话结束，恢复麦克风状态
        ConfDataContainer.getInstance().setAudioMute(AudioModel.getInstance().isMuted());
        restartAudioPlay();

        //通知其他模块通话结束
        EventBus.getDefault().post(new BaseDto(119));
    }

    private void onPhoneRinging() {
        // 通话中，禁麦
        ConfDataContainer.getInstance().setAudioMute(true);
        // 通话中，停止音频播放
        ConfDataContainer.getInstance().setAudioPlayState(false);
    }

    private int getCallState() {
        // Without a TelephonyManager service the state falls back to IDLE, which takes the restore
        // path.
        TelephonyManager manager = (TelephonyManager) AppEnvironment.getInstance().getApplicationContext()
                .getSystemService(Service.TELEPHONY_SERVICE);
        if (manager != null) {
            return manager.getCallState();
        }
        return TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * 启动音频播放或音频采集
     */
    private void restartAudioPlay() {
        // 正在回音测试的时候不需要恢复播放声音
        if (!AudioEchoDetector.isEchoTestOn()) {
            Logger.info(TAG, "AudioRecover, restart audio play");
            ConfDataContainer.getInstance().setAudioPlayState(true);
        }
        Logger.info(TAG, "AudioRecover, restart audio capture");
        ConfDataContainer.getInstance().startAudioCapture();
    }
}
