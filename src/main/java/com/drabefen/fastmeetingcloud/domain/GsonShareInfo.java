package com.drabefen.fastmeetingcloud.domain;

/**
 * The web API's answer to a share request: the share information as its result.
 */
public class GsonShareInfo {
    private int resCode;
    /**
     * This is null when the answer carries no result.
     */
    private ShareInfo result;

    public ShareInfo getResult() {
        return result;
    }
}
