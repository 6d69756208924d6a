/*
 * Pairs a network URL with a long value, currentSecord. It is Serializable, and both fields, a
 * String and a long, can be written with Java object serialization.
 */
package com.drabefen.fastmeetingcloud.model;

import java.io.Serializable;

public class HistoryRecord implements Serializable {
    public HistoryRecord(String netUrl, long currentSecord) {
        this.netUrl = netUrl;
        this.currentSecord = currentSecord;
    }

    private String netUrl;
    private long currentSecord;

    public long getCurrentSecord() {
        return currentSecord;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public void setCurrentSecord(long currentSecord) {
        this.currentSecord = currentSecord;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }
}
