/*
 * Null-object IExternalHolder that UiEntrance hands out while no real holder is set, so callers
 * need no null check. Every void method does nothing, the boolean queries answer false,
 * inviteUsers answers 0, and the methods returning a Dialog or a list return null.
 */
package com.bravodex.meetingui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.bravodex.meetingui.listener.MeetingRobotPenWbPointCallback;
import com.bravodex.meetingui.settings.OnInviteStateChangedListener;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.List;

/**
 * 未设置外部持有者时使用的默认空实现
 */
class DefaultExternalHolder implements IExternalHolder {
    @Override
    public boolean isCollected(CompanyUserInfo companyUserInfo) {
        // No contact is reported as collected, whatever is passed.
        return false;
    }

    @Override
    public void uploadingLog(Context context) {

    }

    @Override
    public void openMyDevicesPages(Context context) {

    }

    @Override
    public void openFeedbackPages(Context context) {

    }

    @Override
    public Dialog openAboutPages(Context context) {
        // Callers get no dialog and must check for null before showing it.
        return null;
    }

    @Override
    public void openPersonalizedServicePages(Context context) {

    }

    @Override
    public void updateMyDevicesPageState() {

    }

    @Override
    public void updatePaasOnlineState(int state) {
    }

    @Override
    public void loadOrganizationTree(long orgId, AddressBookCallback callback) {

    }

    @Override
    public int inviteUsers(String conferenceNumber, List<CompanyUserInfo> contacts) {
        // Nobody is invited; 0 is returned and the arguments are left untouched.
        return 0;
    }

    /**
     * 是否允许在线邀请
     */
    @Override
    public boolean isAllowOnlineInvite() {
        // Online invite is reported as not allowed on every call.
        return false;
    }

    @Override
    public void logoutPass() {

    }

    @Override
    public void updateOnlineState(List<CompanyUserInfo> companyUserInfos) {

    }

    @Override
    public List<CompanyUserInfo> getAllContacts() {
        // Null rather than an empty list, so callers that iterate the result must check for null
        // first.
        return null;
    }

    @Override
    public List<CompanyUserInfo> getCollectedList() {
        // Same null result as getAllContacts, for the collected list.
        return null;
    }

    @Override
    public void addOnlineUserStateChangeListener(OnlineUserStateChangeListener listener) {

    }

    @Override
    public void removeOnlineUserStateChangeListener(OnlineUserStateChangeListener listener) {

    }

    @Override
    public void addInviteStateChangedListener(OnInviteStateChangedListener listener) {

    }

    @Override
    public void removeInviteStateChangedListener(OnInviteStateChangedListener listener) {

    }

    @Override
    public void rejectInvite(long roomId, long inviteId, InviteData data) {

    }

    @Override
    public void acceptInvite(long roomId, long inviteId, InviteData data) {

    }

    @Override
    public void initAndBindRobotPenService(Activity activity){

    }

    @Override
    public void unBindRobotPenService() {

    }

    @Override
    public void onRobotPenCallback(MeetingRobotPenWbPointCallback callback) {

    }

    @Override
    public void closeRobotPen() {

    }
}
