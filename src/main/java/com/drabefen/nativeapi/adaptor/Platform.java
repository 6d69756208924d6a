package com.drabefen.nativeapi.adaptor;

/**
 * The platform the client runs on, with the code of MeetingCore.PLATFORM_*.
 */
public enum Platform {
    /**
     * The codes start at 1, not at the ordinal, so use getValue where the code is needed.
     */
    ANDROID(1),
    TV(2),
    D1(3),
    A3(4);

    private final int value;

    Platform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
