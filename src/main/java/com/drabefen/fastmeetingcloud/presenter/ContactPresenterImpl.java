/*
 * Presenter for the contact screen that links its view to the shared online and invite manager,
 * EventBus and HTTP requests. The constructor wires the view and subscribes to presence changes.
 * registerInstantListener and unRegisterInstantListener attach and detach the invite and data
 * callbacks, and releaseAll also drops the presence subscription. Invite callbacks update the
 * shared requestId and onlineUserInfos: an accepted invite joins the meeting through the host
 * activity, and rejections are counted until every invitee has refused. Favorite changes go over
 * HTTP and post a type 248 BaseDto on failure; online and offline callbacks move to the main
 * thread and turn codes into BaseDto events or dialogs.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;

import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.contract.IContactContract;
import com.drabefen.fastmeetingcloud.interfaceclass.CompanyUserSoftImpl;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.BaseUiHandler;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.drabefen.sdk.online.InviteStateListener;
import com.drabefen.sdk.online.OnlineStateListener;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.DepartmentResultDto;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view's presenter and as a listener for both invite results and online state, so it
 * receives callbacks from the manager singleton as well as EventBus events.
 */
public class ContactPresenterImpl extends BaseContactPresenterImpl implements IContactContract.IContactPresent, InviteStateListener, OnlineStateListener {

    private IContactContract.IContactView contactView;
    private Activity activity;
    private BaseUiHandler uiHandler;
    private static final String TAG = "Online";

    public ContactPresenterImpl(Activity activity, IContactContract.IContactView contactView) {
        Logger.info(TAG, "ContactPresenterImpl Constructor");
        this.activity = activity;
        this.contactView = contactView;
        // Hands the view this presenter; uiHandler starts with no activity and gets one only when
        // start() runs.
        this.contactView.setPresenter(this);
        uiHandler = new BaseUiHandler(null);
        onlineUserInfos = new ArrayList<>();
        baseSoftUtils = new CompanyUserSoftImpl(activity);
        operation = InstantMeetingOperation.getInstance();
        // Subscribes to presence changes at construction, before registerInstantListener runs;
        // only releaseAll removes this subscription.
        PaasOnlineManager.getInstance().addOnlineUserStateNotify(this);
    }

    @Override
    public void start() {
        Logger.info(TAG, "start");
        // Attaches the view's weakly referenced activity to the UI handler, so start() must run
        // after the view can supply its activity.
        uiHandler.setAttachedActivity(contactView.getWeakReferenceActivity());
    }

    @Override
    public void showEmptyView(int type) {
        if (contactView.isVisible()) {
            contactView.showEmptyView(type);
        }
    }


    /**
     * Only logs; no group is deleted here.
     */
    @Override
    public void deleteUserGroup(long groupId, int type) {
        Logger.info(TAG, "deleteUserGroup");
    }

    @Override
    public void onHangUp(ArrayList<CompanyUserInfo> list) {
        // list must be non-null because isEmpty() is called just for the log line.
        Logger.info(TAG, "onHangUp :" + list.isEmpty());
        // Cancels the pending invite under the current requestId, then clears the tracked invitees
        // so later rejection counting starts from an empty list.
        PaasOnlineManager.getInstance().abandonInvite(requestId, list);
        onlineUserInfos.clear();
    }

    @Override
    public void registerInstantListener() {
        Logger.info(TAG, "registerInstantListener");
        // The isRegistered check prevents EventBus from throwing when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        PaasOnlineManager.getInstance().addInviteStateCallback(this);
        PaasOnlineManager.getInstance().addDataUpdateCallBack(this);
        PaasOnlineManager.getInstance().addOnlineUserStateNotify(this);
    }

    @Override
    public void unRegisterInstantListener() {
        Logger.info(TAG, "unRegisterInstantListener");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // The online-state notify stays registered here, so presence callbacks keep arriving after
        // unregistering; only releaseAll removes all three manager callbacks.
        PaasOnlineManager.getInstance().removeInviteStateCallback(this);
        PaasOnlineManager.getInstance().removeDataUpdateCallBack(this);
    }

    @Override
    public void releaseAll() {
        Logger.info(TAG, "release");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        PaasOnlineManager.getInstance().removeInviteStateCallback(this);
        PaasOnlineManager.getInstance().removeDataUpdateCallBack(this);
        PaasOnlineManager.getInstance().removeOnlineUserStateNotify(this);
    }


    /**
     * Creates the favorites group from scratch with the given user ids and two fixed label
     * strings. It is used only when no favorites are cached yet.
     */
    private void createCollectUser(ArrayList<Long> list, ArrayList<CompanyUserInfo> userInfos, boolean isCollection) {
        Logger.info(TAG, "createCollectUser");
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.addUsersByGroups(new HttpCallback() {

            @Override
            public void success(Call call, Response response) {
                // The toast is posted to the main thread so it shows from the UI thread, whichever
                // thread runs the HTTP callback; the message depends on whether users were added
                // or removed.
                HandlerUtils.postToMain(() -> {
                    if (isCollection) {
                        ToastUtils.shortToast(R.string.hst_update_success);
                    } else {
                        ToastUtils.shortToast(R.string.hst_main_call_already_uncollect);
                    }

                });
            }

            @Override
            public void fail(Call call, int code) {
                // Type 248 carries the same userInfos list to EventBus subscribers, so they can
                // react to the failed change before the failure toast appears.
                EventBus.getDefault().post(new BaseDto(248, userInfos));
                HandlerUtils.postToMain(() -> {
                    ToastUtils.shortToast(R.string.fail);
                });
            }

        }, list, "收藏", "Collection");

    }


    /**
     * Turns each user's id into a Long and then picks a path. If the cached favorites list is
     * empty, the group is created; otherwise collectGroupId is updated with the isCollection flag.
     * For example, favoriting user 7 with an empty cache calls createCollectUser with [7] and
     * caches [7].
     */
    @Override
    public void collectUser(ArrayList<CompanyUserInfo> userInfos, boolean isCollection) {
        Logger.info(TAG, "collectUser");
        final ArrayList<Long> list = new ArrayList<>();
        for (CompanyUserInfo userInfo : userInfos) {
            list.add(Long.valueOf(userInfo.getUserId()));
        }

        if (operation.getCollectionUserData(false).size() == 0) {
            createCollectUser(list, userInfos, isCollection);
            // The cache is set right after the request is sent, without waiting for its result; a
            // failure is reported only through event 248.
            operation.setCollectionUserData(userInfos);
        } else {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.changeUsersByGroupId(new HttpCallback() {

                @Override
                public void success(Call call, Response response) {
                    HandlerUtils.postToMain(() -> {
                        if (isCollection) {
                            ToastUtils.shortToast(R.string.hst_update_success);
                        } else {
                            ToastUtils.shortToast(R.string.hst_main_call_already_uncollect);
                        }
                    });
                }

                @Override
                public void fail(Call call, int code) {
                    EventBus.getDefault().post(new BaseDto(248, userInfos));
                    HandlerUtils.postToMain(() -> {
                        ToastUtils.shortToast(R.string.fail);
                    });
                }

            }, list, collectGroupId, isCollection);
        }


    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop");
    }


    @Override
    public void refreshUserList(List<CompanyUserInfo> departmentUserList, boolean isSearch) {
        Logger.info(TAG, "refreshUserList");
        // Falls back to null departments when the operation or its department data is missing, so
        // the view still gets the user list.
        if (operation != null && operation.getDepartmentData() != null) {
            DepartmentResultDto.SubDepartments companyDepartment = operation.getDepartmentData();
            contactView.refreshContactsData(companyDepartment.getSubDepartments(), departmentUserList);
        } else {
            contactView.refreshContactsData(null, departmentUserList);
        }
    }


    @Override
    public void search(String key) {
        Logger.info(TAG, "search:" + key);
        if (baseSoftUtils != null) {
            // Reloads the searchable items from the current company user data before each search,
            // so results reflect the latest data.
            baseSoftUtils.setItems(operation.getCompanyUserData());
            baseSoftUtils.search(key, 0L, true);
        }
    }

    @Override
    public String getUserName() {
        Logger.info(TAG, "getUserName");
        return userName;
    }


    @Override
    public void onInviteAccepted(long remoteId, long inviteId) {
        Logger.info(TAG, "onInviteAccepted remoteId :" + remoteId);
        // Acts only on the invite this presenter sent: inviteData must be set and inviteId must
        // equal requestId, so stale or foreign acceptances are ignored.
        if (inviteData != null && requestId == inviteId) {
            contactView.dismissInviteDialog();
            PaasOnlineManager.getInstance().setInviteId(inviteId);
            ((RoomListActivity) activity).joinMeeting(inviteData.getInviteCode());
            // Resetting requestId to 0 and clearing the invitees makes repeat acceptances for the
            // same invite fall through the check above.
            requestId = 0;
            onlineUserInfos.clear();
        }
    }

    @Override
    public void onInviteRejected(long remoteId, long inviteId, int reason) {
        Logger.info(TAG, "onInviteRejected remoteId :" + remoteId);
        // A refusal is counted only when the sender differs from the last rejecting user, so
        // consecutive duplicate rejections from one user count once; each matching entry in
        // onlineUserInfos adds one.
        if (currentFromUserId != remoteId) {
            currentFromUserId = remoteId;
            for (int i = 0; i < onlineUserInfos.size(); i++) {
                if (onlineUserInfos.get(i).getUserId() == currentFromUserId) {
                    refusedCount += 1;
                }
            }
        }

        // Ends the invite once the refusals cover all invitees. For example, with refusedCount at
        // 0 and invitees A, B and C, rejections from A then B give 2 (no toast), and C gives 3,
        // which reaches the size 3 and shows the toast.
        if (onlineUserInfos.size() == 1 && refusedCount == 1) {
            toastTipByReason(reason);
        } else if (!onlineUserInfos.isEmpty() && refusedCount >= onlineUserInfos.size()) {
            toastTipByReason(reason);
        }

    }

    /**
     * Clears all invite state and the dialog, then maps the reason: 0 means the user refused, 1 or
     * 2 means a timeout, and any other value gives the unknown-error toast.
     */
    private void toastTipByReason(int reason) {
        onlineUserInfos.clear();
        contactView.dismissInviteDialog();
        requestId = 0;
        switch (reason) {
            case 0: {
                ToastUtils.shortToast(R.string.hst_main_call_user_refused_call);
                break;
            }
            case 1:
            case 2: {
                ToastUtils.shortToast(R.string.hst_quick_call_timeout);
                break;
            }
            default:
                ToastUtils.shortToast(R.string.hst_uknowError);
                break;
        }
    }

    @Override
    public void showInviteDialog(ArrayList<CompanyUserInfo> invitedUsers) {
        // Forwards only while the view is visible, so a hidden screen shows no dialog.
        if (contactView.isVisible()) {
            contactView.showInviteDialog(invitedUsers);
        }
    }


    @Override
    public void showNoPermissDialog() {

    }


    @Override
    public void showContactDialog(DepartmentResultDto.SubDepartments subDepartment, List<CompanyUserInfo> departmentUserList) {
        contactView.showContactDialog(subDepartment, departmentUserList);
    }

    @Override
    public void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> subDepartments, List<CompanyUserInfo> companyUserData) {
        contactView.refreshContactsData(subDepartments, companyUserData);
    }

    @Override
    public void onOnline() {
        Logger.error(TAG, "onOnline");
        // Runs on the main thread, and online data is requested again only if the view is visible
        // at that moment.
        HandlerUtils.postToMain(() -> {
            if (contactView.isVisible()) {
                requestUserOnlineData();
            }
        });
    }

    @Override
    public void onOffline(int code) {
        Logger.error(TAG, "onOffline" + code);
        HandlerUtils.postToMain(() -> {

            // Posts type 213 first whenever a meeting screen is in front, whatever the code.
            if (AppEnvironment.getInstance().isCurrentActivityOf(MobileMeetingActivity.class)) {
                EventBus.getDefault().post(new BaseDto(213));
            }
            //code = 36 时被强制下线
            if (code == 50002) {
                // Code 50002 posts type 222 instead of the generic offline event.
                EventBus.getDefault().post(new BaseDto(222));
            } else if (code == 36) {
                contactView.showForceDialog();
            } else {
                // Any other code posts type 225; a toast appears only for a nonzero code, so code
                // 0 goes offline silently.
                if (code != 0) {
                    ToastUtils.shortToast(R.string.hst_loading_login_paas_fail);
                }

                EventBus.getDefault().post(new BaseDto(225));
            }
        });
    }

    /**
     * 通知UI层将要开始重连
     */
    @Override
    public void onReadyReconnect() {
        Logger.error(TAG, "onReadyReconnect");
        HandlerUtils.postToMain(() -> {

        });
    }

    /**
     * 通知UI层,开始重连
     */
    @Override
    public void onReconnectStart() {
        Logger.error(TAG, "onReconnectStart");
        HandlerUtils.postToMain(() -> {

        });
    }

    @Override
    public void onReconnectSuccess() {
        // Only logs; no UI change follows a successful reconnect.
        Logger.error(TAG, "onReconnectSuccess");
    }

    /**
     * 通知UI层,重连失败
     */
    @Override
    public void onReconnectFail(int code) {
        Logger.error(TAG, "onReconnectFail" + code);
    }

    @Override
    public void onStopReconnect() {
        // Follows the same path as a generic offline event but without a toast: type 213 is posted
        // if a meeting screen is in front, and type 225 is always posted.
        HandlerUtils.postToMain(() -> {
            if (AppEnvironment.getInstance().isCurrentActivityOf(MobileMeetingActivity.class)) {
                EventBus.getDefault().post(new BaseDto(213));
            }
            EventBus.getDefault().post(new BaseDto(225));
        });
    }

    /**
     * 收藏用户失败时，保存收藏用户
     */
    void collectUserFail(ArrayList<CompanyUserInfo> collectionUserList) {
        // 判断是否存在，如果存在remove否则add
        ArrayList<CompanyUserInfo> userInfoList = (ArrayList<CompanyUserInfo>) InstantMeetingOperation.getInstance().getCollectionUserData(false);
        // Reverses each attempted change: a user who is currently collected is removed by id, and
        // any other user is added.
        for (CompanyUserInfo collUserInfo : collectionUserList) {
            if (InstantMeetingOperation.getInstance().isCollected(collUserInfo.getUserId())) {
                //包含当前用户，从本地保存的用户中移除
                for (CompanyUserInfo userInfo : userInfoList) {
                    if (userInfo.getUserId() == collUserInfo.getUserId()) {
                        // The break right after remove() ends the for-each loop before it advances
                        // again, so the removal during iteration does not throw
                        // ConcurrentModificationException.
                        userInfoList.remove(userInfo);
                        break;
                    }
                }
            } else {
                //不包含，添加进用户列表
                userInfoList.add(collUserInfo);
            }
        }
        // The list fetched above is changed in place and then stored back as the collection.
        InstantMeetingOperation.getInstance().setCollectionUserData(userInfoList);
    }

    /**
     * EventBus delivers these events on the main thread, so the call and favorite operations start
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void runToMain(BaseDto type) {

        // The list value is cast to ArrayList before the switch, so this cast also runs for event
        // types that are then ignored.
        ArrayList<CompanyUserInfo> users = (ArrayList<CompanyUserInfo>) type.getListValue();
        switch (type.getType()) {
            // Type 235 starts a call to the listed users with false as the second argument.
            case 235:        //发起呼叫
                onCall(users, false);
                break;

            // Type 236 adds or removes the users as favorites according to the event's boolean
            // value.
            case 236: //收藏操作
                collectUser(users, type.getBoolValue());
                break;
        }
    }
}
