package com.drabefen.stubs;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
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
            n.onInitWB(wb.id, wb.data);
            n.onSetTotalPage(wb.id, wb.data.document.pageCount);
            n.onWBReady(wb.id);
        });
        return wb.id;
    }

    @Implementation
    protected void setCurPage(long wbId, int page) {
        MeetingServer s = MeetingServer.get();
        MeetingServer.Whiteboard wb = s.whiteboard(wbId);
        if (wb == null || page < 1 || page > wb.data.document.pageCount) {
            return;
        }
        wb.curPage = page;
        s.postWb(n -> n.onSetCurPage(wbId, page));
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
