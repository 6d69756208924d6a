package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;

/**
 * Changes of the share tabs.
 */
public interface ShareModelListener {
    void onShareTabChanged(int changeType, BaseShareBean shareBean);

    void onNoSharing();

    void againInvalidate();

    void onWhiteBoardChanged(WhiteBoard whiteBoard);

    void onWhiteBoardStateChanged(WhiteBoard whiteBoard, int reasonType);

    void onVoteChanged(int reasonType, BaseShareBean bean);

    void onMediaShareReceivingStatusChanged(BaseShareBean bean, int reasonType);

    void onVncReceivingStateChanged(BaseShareBean bean, int reasonType);

    void onVncSendStateChanged(BaseShareBean bean, int reasonType);
}
