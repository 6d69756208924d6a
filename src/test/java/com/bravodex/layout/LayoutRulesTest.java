package com.bravodex.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bravodex.fsmeeting.FMCLayoutProto;
import com.bravodex.layout.android.PagingUtils;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.ixrodor.meeting.entities.UserFactory;
import com.ixrodor.meeting.entities.VideoInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.ixrodor.meeting.entities.BaseShareBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Rules of the layout engine: the published layout block and the paging of video tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutRulesTest {

    private static VideoInfo tile(long userId) {
        RoomUserInfo info = new RoomUserInfo();
        info.dwUserID = userId;
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setUser(UserFactory.createUser(info));
        videoInfo.setMediaId((byte) 1);
        videoInfo.setReceiveVideo(true);
        return videoInfo;
    }

    @Test
    public void publishedBlockPutsShareFirstAndKeepsPositionsApart() throws Exception {
        BaseShareBean board = new BaseShareBean();
        board.setType(RoomWndState.DataType.DATA_TYPE_WB);
        board.setId(7);
        List<VideoInfo> tiles = new ArrayList<>();
        Collections.addAll(tiles, tile(11), tile(12));
        byte[] bytes = new LayoutBuilder(LayoutType.FOCUS_AUTO, true).setPage(5, 2).addWindows(tiles, board)
                .setFullScreenPos(3).setFocusPos(2).build2().toByteArray();

        FMCLayoutProto.LayoutBlock block = FMCLayoutProto.Layout.parseFrom(bytes).getBlocks(0);
        assertEquals(LayoutType.FOCUS_AUTO, LayoutType.of(block.getStyle().getCode().getValue()));
        FMCLayoutProto.LayoutRender render = block.getRender();
        assertEquals("Whiteboard", render.getViewsMap().get(1).getName().getValue());
        assertEquals("11", render.getViewsMap().get(2).getUserId().getValue());
        assertEquals("12", render.getViewsMap().get(3).getUserId().getValue());
        assertEquals("2/5", render.getAttributesMap().get(LayoutAnnotation.LayoutRenderAttr.PAGE.getKey()));
        assertEquals(3, render.getFullScreenPos().getValue());
        assertEquals(2, render.getFocusPos().getValue());

        // A video-only layout drops the share view: tiles start at position 1.
        render = new LayoutBuilder(LayoutType.VIDEO_AUTO, false).addWindows(tiles, board).build2().getBlocks(0).getRender();
        assertEquals("11", render.getViewsMap().get(1).getUserId().getValue());
        assertEquals(2, render.getViewsCount());
    }

    @Test
    public void pagingShowsEveryTileOnceBesideTheFullScreenTile() {
        List<VideoInfo> tiles = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            tiles.add(tile(100 + i));
        }
        VideoInfo fullScreen = tile(1);
        int pages = PagingUtils.pageCount(LayoutType.VIDEO_AUTO, tiles.size(), 4, false);
        assertEquals(4, pages);
        Set<Long> seen = new HashSet<>();
        for (int page = 1; page <= pages; page++) {
            List<VideoInfo> wnds = PagingUtils.getPageWnds(LayoutType.VIDEO_AUTO, null, tiles,
                    Collections.emptyList(), Collections.emptyList(), fullScreen, page, 4);
            assertEquals(fullScreen, wnds.get(wnds.size() - 1));
            for (VideoInfo w : wnds.subList(0, wnds.size() - 1)) {
                assertFalse("tile twice: " + w.getUserId(), !seen.add(w.getUserId()));
            }
        }
        assertEquals(10, seen.size());
    }
}
