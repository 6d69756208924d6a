package com.ixrodor.meeting.interfaces;

import com.drabefen.nativeapi.adaptor.WbFileListItem;
import java.util.ArrayList;

/**
 * The room's document store as a tree of folders and files.
 */
public interface IShareDocManager {
    /**
     * parent is a folder guid, and getRootDirGuid gives the top one.
     */
    ArrayList<WbFileListItem> getCurDocList(String parent);

    WbFileListItem getWbFileListItem(String guidFile);

    String getRootDirGuid();
}
