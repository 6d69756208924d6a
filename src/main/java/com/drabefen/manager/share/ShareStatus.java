package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModuleContext;
import com.ixrodor.meeting.interfaces.IShareModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The whiteboard files among the shares ShareManager lists, looked up as WbPageState. Written from
 * its callers (ShareController, WhiteBoardOperation, UploadFileModel, WbNotifier); the whiteboard tool
 * ball's checks ask the meeting module's share model.
 */
public class ShareStatus {
    /** At most this many whiteboard files are open at once (ShareModel's whiteboardNumLimit default). */
    private static final int WB_NUM_LIMIT = 5;

    public static List<WbPageState> getWbFiles() {
        List<WbPageState> files = new ArrayList<>();
        for (ShareItem item : ShareManager.getByType(RoomWndState.DataType.DATA_TYPE_WB)) {
            // Only whiteboard items that are WbPageState are counted; other whiteboard items are
            // left out here and in every check built on this list.
            if (item instanceof WbPageState) {
                files.add((WbPageState) item);
            }
        }
        return files;
    }

    public static List<WbPageState> getPageStates() {
        return getWbFiles();
    }

    public static WbPageState findById(long fileId) {
        ShareItem item = ShareManager.findItem(fileId);
        // No item with this id, or one that is not a WbPageState, gives null.
        return item instanceof WbPageState ? (WbPageState) item : null;
    }

    public static WbPageState getPageState(long fileId) {
        return findById(fileId);
    }

    /** The open whiteboard file of this name (a server file is listed under its file name). */
    public static ShareItem findByGuid(String guid) {
        if (guid == null) {
            return null;
        }
        // The first file whose name equals guid wins; the match is exact and case-sensitive.
        for (WbPageState page : getWbFiles()) {
            if (guid.equals(page.getFileName())) {
                return page;
            }
        }
        return null;
    }

    public static boolean isOpenLimitReached() {
        // Counts the files ShareManager lists, not the share model's count that isShareLocked
        // uses.
        return getWbFiles().size() >= WB_NUM_LIMIT;
    }

    public static boolean isFileOpenBlocked() {
        return isOpenLimitReached();
    }

    /**
     * No more whiteboards may be opened: the meeting module's share model holds WB_NUM_LIMIT of them.
     */
    public static boolean isShareLocked() {
        IShareModel shareModel = MeetingModule.getInstance().queryInterface(ModuleContext.SHARE_MODEL);
        // Reaching the limit already locks: with 5 whiteboards open, a sixth is refused.
        return shareModel.getDataTypeCount(RoomWndState.DataType.DATA_TYPE_WB) >= WB_NUM_LIMIT;
    }

    /**
     * Nothing keeps a board's marking as taken: the meeting module's whiteboard takes every user's
     * marks at once, so marking is never busy.
     */
    public static boolean isMarkBusy() {
        return false;
    }

    /** The whiteboard's save button is hidden while no whiteboard file is open. */
    public static boolean shouldHideSaveButton() {
        return getWbFiles().isEmpty();
    }

    /** The video of a received media share is playing. */
    public static boolean isPlayingVideo() {
        for (ShareItem item : ShareManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE)) {
            // A single media share receiving video is enough.
            if (item instanceof MediaShareData && ((MediaShareData) item).isVideoReceiving()) {
                return true;
            }
        }
        return false;
    }
}
