package com.drabefen.nativeapi.adaptor;

/**
 * One camera channel of a user: state 0 none, 1 waiting, 2 done.
 */
public class VideoChannel {
    public byte id;
    /**
     * The 0/1/2 codes that VideoChannelManager tests for.
     */
    public byte state;
    public String strName;
    public int operation;
}
