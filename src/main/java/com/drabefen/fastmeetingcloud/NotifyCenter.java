/*
 * Broadcasts integer events with optional data to registered observers through one lazily created
 * static observable. Each post hands observers a map with the event under NOTIFY_EVENT_KEY, plus
 * the data under NOTIFY_DATA_KEY when the data is non-null. A post made before any registration,
 * or after unregisterAll and before the next registration, reaches no one.
 */
package com.drabefen.fastmeetingcloud;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class NotifyCenter {
    public static final String NOTIFY_EVENT_KEY = "notify_event";
    public static final String NOTIFY_DATA_KEY = "notify_data";
    private static EventObservable observable;

    private static class EventObservable extends Observable {
        private Object buildEventMap(int event, Object data) {
            Map<String, Object> map = new HashMap<>();
            map.put(NOTIFY_EVENT_KEY, event);
            if (data != null) {
                map.put(NOTIFY_DATA_KEY, data);
            }
            return map;
        }

        void notifyEvent(int event, Object data) {
            // setChanged is needed because Observable only notifies observers while its changed
            // flag is set, and notifyObservers clears the flag again.
            setChanged();
            notifyObservers(buildEventMap(event, data));
        }
    }

    public static void registerObserver(Observer observer) {
        if (observable == null) {
            observable = new EventObservable();
        }
        observable.addObserver(observer);
    }

    public static void postEvent(int event, Object data) {
        if (observable != null) {
            observable.notifyEvent(event, data);
        }
    }

    public static void unregisterAll() {
        if (observable != null) {
            observable.deleteObservers();
            observable = null;
        }
    }
}
