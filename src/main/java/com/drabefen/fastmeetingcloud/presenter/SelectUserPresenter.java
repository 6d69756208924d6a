/*
 * Runs a contact-selection screen on top of the base loading and invite logic and forwards loaded
 * data to its view. The constructor binds itself to the view and uses a CollectionView as the base
 * class's list. start and onStop must be called in pairs, since they add and remove this presenter
 * as a PaasOnlineManager data callback and as an EventBus subscriber. Selection results arrive as
 * BaseDto events on the main thread and lead to an in-meeting invite, a cleared selection or users
 * added to a group. Base-class errors and user-list changes produce no UI here, because both hooks
 * are empty.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.ISelectUserContract;
import com.drabefen.fastmeetingcloud.ToastUtil;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.CollectionView;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.BaseUiHandler;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.sdk.online.InstantMeetingOperation;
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

public class SelectUserPresenter extends BaseOnlinePresenter implements ISelectUserContract.ISelectUserPresent, BaseSoftUtils.SoftListListener<CompanyUserInfo> {
    private ISelectUserContract.ISelectUserView view;
    private Activity activity;
    private ArrayList<CompanyUserInfo> selectedList;
    private BaseUiHandler activityHelper;

    public SelectUserPresenter(Activity activity, ISelectUserContract.ISelectUserView view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        // Built without an activity; start supplies the reference from the view.
        this.activityHelper = new BaseUiHandler(null);
        this.selectedList = new ArrayList<>();
        this.userSoftList = new CollectionView(activity);
        meetingOperation = InstantMeetingOperation.getInstance();
    }

    @Override
    public void onUserListChanged(ArrayList<CompanyUserInfo> companyUserInfos) {

    }

    @Override
    public void showNoPermission() {
        view.showNoPermissDialog();
    }

    @Override
    public void onRequestError(final int errorCode) {

    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void onSelectUserChange(boolean isFinish) {
        // isFinish is not used; the select view is shown only when the shared operation reports a
        // select state.
        if (InstantMeetingOperation.getInstance().getSelectState()) {
            view.showSelectView();
        }
    }

    @Override
    public void onStop() {
        PaasOnlineManager.getInstance().removeDataUpdateCallBack(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshContacts(ArrayList<DepartmentResultDto.SubDepartments> list,
                                List<CompanyUserInfo> userInfoList) {
        view.refreshContactsData(list, userInfoList, false);
    }

    @Override
    public void showContactDialog(DepartmentResultDto.SubDepartments parentDepartment, List<CompanyUserInfo> users) {
        view.showContactDialog(parentDepartment,users);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void runToMain(BaseDto baseDto) {
        switch (baseDto.getType()) {
            case 238:
                meetingOperation.clearSelectUserData();
                view.dismissSelf();
                break;
            //最终选择后做逻辑处理
            case 235:

            // Event 235 falls through to this branch, so both events copy the chosen users, clear
            // the shared selection and close the view before inviting.
            case 242:
                selectedList.clear();
                // The unchecked cast requires the event's list value to be an ArrayList of
                // CompanyUserInfo.
                selectedList.addAll((ArrayList<CompanyUserInfo>) baseDto.getListValue());
                meetingOperation.clearSelectUserData();
                view.dismissSelf();
                if (RolePermissionUtil.getInstance().hasInvitePermission()) {
                    // Passing true routes onCall to an in-meeting invite, which checks invite
                    // permission again.
                    onCall(selectedList, true);
                } else {
                    ToastUtil.show(AppResource.string.no_invite_permission);
                }

                // Returning here ends the method just as break would.
                return;
            case 239:
                addUsersToGroup(baseDto.getStringValue());
                break;
            default:
                // NOOP
        }
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> userInfoList, boolean isSearch) {
        DepartmentResultDto.SubDepartments subDepartments = InstantMeetingOperation.getInstance().getDepartmentData();
        // Reuses the root department's children with the given users, so department data must
        // already be loaded.
        view.refreshContactsData(subDepartments.getSubDepartments(), userInfoList, isSearch);
    }

    /*
     * 向群组中添加选中的人
     */
    private void addUsersToGroup(String groupName) {
        // The ids come from the shared selection, not from the event, and each user id must parse
        // as a long.
        final ArrayList<CompanyUserInfo> data = meetingOperation.getSelectUserData();
        ArrayList<Long> userIds = new ArrayList<>();
        for (CompanyUserInfo userInfo : data) {
            userIds.add(Long.valueOf(userInfo.getUserId()));
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.addUsersByGroups(new HttpCallback() {
            @Override
            public boolean fail(Call call, Response response) {
                return HttpCallbackHelper.handleResponse(this, call, response);
            }

            @Override
            public void success(Call call, Response response) {
                // The body is not read; the toast and cleanup are posted to the main thread.
                MainThreadPoster.post(this::handleAddSuccess);
            }

            private void handleAddSuccess() {
                ToastUtil.show(AppResource.string.add_to_group_success);
                meetingOperation.clearSelectUserData();
                // Event 240 is posted only after the selection has been cleared.
                EventBus.getDefault().post(new BaseDto(240));
            }

            @Override
            public void fail(Call call, int code) {
                // On failure the selection is kept and event 248 carries the attempted users; it
                // is posted directly from the callback, while the toast goes to the main thread.
                EventBus.getDefault().post(new BaseDto(248, data));
                MainThreadPoster.post(SelectUserPresenter::showAddUsersFailTip);
            }
        }, userIds, groupName, "Group");
    }


    private static void showAddUsersFailTip() {
        ToastUtil.show(AppResource.string.add_to_group_failed);
    }

    @Override
    public void start() {
        // The activity reference comes from the view here, because the helper was built without
        // one.
        activityHelper.setActivityReference(view.getWeakReferenceActivity());
        PaasOnlineManager.getInstance().addDataUpdateCallBack(this);
        EventBus.getDefault().register(this);

    }

}
