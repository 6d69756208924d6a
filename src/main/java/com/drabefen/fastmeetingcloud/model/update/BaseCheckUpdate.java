package com.drabefen.fastmeetingcloud.model.update;

/**
 * One update check (cloud or private server): the callback of the running check and whether it
 * has ended.
 */
abstract class BaseCheckUpdate {
    /**
     * Package-private so the check subclasses in this package set and read these fields directly.
     */
    CheckUpdateManager.CheckUpdateCallBack mCallBack;
    boolean isCheckFinished;

    abstract void checkUpdate(CheckUpdateManager.CheckUpdateCallBack callBack);

    abstract void cancelCheckUpdate();
}
