package com.ixrodor.meeting.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 分组房间的状态
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE_PARAMETER)
public @interface GroupRoomState {
    /**
     * 分组房间已创建
     */
    byte CREATED = 0;

    /**
     * 分组房间已开始
     */
    byte STARTED = 1;

    /**
     * 分组房间已删除
     */
    byte DELETED = 2;
}
