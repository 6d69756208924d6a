/*
 * Holds one group-room member's id, state and right; the three-argument constructor fills all of
 * them at once.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * A user placed in a group room.
 */
public class GroupRoomUser {
    public long userID;
    public byte state;
    public byte userRight;

    public GroupRoomUser() {
    }

    public GroupRoomUser(long userID, byte state, byte userRight) {
        this.userID = userID;
        this.state = state;
        this.userRight = userRight;
    }
}
