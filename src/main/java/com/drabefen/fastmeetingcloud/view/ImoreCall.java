/*
 * Callbacks MorePopWindow uses to read and toggle one room user's video state.
 */
package com.drabefen.fastmeetingcloud.view;

import com.drabefen.fastmeetingcloud.RoomUserInfo;

public interface ImoreCall {
    boolean isExistOpenVideo(RoomUserInfo roomUserInfo);

    void dealWithVideo(RoomUserInfo roomUserInfo);
}
