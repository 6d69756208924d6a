package com.drabefen.fastmeetingcloud;

/**
 * One network monitor report of the engine (JSON): the round-trip delay in ms, the packet loss in
 * percent and the text shown for it. A report without a delay reading is not valid.
 */
public class MonitorData {
    /**
     * Starts at -1, so a report whose JSON has no delay stays invalid. A delay of 0 counts as a
     * valid reading.
     */
    private long delay = -1;
    private int lossRate;
    private String text;

    public boolean isValid() {
        return delay >= 0;
    }

    public long getDelay() {
        return delay;
    }

    public int getLossRate() {
        return lossRate;
    }

    public void setText(String text) {
        this.text = text;
    }
}
