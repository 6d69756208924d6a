/*
 * Loads a company contact directory and sends meeting invitations for the presenters that extend
 * this class. requestUserOnlineData starts two chains at once. The department callback stores
 * department data and then pages through company users. The group callback fetches the members of
 * the first group typed "Collection". When the user total exceeds pageSize, loadRemainingUsers
 * requests the remaining pages and onSuccess counts them down, and the last page ends in initData,
 * which fills userSoftList or shows sub-departments. onCall either invites straight into the
 * current meeting or first creates an instant meeting over HTTP and then invites into it.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.google.gson.Gson;
import com.bravodex.clientcommon.beans.GroupDto;
import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.AppContextHolder;
import com.drabefen.fastmeetingcloud.domain.InstantMeetingParam;
import com.drabefen.fastmeetingcloud.ToastUtil;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.log.Logger;
import com.drabefen.manager.beans.CompanyUserDto;
import com.drabefen.manager.beans.GroupMemberDto;
import com.drabefen.manager.beans.InstantMeetingDto;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.Inviter;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.online.DataUpdateCallBack;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.DepartmentResultDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses supply the view hooks (refreshContacts, showContactDialog, onRequestError,
 * onUserListChanged, showNoPermission); failure paths here post to the main thread before calling
 * them.
 */
public abstract class BaseOnlinePresenter implements DataUpdateCallBack, BaseSoftUtils.SoftListListener<CompanyUserInfo>,
        QueryCompanyUsersHttp.QueryCompanyUsersHttpCallck {
    protected final static String TAG = "Online";
    /**
     * Extra attempts for the first user page after a transport failure; with 2, the page is tried
     * up to three times in total.
     */
    protected final static int MAX_RETRY_COUNT = 2;
    /**
     * inviteTimestamp and inviteCount are only reset to 0 in this class, after an instant-meeting
     * invite has been sent.
     */
    protected long inviteTimestamp;
    protected int inviteCount = 0;
    protected ArrayList<CompanyUserInfo> invitedUsers;// 记录点击邀请的联系人
    protected InviteData inviteData;
    /**
     * Holds the id returned by the last inviteUsers call; 0 is treated as a failed invite.
     */
    protected int requestId = 0;
    protected String userName = "";
    protected InstantMeetingOperation meetingOperation;
    /**
     * Id of the first group of type "Collection" found in the group response.
     */
    protected long collectionId;
    protected BaseSoftUtils<CompanyUserInfo> userSoftList;
    /**
     * Blocks a second room-list invite while one is pending; onCall sets it and each end of
     * inviteInRoomList clears it.
     */
    protected boolean isInviting;
    /**
     * True from requestUserOnlineData until the user load completes or an error handler clears it;
     * volatile because it is written both inside HTTP callbacks and in handlers posted to the main
     * thread.
     */
    protected volatile boolean isLoading = false;
    /**
     * Rows per user page; it is also the divisor that decides whether more pages remain.
     */
    protected int pageSize = 1000;
    /**
     * Counts failed attempts at the first user page in the current load and is reset before each
     * new user chain.
     */
    private int retryCount = 0;
    /**
     * Extra user pages still awaited; loadRemainingUsers sets it and onSuccess counts it down.
     */
    private int pageCount = 0;
    /**
     * 请求部门信息的回调
     */
    HttpCallback departmentCallback = new HttpCallback() {
        // Each department error handler clears isLoading, so requestUserOnlineData can start a new
        // load afterwards.
        private void handleDepartmentCodeError() {
            isLoading = false;
            onRequestError(20822);
        }

        private void handleDepartmentFailure() {
            isLoading = false;
            onRequestError(20901);
        }

        private void handleDepartmentIoError() {
            isLoading = false;
            onRequestError(20901);
        }

        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                Gson gson = new Gson();
                String body = response.body().string();
                Logger.info(TAG, "get Departement is success");
                DepartmentResultDto departmentResultDto = gson.fromJson(body, DepartmentResultDto.class);
                // Server code 20822 ends the load before any data is stored, and the same code is
                // passed to onRequestError.
                if (departmentResultDto.getCode() == 20822) {
                    MainThreadPoster.post(this::handleDepartmentCodeError);
                    return;
                }
                if (departmentResultDto.getResult() != null) {
                    InstantMeetingOperation.getInstance().setDepartmentData(departmentResultDto.getResult());
                    HttpRequest httpRequest = new HttpRequest();
                    // Reset here so the retries in userCallback count only for this load.
                    retryCount = 0;
                    // User paging starts at page 1 only after department data is stored, so
                    // initData later finds both kinds of data.
                    httpRequest.queryCompanyUsers(userCallback, 1, pageSize, 5);
                } else {
                    // A null result is reported as 20901, the same code used for transport and IO
                    // failures.
                    MainThreadPoster.post(this::handleDepartmentFailure);
                }

            } catch (IOException e) {
                e.printStackTrace();
                MainThreadPoster.post(this::handleDepartmentIoError);
            }
        }

        @Override
        public void fail(Call call, int code) {
            Logger.info(TAG, "departmentCallback Fail");
            MainThreadPoster.post(this::handleDepartmentFailure);
        }
    };

    /**
     * 请求群和协作组信息的回调
     */
    HttpCallback groupCallback = new HttpCallback() {
        private void handleGroupFailure() {
            onRequestError(20901);
        }

        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                Gson gson = new Gson();
                String body = response.body().string();
                Logger.info(TAG, "get queryGroupCallBack is success");
                GroupDto groupDto = gson.fromJson(body, GroupDto.class);
                if (groupDto.getResult() != null) {
                    InstantMeetingOperation.getInstance().setGroupData(groupDto.getResult());
                    HttpRequest httpRequest = new HttpRequest();

                    for (GroupDto.GroupInfo userInfo : groupDto.getResult()) {
                        // Only the first group typed "Collection" has its members fetched; the
                        // break skips any later ones.
                        if (userInfo.getType().equals("Collection")) {
                            httpRequest.getUsersByGroupId(groupUserCallback, userInfo.getId());
                            collectionId = (userInfo.getId());
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                // An IO error while reading the group body is only printed: no error reaches the
                // view and isLoading is left as it is.
                e.printStackTrace();
            }
        }

        @Override
        public void fail(Call call, int code) {
            Logger.info(TAG, "queryGroupCallBack Fail");
            MainThreadPoster.post(this::handleGroupFailure);
        }
    };

    /**
     * 请求群和协作组成员信息的回调
     */
    HttpCallback groupUserCallback = new HttpCallback() {
        private void handleGroupUserFailure() {
            onRequestError(20901);
        }

        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                Gson gson = new Gson();
                String body = response.body().string();
                Logger.info(TAG, "get queryGroupUserCallBack is success");
                GroupMemberDto groupMemberDto = gson.fromJson(body, GroupMemberDto.class);
                // Member data is stored only when present, and a null result is ignored without
                // any report.
                if (groupMemberDto.getResult() != null) {
                    InstantMeetingOperation.getInstance().setCollectionUserData(groupMemberDto.getResult());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void fail(Call call, int code) {
            MainThreadPoster.post(this::handleGroupUserFailure);
        }
    };

    protected HttpCallback paasAuthCallback = new HttpCallback() {
        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            // The success body is not parsed; only failures produce events.
            response.body();
        }

        @Override
        public void fail(Call call, int code) {
            // Event 213 is posted only while MobileMeetingActivity is among the held activities,
            // and event 222 is posted on every failure.
            if (AppContextHolder.getInstance().containsActivity(MobileMeetingActivity.class)) {
                EventBus.getDefault().post(new BaseDto(213));
            }

            EventBus.getDefault().post(new BaseDto(222));
        }
    };

    /**
     * 请求用户信息的回调
     */
    HttpCallback userCallback = new HttpCallback() {
        private void handleUserCodeError() {
            isLoading = false;
            onRequestError(20822);
        }

        private void handleRetryExhausted() {
            isLoading = false;
            onRequestError(20901);
        }

        private void handleUserIoError() {
            isLoading = false;
            onRequestError(20901);
        }

        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String body = response.body().string();
                Gson gson = new Gson();
                CompanyUserDto userDto = gson.fromJson(body, CompanyUserDto.class);
                // Same early exit as in the department callback: code 20822 stores nothing and is
                // passed on unchanged.
                if (userDto.getCode() == 20822) {
                    MainThreadPoster.post(this::handleUserCodeError);
                    return;
                }
                if (userDto.getResult() != null) {
                    int currentPage = userDto.getResult().getCurrentPage();
                    Logger.info(TAG, "get queryUserCallback is success, page is :" + currentPage);
                    // More pages remain while currentPage * pageSize is below the total. With page
                    // 1, pageSize 1000 and 2500 rows, 1000 < 2500, so the rest is requested. With
                    // 800 rows this page is the last.
                    if (currentPage * pageSize < userDto.getResult().getTotalRowsAmount()) {
                        // The flag false marks a batch that is not the final one; only the last
                        // batch is added with true.
                        meetingOperation.addCompanyUserData(userDto.getResult().getItems(),
                                PlatformConfig.getInstance().getCurrentUserInfo().getUserId(), false);
                        loadRemainingUsers(userDto.getResult().getTotalRowsAmount());
                    } else {
                        meetingOperation.addCompanyUserData(userDto.getResult().getItems(),
                                PlatformConfig.getInstance().getCurrentUserInfo().getUserId(), true);
                        // initData runs on the callback's own thread here, whereas the multi-page
                        // path posts finishUserLoad to the main thread.
                        initData();
                        isLoading = false;
                    }
                } else {
                    // A null result reuses the retry-exhausted handler and reports 20901 without
                    // retrying.
                    MainThreadPoster.post(this::handleRetryExhausted);
                }
            } catch (IOException e) {
                e.printStackTrace();
                MainThreadPoster.post(this::handleUserIoError);
            }
        }

        @Override
        public void fail(Call call, int code) {
            Logger.info(TAG, "queryUserCallback Fail");
            // Each retry restarts at page 1 with the same arguments; after MAX_RETRY_COUNT retries
            // the failure is reported as 20901.
            if (retryCount < MAX_RETRY_COUNT) {
                retryCount++;
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.queryCompanyUsers(userCallback, 1, pageSize, 5);
            } else {
                MainThreadPoster.post(this::handleRetryExhausted);
            }
        }
    };

    public void forceLoginPaas() {
        PaasOnlineManager.getInstance().reLogin(true);
    }

    private static void showInviteSuccessTip() {
        ToastUtil.show(AppResource.string.invite_sent);
    }

    public abstract void onUserListChanged(ArrayList<CompanyUserInfo> companyUserInfos);

    public abstract void refreshContacts(ArrayList<DepartmentResultDto.SubDepartments> subDepartments, List<CompanyUserInfo> users);

    public void getNextSubDepartments(DepartmentResultDto.SubDepartments subDepartments) {
        // Looks up the department's direct users by its id and passes both to the subclass dialog.
        showContactDialog(subDepartments, InstantMeetingOperation.getInstance().queryUserByDepartmentID(subDepartments.getDepId()));
    }

    public abstract void showContactDialog(DepartmentResultDto.SubDepartments subDepartments, List<CompanyUserInfo> users);

    private static void showInviteFailureTip() {
        ToastUtil.show(AppResource.string.invite_failed);
    }

    public void initData() {
        // Both company users and department data must be stored; if either is missing, 20901 is
        // reported on the main thread.
        if (meetingOperation.getCompanyUserData() == null || meetingOperation.getDepartmentData() == null) {
            MainThreadPoster.post(this::handleLoadFailure);
            // The listener is cleared on this path and is set back to this presenter only at the
            // end of the success path.
            userSoftList.setListener(null);
            return;
        }

        DepartmentResultDto.SubDepartments subDepartments = meetingOperation.getDepartmentData();
        if (subDepartments != null) {
            // When the root department has no direct users, its child departments are shown with
            // an empty user list instead.
            if (meetingOperation.queryUserByDepartmentID(subDepartments.getDepId()).size() == 0) {
                MainThreadPoster.post(() -> {
                    loadSubDepartments(subDepartments);
                });
            } else {
                userSoftList.setItems(meetingOperation.queryUserByDepartmentID(subDepartments.getDepId()));
            }
        } else {
            userSoftList.setItems(new ArrayList<>());
        }
        userSoftList.setListener(this);
        userSoftList.cancelSearch();
    }

    public void loginAgain() {
        // When offline nothing is sent and no error is reported.
        if (NetUtils.isNetworkConnected()) {
            Logger.info(TAG, "loginAgain");
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.getPaasAuthInfo(paasAuthCallback);
        }
    }

    public abstract void showNoPermission();

    public abstract void onRequestError(int errorCode);

    private void loadSubDepartments(DepartmentResultDto.SubDepartments subDepartments) {
        refreshContacts(subDepartments.getSubDepartments(), new ArrayList<>());
    }

    private void handleLoadFailure() {
        onRequestError(20901);
    }

    protected void inviteInMeeting(ArrayList<CompanyUserInfo> selectUser) {
        Logger.info(TAG, "onCall In Meeting :" + selectUser.isEmpty());

        // 本机信息
        UserModel3.getInstance().getLocalUser();
        // Without invite permission only a toast is shown and no invite data is built.
        if (RolePermissionUtil.getInstance().hasInvitePermission()) {
            inviteData = new InviteData();
            Inviter inviter = new Inviter();
            // The current user id and the room invite code below must both parse as long values; a
            // non-numeric value throws NumberFormatException.
            inviter.setUserId(Long.parseLong(PlatformConfig.getInstance().getCurrentUserInfo().getUserId()));
            inviter.setUserName(PlatformConfig.getInstance().getCurrentUserInfo().getDisplayName());
            inviter.setTerminal("2");
            inviteData.setInviter(inviter);
            // 设置呼叫内容
            inviteData.setForce(false);
            inviteData.setRoomCompanyId(PlatformConfig.getInstance().getCompanyId());
            inviteData.setMeetingId(MeetingModel.getInstance().getRoomId());
            inviteData.setInviteCode(Long.parseLong(ConfDataContainer.getInstance().getCurrentRoomInfo().inviteCode));
            // A requestId of 0 counts as a failed invite; any other value counts as sent.
            requestId = PaasOnlineManager.getInstance().inviteUsers(selectUser, inviteData);
            Logger.info(TAG, "onCall  requestId:" + requestId);
            // The selection is cleared before the result is checked, so it is gone even when the
            // invite fails.
            meetingOperation.clearSelectUserData();
            if (requestId != 0) {
                MainThreadPoster.post(BaseOnlinePresenter::showInviteSuccessTip);
            } else {
                MainThreadPoster.post(BaseOnlinePresenter::showInviteFailureTip);
            }
        } else {
            ToastUtil.show(AppResource.string.no_invite_permission);
        }
    }

    protected void inviteInRoomList(ArrayList<CompanyUserInfo> selectUser) {
        Logger.info(TAG, "onCall In RoomList :" + selectUser.isEmpty());
        // Works on the list returned by updateUserDataState; users whose isMeetingState() is 0 are
        // removed through the iterator before the meeting is created.
        final ArrayList<CompanyUserInfo> data = meetingOperation.updateUserDataState(selectUser);
        Iterator<CompanyUserInfo> it_data = data.iterator();
        while (it_data.hasNext()) {
            CompanyUserInfo userInfo = it_data.next();
            if (userInfo.isMeetingState() == 0) {
                it_data.remove();
            }
        }
        // When no one is left after filtering, no meeting is created.
        if (data.size() > 0) {
            HttpRequest httpRequest = new HttpRequest();
            // The meeting title is the instant_meeting_title format filled with the current user's
            // display name.
            InstantMeetingParam instantMeetingParam = InstantMeetingParam.getDefault(String.format(AppContextHolder.getInstance().getContext().getString(AppResource.string.instant_meeting_title), PlatformConfig.getInstance().getCurrentUserInfo().getDisplayName()), data);
            instantMeetingParam.meetingType = 1;
            httpRequest.createInstantMeeting(instantMeetingParam, new HttpCallback() {
                // A single runnable is shared by every create or invite failure of this request.
                private final Runnable failureTask = () -> showCreateFailTip();

                private static void showCreateFailTip() {
                    ToastUtil.show(AppResource.string.create_meeting_failed);
                }

                private void inviteUsers(ArrayList<CompanyUserInfo> data) {
                    onUserListChanged(data);
                }

                private static void showBusyTip() {
                    ToastUtil.show(AppResource.string.meeting_busy);
                }

                @Override
                public boolean fail(Call call, Response response) {
                    return HttpCallbackHelper.handleResponse(this, call, response);
                }

                @Override
                public void success(Call call, Response response) {
                    Gson gson = new Gson();
                    try {
                        String body = response.body().string();
                        InstantMeetingDto instantMeetingDto = gson.fromJson(body, InstantMeetingDto.class);
                        // A meeting counts as created only with code 1 and a non-null result; the
                        // invite code then comes from that result, not from the current room.
                        if (instantMeetingDto.getCode() == 1 && instantMeetingDto.getResult() != null) {
                            inviteData = new InviteData();

                            Inviter inviter = new Inviter();
                            inviter.setUserId(Long.parseLong(PlatformConfig.getInstance().getCurrentUserInfo().getUserId()));
                            inviter.setUserName(PlatformConfig.getInstance().getCurrentUserInfo().getDisplayName());
                            inviter.setTerminal("2");
                            inviteData.setInviter(inviter);
                            // 设置呼叫内容
                            inviteData.setForce(false);
                            inviteData.setRoomCompanyId(PlatformConfig.getInstance().getCompanyId());
                            // Long.valueOf throws NumberFormatException on a non-numeric code,
                            // which the IOException catch does not handle; only the finally block
                            // runs.
                            inviteData.setInviteCode(Long.valueOf(instantMeetingDto.getResult().getInviteCode()));
                            requestId = PaasOnlineManager.getInstance().inviteUsers(data, inviteData);
                            Logger.info(TAG, "onCall  requestId:" + requestId);
                            // invitedUsers is replaced with the filtered list, whether or not the
                            // invite was accepted.
                            invitedUsers.clear();
                            invitedUsers.addAll(data);
                            if (requestId != 0) {
                                // On an accepted invite, the subclass receives the invited users
                                // through onUserListChanged on the main thread.
                                MainThreadPoster.post(() -> inviteUsers(data));
                            } else {
                                MainThreadPoster.post(failureTask);
                            }
                            inviteCount = 0;
                            inviteTimestamp = 0L;
                        } else {
                            // Code 20820 shows its own busy toast; every other code shows the
                            // generic failure toast.
                            if (instantMeetingDto.getCode() == 20820) {
                                MainThreadPoster.post(() -> showBusyTip());
                            } else {
                                MainThreadPoster.post(failureTask);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // finally clears isInviting on every success-path outcome, the IO error
                        // included, so onCall accepts the next room-list invite.
                        isInviting = false;
                    }

                }


                @Override
                public void fail(Call call, int code) {
                    Logger.info(TAG, "request inviteData error :" + code);
                    // Cleared before the toast is posted, so a new invite can start at once.
                    isInviting = false;
                    MainThreadPoster.post(failureTask);
                }
            });
        } else {
            ToastUtil.show(AppResource.string.create_meeting_failed);
            // No request was sent, so the guard is reset here; otherwise the response resets it.
            isInviting = false;
        }
    }

    public void onCall(ArrayList<CompanyUserInfo> selectUser, boolean isInMeeting) {
        Logger.info(TAG, "onCall :" + selectUser.isEmpty());
        // In-meeting invites skip the isInviting guard; only the room-list path, which waits on an
        // HTTP response, is held to one at a time.
        if (isInMeeting) {
            inviteInMeeting(selectUser);

        } else {
            // A call made while a room-list invite is pending is dropped without feedback.
            if (!isInviting) {
                isInviting = true;
                inviteInRoomList(selectUser);
            }
        }
    }

    @Override
    public void onError() {
        // onError, onFail and onNoPermission each clear isLoading on the main thread;
        // onNoPermission reports 20822 and the other two report 20901.
        MainThreadPoster.post(this::handleError);
    }

    private void handleError() {
        isLoading = false;
        onRequestError(20901);
    }

    @Override
    public void onFail() {
        MainThreadPoster.post(this::handleFailure);
    }

    private void handleFailure() {
        isLoading = false;
        onRequestError(20901);
    }

    @Override
    public void onNoPermission() {
        MainThreadPoster.post(this::handleNoPermission);
    }

    private void handleNoPermission() {
        isLoading = false;
        onRequestError(20822);
    }

    @Override
    public void onSuccess(CompanyUserDto companyUserDto) {
        // Without a current user the batch is ignored and pageCount is not decremented.
        if (PlatformConfig.getInstance().getCurrentUserInfo() == null) {
            return;
        }
        // Each arriving page lowers the count; whichever page arrives last, not the highest page
        // number, is added with the final flag.
        --pageCount;
        if (pageCount > 0) {
            meetingOperation.addCompanyUserData(companyUserDto.getResult().getItems(),
                    PlatformConfig.getInstance().getCurrentUserInfo().getUserId(), false);
        } else {
            MainThreadPoster.post(() -> {
                finishUserLoad(companyUserDto);
            });
        }
    }

    /**
     * Adds the last batch with the final flag, then rebuilds the list and ends the load.
     */
    private void finishUserLoad(CompanyUserDto companyUserDto) {
        meetingOperation.addCompanyUserData(companyUserDto.getResult().getItems(),
                PlatformConfig.getInstance().getCurrentUserInfo().getUserId(), true);
        initData();
        isLoading = false;
    }

    @Override
    public void onUpdateStateFail() {
        Logger.info(TAG, "onUpdateStateFail");
        MainThreadPoster.post(this::handleUpdateFailure);
    }

    private void handleUpdateFailure() {
        onRequestError(20901);
    }

    @Override
    public void onUpdateStateSuccess() {
        Logger.info(TAG, "onUpdateStateSuccess");
        // Rebuilds the list from stored data without sending a new request.
        initData();
    }

    /**
     * 获取用户信息
     */
    public void requestUserOnlineData() {
        Logger.info(TAG, "requestUserOnlineData" + isLoading);
        // A call made while a load is running, or while offline, does nothing.
        if (!isLoading && NetUtils.isNetworkConnected()) {
            isLoading = true;
            meetingOperation.release();
            HttpRequest departmentHttpRequest = new HttpRequest();
            // The department and group requests run side by side, and only the department chain
            // leads on to the user pages.
            departmentHttpRequest.queryCompanyDepartments(departmentCallback);

            HttpRequest httpRequest = new HttpRequest();
            httpRequest.queryGroups(groupCallback, null);
        }
    }

    /**
     * 当用户信息超过分页大小时，拉取剩余部分
     *
     * @param size 用户总数
     */
    public void loadRemainingUsers(int size) {
        // Ceiling division gives the total page count, and one is subtracted because the first
        // page is already loaded. With size 2500 and pageSize 1000: (2500 + 999) / 1000 = 3, minus
        // 1 gives 2 requests.
        pageCount = (size + pageSize - 1) / pageSize;
        pageCount -= 1;
        Logger.info(TAG, "requstSize  " + pageCount);
        Logger.info(TAG, "size  " + size);
        for (int i = 1; i <= pageCount; i++) {
            // Issues one request per index from 1 to pageCount, each with this presenter as its
            // callback.
            new QueryCompanyUsersHttp(i, pageSize, this);
        }
    }
}
