/*
 * Listener for incoming chat messages and for changes to the room's chat, public chat, P2P chat
 * and per-user chat permissions.
 */
package com.drabefen.nativeapi.adaptor;

import com.drabefen.fastmeetingcloud.ChatMessage;

public interface ChatBaseEvent {

    void onChatMsg(ChatMessage chatMessage);

    void onRoomEnablePubChat(boolean enable);

    void onRoomEnableChat(boolean enable);

    void onRoomEnableP2PChat(boolean enable);


    void onUserEnableChat(long userId,boolean enable);
}
