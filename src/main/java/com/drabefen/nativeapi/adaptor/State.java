package com.drabefen.nativeapi.adaptor;

/**
 * Three-way state of audio/video/data: none, waiting, done.
 */
public enum State {
    /**
     * These codes match the byte states of RoomUserInfo, VideoChannel and AudioChannel.
     */
    State_None(0),
    State_Waiting(1),
    State_Done(2);

    private final int stateType;

    State(int stateType) {
        this.stateType = stateType;
    }

    public int getStateType() {
        return stateType;
    }
}
