package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

/**
 * Data of the current session: the login parameters and network parameters in use (cached on the
 * Java side, handed to the engine when set) and the room being entered or in use.
 */
public class ConfDataContainer {
    /**
     * Eager singleton; every cache read and write takes this instance's monitor.
     */
    private static final ConfDataContainer instance = new ConfDataContainer();

    /**
     * Null until first read or set; the synchronized getters fill it lazily.
     */
    private LoginParam loginParam;
    private NetworkParam networkParam;
    private RoomInfo currentRoomInfo;

    public static ConfDataContainer getInstance() {
        return instance;
    }

    /**
     * The cached login parameters; read from the stored config the first time.
     */
    public synchronized LoginParam getLoginInfoFromCache() {
        // Reads the stored config only while the cache is empty; a null read becomes an empty
        // LoginParam, so this getter never returns null.
        if (loginParam == null) {
            loginParam = ConfConfig.getInstance().readLoginParam();
            if (loginParam == null) {
                loginParam = new LoginParam();
            }
        }
        return loginParam;
    }

    public synchronized void setLoginInfoToCache(LoginParam param) {
        // Setting null empties the cache, so the next getter reloads from the stored config; null
        // is still passed on to setLoginParam.
        loginParam = param;
        // The engine gets the same object at once, but the stored config is written only by
        // saveLoginParamFromCache.
        setLoginParam(param);
    }

    /**
     * Writes the cached login parameters to the stored config.
     */
    public void saveLoginParamFromCache() {
        // Not synchronized: the getter takes the lock, but the write runs after it is released.
        ConfConfig.getInstance().writeLoginParam(getLoginInfoFromCache());
    }

    public synchronized NetworkParam getLoginNetworkParamFromCache() {
        // Same lazy pattern as the login cache: never returns null, and after a null set it
        // reloads from the stored config.
        if (networkParam == null) {
            networkParam = ConfConfig.getInstance().readNetworkParam();
            if (networkParam == null) {
                networkParam = new NetworkParam();
            }
        }
        return networkParam;
    }

    public synchronized void setLoginNetworkParamToCache(NetworkParam param) {
        networkParam = param;
        // Passed on to the engine at once; no stored-config write happens here.
        setNetworkParam(param);
    }

    public synchronized RoomInfo getCurrentRoomInfo() {
        return currentRoomInfo;
    }

    /**
     * Makes the room the one to enter, with the cached room password; false when the engine does
     * not know it. The engine's own info of the room is kept when it has one.
     */
    public synchronized boolean setCurrentRoomInfo(RoomInfo roomInfo) {
        // Uses the password of the cached login params; a null roomInfo or a failed select leaves
        // the current room unchanged.
        if (roomInfo == null || !selectRoom(roomInfo.dwRoomID, getLoginInfoFromCache().strRoomPassword)) {
            return false;
        }
        // Read after selectRoom, so the engine's info is that of the room just selected.
        RoomInfo known = readRoomInfo(roomInfo.dwRoomID);
        currentRoomInfo = known != null ? known : roomInfo;
        return true;
    }

    /**
     * Makes the room with this id the one to enter, with its password; false when the engine does
     * not know the room.
     */
    public synchronized boolean setCurrentRoomInfoByRoomID(long roomId, String password) {
        if (!selectRoom(roomId, password)) {
            return false;
        }
        // No fallback here: when the engine has no info, currentRoomInfo becomes null and false is
        // returned even though selectRoom succeeded.
        currentRoomInfo = readRoomInfo(roomId);
        return currentRoomInfo != null;
    }

    /**
     * Leaves the room: the current room is forgotten.
     */
    public void exitMeetingRoom() {
        // Only the field is cleared under the lock; exitRoom runs after it is released, so
        // getCurrentRoomInfo already returns null while the engine leaves.
        synchronized (this) {
            currentRoomInfo = null;
        }
        exitRoom();
    }

    public native void init(String screenStartPath, String screenJGStartPath, String skinDir, String layoutDir);

    private native void setLoginParam(LoginParam param);

    private native void setNetworkParam(NetworkParam param);

    private native boolean selectRoom(long roomId, String password);

    private native RoomInfo readRoomInfo(long roomId);

    private native void exitRoom();

    public native RoomConfig getRoomConfig();

    /**
     * The documents of the room's document store.
     */
    public native WbFileListItem[] getRoomFileList();

    public native int getRoomFileListSize();

    public native void setOnlineLoginParam(PaasOnlineParam param);

    public native void setAudioMute(boolean mute);

    public native void setAudioPlayState(boolean play);

    public native void applyAudioParam(AudioParam audioParam);

    public native void applyVideoParam(VideoParam videoParam);

    public native void startAudioCapture();

    public native void stopRecvUserAudio(long userId);

    public native int getLocalAudioEnergy();

    public native int getSourceAudioEnergy(long sourceId);

    /**
     * The sink that gets the session's monitor data (JSON: delay in ms, loss in percent), on the UI
     * thread; null stops it.
     */
    public native void setMonitorDataSink(MonitorDataSinkNotify notify);
}
