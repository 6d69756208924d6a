package com.drabefen.nativeapi.adaptor;

/**
 * An option of a vote item; localSel marks the local user's choice.
 */
public class VoteOption {
    private String strText;
    private long votedCount;
    /**
     * Kept per option, so a multiple-choice item can have several options marked at once.
     */
    private boolean localSel;

    public String getStrText() { return strText; }
    public void setStrText(String strText) { this.strText = strText; }
    public long getVotedCount() { return votedCount; }
    public void setVotedCount(long votedCount) { this.votedCount = votedCount; }
    public boolean isLocalSel() { return localSel; }
    public void setLocalSel(boolean localSel) { this.localSel = localSel; }
}
