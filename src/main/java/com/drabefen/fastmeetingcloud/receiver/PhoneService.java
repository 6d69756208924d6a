/*
 * Background service that cannot be bound and listens for telephony call-state changes to mute or
 * restore meeting audio. When the phone rings, remote audio is closed. During a call, remote audio
 * is closed and the local user's audio state is set to 0. When the line returns to idle, the local
 * user's state is set back to 1 and remote audio is reopened. The local user is read from the
 * static MainActivity instance.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.ui.MainActivity;

/**
 * 电话监听服务
 */
public class PhoneService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 获取系统服务   
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        // 监听来电   
        telephonyManager.listen(new PhoneListener(), PhoneStateListener.LISTEN_CALL_STATE);
    }

    private final class PhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // after call idle...   
                try {
                    Log.v("MainActivity", "CALL_STATE_IDLE...");
                    // Skipped when no main activity or local user exists, for example when the
                    // service was started at boot before the app was opened.
                    if (null != MainActivity.instance) {
                        RoomUserInfo localUserInfo = MainActivity.instance.localUserInfo;
                        if (null != localUserInfo) {
                            MeetingCore.GetInstance().setUserAudioState(localUserInfo.nUserID,
                                    0, 1);
                            MeetingCore.GetInstance().openRemoteAudio();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // after call ringing...   
                try {
                    MeetingCore.GetInstance().closeRemoteAudio();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Just after answer call, after idle, calling out...  
                try {
                    // If the activity or the user is absent, the exception is caught and printed
                    // below, and audio is left unchanged.
                    RoomUserInfo localUserInfo = MainActivity.instance.localUserInfo;
                    Log.v("MainActivity", "CALL_STATE_OFFHOOK...");
                    MeetingCore.GetInstance().setUserAudioState(localUserInfo.nUserID,
                            0, 0);
                    MeetingCore.GetInstance().closeRemoteAudio();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

}
