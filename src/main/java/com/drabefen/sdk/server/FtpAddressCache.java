package com.drabefen.sdk.server;

import com.drabefen.sdk.repository.bean.FtpInfo;
import com.drabefen.sdk.repository.bean.ServerAddress;

import java.util.List;

/**
 * The FTP report address (service type ERR_HOMEPAGE) of the current server.
 */
public class FtpAddressCache {
    private FtpInfo ftpInfo;

    public FtpInfo getFtpInfo() {
        return ftpInfo;
    }

    public void setFtpInfo(FtpInfo ftpInfo) {
        this.ftpInfo = ftpInfo;
    }

    /**
     * The first address's url is the FTP server.
     */
    public void saveFtpAddress(List<ServerAddress.Address> list) {
        // A null or empty list keeps the previous ftpInfo rather than clearing it.
        if (list == null || list.isEmpty()) {
            return;
        }
        // A fresh FtpInfo replaces the old one, so user, password and dirs are null.
        FtpInfo info = new FtpInfo();
        info.ftpServer = list.get(0).getUrl();
        ftpInfo = info;
    }
}
