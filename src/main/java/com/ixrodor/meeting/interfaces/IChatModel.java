/*
 * Declares the chat contract: listeners receive chat events, messages go out either by target user
 * id or as a prepared ChatMsgInfo, and the cached, unread and permission state can be queried.
 */
package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.listeners.ChatModelListener;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

import java.util.List;

public interface IChatModel {

    /**
     * <p>添加聊天事件监听</p>
     */
    void addListener(ChatModelListener listener);

    /**
     * <p>移除外部聊天事件监听</p>
     */
    void removeListener(ChatModelListener listener);

    /**
     * <p>发送聊天消息</p>
     */
    int sendChatMessage(long targetUserId, String msgType);

    /**
     * This overload sends a complete ChatMsgInfo and reports its outcome as a boolean, not as the
     * int code of the id-based variant.
     */
    boolean sendChatMessage(ChatMsgInfo chatMsgInfo);

    /**
     * <p>撤回聊天消息</p>
     */
    void recallChatMsg(ChatMsgInfo chatMsgInfo);

    /**
     * <p>获取数据缓存中的聊天消息</p>
     */
    List<ChatMsgInfo> getCacheChatMsg();

    /**
     * <p>是否有公聊权限</p>
     */
    boolean hasPubChatPermission();

    /**
     * <p>是否有私聊权限</p>
     * @return
     */
    boolean hasPrivateChatPermission();

    /**
     * <p>获取聊天消息数量</p>
     */
    int getMsgCount();

    /**
     * <p>获取未读消息数量</p>
     */
    int getUnReadMsgCount();

    /**
     * <p>获取未读消息</p>
     */
    List<ChatMsgInfo> getUnReadMsg();
}
