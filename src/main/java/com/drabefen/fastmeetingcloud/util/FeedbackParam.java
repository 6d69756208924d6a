/*
 * Gathers text for a feedback report. The one-line getters pass straight through to time, device
 * and product helpers. getRunInfoByState builds one semicolon-separated string from cached login
 * data, stored user settings and the given room user.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.ProductUtil;
import com.drabefen.fastmeetingcloud.TimeUtil;
import com.drabefen.fastmeetingcloud.DeviceUtil;
import com.drabefen.sdk.utils.DeviceUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.online.PaasOnlineManager;

/**
 * 获取反馈的信息
 */
public class FeedbackParam {

    public String getCurrentTime() {
        return TimeUtil.getCurrentTime();
    }

    public String getOSVersion() {
        return DeviceUtil.getOsVersion();
    }

    public String getCPUInfo() {
        return DeviceUtil.getCpuInfo();
    }

    public String getMemoryInfo() {
        return DeviceUtil.getMemoryInfo();
    }

    public String getProductId() {
        return ProductUtil.getProductId();
    }

    public String getProductName() {
        return ProductUtil.getProductName();
    }

    public String getClientConfigAPPVersion() {
        return DeviceUtils.getAppVersionName();
    }

    public String getRunInfoByState(RoomUserInfo userInfo) {
        // 512 is only the starting capacity; the builder grows if the address or names run longer.
        StringBuilder str = new StringBuilder(512);
        // Read with no null check, so a cached login must exist before this is called, or the next
        // append throws.
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        Context context = AppEnvironment.getInstance().getApplicationContext();
        str.append("LoginSrvAddr:" + loginParam.strLastServerAddr + ";");
        if (PlatformConfig.getInstance().isLoginStatus()) {
            str.append("UserName:" + XmlUtil.getUsername(context) + ";");
            str.append("UserID:" + XmlUtil.getUserId(context) + ";");
            str.append("Right:" + XmlUtil.getUserLevel(context) + ";");
        } else {
            str.append("UserName:;");
            str.append("UserID:-1;");
            str.append("Right:;");
        }
        // Room fields need both an online session and a non-null userInfo; otherwise the text ends
        // "RoomID:0;RoomName:null". The last field has no trailing ';' in either branch.
        if (PaasOnlineManager.getInstance().isOnline() && userInfo != null) {
            str.append("AudioState:" + (int) userInfo.audioChannel.state + ";");
            str.append("DataState:" + (int) userInfo.dataState + ";");
            str.append("RoomID:" + loginParam.dwLoginRoomID + ";");
            str.append("RoomName:" + loginParam.strLastLoginRoomName);
        } else {
            str.append("AudioState:;");
            str.append("DataState:;");
            str.append("RoomID:0;");
            str.append("RoomName:null");
        }
        return str.toString();
    }

    public String getCameraNumberToString() {
        return DeviceUtil.getCameraNumber();
    }
}
