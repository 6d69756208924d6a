package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * A received screen (app) share: whose it is and its sound stream. Written from its callers
 * (VncRecvModel, SwitchWhiteBoardPresenter).
 */
public class VncSession extends ShareItem {
    public byte mediaId;
    public boolean audioStarted;

    /** 1 when the sharer was seen sharing, 3 otherwise. */
    public final int type;

    /**
     * type is kept as given; both itemId and userId take the sharer's id, so the share is listed
     * under that user.
     */
    public VncSession(int type, long userId, String statusText) {
        this.type = type;
        // Listed under its sharer, as the window state names a screen share.
        this.itemId = userId;
        this.userId = userId;
        this.statusText = statusText;
        // Tags the item as an app share, the data type the window state uses for a screen share.
        this.dataType = RoomWndState.DataType.DATA_TYPE_APPSHARE;
    }
}
