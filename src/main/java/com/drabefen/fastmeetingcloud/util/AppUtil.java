/*
 * Static helpers that decide from a server version string whether joining works without the older
 * client, and that return that client's download address and package name from Constant.
 */
package com.drabefen.fastmeetingcloud.util;

import android.text.TextUtils;

public class AppUtil {

    /**
     * 能否支持安种功能
     *
     * @param version
     * @return
     */
    public static boolean isServerVersionSupport(String version) {
        // Stays false for null, blank or one-part input such as "5", and when a part it needs does
        // not parse (the catch swallows that). For example, " 4.30 " and "4.30.1" give true and
        // "4.29" gives false, while "5.x" gives true because the major check short-circuits before
        // the minor part is parsed.
        boolean isSupport = false;
        try {
            if (!TextUtils.isEmpty(version)) {
                version = version.trim();
                String[] versions = version.split("\\.");
                // version>=4.30 不需要安装低版本客户端方式加入版本
                 isSupport = versions.length > 1 && (Integer.parseInt(versions[0]) > 4
                        || Integer.parseInt(versions[0]) == 4 && Integer.parseInt(versions[1]) >= 30);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSupport;
    }

    /**
     * 获取对应的版本下载地址
     *
     * @return
     */
    public static String getLowVersionDownloadUrl() {
        return Constant.HST_DOWNLOAD_URL;
    }

    /**
     * 获取对应的版本包名
     *
     * @return
     */
    public static String getLowVersionPackageName() {
        return Constant.HST_PACKAGE_NAME;
    }
}
