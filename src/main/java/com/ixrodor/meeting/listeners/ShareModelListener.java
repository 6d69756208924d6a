/*
 * Callbacks for share tab, whiteboard, vote, media and VNC receive or send changes. Every method
 * is a default no-op, so an implementer overrides only the events it needs and the rest are
 * dropped. onNoSharing and againInvalidate carry no data.
 */
package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;

/**
 * Changes of the share tabs.
 */
public interface ShareModelListener {
    default void onShareTabChanged(int changeType, BaseShareBean shareBean) {}

    default void onNoSharing() {}

    default void againInvalidate() {}

    default void onWhiteBoardChanged(WhiteBoard whiteBoard) {}

    default void onWhiteBoardStateChanged(WhiteBoard whiteBoard, int reasonType) {}

    default void onVoteChanged(int reasonType, BaseShareBean bean) {}

    default void onMediaShareReceivingStatusChanged(BaseShareBean bean, int reasonType) {}

    default void onVncReceivingStateChanged(BaseShareBean bean, int reasonType) {}

    default void onVncSendStateChanged(BaseShareBean bean, int reasonType) {}
}
