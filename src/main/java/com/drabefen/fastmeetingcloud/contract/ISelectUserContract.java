package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;

import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.DepartmentResultDto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The contact picker (ContactViewDialog) and its presenter (SelectUserPresenter).
 */
public interface ISelectUserContract {

    /**
     * The presenter reaches the picker only through these calls.
     */
    interface ISelectUserView {
        void setPresenter(ISelectUserPresent presenter);

        /**
         * Weak, so holding it never keeps the activity alive; get() may return null.
         */
        WeakReference<Activity> getWeakReferenceActivity();

        /**
         * isTreeStart marks the top of the department tree.
         */
        void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> list, List<CompanyUserInfo> companyUsers, boolean isTreeStart);

        void showNoPermissDialog();

        void showContactDialog(DepartmentResultDto.SubDepartments department, List<CompanyUserInfo> companyUserList);

        void showSelectView();

        /**
         * isError separates a failed load from an empty result.
         */
        void showEmptyView(boolean isError);

        void dismissSelf();
    }

    interface ISelectUserPresent {
        void start();

        void onStop();

        void initData();

        void requestUserOnlineData();

        void getNextSubDepartments(DepartmentResultDto.SubDepartments department);

        /**
         * The picked users come as one list; isInMeeting is passed along with them.
         */
        void onCall(ArrayList<CompanyUserInfo> selectUser, boolean isInMeeting);

        void onSelectUserChange(boolean isFinish);

        String getUserName();
    }
}
