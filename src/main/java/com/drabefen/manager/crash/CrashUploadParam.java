package com.drabefen.manager.crash;

/**
 * Where crash reports go: the analytics server (info) and the FTP server (log files).
 */
public class CrashUploadParam {
    public String analysisBaseUrl;
    public String appkey;
    public String userId;
    public String roomId;
    public String companyId;
    public String ftpServer;
    public String ftpCrashDir;
    public String ftpUserName;
    public String ftpUserPwd;
    public String ftpReportName;

    /**
     * Leaves the FTP account out, as the text goes to the log.
     */
    @Override
    public String toString() {
        // Any field added here lands in the log; keep the FTP account out.
        return "CrashUploadParam{analysisBaseUrl=" + analysisBaseUrl + ", appkey=" + appkey
                + ", userId=" + userId + ", roomId=" + roomId + ", companyId=" + companyId
                + ", ftpCrashDir=" + ftpCrashDir + ", ftpReportName=" + ftpReportName + "}";
    }
}
