package com.drabefen.fastmeetingcloud.model.update;

import com.drabefen.sdk.server.ServerManager;

/**
 * Runs the update check of the current server (cloud or private) and keeps it, so that a screen
 * that goes away can cancel it; whether an update was found last is kept by CheckUpdateHelper.
 */
public class CheckUpdateManager {

    public enum CheckUpdateState {
        LOCAL_VERSION_LATEST,
        CHECK_UPDATE_FAIL
    }

    public interface CheckUpdateCallBack {
        void checkSuccess(UpdateResponse response);

        void checkFail(CheckUpdateState state);

        void checkCanceled();
    }

    private static BaseCheckUpdate checkUpdate;

    public static void checkUpdate(CheckUpdateCallBack callBack) {
        // Any check still running is cancelled first, so only one check's callback is live at a
        // time.
        cancelCheckUpdate();
        // The cloud or private kind is chosen when the check starts and is kept for that check.
        checkUpdate = ServerManager.getInstance().isCurFMServer() ? new CloudCheckUpdate() : new PrivateCheckUpdate();
        checkUpdate.checkUpdate(callBack);
    }

    public static boolean isUpdatable() {
        return CheckUpdateHelper.isUpdatable();
    }

    public static void cancelCheckUpdate() {
        if (checkUpdate != null) {
            checkUpdate.cancelCheckUpdate();
            // Cleared so a second cancel does nothing.
            checkUpdate = null;
        }
    }
}
