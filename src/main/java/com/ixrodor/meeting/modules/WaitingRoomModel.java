/*
 * Keeps in one volatile flag whether the local user is in the waiting room, and turns host
 * messages into engine switch calls. The flag changes only when a switch succeeds, so during a
 * switch it still names the room being left. onActionResult uses that to choose which success to
 * confirm and which listener callback gets an error code. Every listener call goes through
 * postRunnable. The CopyOnWriteArrayList allows listeners to be added or removed while a
 * notification is running.
 */
package com.ixrodor.meeting.modules;

import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.ISwitchWaitingConfStateNotify;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.interfaces.internal.IWaitingRoomModelInner;
import com.ixrodor.meeting.listeners.WaitingRoomModelListener;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The waiting room: whether the local user waits outside the meeting, and the switches between
 * the waiting room and the meeting room that the host's word starts. A switch is readied with this
 * model's notify; the engine's result 0 is confirmed (enterWaitingRoomSuccess, switchMainSuccess)
 * and the engine then reports the switch done.
 */
public class WaitingRoomModel extends ModelBase implements IWaitingRoomModelInner {
    private final CopyOnWriteArrayList<WaitingRoomModelListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Written only by the two success callbacks, exitWaitingRoom and release;
     * onMainRoomWaitingStateMsg reads it but never changes it.
     */
    private volatile boolean waitingRoom;

    /**
     * @param enableWaitingRoom the meeting screen opens in the waiting room (the join entered it)
     */
    public WaitingRoomModel(boolean enableWaitingRoom) {
        this.waitingRoom = enableWaitingRoom;
    }

    private final ISwitchWaitingConfStateNotify switchNotify = new ISwitchWaitingConfStateNotify() {
        @Override
        public void didEnterWaitingRoom() {
            postRunnable(() -> {
                for (WaitingRoomModelListener listener : listeners) {
                    listener.onStartSwitchToWaitingRoom(0);
                }
            });
        }

        @Override
        public void didEnterWaitingRoomSuccess() {
            // Set before posting, so isWaitingRoom already reports true when listeners hear of the
            // switch.
            waitingRoom = true;
            postRunnable(() -> {
                for (WaitingRoomModelListener listener : listeners) {
                    listener.onSwitchToWaitingRoom(0);
                }
            });
        }

        @Override
        public void didCancelEnterWaitingRoom() {
        }

        @Override
        public void didReEnterWaitingRoom() {
        }

        @Override
        public void didCancelReEnterWaitingRoom() {
        }

        @Override
        public void didWaitingRoomSwitchToMain() {
            postRunnable(() -> {
                for (WaitingRoomModelListener listener : listeners) {
                    listener.onStartSwitchToMainRoom(0);
                }
            });
        }

        @Override
        public void didWaitingRoomSwitchSuccess() {
            waitingRoom = false;
            postRunnable(() -> {
                for (WaitingRoomModelListener listener : listeners) {
                    listener.onSwitchToMainRoom(0);
                }
                // Runs on the posted runnable, after every listener has been told of the switch.
                getConfState().startMainMeetingRoom(); // the meeting's users are reported now
            });
        }

        @Override
        public void didCancelWaitingRoomSwitchToMain() {
        }

        @Override
        public void onActionResult(int code) {
            if (code == 0) {
                // True means the user is leaving the waiting room for the meeting, so
                // switchMainSuccess is confirmed. False means the user is moving into the waiting
                // room, so enterWaitingRoomSuccess is confirmed.
                if (waitingRoom) {
                    getConfState().switchMainSuccess();
                } else {
                    getConfState().enterWaitingRoomSuccess();
                }
                return;
            }
            // A non-zero result leaves the flag as it was and reaches listeners as the error of
            // the switch that was attempted.
            postRunnable(() -> {
                for (WaitingRoomModelListener listener : listeners) {
                    if (waitingRoom) {
                        listener.onSwitchToMainRoom(code);
                    } else {
                        listener.onSwitchToWaitingRoom(code);
                    }
                }
            });
        }

        @Override
        public void onState(int state) {
        }
    };

    @Override
    public void addListener(WaitingRoomModelListener listener) {
        // The same listener added twice is kept once, so it is notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(WaitingRoomModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Leaves the waiting room (the user quits the meeting from it).
     */
    @Override
    public void exitWaitingRoom() {
        if (waitingRoom) {
            // The flag drops before the engine call, so a second call does nothing.
            waitingRoom = false;
            getConfState().exitMainMeetingRoom();
        }
    }

    @Override
    public boolean isWaitingRoom() {
        return waitingRoom;
    }

    /**
     * The host's word to the local user: 1 moves it to the waiting room, 0 lets it into the meeting.
     */
    @Override
    public void onMainRoomWaitingStateMsg(int state, long senderId) {
        // A move happens only when the flag names the other room, so a repeated message is
        // ignored. Any state other than 0 or 1 does nothing.
        if (state == 1 && !waitingRoom) {
            // The notify is registered with the current room id before the switch call, so the
            // engine's answers reach this model.
            getConfState().readySwitchWaitingRoom(ConfDataContainer.getInstance().getCurrentRoomInfo().dwRoomID, switchNotify);
            getConfState().enterWaitingRoom();
        } else if (state == 0 && waitingRoom) {
            getConfState().readySwitchWaitingRoom(ConfDataContainer.getInstance().getCurrentRoomInfo().dwRoomID, switchNotify);
            getConfState().switchToMain();
            getConfState().switchMainConf();
        }
    }

    @Override
    public void onUserBackToWaitingRoom(long userId) {
        // Only the local user's return is handled, as if the host had sent state 1; for other
        // users nothing happens.
        if (getLocalUser().getUserId() == userId) {
            onMainRoomWaitingStateMsg(1, userId);
        }
    }

    @Override
    public void onSessionClosed(long sessionId) {
        postRunnable(() -> {
            for (WaitingRoomModelListener listener : listeners) {
                listener.onSessionClosed(sessionId);
            }
        });
    }

    @Override
    public void release() {
        listeners.clear();
        // Cleared so a released model no longer reports being in the waiting room.
        waitingRoom = false;
    }
}
