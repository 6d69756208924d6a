/*
 * Request body of the update check, filled only through setters and never read back here. It
 * carries the company id as an int plus six strings for the app, its current version, language,
 * channel and product.
 */
package com.drabefen.sdk.repository.request;

/**
 * Body of the update check.
 */
public class UpdateRequestDto {
    /**
     * Stays 0 unless setBpartnerId is called.
     */
    private int bpartnerId;
    private String appkey;
    private String curversion;
    private String lang;
    private String channel;
    private String appid;
    private String productid;

    public void setBpartnerId(int bpartnerId) {
        this.bpartnerId = bpartnerId;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setCurversion(String curversion) {
        this.curversion = curversion;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }
}
