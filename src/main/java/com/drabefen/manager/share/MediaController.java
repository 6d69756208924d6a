package com.drabefen.manager.share;

import java.util.Observable;

/**
 * Whether this client is sharing its screen; observers (the bottom tool bar) are told when that
 * changes. Written from its callers; isPresenting and isMediaActive are the names some callers use
 * for the same state.
 */
public class MediaController extends Observable {
    private static final MediaController instance = new MediaController();
    private boolean sharing;

    public static MediaController getInstance() {
        return instance;
    }

    public synchronized boolean isSharing() {
        return sharing;
    }

    public boolean isPresenting() {
        return isSharing();
    }

    public boolean isMediaActive() {
        return isSharing();
    }

    public void onShareStarted() {
        setSharing(true);
    }

    /** The sharer's screen share state: 0 stopped, else sharing. */
    public void setMediaState(long userId, byte state) {
        setSharing(state != 0);
    }

    private void setSharing(boolean sharing) {
        // Only the test and the write are under the lock; observers are told outside it, so they
        // run without holding it.
        synchronized (this) {
            // A repeated state is dropped, so observers hear only real changes.
            if (this.sharing == sharing) {
                return;
            }
            this.sharing = sharing;
        }
        // Observable tells nobody unless setChanged is called first.
        setChanged();
        notifyObservers();
    }
}
