package com.ixrodor.meeting.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 服务器模块支持的权限
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Feature {
    /**
     * 聊天信息撤回
     */
    String CHAT_RECALL = "ChatRecall";

    /**
     * 大数据多人简化流程
     */
    String FSP_SS2 = "FspSs2";

    /**
     * 组会支持
     */
    String GROUP_MEETING = "GroupMeeting";

    /**
     * 版式协商功能
     */
    String LAYOUT_NEGOTIATION = "LayoutNegotiation";

    /**
     * 私聊功能
     */
    String PRIVATE_TALK = "PrivateTalk";

    /**
     * 用户头像
     */
    String USER_AVATAR = "UserAvatar";

    /**
     * 等候室
     */
    String WAITING_ROOM = "MoveInWaitingRoom";

}
