/*
 * Callbacks reporting the phone call state as ringing, off-hook or idle.
 */
package com.bravodex.meetingui.listener;

public interface ICallStateListener {
    /**
     * 响铃
     */
    void onRinging();
    /**
     * 摘机
     */
    void onOffHook();
    /**
     * 空闲
     */
    void onIdle();
}
