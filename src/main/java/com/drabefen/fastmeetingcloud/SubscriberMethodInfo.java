/*
 * Holds one subscriber method's name, event type, thread mode, priority and sticky flag in final
 * fields. The shorter constructors default to POSTING thread mode, priority 0 and not sticky.
 */
package com.drabefen.fastmeetingcloud;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Internal reference holding a subscriber method.
 */
public class SubscriberMethodInfo {

    final String methodName;

    final ThreadMode threadMode;

    final Class<?> eventType;

    /**
     * Stored as given; no range check is applied here.
     */
    final int priority;

    final boolean sticky;

    public SubscriberMethodInfo(String methodName, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        this.methodName = methodName;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    public SubscriberMethodInfo(String methodName, Class<?> eventType) {
        this(methodName, eventType, ThreadMode.POSTING, 0, false);
    }

    public SubscriberMethodInfo(String methodName, Class<?> eventType, ThreadMode threadMode) {
        this(methodName, eventType, threadMode, 0, false);
    }

}
