package com.drabefen.fastmeetingcloud;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bravodex.meetingui.listener.ICallStateListener;

/**
 * Phone call states (TelephonyManager.listen, before API 31) handed to an ICallStateListener.
 */
public class CallStateListenerAdapter extends PhoneStateListener {

    /**
     * The listener must not be null, because dispatch calls it without a check.
     */
    private final ICallStateListener listener;

    public CallStateListenerAdapter(ICallStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // Only the state is passed on. The phone number does not reach the listener.
        CallStates.dispatch(state, listener);
    }

    static final class CallStates {
        /**
         * Any other state code is dropped, so the listener only ever sees ringing, off-hook or
         * idle.
         */
        static void dispatch(int state, ICallStateListener listener) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                listener.onRinging();
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                listener.onOffHook();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                listener.onIdle();
            }
        }
    }
}
