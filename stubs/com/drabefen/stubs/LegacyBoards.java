package com.drabefen.stubs;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.drabefen.fastmeetingcloud.FileListItem;
import com.drabefen.fastmeetingcloud.RoomWndState;
import com.drabefen.nativeapi.adaptor.WBGraphics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the whiteboard and document part of the older generation's native engine (the wb*
 * natives and the document, board and window messages of the root MeetingCore): the boards are
 * MeetingServer's, in the current room as the live engine keeps them (ShadowWBCore), so both
 * generations see one board; strokes are stored as pencil objects of the board's current page.
 * Answers go out as the engine's messages (MeetingCore.MainHandler's ids) through the sender.
 */
final class LegacyBoards {
    /** The engine's message to the Handler that MeetingCore gave it. */
    interface Sender {
        void send(int what, int arg1, int arg2, Object obj);
    }

    /** The tools of MeetingCore.wbSelectTool (util.ToolIndex). */
    private static final int TOOL_PENCIL = 1;
    private static final int TOOL_DELETE = 2;
    /** A document store's folder (FileListItem.nFileType). */
    private static final int FOLDER = 4;

    private final Sender out;
    private String defaultName = "";
    private int tool;
    private int color;
    private int width = 1;
    /** The points of the stroke being drawn (wbTouchDown to wbTouchUp). */
    private final List<Point> stroke = new ArrayList<>();

    LegacyBoards(Sender out) {
        this.out = out;
    }

    private static MeetingServer server() {
        return MeetingServer.get();
    }

    /**
     * On entering: the room's document store (350 a file, 352 a folder), its boards (2010 opened, 2013
     * pages, 2014 current page) and the window layout its presenter set (254).
     */
    int init() {
        MeetingServer.Room room = server().currentRoom;
        if (room == null) {
            return -1;
        }
        for (MeetingServer.RoomFile file : room.files) {
            FileListItem item = new FileListItem();
            item.strGuidFile = file.item.guidFile;
            item.strGuidParent = file.item.guidParent;
            item.strFileName = file.item.wszFileName;
            item.strFileDispalyName = file.item.wszFileDisplayName;
            item.nFileType = file.item.fileType;
            out.send(item.nFileType == FOLDER ? 352 : 350, 0, 0, item);
        }
        for (MeetingServer.Whiteboard wb : room.whiteboards.values()) {
            announce(wb);
        }
        if (room.legacyWndState != null) {
            out.send(254, 0, 0, room.legacyWndState);
        }
        return 0;
    }

    private void announce(MeetingServer.Whiteboard wb) {
        out.send(2010, (int) wb.id, 0, wb.name);
        out.send(2013, (int) wb.id, wb.data.document.pageCount, null);
        out.send(2014, (int) wb.id, Math.max(wb.curPage, 1), null);
    }

    void setDefaultName(String name) {
        defaultName = name;
    }

    /** A board the local user opens: the room's boards get it, the client is told and it is selected. */
    private int open(String name, int pages) {
        MeetingServer s = server();
        if (s.localMember == null) {
            return -1;
        }
        MeetingServer.Whiteboard wb = s.openWhiteboard(s.localMember.account.userId, name, pages, null);
        wb.curPage = 1;
        announce(wb);
        out.send(2012, (int) wb.id, 0, null);
        return 0;
    }

    void openNew() {
        MeetingServer.Room room = server().currentRoom;
        open(defaultName + (room == null ? "" : " " + (room.whiteboards.size() + 1)), 1);
    }

    int openLocal(String path) {
        return open(new File(path).getName(), 1);
    }

    /**
     * A document of the room's store: its receiving starts (2018) and ends with its name (2019), then
     * it opens as a board of its pages; a file the store has not converted (no pages) opens none.
     */
    int openServerFile(FileListItem item) {
        MeetingServer.RoomFile stored = item == null ? null : server().roomFile(item.strGuidFile);
        if (stored == null) {
            return -1;
        }
        out.send(2018, 0, 0, null);
        out.send(2019, 0, 0, stored.item.wszFileName);
        return stored.pages < 1 ? -1 : open(stored.item.wszFileName, stored.pages);
    }

    int totalPages(long wbId) {
        MeetingServer.Whiteboard wb = server().whiteboard(wbId);
        return wb == null ? 0 : wb.data.document.pageCount;
    }

    int currentPage(long wbId) {
        MeetingServer.Whiteboard wb = server().whiteboard(wbId);
        return wb == null ? 0 : Math.max(wb.curPage, 1);
    }

    void setCurrentPage(long wbId, int page) {
        MeetingServer.Whiteboard wb = server().whiteboard(wbId);
        if (wb != null && page >= 1 && page <= wb.data.document.pageCount) {
            wb.curPage = page;
            out.send(2014, (int) wbId, page, null);
        }
    }

    void select(long wbId) {
        if (server().whiteboard(wbId) != null) {
            out.send(2012, (int) wbId, 0, null);
        }
    }

    void close(long wbId) {
        MeetingServer.Room room = server().currentRoom;
        if (room != null && room.whiteboards.remove(wbId) != null) {
            out.send(2011, (int) wbId, 0, null);
        }
    }

    void tool(int tool) {
        this.tool = tool;
    }

    void color(int color) {
        this.color = color;
    }

    void lineWidth(int width) {
        this.width = width;
    }

    void touchDown(int x, int y) {
        stroke.clear();
        stroke.add(new Point(x, y));
    }

    void touchMove(int x, int y) {
        stroke.add(new Point(x, y));
    }

    /**
     * The stroke ends: the pen puts it on the board's current page, the eraser takes off the objects
     * it passed over; the client redraws (2015).
     */
    void touchUp(long wbId, int x, int y) {
        stroke.add(new Point(x, y));
        MeetingServer s = server();
        MeetingServer.Whiteboard wb = s.whiteboard(wbId);
        if (wb == null) {
            return;
        }
        int page = Math.max(wb.curPage, 1);
        if (tool == TOOL_PENCIL) {
            WBGraphics.WBPencilGraphics line = new WBGraphics.WBPencilGraphics();
            line.point = stroke.toArray(new Point[0]);
            line.pointColor = color;
            line.pointWidth = width;
            s.addObject(wbId, page, line);
        } else if (tool == TOOL_DELETE) {
            for (WBGraphics.WBGraphicsObj obj : wb.page(page).graphicsobjList) {
                if (obj instanceof WBGraphics.WBPointGraphics && touches((WBGraphics.WBPointGraphics) obj)) {
                    s.delObject(wbId, page, obj.id);
                }
            }
        } else {
            return;
        }
        stroke.clear();
        out.send(2015, 0, 0, null);
    }

    private boolean touches(WBGraphics.WBPointGraphics obj) {
        for (Point p : obj.point) {
            for (Point e : stroke) {
                if (Math.abs(p.x - e.x) <= width * 2 && Math.abs(p.y - e.y) <= width * 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Draws the lines of the board's current page. */
    void draw(long wbId, Canvas canvas, Rect rect) {
        MeetingServer.Whiteboard wb = server().whiteboard(wbId);
        if (wb == null || canvas == null) {
            return;
        }
        Paint paint = new Paint();
        for (WBGraphics.WBGraphicsObj obj : wb.page(Math.max(wb.curPage, 1)).graphicsobjList) {
            if (obj instanceof WBGraphics.WBPointGraphics) {
                WBGraphics.WBPointGraphics line = (WBGraphics.WBPointGraphics) obj;
                paint.setColor((int) line.pointColor);
                paint.setStrokeWidth(line.pointWidth);
                for (int i = 1; line.point != null && i < line.point.length; i++) {
                    canvas.drawLine(rect.left + line.point[i - 1].x, rect.top + line.point[i - 1].y,
                            rect.left + line.point[i].x, rect.top + line.point[i].y, paint);
                }
            }
        }
    }

    /** The presenter sets the room's window layout: kept for the clients that enter later. */
    void windowState(RoomWndState state) {
        MeetingServer.Room room = server().currentRoom;
        if (room != null && state != null) {
            RoomWndState kept = new RoomWndState();
            kept.bMode = state.bMode;
            kept.bDataActive = state.bDataActive;
            room.legacyWndState = kept;
        }
    }
}
