package com.drabefen.fastmeetingcloud.domain;

/**
 * Answer of the product-expiry reminder query: the text to remind the user with, if any.
 */
public class ProductInfo {
    /**
     * This is null when the answer has no remindInfo key.
     */
    private String remindInfo;

    public String getRemindInfo() {
        return remindInfo;
    }
}
