package com.drabefen.fastmeetingcloud;

/**
 * The room list the legacy engine sends after a login (message 104); its receivers
 * (the room-list screens' OnMettingGetRoomListMessage) read none of it: they list rooms from
 * the web API.
 */
public class RoomInfoList {
}
