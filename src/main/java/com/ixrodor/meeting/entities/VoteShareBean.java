/*
 * A share tab carrying one VoteInfo, whose type the constructor sets to vote.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;

/**
 * A vote shown as a share tab.
 */
public class VoteShareBean extends BaseShareBean {
    private VoteInfo voteInfo;

    /**
     * Sets the type at creation; a later setType can still change it.
     */
    public VoteShareBean() {
        setType(RoomWndState.DataType.DATA_TYPE_VOTE);
    }

    public VoteInfo getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
    }
}
