/*
 * Extends IShareDocManager with the update calls through which the shared document list hears of
 * added, deleted, moved and renamed files, and of a full resync.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.ixrodor.meeting.interfaces.IShareDocManager;

/**
 * Document store changes reported by the engine.
 */
public interface IShareDocManagerInner extends IShareDocManager {
    void add(WbFileListItem item);

    void del(String guidFile);

    void moveDir(String guidFile, String guidParent, long result);

    void rename(String guidFile, String wszFileDisplayName, long result);

    void syncDocList();
}
