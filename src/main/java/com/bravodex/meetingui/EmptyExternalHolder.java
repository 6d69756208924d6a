/*
 * Supplies a do-nothing IExternalHolder in which every method either has an empty body or returns
 * false, null or 0. MeetingManager hands out this instance from getExternalHolder whenever no real
 * holder has been set, so callers can call through without checking for a missing holder. They
 * must still handle the null lists and null dialog it returns.
 */
package com.bravodex.meetingui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.bravodex.meetingui.settings.OnInviteStateChangedListener;
import com.bravodex.meetingui.listener.MeetingRobotPenWbPointCallback;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.List;

/**
 * Package-private and stateless, so the single instance MeetingManager keeps in defaultHolder can
 * be shared by every caller.
 */
class EmptyExternalHolder implements IExternalHolder {

    @Override
    public boolean isAllowOnlineInvite() {
        // With false here, any caller that checks this flag before inviting takes the no-invite
        // path.
        return false;
    }

    @Override
    public void updatePaasOnlineState(int status) {

    }

    @Override
    public List<CompanyUserInfo> getAllContacts() {
        // Returns null rather than an empty list, so a caller iterating the result must test for
        // null first.
        return null;
    }

    @Override
    public void logoutPass() {

    }

    @Override
    public void updateMyDevicesPageState() {

    }

    @Override
    public void openMyDevicesPages(Context context) {

    }

    @Override
    public void openPersonalizedServicePages(Context context) {

    }

    @Override
    public void openFeedbackPages(Context context) {

    }

    @Override
    public void uploadingLog(Context context) {

    }

    @Override
    public Dialog openAboutPages(Context context) {
        // No dialog is built, so a caller must check for null before calling show or dismiss on
        // the result.
        return null;
    }

    @Override
    public void onRobotPenCallback(MeetingRobotPenWbPointCallback message) {

    }

    @Override
    public void addOnlineUserStateChangeListener(OnlineUserStateChangeListener l) {

    }

    @Override
    public void removeOnlineUserStateChangeListener(OnlineUserStateChangeListener l) {

    }

    @Override
    public List<CompanyUserInfo> getCollectedList() {
        return null;
    }

    @Override
    public boolean isCollected(CompanyUserInfo userInfo) {
        return false;
    }

    @Override
    public void addInviteStateChangedListener(OnInviteStateChangedListener l) {

    }

    @Override
    public void removeInviteStateChangedListener(OnInviteStateChangedListener l) {

    }

    @Override
    public int inviteUsers(String nuid, List<CompanyUserInfo> userInfoList) {
        // Returns 0 without sending anything, and no invite listener is ever called, because the
        // add and remove methods store nothing.
        return 0;
    }

    @Override
    public void acceptInvite(long callerid, long meetingId, InviteData inviteData) {

    }

    @Override
    public void rejectInvite(long callerid, long meetingId, InviteData inviteData) {

    }

    @Override
    public void loadOrganizationTree(long orgId, AddressBookCallback callback) {

    }

    @Override
    public void initAndBindRobotPenService(Activity activity) {

    }

    @Override
    public void unBindRobotPenService() {

    }

    @Override
    public void closeRobotPen() {

    }

    @Override
    public void updateOnlineState(List<CompanyUserInfo> userList) {

    }
}
