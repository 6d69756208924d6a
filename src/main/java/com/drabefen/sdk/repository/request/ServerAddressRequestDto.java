package com.drabefen.sdk.repository.request;

/**
 * Body of the server-address query: the app version asking.
 */
public class ServerAddressRequestDto {
    private String version;

    /**
     * There is no getter; the field is read only when the body is serialized.
     */
    public ServerAddressRequestDto(String version) {
        this.version = version;
    }
}
