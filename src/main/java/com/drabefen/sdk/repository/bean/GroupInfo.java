package com.drabefen.sdk.repository.bean;

/**
 * A contact group as the web API answers it (NetAPI.queryGroup): its id, by which its members are
 * queried.
 */
public class GroupInfo {
    /**
     * Stays 0 when the answer carries no id.
     */
    private long id;

    public long getId() {
        return id;
    }
}
