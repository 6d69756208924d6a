/*
 * Adds handlers for engine phone invitation updates to the public model.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.ixrodor.meeting.interfaces.IPhoneConfModel;

/**
 * Phone invitation messages reported by the engine.
 */
public interface IPhoneConfModelInner extends IPhoneConfModel {
    /**
     * Takes an array, unlike the other handlers, which each take one user.
     */
    void handleCallInvitationMsg(CallUserInfo[] dataList);

    void handleCallListMsg(CallUserInfo data);

    void handleHangupMsg(CallUserInfo data);

    void handleStateMsg(CallUserInfo data);
}
