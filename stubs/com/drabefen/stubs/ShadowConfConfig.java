package com.drabefen.stubs;

import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native client-config store behind ConfConfig (libframecore): the config is
 * kept by MeetingServer; reads hand out copies, as the engine copies into new Java objects.
 */
@Implements(ConfConfig.class)
public class ShadowConfConfig {

    static LoginParam copy(LoginParam src) {
        LoginParam p = new LoginParam();
        p.strLastUserName = src.strLastUserName;
        p.strUserPassword = src.strUserPassword;
        p.strLastNickName = src.strLastNickName;
        p.strLastServerAddr = src.strLastServerAddr;
        p.strLastLoginRoomName = src.strLastLoginRoomName;
        p.strRoomPassword = src.strRoomPassword;
        p.strLoginAddrLink = src.strLoginAddrLink;
        p.token = src.token;
        p.dwLoginRoomID = src.dwLoginRoomID;
        p.userLoginType = src.userLoginType;
        p.joinRoomType = src.joinRoomType;
        p.isSetServerAddr = src.isSetServerAddr;
        p.isSaveUserPassword = src.isSaveUserPassword;
        p.isLoginWithUnRegister = src.isLoginWithUnRegister;
        p.isExitNormalOnMeetingRoom = src.isExitNormalOnMeetingRoom;
        p.isForceLoginPaas = src.isForceLoginPaas;
        p.isMainSpeakerWhenException = src.isMainSpeakerWhenException;
        return p;
    }

    @Implementation
    protected ClientConfig readClientConfig() {
        return MeetingServer.get().clientConfig;
    }

    @Implementation
    protected LoginParam readLoginParam() {
        return copy(MeetingServer.get().storedLoginParam);
    }

    @Implementation
    protected void writeLoginParam(LoginParam loginParam) {
        LoginParam c = copy(loginParam);
        LoginParam stored = MeetingServer.get().storedLoginParam;
        stored.strLastUserName = c.strLastUserName;
        stored.strUserPassword = c.strUserPassword;
        stored.strLastNickName = c.strLastNickName;
        stored.strLastServerAddr = c.strLastServerAddr;
        stored.strLastLoginRoomName = c.strLastLoginRoomName;
        stored.strRoomPassword = c.strRoomPassword;
        stored.strLoginAddrLink = c.strLoginAddrLink;
        stored.token = c.token;
        stored.dwLoginRoomID = c.dwLoginRoomID;
        stored.userLoginType = c.userLoginType;
        stored.joinRoomType = c.joinRoomType;
        stored.isSetServerAddr = c.isSetServerAddr;
        stored.isSaveUserPassword = c.isSaveUserPassword;
        stored.isLoginWithUnRegister = c.isLoginWithUnRegister;
        stored.isExitNormalOnMeetingRoom = c.isExitNormalOnMeetingRoom;
        stored.isForceLoginPaas = c.isForceLoginPaas;
        stored.isMainSpeakerWhenException = c.isMainSpeakerWhenException;
    }

    @Implementation
    protected NetworkParam readNetworkParam() {
        NetworkParam src = MeetingServer.get().storedNetworkParam;
        NetworkParam p = new NetworkParam();
        p.isSetServerPort = src.isSetServerPort;
        p.dwServerPort = src.dwServerPort;
        return p;
    }

    /**
     * The stored parameters of the channel, else the room config's video size and frame rate.
     */
    @Implementation
    protected VideoParam readVideoParam(byte channel) {
        MeetingServer server = MeetingServer.get();
        VideoParam stored = server.videoParams.get(channel);
        VideoParam p = new VideoParam();
        if (stored != null) {
            p.width = stored.width;
            p.heigth = stored.heigth;
            p.frameRate = stored.frameRate;
            p.bitrate = stored.bitrate;
            p.encoderID = stored.encoderID;
        } else {
            p.width = (int) server.clientConfig.config.dwVideoWidth;
            p.heigth = (int) server.clientConfig.config.dwVideoHeight;
            p.frameRate = (int) server.clientConfig.config.dwVideoFrameRate;
        }
        return p;
    }

    @Implementation
    protected void setDeviceId(String deviceId) {
        MeetingServer.get().deviceId = deviceId;
    }
}
