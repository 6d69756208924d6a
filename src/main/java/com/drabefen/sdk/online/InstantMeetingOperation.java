package com.drabefen.sdk.online;

import com.drabefen.nativeapi.adaptor.OnlineUserInfo;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's users as the contact screens list them, the ones selected for a call, and the
 * local user; kept current with the users' online state.
 */
public class InstantMeetingOperation {
    private static final InstantMeetingOperation INSTANCE = new InstantMeetingOperation();

    private final List<CompanyUserInfo> companyUserData = new ArrayList<>();
    private final ArrayList<CompanyUserInfo> selectUserData = new ArrayList<>();
    private CompanyUserInfo localUser;

    public static InstantMeetingOperation getInstance() {
        return INSTANCE;
    }

    public synchronized CompanyUserInfo getLocalUser() {
        return localUser;
    }

    public synchronized ArrayList<CompanyUserInfo> getSelectUserData() {
        return selectUserData;
    }

    public synchronized void clearSelectUserData() {
        selectUserData.clear();
    }

    /**
     * Sets the meeting state of the company user the online info is about.
     */
    public synchronized void updateCompanyUserState(OnlineUserInfo info) {
        for (CompanyUserInfo user : companyUserData) {
            if (user.getUserId() == info.getUserId()) {
                user.setMeetingState(info.getMeetingState());
            }
        }
    }

    public synchronized void release() {
        companyUserData.clear();
        selectUserData.clear();
        localUser = null;
    }
}
