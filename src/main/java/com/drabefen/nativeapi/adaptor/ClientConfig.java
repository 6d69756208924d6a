package com.drabefen.nativeapi.adaptor;

/**
 * Client config read from the engine: the room config and the initial window mode.
 */
public class ClientConfig {
    /**
     * Created up front, so config is non-null unless it is replaced.
     */
    public RoomConfig config = new RoomConfig();
    public int initWndMode;
    public String strProductID;
    public String strProductName;
    public String strClientVersion;
    public String[] lsDefServer;
}
