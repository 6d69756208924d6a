package com.drabefen.sdk.online;

/**
 * State of the online (PaaS) connection.
 */
public enum OnlineStatus {
    /**
     * Declaration order fixes each constant's ordinal(); reordering changes it for any code that
     * relies on ordinals.
     */
    OFFLINE,
    CONNECTING,
    ONLINE,
    RECONNECTING_READY,
    RECONNECT_FAILED
}
