package com.drabefen.fastmeetingcloud;

import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.ModuleContext;
import com.ixrodor.meeting.interfaces.IShareDocManager;
import com.ixrodor.meeting.interfaces.IShareModel;

import java.util.ArrayList;

/**
 * The meeting's server document list for the older screens, joined to the meeting library's
 * document manager (IShareDocManager): folders and files by guid, and the root folder that
 * uploads and the whiteboard engine use. Written from its callers.
 */
public class FileGuidUtils {

    /**
     * The share model is looked up again on every call, so each helper uses the document manager
     * the meeting module holds at that moment.
     */
    private static IShareDocManager docs() {
        IShareModel shareModel = MeetingModule.getInstance().queryInterface(ModuleContext.SHARE_MODEL);
        return shareModel.getShareDocManager();
    }

    public static String getRootGuid() {
        return docs().getRootDirGuid();
    }

    /** The folder uploads are converted into: the root folder. */
    public static String getCurrentId() {
        // Always the root guid, so uploads never go into a subfolder.
        return getRootGuid();
    }

    /** The folder the whiteboard engine keeps documents under: the root folder. */
    public static String getParentGuid() {
        // Same as getCurrentId(): the engine's parent folder is always the root.
        return getRootGuid();
    }

    /** The files and folders in the folder with this guid. */
    public static ArrayList<WbFileListItem> getFileList(String parentGuid) {
        // The guid picks the folder; pass getRootGuid() for the top level.
        return docs().getCurDocList(parentGuid);
    }

    public static WbFileListItem getFileItem(String guid) {
        return docs().getWbFileListItem(guid);
    }

    /** Forgets the list when the meeting is left. */
    public static void clear() {
        ((ModelBase) docs()).release();
    }
}
