/*
 * Called with the contact whose online status has changed.
 */
package com.bravodex.meetingui;

import com.drabefen.sdk.repository.bean.CompanyUserInfo;

public interface OnlineUserStateChangeListener {
    /*
     * 用户在线状态发生变化
     * */
    void onUserOnlineStateChanged(CompanyUserInfo companyUserInfo);
}
