package com.drabefen.nativeapi.adaptor;

/**
 * A question of a vote: type 1 single choice, else multiple choice.
 */
public class VoteItem {
    private String content;
    private int type;
    /**
     * Starts as an empty array, so an item without options set yields zero options; setOptions
     * stores whatever it is given, null included.
     */
    private VoteOption[] options = new VoteOption[0];

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public VoteOption[] getOptions() { return options; }
    public void setOptions(VoteOption[] options) { this.options = options; }
}
