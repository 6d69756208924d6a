package com.drabefen.nativeapi.adaptor;

/**
 * A group (breakout) room of the main meeting with its users.
 */
public class GroupRoomInfo extends RoomInfo {
}
