package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.interfaces.IChatModel;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

/**
 * <p>
 *     供内部使用的{@link IChatModel}方法
 *     </p>
 *
 */
public interface IChatModelInner extends IChatModel {

    /**
     * 接收到聊天消息的listener，会不断的更新
     *
     * @param msgInfo  消息内容
     */
    void receiveChatMessageListener(ChatMsgInfo msgInfo);

    /**
     * 主会场的聊天消息
     *
     * @param msgInfo  消息内容
     */
    void onMainRoomChatMsg(ChatMsgInfo msgInfo);

    /**
     * 收到撤回服务器返回的消息
     * @param errorCode 错误码
     * @param msgId 消息id
     */
    void onRecallChatMsgRep(int errorCode, String msgId);

    /**
     * 撤回消息通知
     * @param roomId roomId
     * @param msgId 消息id
     */
    void onRecallChatMsgNotify(long roomId, String msgId);

    /**
     * 教室撤回服务器返回的消息
     * @param errorCode 错误码
     * @param msgId 消息id
     */

    void onMainRoomRecallChatMsgRep(int errorCode, String msgId);

    /**
     * 教室撤回消息通知
     * @param roomId roomId
     * @param msgId 消息id
     */
    void onMainRoomRecallChatMsgNotify(long roomId, String msgId);
}
