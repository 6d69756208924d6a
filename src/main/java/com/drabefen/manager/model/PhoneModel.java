/*
 * Wraps outgoing call operations (invite, list call, hang up) for one or many CallUserInfo
 * entries, handing arrays and a media type to confState. It relays the conference's invitation,
 * call-list, hang-up and call-state events to one registered callback. The instance is a lazy
 * singleton. init must run before any outgoing call, because those methods use confState without a
 * null check and would throw. Each notify method logs, and drops the event when no callback is
 * registered.
 */
package com.drabefen.manager.model;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.BaseUiHandler;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhoneModel {
    public static final int STATE_CALLING = 800;
    public static final int STATE_RINGING = 801;
    public static final int STATE_CONNECTED = 802;
    public static final int STATE_HUNG_UP = 803;
    public static final int STATE_BUSY = 804;
    public static final int STATE_REJECTED = 805;
    public static final int STATE_IDLE = 0;
    public static final int STATE_TIMEOUT = 816;
    public static final int STATE_FAILED = 808;
    public static final int STATE_CANCELLED = 809;
    public static final int STATE_UNAVAILABLE = 810;

    private static final String LOG_TAG = "PhoneModel";
    /**
     * Receives an activity reference only through init, and is not otherwise used in this class.
     */
    private BaseUiHandler activityTracker = new BaseUiHandler(null);

    private static PhoneModel instance;

    private OnPhoneInvitationCallBack callBack;

    private MeetingRoomConfState confState;

    private PhoneModel() {
    }

    public static PhoneModel getInstance() {
        if (instance == null) {
            instance = new PhoneModel();
        }
        return instance;
    }

    /**
     * 邀请单个用户
     */
    public void inviteUser(CallUserInfo callUserInfo, int mediaType) {
        // The single user is wrapped in a one-element array, so single and group invitations take
        // the same confState call.
        CallUserInfo[] callUserInfos = new CallUserInfo[1];
        callUserInfos[0] = callUserInfo;
        confState.callInvitation(callUserInfos, mediaType);
    }

    /**
     * 邀请多个人
     */
    public void inviteUsers(ArrayList<CallUserInfo> callUserInfoList, int mediaType) {
        for (CallUserInfo info : callUserInfoList) {
            Logger.info(LOG_TAG, "callUserInfo =" + info.id + "," + "phone:" + info
                    .userPhoneNumber);
        }
        // toArray with a zero-length array allocates an array sized to the list. An empty list
        // still sends an invitation with an empty array.
        CallUserInfo[] callUserInfos = callUserInfoList.toArray(new CallUserInfo[0]);
        confState.callInvitation(callUserInfos, mediaType);
    }

    /**
     * The three values are passed to confState unchanged.
     */
    public void callList(long mediaType, long listBusType, int channelType) {
        Logger.info(LOG_TAG, "callList : userId" + mediaType + ",roomId :" + listBusType +
                ",callType" + channelType);
        confState.callList(mediaType, listBusType, channelType);
    }

    public void hangUpUser(CallUserInfo callUserInfo, int mediaType) {
        CallUserInfo[] callUserInfos = new CallUserInfo[1];
        callUserInfos[0] = callUserInfo;
        confState.hangUp(callUserInfos, mediaType);
    }

    /**
     * As with inviteUsers, the list is converted to an array. A null list throws when its size is
     * logged.
     */
    public void hangUpUsers(ArrayList<CallUserInfo> callUserInfoList, int mediaType) {
        Logger.info(LOG_TAG, "hangUp : listSize" + callUserInfoList.size());
        CallUserInfo[] callUserInfos = callUserInfoList.toArray(new CallUserInfo[0]);
        confState.hangUp(callUserInfos, mediaType);
    }

    public void notifyCallInvitation(ArrayList<CallUserInfo> listUserInfo) {
        // listUserInfo must be non-null, because its size is logged before the callback check.
        Logger.info(LOG_TAG, "onCallInvitationCallBack : listSize" + listUserInfo.size());
        if (callBack != null) {
            callBack.onCallInvitationCallBack(listUserInfo);
        }
    }

    public void notifyCallList(CallUserInfo userInfo) {
        Logger.info(LOG_TAG, "onCallListCallBack : userInfo:" + userInfo.userNickname);
        if (callBack != null) {
            callBack.onCallListCallBack(userInfo);
        }
    }

    public void notifyHangUp(CallUserInfo userInfo) {
        Logger.info(LOG_TAG, "onHangUpCallBack : userInfo:" + userInfo.userNickname);
        if (callBack != null) {
            callBack.onHangUpCallBack(userInfo);
        }
    }

    /**
     * userInfo must be non-null, because three fields are logged before the callback check.
     * callStatus is passed on as the conference reported it.
     */
    public void notifyCallState(CallUserInfo userInfo) {
        Logger.info(LOG_TAG, "onStateCallBack : userInfo:" + userInfo.userNickname);
        Logger.info(LOG_TAG, "onStateCallBack : userInfo:" + userInfo.userPhoneNumber);
        Logger.info(LOG_TAG, "onStateCallBack : userInfo:" + userInfo.callStatus);
        if (callBack != null) {
            callBack.onStateCallBack(userInfo);
        }
    }

    /**
     * After this, the notify methods only log, until setCallBack registers a new callback.
     */
    public void clearCallBack() {
        callBack = null;
    }

    /**
     * Sets both the conference interface used for outgoing calls and the activity reference held
     * by activityTracker. It is package-private, so it is called from within this package.
     */
    void init(MeetingRoomConfState confState, WeakReference<Activity> reference) {
        this.confState = confState;
        activityTracker.setActivityReference(reference);
    }

    public void setCallBack(OnPhoneInvitationCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnPhoneInvitationCallBack {
        /**
         *呼叫通知
         * @param listUserInfo
         */
        void onCallInvitationCallBack(ArrayList<CallUserInfo> listUserInfo);

        /**
         * 列表呼叫
         * @param listUserInfo
         */
        void onCallListCallBack(CallUserInfo listUserInfo);

        /**
         * 取消呼叫
         * @param userInfo
         */
        void onHangUpCallBack(CallUserInfo userInfo);

        /**
         * 呼叫状态通知
         * @param userInfo
         */
        void onStateCallBack(CallUserInfo userInfo);
    }
}
