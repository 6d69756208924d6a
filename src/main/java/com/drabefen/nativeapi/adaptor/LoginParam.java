/*
 * Bundles the login settings as public fields with no behaviour of their own. Strings start at
 * null, longs and ints at 0 and booleans at false until someone fills them.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * Login settings kept by the engine's config (ConfConfig) and cached in ConfDataContainer.
 */
public class LoginParam {
    public String strLastUserName;
    public String strUserPassword;
    public String strLastNickName;
    public String strLastServerAddr;
    public String strLastLoginRoomName;
    public String strRoomPassword;
    public String strLoginAddrLink;
    public String token;
    public long dwLoginRoomID;
    public int userLoginType;
    public int joinRoomType;
    public boolean isSetServerAddr;
    public boolean isSaveUserPassword;
    public boolean isLoginWithUnRegister;
    public boolean isExitNormalOnMeetingRoom;
    public boolean isForceLoginPaas;
    public boolean isMainSpeakerWhenException;
}
