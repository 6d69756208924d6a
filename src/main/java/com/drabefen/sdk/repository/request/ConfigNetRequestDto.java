package com.drabefen.sdk.repository.request;

/**
 * Body of the network-features query: the company and the app version asking.
 */
public class ConfigNetRequestDto {
    /**
     * bpartnerId is the company, an int like CurrentUserInfo.companyId.
     */
    private int bpartnerId;
    private String version;

    public ConfigNetRequestDto(int bpartnerId, String version) {
        this.bpartnerId = bpartnerId;
        this.version = version;
    }
}
