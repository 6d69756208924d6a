package com.drabefen.sdk.repository.request;

/**
 * Body of the local-features query: the app version asking.
 */
public class ConfigLocalRequestDto {
    /**
     * There is no getter; the field is read only when the body is serialized.
     */
    private String version;

    public ConfigLocalRequestDto(String version) {
        this.version = version;
    }
}
