package com.drabefen.fastmeetingcloud;

import com.drabefen.manager.crash.CrashLogUtil;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * The body of a feedback report (Report.xml): the device, the product and, in a meeting, the
 * reporting user; read as the crash reports read them.
 */
public class FeedbackReportInfo {

    public String getTime() {
        return CrashLogUtil.getCurrentTime();
    }

    public String getOsInfo() {
        return CrashLogUtil.getOsVersion();
    }

    public String getCpuInfo() {
        return CrashLogUtil.getCpuInfo();
    }

    public String getMemInfo() {
        return CrashLogUtil.getMemoryInfo();
    }

    public String getProductId() {
        return CrashLogUtil.getProductId();
    }

    public String getProduct() {
        return CrashLogUtil.getProductName();
    }

    public String getVersion() {
        return CrashLogUtil.getAppVersionName();
    }

    /** The reporting user in the meeting, empty outside one. */
    public String getRunInfo(RoomUserInfo self) {
        return self == null ? "" : "userId=" + self.dwUserID + ", userName=" + self.strUserName;
    }

    public String getVideoCapInfo() {
        return CrashLogUtil.getCameraNumberToString();
    }
}
