package com.drabefen.nativeapi.adaptor;

/**
 * Network settings of the login (server port and proxy).
 */
public class NetworkParam {
    public boolean isSetServerPort;
    /**
     * Kept as a long; it starts at 0 with isSetServerPort false.
     */
    public long dwServerPort;
}
