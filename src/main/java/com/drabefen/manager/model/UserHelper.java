package com.drabefen.manager.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of {@link UserModel3}: count listeners, and state listeners sorted by event
 * type (one bit a type) into those called on the posting thread and those posted to the main thread.
 */
public class UserHelper {

    /**
     * Copy-on-write lets listeners add or remove themselves while events are dispatched; each pass
     * sees a snapshot.
     */
    private final List<UserCountChangedListener> countListeners = new CopyOnWriteArrayList<>();
    private final List<UserStateUpdateListener> stateListeners = new CopyOnWriteArrayList<>();

    /**
     * The live list, not a copy.
     */
    public List<UserCountChangedListener> getCountListeners() {
        return countListeners;
    }

    public void addCountListener(UserCountChangedListener listener) {
        // Null and listeners already present (by equals) are ignored, so no listener is called
        // twice for one event.
        if (listener != null && !countListeners.contains(listener)) {
            countListeners.add(listener);
        }
    }

    public void removeCountListener(UserCountChangedListener listener) {
        countListeners.remove(listener);
    }

    public void addStateListener(UserStateUpdateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(UserStateUpdateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * The listeners whose mask holds the bits of the given event type; null when the type is 0.
     */
    public UserListenerParam getListenerParam(int type) {
        // Callers must handle null here. For a nonzero type with no match, an empty param comes
        // back instead.
        if (type == 0) {
            return null;
        }
        UserListenerParam param = new UserListenerParam();
        for (UserStateUpdateListener listener : stateListeners) {
            // Every bit of type must be in the mask. Mask 5 (join|leave) takes types 1, 4 and 5,
            // but not 3.
            if ((listener.mask & type) != type) {
                continue;
            }
            // Any mode other than POSTING, i.e. MAIN, is posted to the main thread.
            if (listener.threadMode == UserStateUpdateListener.ThreadMode.POSTING) {
                param.syncListeners.add(listener);
            } else {
                param.uiListeners.add(listener);
            }
        }
        return param;
    }

    public static class UserListenerParam {
        public final List<UserStateUpdateListener> syncListeners = new ArrayList<>();
        public final List<UserStateUpdateListener> uiListeners = new ArrayList<>();
    }

    public interface UserCountChangedListener {
        void onUserCountChanged(int count);
    }

    public interface UserLoadCallback {
        void onUsersLoaded();
    }

    /**
     * A listener of user events: mask is the OR of the event types it takes (1 join, 2 users
     * loaded, 4 leave, 1024 info, ...), threadMode where it is called.
     */
    public static abstract class UserStateUpdateListener {
        public enum ThreadMode {
            MAIN, POSTING
        }

        private final int mask;
        private final ThreadMode threadMode;

        public UserStateUpdateListener(int mask, ThreadMode threadMode) {
            this.mask = mask;
            this.threadMode = threadMode;
        }

        public abstract void onUserStateUpdate(int type, UserModel2 user, UserModel2[] users);
    }
}
