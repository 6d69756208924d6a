/*
 * A process-wide singleton that registers one connectivity broadcast receiver and passes each
 * broadcast to its listeners as the current net type plus an availability flag. Registering and
 * unregistering take a context each time, and the registered flag makes a second register or a
 * second unregister do nothing, so the receiver is added at most once.
 */
package com.bravodex.meetingui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bravodex.meetingui.listener.NetworkStateChangedListener;
import com.ixrodor.meeting.NetworkUtils;
import com.ixrodor.meeting.annotation.NetworkType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity broadcast while the meeting screen is open and tells its listeners the
 * network type and whether any network is available.
 */
public class NetworkStateManager {

    private static final NetworkStateManager INSTANCE = new NetworkStateManager();

    /**
     * Copy-on-write, so a listener may add or remove listeners while a broadcast is being
     * delivered without breaking the iteration.
     */
    private final List<NetworkStateChangedListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The type is read from the context at delivery time, not from the intent; only
            // NetworkType.NONE counts as unavailable.
            int type = NetworkUtils.getNetType(context);
            for (NetworkStateChangedListener listener : listeners) {
                listener.onNetworkStateChanged(type, type != NetworkType.NONE);
            }
        }
    };

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    public void registerReceiver(Context context) {
        if (!registered) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public void unregisterReceiver(Context context) {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public void addListener(NetworkStateChangedListener listener) {
        // Null and duplicate listeners are ignored, so each listener is told at most once per
        // broadcast.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkStateChangedListener listener) {
        listeners.remove(listener);
    }
}
