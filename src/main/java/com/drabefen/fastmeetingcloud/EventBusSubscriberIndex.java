/*
 * Supplies EventBus with a subscriber class's handler methods, built from a fixed array of
 * entries.
 */
package com.drabefen.fastmeetingcloud;

import org.greenrobot.eventbus.meta.AbstractSubscriberInfo;

/**
 * Subscriber info backed by a fixed array of subscriber method entries.
 */
public class EventBusSubscriberIndex extends AbstractSubscriberInfo {

    private final SubscriberMethodInfo[] entries;

    public EventBusSubscriberIndex(Class clazz, boolean shouldCheckSuperclass, SubscriberMethodInfo[] entries) {
        // Null means no superclass subscriber info is linked; the entries array is kept by
        // reference.
        super(clazz, null, shouldCheckSuperclass);
        this.entries = entries;
    }

    @Override
    public synchronized org.greenrobot.eventbus.SubscriberMethod[] getSubscriberMethods() {
        // A new array is built on every call; createSubscriberMethod resolves each entry by method
        // name and event type on the subscriber class and fails if no such method exists.
        int length = entries.length;
        org.greenrobot.eventbus.SubscriberMethod[] methods = new org.greenrobot.eventbus.SubscriberMethod[length];
        for (int i = 0; i < length; i++) {
            SubscriberMethodInfo info = entries[i];
            methods[i] = createSubscriberMethod(info.methodName,
                    info.eventType,
                    info.threadMode,
                    info.priority,
                    info.sticky);
        }
        return methods;
    }
}
