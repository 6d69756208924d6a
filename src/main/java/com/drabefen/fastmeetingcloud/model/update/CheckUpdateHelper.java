/*
 * Keeps an update-available flag in shared preferences, stored separately for the cloud server and
 * the private server. ServerManager's current-server check chooses which flag each call reads or
 * writes, so both methods must run against the same current server to see each other's value.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.content.Context;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.ShareUtil;

public class CheckUpdateHelper {
    private static final String XML_PRIVATE_UPDATABLE = "private_updatable";
    private static final String XML_CLOUD_UPDATABLE = "cloud_updatable";

    /**
     * Returns false when the current server's flag has never been written.
     */
    public static boolean isUpdatable() {
        Context context = AppEnvironment.getInstance().getContext();
        boolean isCloud = ServerManager.getInstance().isCurFMServer();

        if (isCloud) {
            return ShareUtil.getBoolean(context, XML_CLOUD_UPDATABLE, false);
        }

        return ShareUtil.getBoolean(context, XML_PRIVATE_UPDATABLE, false);
    }

    public static void setUpdatable(boolean updatable) {
        Context context = AppEnvironment.getInstance().getContext();
        boolean isCloud = ServerManager.getInstance().isCurFMServer();

        if (isCloud) {
            ShareUtil.setShare(context, XML_CLOUD_UPDATABLE, updatable);
        } else {
            ShareUtil.setShare(context, XML_PRIVATE_UPDATABLE, updatable);
        }
    }
}
