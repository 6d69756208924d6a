/*
 * Session connection states keyed by the ints 1 to 3.
 */
package com.ixrodor.meeting.entities;

public enum SessionState {

    RECONNECTING(1),

    RECONNECTED(2),

    CLOSED(3);

    private int value;

    SessionState(int value) {
        this.value = value;
    }

    /**
     * Searches values() one by one. An unmatched code such as 0 returns null, so callers must
     * check the result before using it.
     */
    public static SessionState setValue(int value) {
        for (SessionState state : SessionState.values()) {
            if (value == state.getValue()) {
                return state;
            }
        }

        return null;
    }

    public int getValue() {
        return value;
    }
}
