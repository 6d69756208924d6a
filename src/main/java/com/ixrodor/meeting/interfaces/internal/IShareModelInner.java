/*
 * Extends IShareModel with the calls that feed it and the reads the layout makes. The calls cover
 * tab switches, session state, a user's media, VNC and VNC-audio share state, the whiteboard
 * folder, and vote start, stop and close. The reads give the share data blocks and the first share
 * id of a data type.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.SessionState;
import com.ixrodor.meeting.interfaces.IShareModel;

/**
 * Share events reported by the engine and the share state the layout reads.
 */
public interface IShareModelInner extends IShareModel {
    RoomWndState.DataBlock[] getShareDataBlock();

    long getFirstShareIdByType(RoomWndState.DataType type);

    void onShareTabSwitched(long shareTabId);

    void onSessionStateChanged(SessionState state);

    void setWhiteBoardFolderPath(String path);

    void updateMediaShareState(BaseUser user);

    void updateVncShareState(BaseUser user);

    void updateVncShareAudioState(BaseUser user);

    void onVoteStarted(long userId, VoteInfo voteInfo);

    void onVoteStopped(long userId, long voteId);

    void onVoteClosed(long userId);

    void onVoteClosed(long userId, long voteId);
}
