/*
 * Receives call state changes from TelephonyCallback on API 31 and above and passes each state,
 * with the listener, to CallStateListenerAdapter.CallStates.dispatch.
 */
package com.drabefen.fastmeetingcloud;

import android.os.Build;
import android.telephony.TelephonyCallback;

import androidx.annotation.RequiresApi;

import com.bravodex.meetingui.listener.ICallStateListener;

/**
 * Phone call states (TelephonyManager.registerTelephonyCallback, API 31+) handed to an
 * ICallStateListener.
 */
@RequiresApi(api = Build.VERSION_CODES.S)
public class PhoneStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {

    private final ICallStateListener listener;

    public PhoneStateCallback(ICallStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCallStateChanged(int state) {
        // The raw TelephonyManager state is converted by the shared dispatch helper, not here.
        CallStateListenerAdapter.CallStates.dispatch(state, listener);
    }
}
