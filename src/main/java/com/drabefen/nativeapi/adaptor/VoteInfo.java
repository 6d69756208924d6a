/*
 * Models a vote: its id, name, description, creator, duration, user count and start time, the
 * local user's voted and gave-up flags, and its list of VoteItem questions. All state is private
 * behind plain getters and setters, and the item list starts empty so it can be iterated without a
 * null check.
 */
package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;

/**
 * A vote with its items, creator, duration and the local user's state.
 */
public class VoteInfo {
    private long voteId;
    private String voteName;
    private String voteDesc;
    private long createUserId;
    /**
     * Nothing here combines durationMinute with startTime, so any end-time check belongs to the
     * caller, and this class does not fix startTime's unit.
     */
    private long durationMinute;
    private long allUserCount;
    private long startTime;
    /**
     * These booleans default to false, so a new VoteInfo reads as neither voted nor given up.
     */
    private boolean vote;
    private boolean giveUp;
    private boolean rememNameVote;
    /**
     * getVoteItems returns this list itself, so a caller's changes show up here. setVoteItems
     * swaps the reference, and passing null makes getVoteItems return null.
     */
    private ArrayList<VoteItem> voteItems = new ArrayList<>();

    public long getVoteId() { return voteId; }
    public void setVoteId(long voteId) { this.voteId = voteId; }
    public String getVoteName() { return voteName; }
    public void setVoteName(String voteName) { this.voteName = voteName; }
    public String getVoteDesc() { return voteDesc; }
    public void setVoteDesc(String voteDesc) { this.voteDesc = voteDesc; }
    public long getCreateUserId() { return createUserId; }
    public void setCreateUserId(long createUserId) { this.createUserId = createUserId; }
    public long getDurationMinute() { return durationMinute; }
    public void setDurationMinute(long durationMinute) { this.durationMinute = durationMinute; }
    public long getAllUserCount() { return allUserCount; }
    public void setAllUserCount(long allUserCount) { this.allUserCount = allUserCount; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public boolean isVote() { return vote; }
    public void setVote(boolean vote) { this.vote = vote; }
    public boolean isGiveUp() { return giveUp; }
    public void setGiveUp(boolean giveUp) { this.giveUp = giveUp; }
    public boolean isRememNameVote() { return rememNameVote; }
    public void setRememNameVote(boolean rememNameVote) { this.rememNameVote = rememNameVote; }
    public ArrayList<VoteItem> getVoteItems() { return voteItems; }
    public void setVoteItems(ArrayList<VoteItem> voteItems) { this.voteItems = voteItems; }
}
