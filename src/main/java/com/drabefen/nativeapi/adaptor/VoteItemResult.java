package com.drabefen.nativeapi.adaptor;

/**
 * The options chosen for one vote item.
 */
public class VoteItemResult {
    /**
     * Instances go to the engine in the results array of MeetingRoomConfState.voteResult.
     */
    public int item;
    public int[] lsSel;
}
