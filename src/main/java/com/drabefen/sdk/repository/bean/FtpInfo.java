package com.drabefen.sdk.repository.bean;

/**
 * Where crash reports and feedback are uploaded.
 */
public class FtpInfo {
    /**
     * FtpAddressCache fills only ftpServer; the other fields stay null there.
     */
    public String ftpServer;
    public String ftpUsername;
    public String ftpPassword;
    public String rootDir;
    public String reportDir;
    public String feedbackDir;
}
