package com.drabefen.fastmeetingcloud.model.update;

/**
 * Keeps the running update check, so that a screen that goes away can cancel it.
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

    public static void cancelCheckUpdate() {
        if (checkUpdate != null) {
            checkUpdate.cancelCheckUpdate();
            checkUpdate = null;
        }
    }
}
