/*
 * Loads the company contact directory over HTTP into the shared InstantMeetingOperation and
 * invites the selected users, either into the current meeting or into a newly created instant
 * meeting. requestUserOnlineData starts the load: the department and group queries run side by
 * side, and the department callback then asks for page 1 of the company users. If there are more
 * users than one page holds, further page requests report back through this class's
 * QueryCompanyUsersHttp callbacks, and the last reply calls initData to fill baseSoftUtils. The
 * volatile isRequestData flag blocks a second load until one of these paths finishes, and
 * subclasses supply every view hook.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.google.gson.Gson;
import com.bravodex.clientcommon.beans.GroupDto;
import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.InstantMeetingParam;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.manager.beans.CompanyUserDto;
import com.drabefen.manager.beans.GroupMemberDto;
import com.drabefen.manager.beans.InstantMeetingDto;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.Inviter;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.online.DataUpdateCallBack;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.DepartmentResultDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses own the UI: they get the directory result, empty-state codes and invite results
 * through the abstract show and refresh methods, and they must assign operation and baseSoftUtils.
 */
public abstract class BaseContactPresenterImpl implements DataUpdateCallBack, BaseSoftUtils.SoftListListener<CompanyUserInfo>, QueryCompanyUsersHttp.QueryCompanyUsersHttpCallck {

    protected static final String TAG = "Online";
    /**
     * Upper bound on retries of the first user page in queryUserCallback.fail, so page 1 is tried
     * at most three times.
     */
    protected static final int GROUPS_COUNT = 2;
    protected String userName = "";
    protected BaseSoftUtils<CompanyUserInfo> baseSoftUtils;
    /**
     * Set back to 0 with currentFromUserId each time a new instant-meeting invite goes out.
     */
    protected int refusedCount = 0;
    /**
     * Copy of the users invited by the last instant-meeting call, replaced on each successful
     * invite.
     */
    protected ArrayList<CompanyUserInfo> onlineUserInfos;
    protected long currentFromUserId;
    /**
     * Id returned by inviteUsers for the last invite; 0 means the invite could not be sent.
     */
    protected int requestId = 0;
    /**
     * Id of the first group whose type is "Collection", recorded when its members are requested.
     */
    protected long collectGroupId;
    protected InviteData inviteData;
    /**
     * True while an instant meeting is being created, so onCall ignores repeat taps until the HTTP
     * reply or the empty-selection path clears it.
     */
    protected boolean isCall;
    /**
     * Volatile because HTTP callback threads and main-thread runnables both read and clear it.
     */
    protected volatile boolean isRequestData = false;
    /**
     * Rows asked for per company-user page; it is also used to work out the page count and whether
     * more pages remain.
     */
    protected int pageSize = 1000;
    protected InstantMeetingOperation operation;
    /**
     * Retry counter for the first user page; departmentCallback resets it to 0 before each new
     * first-page request.
     */
    private int groupsNum = 0;
    /**
     * Number of extra user pages still to arrive; onSuccess counts it down and finishes the load
     * when it reaches 0.
     */
    private int requstSize = 0;
    /**
     * Nothing is set up here; operation and baseSoftUtils are never assigned in this class, so a
     * subclass must set them before initData or any call path runs.
     */
    public BaseContactPresenterImpl() {

    }

    /**
     * Rebuilds the contact list from what operation has cached; onUpdateStateSuccess, the final
     * user page and onSuccess all call it.
     */
    public void initData() {

        // Without both users and departments no list can be built, so the error view is shown and
        // the list listener is removed to stop item callbacks.
        if (operation.getCompanyUserData() == null || operation.getDepartmentData() == null) {
            HandlerUtils.postToMain(() -> {
                showEmptyView(20901);
            });
            baseSoftUtils.setListener(null);
            return;
        }
        //初始化列表
        DepartmentResultDto.SubDepartments data = operation.getDepartmentData();

        if (data != null) {
            // When the top department has no direct users, the subclass is given its
            // sub-departments with an empty user list, and baseSoftUtils items stay unchanged;
            // otherwise its users become the list items.
            if (operation.queryUserByDepartmentID(data.getDepId()).size() == 0) {
                HandlerUtils.postToMain(() -> {
                    refreshContactsData(data.getSubDepartments(), new ArrayList<>());
                });
            } else {
                List<CompanyUserInfo> sortList = operation.queryUserByDepartmentID(data.getDepId());
                baseSoftUtils.setItems(sortList);
            }
        } else {
            baseSoftUtils.setItems(new ArrayList<>());
        }

        // Re-attached on every successful pass, and any active search is cancelled so the full
        // list shows.
        baseSoftUtils.setListener(this);
        baseSoftUtils.cancelSearch();
    }

    /**
     * Looks up the users of the tapped department and hands them to the subclass dialog together
     * with the department.
     */
    public void getNextSubDepartments(DepartmentResultDto.SubDepartments data) {
        List<CompanyUserInfo> list = InstantMeetingOperation.getInstance().queryUserByDepartmentID(data.getDepId());
        showContactDialog(data, list);
    }

    /**
     * Routes the selection: in a meeting the users are invited straight away; outside one an
     * instant meeting is created first, at most one at a time.
     */
    public void onCall(ArrayList<CompanyUserInfo> hasCheckUserInfos, boolean isMeeting) {
        Logger.info("Online", "onCall :" + hasCheckUserInfos.isEmpty());
        if (isMeeting) {
            callInMeeting(hasCheckUserInfos);
        } else if (!isCall) {
            isCall = true;
            callInRoomList(hasCheckUserInfos);
        }

    }

    /**
     * 会中邀请联系人方法
     *
     * @param hasCheckUserInfos
     */
    protected void callInMeeting(ArrayList<CompanyUserInfo> hasCheckUserInfos) {
        // Invites into the running meeting, using the current room id and the room's invite code
        // as the target; it needs the invite permission.
        Logger.info("Online", "onCall In Meeting :" + hasCheckUserInfos.isEmpty());
        UserModel3.getInstance().getLocalUser();
        if (RolePermissionUtil.getInstance().hasInvitePermission()) {
            inviteData = new InviteData();

            Inviter inviter = new Inviter();
            inviter.setUserId(Long.parseLong(PlatformConfig.getInstance().getCurrentUserInfo().getUserId()));
            inviter.setUserName(PlatformConfig.getInstance().getCurrentUserInfo().getDisplayName());
            inviter.setTerminal("2");

            inviteData.setInviter(inviter);
            inviteData.setForce(false);
            inviteData.setRoomCompanyId(PlatformConfig.getInstance().getCompanyId());
            inviteData.setMeetingId(MeetingModel.getInstance().getRoomId());
            inviteData.setInviteCode(Long.parseLong(ConfDataContainer.getInstance().getCurrentRoomInfo().inviteCode));

            // inviteUsers returns 0 on failure, which decides between the success and failure
            // toasts below.
            requestId = PaasOnlineManager.getInstance().inviteUsers(hasCheckUserInfos, inviteData);
            Logger.info("Online", "onCall  requestId:" + requestId);
            // The selection is cleared whether or not the invite succeeded.
            operation.clearSelectUserData();

            if (requestId != 0) {
                HandlerUtils.postToMain(() -> ToastUtils.shortToast(R.string.hst_meeting_quick_call));
            } else {
                HandlerUtils.postToMain(() -> ToastUtils.shortToast(R.string.hst_connect_server_fail));
            }
        } else {
            // Not posted to the main thread, unlike the toasts above, so this relies on onCall
            // being called on the main thread.
            ToastUtils.shortToast(R.string.permission_not_permitted_admin);
        }

    }

    /**
     * First refreshes the selected users' state, keeps only those who can be called, creates an
     * instant meeting for them, then invites them with that meeting's invite code.
     */
    protected void callInRoomList(ArrayList<CompanyUserInfo> hasCheckUserInfos) {
        Logger.info("Online", "onCall In RoomList :" + hasCheckUserInfos.isEmpty());
        ArrayList<CompanyUserInfo> real = operation.updateUserDataState(hasCheckUserInfos);
        Iterator<CompanyUserInfo> iterator = real.iterator();
        while (iterator.hasNext()) {
            CompanyUserInfo next = iterator.next();
            if (next.isMeetingState() == 0) {
                //非空闲状态
                iterator.remove();
            }
        }
        // If filtering left nobody, the failure toast is shown and isCall is cleared at once,
        // because no HTTP callback will clear it.
        if (real.size() > 0) {
            HttpRequest httpRequest = new HttpRequest();
            InstantMeetingParam instantMeetingParam = InstantMeetingParam.getDefault(String.format(AppEnvironment.getInstance().getApplication().getString(R.string.instant_meeting_name), PlatformConfig.getInstance().getCurrentUserInfo().getDisplayName()), real);
            instantMeetingParam.meetingType = 1;
            httpRequest.createInstantMeeting(instantMeetingParam,
                    new HttpCallback() {
                        // One shared failure toast used by every error branch of this callback.
                        private final Runnable runnable = () -> ToastUtils.shortToast(R.string.hst_call_fail);

                        @Override
                        public void success(Call call, Response response) {
                            // Cleared before the body is parsed, so a parse exception below still
                            // frees onCall for the next tap.
                            isCall = false;
                            Gson gson = new Gson();
                            try {
                                InstantMeetingDto dto = gson.fromJson(response.body().string(),
                                        InstantMeetingDto.class);
                                // Code 1 with a result means the meeting was created; 20820 gets
                                // its own payment toast and any other code gets the generic
                                // failure toast.
                                if (dto.getCode() == 1 && dto.getResult() != null) {
                                    // 处理请求成功
                                    inviteData = new InviteData();

                                    Inviter inviter = new Inviter();
                                    inviter.setUserId(Long.parseLong(PlatformConfig.getInstance().getCurrentUserInfo().getUserId()));
                                    inviter.setUserName(PlatformConfig.getInstance().getCurrentUserInfo().getDisplayName());
                                    inviter.setTerminal("2");

                                    inviteData.setInviter(inviter);
                                    inviteData.setForce(false);
                                    inviteData.setRoomCompanyId(PlatformConfig.getInstance().getCompanyId());
                                    // Unlike callInMeeting, no meeting id is set; the target comes
                                    // only from the invite code the new meeting returned.
                                    inviteData.setInviteCode(Long.valueOf(dto.getResult().getInviteCode()));

                                    requestId = PaasOnlineManager.getInstance().inviteUsers(real, inviteData);
                                    Logger.info("Online", "onCall  requestId:" + requestId);

                                    // onlineUserInfos is replaced before the dialog is posted, so
                                    // it holds the same users that were passed to
                                    // showInviteDialog.
                                    onlineUserInfos.clear();
                                    onlineUserInfos.addAll(real);

                                    if (requestId != 0) {
                                        HandlerUtils.postToMain(() -> showInviteDialog(real));
                                    } else {
                                        HandlerUtils.postToMain(runnable);
                                    }

                                    refusedCount = 0;
                                    currentFromUserId = 0;
                                } else if (dto.getCode() == 20820) {
                                    HandlerUtils.postToMain(() -> {
                                        ToastUtils.shortToast(R.string.RESULT_NEEDPAYMENT);
                                    });
                                } else {
                                    HandlerUtils.postToMain(runnable);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void fail(Call call, int resId) {
                            Logger.info("Online", "request inviteData error :" + resId);
                            isCall = false;
                            HandlerUtils.postToMain(runnable);
                        }
                    });
        } else {
            ToastUtils.shortToast(R.string.hst_call_fail);
            isCall = false;
        }
    }

    /**
     * Starts a full reload unless one is already running or there is no network; in both of those
     * cases the call does nothing.
     */
    public void requestUserOnlineData() {
        Logger.info("Online", "requestUserOnlineData" + isRequestData);
        if (isRequestData || !NetUtils.isNetworkAvailable()) {
            return;
        }
        isRequestData = true;
        // Calls release on operation before any response can arrive, so the callbacks below write
        // into emptied caches.
        operation.release();

        HttpRequest departmentRequest = new HttpRequest();
        // The department reply chains on to the user query, while the group query below runs
        // independently and does not affect isRequestData.
        departmentRequest.queryCompanyDepartments(departmentCallback);

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.queryGroups(queryGroupCallBack, null);
    }

    /**
     * Works out how many pages remain after page 1 and issues one QueryCompanyUsersHttp per page,
     * with this class as the callback.
     */
    public void requestUserOnlineDataInfo(int size) {
        // Ceiling division minus the page already loaded: size 2500 with pageSize 1000 gives
        // (2500+999)/1000 = 3, so requstSize is 2.
        requstSize = ((size + pageSize - 1) / pageSize) - 1;
        Logger.info("Online", "requstSize  " + requstSize);
        Logger.info("Online", "size  " + size);

        // The request objects are not kept; their replies come back only through onSuccess,
        // onFail, onError and onNoPermission.
        for (int i = 1; i <= requstSize; i++) {
            QueryCompanyUsersHttp pageRequest = new QueryCompanyUsersHttp(i, pageSize, this);
        }
    }

    /**
     * When operation reports a state update, the list is rebuilt from its cached data.
     */
    @Override
    public void onUpdateStateSuccess() {
        Logger.info("Online", "onUpdateStateSuccess");
        initData();
    }

    @Override
    public void onUpdateStateFail() {
        Logger.info("Online", "onUpdateStateFail");
        HandlerUtils.postToMain(() -> showEmptyView(20901));
    }


    /**
     * Stores every group, then asks for the members of the first "Collection" group only and stops
     * looking.
     */
    HttpCallback queryGroupCallBack = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                Gson gson = new Gson();
                String body = "";
                body = response.body().string();
                Logger.info(TAG, "get queryGroupCallBack is success");
                GroupDto dto = gson.fromJson(body, GroupDto.class);
                if (dto.getResult() != null) {
                    InstantMeetingOperation.getInstance().setGroupData(dto.getResult());
                    HttpRequest httpRequest = new HttpRequest();
                    for (GroupDto.GroupInfo groupInfo : dto.getResult()) {
                        if (groupInfo.getType().equals("Collection")) {
                            httpRequest.getUsersByGroupId(queryGroupUserCallBack, groupInfo.getId());
                            collectGroupId = groupInfo.getId();
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fail(Call call, int resId) {
            Logger.info(TAG, "queryGroupCallBack Fail");
            HandlerUtils.postToMain(() -> {
                showEmptyView(20901);
            });
        }
    };

    /**
     * Caches the collection group's members in operation; a failure only shows the error view.
     */
    HttpCallback queryGroupUserCallBack = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                Gson gson = new Gson();

                String body = "";
                body = response.body().string();
                Logger.info(TAG, "get queryGroupUserCallBack is success");

                GroupMemberDto dto = gson.fromJson(body, GroupMemberDto.class);
                if (dto.getResult() != null) {
                    InstantMeetingOperation.getInstance().setCollectionUserData(dto.getResult());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fail(Call call, int resId) {

            HandlerUtils.postToMain(() -> {
                showEmptyView(20901);
            });
        }
    };

    /**
     * The department reply decides whether the load goes on: code 20822 shows that code's empty
     * view, a result triggers the first user page, and anything else ends the load with 20901.
     */
    HttpCallback departmentCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                Gson gson = new Gson();

                String body = "";
                body = response.body().string();
                Logger.info(TAG, "get Departement is success");
                DepartmentResultDto dto = gson.fromJson(body, DepartmentResultDto.class);

                // Each end branch clears isRequestData inside the posted runnable, so the flag
                // stays set until the main thread handles the error view.
                if (dto.getCode() == 20822) {
                    HandlerUtils.postToMain(() -> {
                        isRequestData = false;
                        showEmptyView(20822);
                    });
                } else if (dto.getResult() != null) {
                    InstantMeetingOperation.getInstance().setDepartmentData(dto.getResult());
                    HttpRequest httpRequest = new HttpRequest();
                    // The retry counter is reset so each fresh load gets its full GROUPS_COUNT
                    // retries of page 1.
                    groupsNum = 0;
                    httpRequest.queryCompanyUsers(queryUserCallback, 1
                            , pageSize, 5);

                } else {
                    HandlerUtils.postToMain(() -> {
                        isRequestData = false;
                        showEmptyView(20901);
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                HandlerUtils.postToMain(() -> {
                    isRequestData = false;
                    showEmptyView(20901);
                });
            }
        }

        @Override
        public void fail(Call call, int resId) {
            Logger.info(TAG, "departmentCallback Fail");
            HandlerUtils.postToMain(() -> {
                isRequestData = false;
                showEmptyView(20901);
            });
        }
    };

    /**
     * Callback for loginAgain: success ignores the body, and failure posts BaseDto(222), plus
     * BaseDto(213) first when the meeting activity is in front.
     */
    protected HttpCallback getPaasCallBack = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            response.body();
        }

        @Override
        public void fail(Call call, int resId) {
            if (AppEnvironment.getInstance().isCurrentActivityOf(MobileMeetingActivity.class)) {
                EventBus.getDefault().post(new BaseDto(213));
            }
            EventBus.getDefault().post(new BaseDto(222));
        }
    };
    /**
     * Handles page 1 of the company users, either finishing the load or fanning out into the
     * remaining pages.
     */
    HttpCallback queryUserCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String body = response.body().string();
                Gson gson = new Gson();
                CompanyUserDto companyUserInfos = gson.fromJson(body, CompanyUserDto.class);

                if (companyUserInfos.getCode() == 20822) {
                    HandlerUtils.postToMain(() -> {
                        isRequestData = false;
                        showEmptyView(20822);
                    });
                } else if (companyUserInfos.getResult() != null) {
                    // 处理请求成功
                    //判断是否已经是最后一页
                    int currentPage = companyUserInfos.getResult().getCurrentPage();
                    Logger.info(TAG, "get queryUserCallback is success, page is :" + currentPage);
                    // More pages remain while the rows loaded so far are fewer than the total:
                    // page 1 × 1000 < 2500 fetches the rest, while a total of 800 marks this page
                    // final.
                    if (currentPage * pageSize < companyUserInfos.getResult().getTotalRowsAmount()) {
                        operation.addCompanyUserData(companyUserInfos.getResult().getItems(), PlatformConfig.getInstance().getCurrentUserInfo().getUserId(), false);
                        requestUserOnlineDataInfo(companyUserInfos.getResult().getTotalRowsAmount());
                    } else {
                        operation.addCompanyUserData(companyUserInfos.getResult().getItems(), PlatformConfig.getInstance().getCurrentUserInfo().getUserId(), true);
                        // Here initData runs and isRequestData is cleared on the callback thread,
                        // not posted like the other branches.
                        initData();
                        isRequestData = false;
                    }
                } else {
                    HandlerUtils.postToMain(() -> {
                        isRequestData = false;
                        showEmptyView(20901);
                    });
                }

            } catch (IOException e) {
                e.printStackTrace();
                HandlerUtils.postToMain(() -> {
                    isRequestData = false;
                    showEmptyView(20901);
                });

            }

        }

        @Override
        public void fail(Call call, int resId) {
            Logger.info(TAG, "queryUserCallback Fail");
            // Retries page 1 while groupsNum is below 2, giving at most two retries, then ends the
            // load with the 20901 view.
            if (groupsNum < GROUPS_COUNT) {
                groupsNum++;
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.queryCompanyUsers(queryUserCallback, 1
                        , pageSize, 5);
            } else {
                HandlerUtils.postToMain(() -> {
                    isRequestData = false;
                    showEmptyView(20901);
                });
            }

        }
    };

    /**
     * Called from getNextSubDepartments with a department and its users.
     */
    public abstract void showContactDialog(DepartmentResultDto.SubDepartments departmentDto, List<CompanyUserInfo> list);

    /**
     * Called on the main thread after a successful instant-meeting invite, with the users that
     * were invited.
     */
    public abstract void showInviteDialog(ArrayList<CompanyUserInfo> realCallUser);

    /**
     * Called on the main thread by initData when the top department has no direct users.
     */
    public abstract void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> subDepartments, List<CompanyUserInfo> list);

    /**
     * Asks for the auth info again only when the network is up; the result is handled by
     * getPaasCallBack.
     */
    public void loginAgain() {
        if (NetUtils.isNetworkAvailable()) {
            Logger.info(TAG, "loginAgain");
            HttpRequest userRequest = new HttpRequest();
            userRequest.getPaasAuthInfo(getPaasCallBack);
        }
    }

    /**
     * Passes true to reLogin on PaasOnlineManager.
     */
    public void forceLoginPaas() {
        PaasOnlineManager.getInstance().reLogin(true);
    }

    /**
     * A paged user request failed; the load ends and the 20901 view is shown.
     */
    @Override
    public void onFail() {
        HandlerUtils.postToMain(() -> {
            isRequestData = false;
            showEmptyView(20901);
        });
    }

    @Override
    public void onError() {
        HandlerUtils.postToMain(() -> {
            isRequestData = false;
            showEmptyView(20901);

        });
    }

    /**
     * Ends the load with 20822, the same code departmentCallback and queryUserCallback use for
     * that reply code.
     */
    @Override
    public void onNoPermission() {
        HandlerUtils.postToMain(() -> {
            isRequestData = false;
            showEmptyView(20822);
        });
    }

    /**
     * Counts replies to the extra page requests; whichever reply brings requstSize to 0 is stored
     * as the final page and rebuilds the list.
     */
    @Override
    public void onSuccess(CompanyUserDto dto) {
        CurrentUserInfo localUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        // Returns before the decrement, so if the current user is missing the count never reaches
        // 0 and isRequestData stays set.
        if (localUserInfo == null) {
            return;
        }
        // With requstSize 2, the first reply leaves 1 and is stored as non-final, and the second
        // leaves 0 and finishes the load.
        requstSize--;
        if (requstSize > 0) {
            operation.addCompanyUserData(dto.getResult().getItems(), PlatformConfig.getInstance().getCurrentUserInfo().getUserId(), false);
        } else {
            // The final store, initData and the flag reset run together on the main thread, so
            // nothing can start a reload before the list is rebuilt.
            HandlerUtils.postToMain(() -> {
                operation.addCompanyUserData(dto.getResult().getItems(), PlatformConfig.getInstance().getCurrentUserInfo().getUserId(), true);
                initData();
                isRequestData = false;
            });
        }

    }

    /**
     * Called on the main thread with 20901 for load or update failures and 20822 for that server
     * code or no permission.
     */
    public abstract void showEmptyView(int code);

    public abstract void showNoPermissDialog();
}
