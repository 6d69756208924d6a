/*
 * Mutable settings bag with public fields only. Strings start as "" rather than null, and numbers
 * and flags start at 0 and false, so a fresh instance reads as unset without null checks.
 */
package com.drabefen.sdk.server;

/**
 * Client settings that ConfigService loads from and saves to preferences.
 */
public class ConfigEntity {
    public String name = "";
    public String password = "";
    /**
     * The room is held both as this number and as the node-id string below; nothing here keeps the
     * two in step.
     */
    public long roomID;
    public String strRoomNodeID = "";
    public boolean isSaveNameAndPw;
    public boolean isSaveDefaultServer;
    public String serverIp = "";
    public String serverIpHistory = "";
    public boolean serverLoginMode;
    public String meetingId = "";
    public String nickname = "";
    public String roomName = "";
    public boolean showOfflineUser;
    public String audioNCodec = "";
    public int codec;
    public String videoSize = "";
    public String serverVideoSize = "";
    public int videoModel;
    public int videoFrameRate;
    public int videoBitrate;
    public boolean isStartByParam;
    public boolean isNormalExit;
    public boolean isLoginByRoomID;
    public boolean isConfigValid;
    public boolean showSysTime;
    public boolean denoise;
    public boolean upsideDown;
    public int encoderMode;
    public boolean horFlip;
    public int beautyLevel;
}
