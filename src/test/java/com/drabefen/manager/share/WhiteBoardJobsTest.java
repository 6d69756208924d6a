/*
 * Drives whiteboard work through MeetingModule's share model and through ShareController, against
 * the MeetingServer object under Robolectric. It covers opening a blank board, a local picture and
 * a meeting document; drawing and erasing with the pencil and eraser; saving a page as a picture;
 * switching tabs; and applying another user's add and remove. enterRoom gives alice whiteboard,
 * mark, create and save rights in room 100, enters, drains loopers, then initializes and sets up
 * the module; exit leaves the room after each test. The open helper wraps the three open calls
 * with a listener and fails the test on any create error, and idle drains every looper repeatedly.
 */
package com.drabefen.manager.share;

import static com.drabefen.nativeapi.adaptor.RolePermission.CREATE_WHITEBOARD;
import static com.drabefen.nativeapi.adaptor.RolePermission.MARK_WHITEBOARD;
import static com.drabefen.nativeapi.adaptor.RolePermission.SAVE_WHITEBOARD;
import static com.drabefen.nativeapi.adaptor.RolePermission.WHITEBOARD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.bravodex.meetingui.MeetingRooms;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.nativeapi.interfaces.MultiWhiteBroadNotify;
import com.drabefen.stubs.MeetingServer;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModuleContext;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareDocManager;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;
import com.ixrodor.meeting.listeners.WbCreateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Section 6 jobs on the engine stand-in: alice (chair, whiteboard rights) in room 100. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhiteBoardJobsTest {
    /** The mark tools of the whiteboard tool bar. */
    private static final int PENCIL = 7;
    private static final int ERASER = 2;
    private final MeetingServer server = MeetingServer.get();
    private final MeetingModule module = MeetingModule.getInstance();

    /** Runs what the engine, the whiteboard thread and the main thread have queued. */
    private static void idle() {
        // Each pass idles every looper Robolectric knows, so work that one looper posts to another
        // runs in a later pass; three passes bound how many such hand-offs one call drains.
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }

    @Before
    public void enterRoom() {
        MeetingCore.getInstance().init("", "", "", "", MeetingCore.PLATFORM_ANDROID);
        server.addAccount("alice", "pw", "Alice");
        server.addRoom(100, "Weekly", "")
                .role(MeetingServer.CHAIR_ROLE, WHITEBOARD, MARK_WHITEBOARD, CREATE_WHITEBOARD, SAVE_WHITEBOARD)
                .assign("alice", MeetingServer.CHAIR_ROLE);
        MeetingRooms.enterAsAlice();
        idle();
        // Module resources are initialized and set up only after the room entry has been drained,
        // and are drained again before a test starts.
        module.initRoomResource(RuntimeEnvironment.getApplication(), false);
        module.setup();
        idle();
    }

    @After
    public void exit() {
        module.exitRoom();
    }

    /**
     * Through ShareController: a blank page opens as "Untitled 1" and becomes current; the engine's
     * total page count sets its page count and leaves its rotation alone.
     */
    @Test
    public void shareControllerOpensBlankPage() {
        // AppEnvironment is initialized before ShareController is used; the other tests here go
        // through the module only.
        com.drabefen.fastmeetingcloud.AppEnvironment.getInstance().init(RuntimeEnvironment.getApplication());
        ShareController controller = ShareController.getInstance();
        // The notifier is handed to the controller here and driven directly later, as the engine
        // would call it.
        com.drabefen.fastmeetingcloud.WbNotifier notifier = new com.drabefen.fastmeetingcloud.WbNotifier();
        controller.init(notifier);
        controller.newBlankPage(0);
        idle();
        WbPageState page = controller.getActiveFile();
        assertEquals("Untitled 1", page.getFileName());
        // The name stored on the server has no space, unlike the page's file name.
        assertEquals("Untitled1", server.room(100).whiteboards.get(page.getFileId()).name);

        notifier.onSetTotalPage(page.getFileId(), 3);
        idle();
        assertEquals(3, page.getPageCount());
        assertEquals(0, page.getRotation());
    }

    /**
     * A blank whiteboard opens, a pencil stroke drawn on it reaches the
     * server, the page is saved as a picture that the gallery is told about, and the eraser takes
     * the stroke away.
     */
    @Test
    public void blankWhiteboardKeepsPencilStrokeSavesAndErases() {
        IShareModel share = module.queryInterface(ModuleContext.SHARE_MODEL);
        WhiteBoard wb = open(share, null);
        // The board's id keys the server's whiteboard map; a blank board opened with no title is
        // named "WhiteBoard 1" there.
        MeetingServer.Whiteboard onServer = server.room(100).whiteboards.get(wb.getId());
        assertEquals("WhiteBoard 1", onServer.name);

        IWhiteBoardOperation operation = share.getWhiteBoardOperation();
        // An 800 by 600 canvas with an identity matrix and a matching rect, so touch coordinates
        // reach the page unchanged, as the stored points (20, 20) and (60, 40) show.
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        operation.onDraw(wb, canvas, new Matrix(), new Rect(0, 0, 800, 600));
        idle();
        // Down, move and up make one stroke; the up at the move's point adds no point, leaving
        // two.
        touch(operation, wb, PENCIL, MotionEvent.ACTION_DOWN, 20, 20);
        touch(operation, wb, PENCIL, MotionEvent.ACTION_MOVE, 60, 40);
        touch(operation, wb, PENCIL, MotionEvent.ACTION_UP, 60, 40);
        idle();

        // Server pages are numbered from 1, so the first page is page(1).
        WBGraphics.WBGraphicsObj[] objects = onServer.page(1).graphicsobjList;
        assertEquals(1, objects.length);
        WBGraphics.WBPointGraphics stroke = (WBGraphics.WBPointGraphics) objects[0];
        assertEquals(WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue(), stroke.objType);
        assertEquals("[Point(20, 20), Point(60, 40)]", Arrays.toString(stroke.point));

        // saveWb writes into the external Pictures directory, so storage is marked mounted and the
        // directory is created empty first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A return of 0 means the save went through, and exactly one file then exists.
        assertEquals(0, operation.saveWb(wb));
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        // The file name holds wb_, fourteen digits, the board id and (1), then .jpg.
        assertTrue(saved[0].getName().matches("wb_\\d{14}_" + wb.getId() + "\\(1\\)\\.jpg"));
        // Saving also broadcasts a media-scanner intent for the new file, found as the first
        // broadcast sent.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());

        // The eraser removes the stroke it touches, on the server too.
        touch(operation, wb, ERASER, MotionEvent.ACTION_DOWN, 40, 30);
        idle();
        assertEquals(0, onServer.page(1).graphicsobjList.length);
    }

    /** A local picture opens as a whiteboard of its size; switching tabs shows the other board. */
    @Test
    public void localPictureOpensAsWhiteboardAndTabsSwitch() throws Exception {
        IShareModel share = module.queryInterface(ModuleContext.SHARE_MODEL);
        WhiteBoard blank = open(share, null);
        // A 320 by 200 PNG is written to the cache directory and opened by its path.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WhiteBoard plan = open(share, picture.getPath());

        MeetingServer.Whiteboard onServer = server.room(100).whiteboards.get(plan.getId());
        // A local picture keeps its file name on the server, and page 1 takes the picture's width
        // of 320.
        assertEquals("plan.png", onServer.name);
        assertEquals(320, onServer.page(1).pageSize.cx);
        // The board opened last is the active one; switching tabs by id makes the blank board
        // active again after idle.
        assertEquals(plan, share.getActiveShareBean());
        share.switchShareTab(blank.getId());
        idle();
        assertEquals(blank, share.getActiveShareBean());
    }

    /** A document of the meeting's document list opens as a whiteboard of its pages, once. */
    @Test
    public void meetingDocumentOpensFromTheDocListOnce() {
        // The folder docs holds plan.pdf, whose last argument, 3, is the page count the opened
        // board reports.
        server.room(100).file("docs", "00000000,0000,0000,00,00,00,00,00,00,00,00", "Docs", 4, 0)
                .file("plan-guid", "docs", "plan.pdf", 1, 3);
        IShareModel share = module.queryInterface(ModuleContext.SHARE_MODEL);
        IShareDocManager docs = share.getShareDocManager();
        // The folder created first is the root the doc manager reports.
        assertEquals("docs", docs.getRootDirGuid());
        WbFileListItem plan = docs.getCurDocList("docs").get(0);

        WhiteBoard wb = open(share, plan);
        assertEquals(3, server.room(100).whiteboards.get(wb.getId()).data.document.pageCount);
        // Opening the same list item again returns the same board instead of creating another, so
        // the server still holds one.
        assertEquals(wb, open(share, plan));
        assertEquals(1, server.room(100).whiteboards.size());
    }

    /** Another user's stroke on a page not shown here goes from that page when they delete it. */
    @Test
    public void remoteDeleteOnAPageNotShownRemovesTheStroke() throws Exception {
        server.room(100).file("docs", "00000000,0000,0000,00,00,00,00,00,00,00,00", "Docs", 4, 0)
                .file("plan-guid", "docs", "plan.pdf", 1, 3);
        IShareModel share = module.queryInterface(ModuleContext.SHARE_MODEL);
        WhiteBoard wb = open(share, share.getShareDocManager().getCurDocList("docs").get(0));
        // The server's private wbNotify is read by reflection so the test can deliver engine
        // notices as another user's actions.
        java.lang.reflect.Field notify = MeetingServer.class.getDeclaredField("wbNotify");
        notify.setAccessible(true);
        MultiWhiteBroadNotify engine = (MultiWhiteBroadNotify) notify.get(server);
        WBGraphics.WBPencilGraphics stroke = new WBGraphics.WBPencilGraphics();
        // The id 7 is what the removal below names.
        stroke.id = 7;
        // Page 2 in the notice lands at pageVector[1], so the engine's page numbers start at 1
        // while the vector starts at 0.
        engine.onAddWBObject(wb.getId(), 2, stroke);
        idle();
        assertEquals(1, wb.getPwbData().document.pageVector[1].graphicsobjList.length);
        engine.onRemoveWBObject(wb.getId(), 2, 7);
        idle();
        // Advancing the main looper's clock by 200 ms runs delayed main-thread work that a plain
        // idle leaves queued, and the idle after it drains what that work posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        idle();
        // The removal on page 2 did not move the shown page away from 1.
        assertEquals(1, wb.getCurrentPage());
        assertEquals(0, wb.getPwbData().document.pageVector[1].graphicsobjList.length);
    }

    /** Opens a blank whiteboard (null), a local file (its path) or a document of the meeting, as the share menu does. */
    private WhiteBoard open(IShareModel share, Object file) {
        // A one-element array lets the anonymous listener hand the created board back to this
        // method.
        WhiteBoard[] created = new WhiteBoard[1];
        WbCreateListener listener = new WbCreateListener() {
            @Override
            public void onWbCreated(WhiteBoard whiteBoard) {
                created[0] = whiteBoard;
            }

            @Override
            public void onWbCreateFailed(int code) {
                // Throwing from the listener fails the test from wherever the module calls it.
                throw new AssertionError("open failed: " + code);
            }
        };
        // null opens a blank board and a WbFileListItem opens a meeting document; anything else is
        // cast to a String path, so any other type fails with ClassCastException.
        if (file == null) {
            share.openEmptyWb(null, listener);
        } else if (file instanceof WbFileListItem) {
            share.openServerWb((WbFileListItem) file, listener);
        } else {
            share.openLocalWb((String) file, listener);
        }
        idle();
        // The listener must have been called within idle; a creation that finishes later leaves
        // null and fails here.
        assertNotNull(created[0]);
        return created[0];
    }

    private static void touch(IWhiteBoardOperation operation, WhiteBoard wb, int tool, int action, int x, int y) {
        // Down time, event time and meta state are 0; every touch uses red and a width of 4.
        operation.onTouch(wb, MotionEvent.obtain(0, 0, action, x, y, 0), tool, Color.RED, 4);
    }
}
