/*
 * Checks the layout engine at three levels: the protobuf layout block that LayoutBuilder writes,
 * the page split that PagingUtils makes, and the pages that a live LayoutManager publishes. The
 * last level also covers the drawing of tiles by MeetingLayout. The first two tests build
 * VideoInfo tiles with tile() and need no room. The LayoutManager test joins a real room through
 * MeetingModule and collects every published LayoutPageInfo in the published list. idle() drains
 * the engine's looper and then the main one after each step, so that assertions read the newest
 * page. exit() leaves the room after every test, so the next test starts without a room.
 */
package com.bravodex.layout;

import static com.drabefen.nativeapi.adaptor.RolePermission.BROADCAST_OTHERS_VIDEO;
import static com.drabefen.nativeapi.adaptor.RolePermission.VIDEO;
import static com.drabefen.nativeapi.adaptor.RolePermission.VIDEO_CAN_BE_BROADCASTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bravodex.fsmeeting.FMCLayoutProto;
import com.bravodex.layout.android.PagingUtils;
import com.bravodex.meetingui.meeting.widget.LayoutProxy;
import com.bravodex.meetingui.meeting.widget.MeetingLayout;
import com.bravodex.meetingui.MeetingRooms;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.stubs.MeetingServer;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.UserFactory;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IVideoModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rules of the layout engine: the published layout block, the paging of video tiles, and (on the
 * engine stand-in: alice and twelve attendees in room 100) paging and switching through LayoutManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutRulesTest {

    /**
     * Builds a tile that has only the fields the layout code reads: a user made from a
     * RoomUserInfo with this id, media id 1 and receive-video on. Its getUserId() gives back the
     * id passed in, and the assertions below depend on that.
     */
    private static VideoInfo tile(long userId) {
        RoomUserInfo info = new RoomUserInfo();
        info.dwUserID = userId;
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setUser(UserFactory.createUser(info));
        videoInfo.setMediaId((byte) 1);
        videoInfo.setReceiveVideo(true);
        return videoInfo;
    }

    /**
     * With a share, the share view takes position 1 and the video tiles follow from 2. The
     * positions are one-based keys in the render's views map.
     */
    @Test
    public void publishedBlockPutsShareFirstAndKeepsPositionsApart() throws Exception {
        BaseShareBean board = new BaseShareBean();
        board.setType(RoomWndState.DataType.DATA_TYPE_WB);
        board.setId(7);
        List<VideoInfo> tiles = new ArrayList<>();
        Collections.addAll(tiles, tile(11), tile(12));
        // setPage(5, 2) is written as the attribute "2/5", so the second argument comes first in
        // the text. The full-screen and focus positions are stored just as they are given.
        byte[] bytes = new LayoutBuilder(LayoutType.FOCUS_AUTO, true).setPage(5, 2).addWindows(tiles, board)
                .setFullScreenPos(3).setFocusPos(2).build().toByteArray();

        // The bytes are parsed back so that the test checks what a receiver of the published data
        // would read, not the builder's objects.
        FMCLayoutProto.LayoutBlock block = FMCLayoutProto.Layout.parseFrom(bytes).getBlocks(0);
        assertEquals(LayoutType.FOCUS_AUTO, LayoutType.of(block.getStyle().getCode().getValue()));
        FMCLayoutProto.LayoutRender render = block.getRender();
        // A whiteboard share is named "Whiteboard" in its view. Tiles 11 and 12 keep their order
        // from the list, at positions 2 and 3.
        assertEquals("Whiteboard", render.getViewsMap().get(1).getName().getValue());
        assertEquals("11", render.getViewsMap().get(2).getUserId().getValue());
        assertEquals("12", render.getViewsMap().get(3).getUserId().getValue());
        assertEquals("2/5", render.getAttributesMap().get(LayoutAnnotation.LayoutRenderAttr.PAGE.getKey()));
        assertEquals(3, render.getFullScreenPos().getValue());
        assertEquals(2, render.getFocusPos().getValue());

        // A video-only layout drops the share view: tiles start at position 1.
        render = new LayoutBuilder(LayoutType.VIDEO_AUTO, false).addWindows(tiles, board).build().getBlocks(0).getRender();
        // With the flag false, a VIDEO_AUTO layout builds only the two tile views. A views count
        // of 2 shows that no share entry was added.
        assertEquals("11", render.getViewsMap().get(1).getUserId().getValue());
        assertEquals(2, render.getViewsCount());
    }

    /**
     * Every page ends with the full-screen tile, and each of the other ten tiles shows exactly
     * once across all pages.
     */
    @Test
    public void pagingShowsEveryTileOnceBesideTheFullScreenTile() {
        List<VideoInfo> tiles = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            tiles.add(tile(100 + i));
        }
        VideoInfo fullScreen = tile(1);
        // With four slots and the full-screen tile last on every page, three slots are left for
        // the others. 3 + 3 + 3 + 1 covers the ten tiles in the four pages asserted here.
        int pages = PagingUtils.pageCount(LayoutType.VIDEO_AUTO, tiles.size(), 4, false);
        assertEquals(4, pages);
        Set<Long> seen = new HashSet<>();
        for (int page = 1; page <= pages; page++) {
            // The share argument is null and the two extra lists are empty, so only the tiles and
            // the full-screen tile can fill a page.
            List<VideoInfo> wnds = PagingUtils.getPageWnds(LayoutType.VIDEO_AUTO, null, tiles,
                    Collections.emptyList(), Collections.emptyList(), fullScreen, page, 4);
            assertEquals(fullScreen, wnds.get(wnds.size() - 1));
            for (VideoInfo w : wnds.subList(0, wnds.size() - 1)) {
                // Set.add returns false for an id it already holds, so a tile repeated on a later
                // page fails the test and names the user.
                assertFalse("tile twice: " + w.getUserId(), !seen.add(w.getUserId()));
            }
        }
        // Ten distinct ids over all pages means no tile was dropped.
        assertEquals(10, seen.size());
    }

    /**
     * Holds every LayoutPageInfo that the listener below receives, oldest first. It is an instance
     * field, so JUnit gives each test a fresh list.
     */
    private final List<LayoutPageInfo> published = new ArrayList<>();

    /**
     * Runs the engine's message looper first, so that whatever its messages post to the main
     * looper is then run by the main looper's one-second pass.
     */
    private static void idle() {
        shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns the latest page the manager published. It throws IndexOutOfBoundsException if
     * nothing has been published yet.
     */
    private LayoutPageInfo last() {
        return published.get(published.size() - 1);
    }

    @After
    public void exit() {
        // Leaves the room that the LayoutManager test entered, so that later tests do not start
        // inside it.
        MeetingModule.getInstance().exitRoom();
    }

    @Test
    public void tilesArePagedAndALayoutSwitchChangesTheirCount() {
        MeetingServer server = MeetingServer.get();
        // The engine is started before any room exists. The empty strings are passed as they
        // stand.
        MeetingCore.getInstance().init("", "", "", "", MeetingCore.PLATFORM_ANDROID);
        server.addAccount("alice", "pw", "Alice");
        // Alice holds the chair role, which adds BROADCAST_OTHERS_VIDEO. The default role that the
        // twelve remote users get can only have its own video broadcast.
        server.addRoom(100, "Weekly", "")
                .role(MeetingServer.CHAIR_ROLE, VIDEO, VIDEO_CAN_BE_BROADCASTED, BROADCAST_OTHERS_VIDEO)
                .role(MeetingServer.DEFAULT_ROLE, VIDEO, VIDEO_CAN_BE_BROADCASTED)
                .assign("alice", MeetingServer.CHAIR_ROLE);
        MeetingRooms.enterAsAlice();
        idle();
        // The room's resources and the module setup come after entering the room and draining the
        // loopers.
        MeetingModule.getInstance().initRoomResource(RuntimeEnvironment.getApplication(), false);
        MeetingModule.getInstance().setup();
        idle();

        // The listener is registered before any attendee joins, so the published list records each
        // change the joins cause.
        ILayoutManager layout = new LayoutManager();
        layout.setParam("enable.user.avatar", true);
        layout.setParam("enable.voice.motivation", false);
        layout.addNotify(new LayoutChangedNotify() {
            @Override
            public void onLayoutData(LayoutPageInfo info) {
                published.add(info);
            }

            @Override
            public void onLayoutData(byte[] data, int length) {
            }
        });
        IUserModel users = MeetingModule.getInstance().queryInterface("USER_MODEL");
        IVideoModel video = MeetingModule.getInstance().queryInterface("VIDEO_MODEL");
        // Each user joins and is idled in before getUser(id) can find them. Their video is then
        // switched and idled again, so that every tile exists when paging starts.
        for (int i = 1; i <= 12; i++) {
            server.addAccount("user" + i, "pw", "User " + i);
            long id = server.joinRemote(100, "user" + i).account.userId;
            idle();
            video.switchVideoState(users.getUser(id));
            idle();
        }
        // Page size 6: a page holds five remote tiles and the local one; 12 remote tiles make 3 pages.
        Set<Long> seen = new HashSet<>();
        for (int page = 1; page <= 3; page++) {
            if (page > 1) {
                // Page 1 is already the last published state, so the loop only turns to pages 2
                // and 3. The first argument is passed as it stands.
                layout.goPage(1, page);
                idle();
            }
            LayoutPageInfo info = last();
            assertEquals(LayoutType.VIDEO_AUTO, info.getLayoutType());
            assertEquals(page, info.getPage());
            assertEquals(3, info.getPageCount());
            List<VideoInfo> tiles = info.getWindows();
            // The local tile is always last. 5 + 5 + 2 remote tiles give the 6, 6 and 3 windows
            // expected on the three pages.
            assertEquals(page < 3 ? 6 : 3, tiles.size());
            assertTrue(tiles.get(tiles.size() - 1).isLocalUser());
            for (VideoInfo tile : tiles.subList(0, tiles.size() - 1)) {
                assertTrue("tile twice: " + tile.getUserId(), seen.add(tile.getUserId()));
            }
        }
        assertEquals(12, seen.size());
        // Page 4 is past the last page: the published page stays at 3, so the request is capped at
        // the last page.
        layout.goPage(1, 4);
        idle();
        assertEquals(3, last().getPage());

        // Full screen shows one tile on its first page; an unknown style code changes nothing.
        assertEquals(-1, layout.transformStyle("nope"));
        layout.transformStyle("WFS");
        idle();
        assertEquals(LayoutType.FULL_SCREEN, last().getLayoutType());
        assertEquals(1, last().getPage());
        assertEquals(1, last().getWindows().size());
        assertEquals(4, last().getPageCount());

        // A tile put to full screen is marked so at its position on the page.
        layout.transformStyle("WVA");
        idle();
        // Index 2 of the window list is the third tile, so it sits at the one-based position 3
        // that the full-screen position then reports.
        long third = last().getWindows().get(2).getUserId();
        layout.setVideoFullScreen(third, 0, true);
        idle();
        assertEquals(3, last().getFullScreenPos());
        assertTrue(last().getWindows().get(2).isFullScreen());
    }

    /**
     * Drives MeetingLayout directly, without an engine: six child views, measured and laid out at
     * 1080x1920 in each of the two styles.
     */
    @Test
    public void meetingLayoutShowsSixGridTilesOrOneFullScreenTile() {
        MeetingLayout layout = new MeetingLayout(RuntimeEnvironment.getApplication());
        // The proxy holds the layout type and the sort order. The layout reads them during measure
        // and layout.
        LayoutProxy proxy = new LayoutProxy(layout);
        layout.setLayoutProxy(proxy);
        // The sort order 0..5 keeps the children in their added order.
        List<Integer> sort = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            layout.addView(new View(RuntimeEnvironment.getApplication()), new ViewGroup.LayoutParams(0, 0));
            sort.add(i);
        }
        // visible[k] counts the children that got a non-zero size under types[k].
        int[] visible = new int[2];
        LayoutType[] types = {LayoutType.VIDEO_AUTO, LayoutType.FULL_SCREEN};
        for (int k = 0; k < types.length; k++) {
            // The type is requested first and the sort is set after it, and both are in place
            // before the measure pass.
            proxy.requestLayout(layout, types[k]);
            proxy.setSort(sort);
            layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            layout.layout(0, 0, 1080, 1920);
            Set<String> frames = new HashSet<>();
            for (int i = 0; i < 6; i++) {
                View tile = layout.getChildAt(i);
                if (tile.getWidth() > 0 && tile.getHeight() > 0) {
                    visible[k]++;
                    // A child with a size must have its own top-left corner, so two tiles drawn on
                    // the same spot fail the test.
                    assertTrue("tiles overlap", frames.add(tile.getLeft() + "," + tile.getTop()));
                }
            }
        }
        // The grid shows all six tiles. Full screen shows one, and that one spans the full
        // 1080-pixel width.
        assertEquals(6, visible[0]);
        assertEquals(1, visible[1]);
        assertEquals(1080, layout.getChildAt(0).getWidth());
    }
}
