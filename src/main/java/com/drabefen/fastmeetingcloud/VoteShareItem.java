package com.drabefen.fastmeetingcloud;

import com.drabefen.manager.share.ShareItem;
import com.drabefen.nativeapi.adaptor.VoteInfo;

/**
 * A vote in the share list. Written from its callers (VotePresenter, SwitchWhiteBoardPresenter).
 */
public class VoteShareItem extends ShareItem {
    /**
     * Stored as given, and null until setVoteInfo is called.
     */
    private VoteInfo voteInfo;

    public VoteInfo getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
    }
}
