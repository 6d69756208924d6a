package com.ixrodor.meeting.modules;

import com.drabefen.nativeapi.interfaces.ISwitchWaitingConfStateNotify;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.interfaces.internal.IWaitingRoomModelInner;
import com.ixrodor.meeting.listeners.WaitingRoomModelListener;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The waiting room: whether the local user waits outside the meeting, and the switches between
 * the waiting room and the meeting room (only when the room has a waiting room).
 */
public class WaitingRoomModel extends ModelBase implements IWaitingRoomModelInner {
    private final boolean enableWaitingRoom;
    private final CopyOnWriteArrayList<WaitingRoomModelListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean waitingRoom;

    public WaitingRoomModel(boolean enableWaitingRoom) {
        this.enableWaitingRoom = enableWaitingRoom;
    }

    private final ISwitchWaitingConfStateNotify switchNotify = new ISwitchWaitingConfStateNotify() {
        @Override
        public void didEnterWaitingRoom() {
            postRunnable2(() -> {
                for (WaitingRoomModelListener listener : listeners) {
                    listener.onStartSwitchToWaitingRoom(0);
                }
            });
        }

        @Override
        public void didEnterWaitingRoomSuccess() {
            waitingRoom = true;
            postRunnable2(() -> {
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
            postRunnable2(() -> {
                for (WaitingRoomModelListener listener : listeners) {
                    listener.onStartSwitchToMainRoom(0);
                }
            });
        }

        @Override
        public void didWaitingRoomSwitchSuccess() {
            waitingRoom = false;
            postRunnable2(() -> {
                for (WaitingRoomModelListener listener : listeners) {
                    listener.onSwitchToMainRoom(0);
                }
            });
        }

        @Override
        public void didCancelWaitingRoomSwitchToMain() {
        }

        @Override
        public void onActionResult(int code) {
            if (code == 0) {
                return;
            }
            postRunnable2(() -> {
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
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(WaitingRoomModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Leaves the waiting room for the meeting room.
     */
    @Override
    public void exitWaitingRoom() {
        if (!enableWaitingRoom || !waitingRoom) {
            return;
        }
        getConfState().readySwitchMainRoom();
        getConfState().switchToMain();
        getConfState().switchMainConf();
    }

    @Override
    public boolean isWaitingRoom() {
        return waitingRoom;
    }

    /**
     * The host sent the room's waiting state to the local user: 1 moves it to the waiting room.
     */
    @Override
    public void onMainRoomWaitingStateMsg(int state, long senderId) {
        if (!enableWaitingRoom || state != 1 || waitingRoom) {
            return;
        }
        getConfState().readySwitchWaitingRoom(getProxy().getMeetingInfo().roomId, switchNotify);
        getConfState().enterWaitingRoom();
    }

    @Override
    public void onUserBackToWaitingRoom(long userId) {
        if (getLocalUser().getUserId() == userId) {
            onMainRoomWaitingStateMsg(1, userId);
        }
    }

    @Override
    public void onSessionClosed(long sessionId) {
        postRunnable2(() -> {
            for (WaitingRoomModelListener listener : listeners) {
                listener.onSessionClosed(sessionId);
            }
        });
    }

    @Override
    public void release() {
        listeners.clear();
        waitingRoom = false;
    }
}
