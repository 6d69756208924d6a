/*
 * Creates an instant meeting on the given server and then invites the listed users into it through
 * PaasOnlineManager, reporting the outcome to an OnlineCallCallback. callCompanyUsers builds the
 * Rx chain and returns its Disposable, inviteAfterCreate performs the invite inside the map step,
 * and reportInviteError handles any error the chain emits.
 */
package com.drabefen.sdk.flow.premeeting;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.Inviter;
import com.drabefen.sdk.DevicePlatform;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.callback.OnlineCallCallback;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.NetRepository;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.InstantMeetingInfo;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class CallFlow {
    public Disposable callCompanyUsers(String address, List<Long> inviteCodeList, int callDuration, OnlineCallCallback callback) {
        // The network call and invite run on the computation scheduler and the result is delivered on the main thread.
        // The values 3 and 3 are request arguments passed through unchanged.
        return new NetRepository().createInstantMeeting(address, callDuration, 3, inviteCodeList, 3)
                .subscribeOn(Schedulers.computation())
                .map(createMeetingResponse -> inviteAfterCreate(inviteCodeList, callback, createMeetingResponse))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallFlow::ignoreInviteResult, error -> {
                    reportInviteError(callback, error);
                });
    }

    /**
     * Returns the invite task id on success and 0 when creation failed; both outcomes reach the
     * callback through scheduleDirect on the main thread, since this step runs before observeOn.
     */
    private static Integer inviteAfterCreate(List<Long> inviteCodeList, OnlineCallCallback callback, BaseResponse<InstantMeetingInfo> createMeetingResponse) throws Exception {
        // A result code of 1 counts as a successful creation; any other code is passed with its
        // message to onFailed.
        if (createMeetingResponse.getResCode() == 0x1) {
            InviteData inviteData = new InviteData();
            inviteData.setForce(false);
            inviteData.setRoomCompanyId(PlatformConfig.getInstance().getCompanyId());
            // Long.parseLong throws on a non-numeric invite code or user id; the exception ends
            // the chain and reaches reportInviteError, so the caller sees onFailed with -1.
            inviteData.setInviteCode(Long.parseLong(createMeetingResponse.getResult().getInviteCode()));
            CurrentUserInfo user = PlatformConfig.getInstance().getCurrentUserInfo();
            long self = Long.parseLong(user.getUserId());
            Inviter inviter = new Inviter();
            inviter.setUserId(self);
            inviter.setUserName(user.getDisplayName());
            inviter.setTerminal(DevicePlatform.terminalType());
            inviteData.setInviter(inviter);
            int taskId = PaasOnlineManager.getInstance().inviteUsers(inviteCodeList, inviteData);
            AndroidSchedulers.mainThread().scheduleDirect(() -> callback.onSuccess(taskId, inviteData.getInviteCode()));
            return taskId;
        } else {
            AndroidSchedulers.mainThread().scheduleDirect(() -> callback.onFailed(createMeetingResponse.getResCode(), createMeetingResponse.getResMessage()));
        }
        return 0;
    }

    private static void reportInviteError(OnlineCallCallback callback, Throwable error) throws Exception {
        // Runs on the main thread through observeOn; -1 marks a failure of the chain itself rather
        // than a server result code.
        callback.onFailed(-1, error.getMessage());
    }

    private static void ignoreInviteResult(Integer integer) throws Exception {

    }
}
