package com.drabefen.stubs;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.MultiWhiteBroadNotify;
import com.drabefen.nativeapi.interfaces.WBCore;
import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native whiteboard engine (libwmultiwhiteboard): whiteboards, their pages and
 * drawing objects are kept in MeetingServer's room; events go to the notify on the engine's
 * looper.
 */
@Implements(WBCore.class)
public class ShadowWBCore {

    @Implementation
    protected void setNotify(MultiWhiteBroadNotify notify) {
        MeetingServer.get().wbNotify = notify;
    }

    /**
     * Opens a whiteboard of one page named after the file (a blank board when there is no file).
     */
    @Implementation
    protected long openLocalFile(long userId, long rightIndex, String filePath, WbData.Size pageSize, long imageSize) {
        MeetingServer s = MeetingServer.get();
        String name = filePath == null ? "" : new File(filePath).getName();
        MeetingServer.Whiteboard wb = s.openWhiteboard(userId, name, 1, pageSize);
        if (wb == null) {
            return 0;
        }
        s.postWb(n -> {
            n.onAddWB(wb.id, userId, rightIndex, name, 1);
            n.onInitWB(wb.id, copy(wb.data));
            n.onSetTotalPage(wb.id, wb.data.document.pageCount);
            n.onWBReady(wb.id);
        });
        return wb.id;
    }

    /** Opens a document of the room's store as a whiteboard of its pages; 0 when there is none. */
    @Implementation
    protected long openServerFile(long userId, long rightIndex, WbFileListItem file) {
        MeetingServer s = MeetingServer.get();
        MeetingServer.RoomFile stored = file == null ? null : s.roomFile(file.guidFile);
        MeetingServer.Whiteboard wb = stored == null || stored.pages < 1
                ? null : s.openWhiteboard(userId, stored.item.wszFileName, stored.pages, null);
        if (wb == null) {
            return 0;
        }
        wb.data.guidFile = stored.item.guidFile;
        wb.data.document.fileGuid = stored.item.guidFile;
        s.postWb(n -> {
            n.onAddWB(wb.id, userId, rightIndex, wb.name, 1);
            n.onInitWB(wb.id, copy(wb.data));
            n.onSetTotalPage(wb.id, wb.data.document.pageCount);
            n.onWBReady(wb.id);
        });
        return wb.id;
    }

    /** The app gets its own copy of the board, as it would across JNI, not the server's. */
    private static WbData.PWBData copy(WbData.PWBData data) {
        WbData.PWBData c = new WbData.PWBData();
        c.guidFile = data.guidFile;
        c.wszFileName = data.wszFileName;
        c.document.fileName = data.document.fileName;
        c.document.filextName = data.document.filextName;
        c.document.fileGuid = data.document.fileGuid;
        c.document.docType = data.document.docType;
        c.document.pageCount = data.document.pageCount;
        c.document.pageVector = new WbData.WBPageData[data.document.pageVector.length];
        for (int i = 0; i < c.document.pageVector.length; i++) {
            WbData.WBPageData from = data.document.pageVector[i];
            WbData.WBPageData page = new WbData.WBPageData();
            page.pageIndex = from.pageIndex;
            page.pageSize.cx = from.pageSize.cx;
            page.pageSize.cy = from.pageSize.cy;
            page.bgGraphics = from.bgGraphics;
            page.graphicsobjList = from.graphicsobjList.clone();
            c.document.pageVector[i] = page;
        }
        return c;
    }

    /** Keeps the board's page on the server; the engine tells the other clients, not the caller. */
    @Implementation
    protected void setCurPage(long wbId, int page) {
        MeetingServer s = MeetingServer.get();
        s.setCurPage(s.currentRoom, wbId, page);
    }

    @Implementation
    protected long addObject(long wbId, long page, WBGraphics.WBGraphicsObj obj) {
        return MeetingServer.get().addObject(wbId, page, obj);
    }

    @Implementation
    protected void delObject(long wbId, long page, long objId) {
        MeetingServer.get().delObject(wbId, page, objId);
    }

    @Implementation
    protected void close(long wbId) {
        MeetingServer s = MeetingServer.get();
        if (s.currentRoom == null || s.currentRoom.whiteboards.remove(wbId) == null) {
            return;
        }
        s.postWb(n -> n.onCloseWB(wbId));
    }
}
