package com.drabefen.nativeapi.adaptor;

/**
 * The real sender/receiver of a chat message, with the name to show.
 */
public class ChatProxyUser {
    public long userId;
    public String displayName;
}
