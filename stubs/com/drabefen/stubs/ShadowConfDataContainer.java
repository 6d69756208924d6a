package com.drabefen.stubs;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MonitorDataSinkNotify;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native session data behind ConfDataContainer: the login and network
 * parameters the engine logs in with, selecting and leaving rooms of MeetingServer, the local mic
 * mute, whether the room's audio plays, and the sink of the session's monitor data.
 */
@Implements(ConfDataContainer.class)
public class ShadowConfDataContainer {

    @Implementation
    protected void setLoginParam(LoginParam param) {
        MeetingServer.get().loginParam = param;
    }

    @Implementation
    protected void setNetworkParam(NetworkParam param) {
    }

    @Implementation
    protected boolean selectRoom(long roomId, String password) {
        return MeetingServer.get().selectRoom(roomId, password);
    }

    @Implementation
    protected RoomInfo readRoomInfo(long roomId) {
        MeetingServer.Room room = MeetingServer.get().findRoom(roomId);
        return room == null ? null : room.info;
    }

    @Implementation
    protected void exitRoom() {
        MeetingServer.get().leaveRoom();
    }

    @Implementation
    protected void setAudioMute(boolean mute) {
        MeetingServer.get().micMuted = mute;
    }

    @Implementation
    protected void setAudioPlayState(boolean play) {
        MeetingServer.get().audioPlaying = play;
    }

    @Implementation
    protected RoomConfig getRoomConfig() {
        return MeetingServer.get().clientConfig.config;
    }

    @Implementation
    protected WbFileListItem[] getRoomFileList() {
        MeetingServer s = MeetingServer.get();
        if (s.currentRoom == null) {
            return new WbFileListItem[0];
        }
        WbFileListItem[] list = new WbFileListItem[s.currentRoom.files.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = new WbFileListItem();
            list[i].copy(s.currentRoom.files.get(i).item);
        }
        return list;
    }

    @Implementation
    protected int getRoomFileListSize() {
        MeetingServer s = MeetingServer.get();
        return s.currentRoom == null ? 0 : s.currentRoom.files.size();
    }

    @Implementation
    protected void setMonitorDataSink(MonitorDataSinkNotify notify) {
        MeetingServer.get().monitorSink = notify;
    }
}
