package com.ixrodor.meeting.listeners;

import androidx.annotation.Nullable;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

/**
 * <p>
 *     聊天相关事件通知接口
 *     </p>
 *
 */
public interface ChatModelListener {
    /**
     * 新接收到聊天消息
     *
     * @param msg 消息内容 {@link ChatMsgInfo}
     */
    void onChatMessage(ChatMsgInfo msg);

    /**
     * 聊天权限改变
     *
     */
    void onChatPermissionChanged();

    /**
     * A chat message was recalled; msgInfo may be null, so handlers must check it before use.
     */
    void onRecallChatMsg(@Nullable ChatMsgInfo msgInfo);
}
