package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;

import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.DepartmentResultDto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The contacts tab (ContactFragment) and its presenter (ContactPresenterImpl).
 */
public interface IContactContract {

    /**
     * The presenter reaches the screen only through these calls.
     */
    interface IContactView {
        void setPresenter(IContactPresent presenter);

        boolean isVisible();

        /**
         * Weak, so holding it never keeps the activity alive; get() may return null after the
         * screen is gone.
         */
        WeakReference<Activity> getWeakReferenceActivity();

        /**
         * Sub-departments and users come as two lists in one call, so the view can redraw both
         * together.
         */
        void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> subDepartments, List<CompanyUserInfo> data);

        void showContactDialog(DepartmentResultDto.SubDepartments data, List<CompanyUserInfo> users);

        void showContactsView();

        void showEmptyView(int errorCode);

        void showForceDialog();

        void showGroupDialog();

        void showInviteDialog(ArrayList<CompanyUserInfo> userList);

        void showMenuDialog(CompanyUserInfo data);

        void dismissInviteDialog();
    }

    interface IContactPresent {
        void start();

        void releaseAll();

        /**
         * Pair each registration with unRegisterInstantListener, or the listener outlives the
         * view.
         */
        void registerInstantListener();

        void unRegisterInstantListener();

        void getNextSubDepartments(DepartmentResultDto.SubDepartments data);

        void requestUserOnlineData();

        void forceLoginPaas();

        String getUserName();

        void onHangUp(ArrayList<CompanyUserInfo> list);

        void deleteUserGroup(long groupId, int type);

        void collectUser(ArrayList<CompanyUserInfo> userInfos, boolean isCollection);

        void onStop();

        /**
         * isSearch tells search results apart from the normal department list.
         */
        void refreshUserList(List<CompanyUserInfo> users, boolean isSearch);

        void search(String key);
    }
}
