package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the native RoomUserInfo and reads most state from its numeric fields. Many fields use 0 =
 * none, 1 = waiting, 2 = done.
 */
public class BaseUser {

    /**
     * Placeholder user built from a blank RoomUserInfo with userRight 1, which makes isChair()
     * false.
     */
    public static final BaseUser EMPTY_USER;

    static {
        RoomUserInfo userInfo = new RoomUserInfo();
        userInfo.userRight = 1;
        EMPTY_USER = new BaseUser(userInfo);
    }

    public static final int MICROPHONE = 0x01;

    public static final int CAMERA = 0x02;

    protected RoomUserInfo userInfo;

    /**
     * 是否为活动说话人
     */
    private boolean broadcaster;

    /**
     * 声波值
     */
    private int soundEnergy;

    BaseUser(RoomUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 判断是否购买了某个服务
     */
    public boolean isBuyServer(long buyServer) {
        // True only when every bit of buyServer is set; a mask of 0 always returns true.
        return (userInfo.dwBuyServer & buyServer)==buyServer;
    }

    public long getAudioSourceId() {
        // Throws if audioChannel is null; the same applies to the other audioChannel accessors.
        return userInfo.audioChannel.dwSourceID;
    }

    public VideoChannel getDefaultVideoChannel() {
        if (userInfo.vclmgr == null) {
            return null;
        }
        List<VideoChannel> videoChannelList = userInfo.vclmgr.getChannelList();

        if (videoChannelList.size() <= 0) {
            return null;
        }
        // defVideoDevId is not checked for being negative. Any index past the end falls back to
        // the first channel.
        if (userInfo.defVideoDevId < videoChannelList.size()) {
            return videoChannelList.get(userInfo.defVideoDevId);
        }
        return videoChannelList.get(0);
    }

    public byte getGroupState() {
        // Throws NullPointerException if userInfo is null, unlike getNickName and the private-chat
        // methods.
        return getRoomUserInfo().groupState;
    }

    /**
     * @return 获取用户昵称<br/>Get user nickname
     */
    public String getNickName() {
        if (userInfo != null) {
            // Nickname falls back to the user name and then to "", so this never returns null.
            String nickName = userInfo.strNickName == null ? userInfo.strUserName : userInfo.strNickName;
            return nickName == null ? "" : nickName;
        }
        return "";
    }

    public RoomUserInfo getRoomUserInfo() {
        return userInfo;
    }

    /**
     * 返回声波值
     */
    public int getSoundEnergy() {
        return soundEnergy;
    }

    public int getTerminalType() {
        return userInfo.terminalType;
    }

    public long getUserId() {
        return userInfo.dwUserID;
    }

    public byte getVideoChannelState(byte channelId) {
        if (userInfo.vclmgr == null) {
            return 0;
        }
        return userInfo.vclmgr.getChannelState(channelId);
    }

    public VideoChannelManager getVideoManager() {
        return userInfo.vclmgr;
    }

    /**
     * 设备状态已经定型
     */
    public boolean hasVideoStateDone() {
        if (userInfo.vclmgr == null) {
            return false;
        }
        return userInfo.vclmgr.hasStateDone();
    }

    /**
     * @return 是否有音频设备<br/>Whether an audio device is connected
     */
    public boolean isAudioDeviceConnected() {
        return userInfo.audioChannel.hasAudio == 1;
    }

    /**
     * @return 音频是否静音<br/>Audio mute
     */
    public boolean isAudioOutMute() {
        return userInfo.speakerState == 1;
    }

    public synchronized boolean isBroadcaster() {
        return broadcaster;
    }

    public boolean isChair() {
        // userRight 3 marks the chair, which also counts as a manager in isManager().
        return userInfo.userRight == 3;
    }

    /**
     * @return 是否允许聊天<br/>Whether chat is enabled
     */
    public boolean isChatEnable() {
        return userInfo.isEnableChat == 1;
    }

    public boolean isDataSharer() {
        return userInfo.dataSharer == 2;
    }

    public boolean isInviteEnable() {
        return userInfo.enableOnlineInvitation == 1;
    }

    /**
     * 判断用户是不是自己<br/>
     * Determine if the user is himself
     */
    public final boolean isLocalUser() {
        // Compares against the native local user id on every call, so the result follows the
        // current login.
        return UserManager.getInstance().getLocalUserID() == userInfo.dwUserID;
    }

    /**
     * @return 数据状态已经定型 view state DONE<br/>
     * data state is fix
     */
    public boolean isMainSpeakerDone() {
        return userInfo.dataState == 2;
    }

    /**
     * @return The user data status is none<br/>用户数据状态为 none
     */
    public boolean isMainSpeakerNone() {
        return userInfo.dataState == 0;
    }

    /**
     * @return 数据状态为等待 view state waiting<br/>
     * data state is waiting
     */
    public boolean isMainSpeakerWait() {
        return userInfo.dataState == 1;
    }

    public boolean isManager() {
        return userInfo.managerState == 2 || userInfo.userRight == 3;
    }

    /**
     * @return 私聊是否已开<br/>Has private chat been opened
     */
    public boolean isPrivateChatDone() {
        if (userInfo == null) {
            return false;
        } else {
            return userInfo.privateTalkState == 2;
        }
    }

    /**
     * @return 私聊为未开状态<br/>Private chat is not started
     */
    public boolean isPrivateChatNone() {
        if (userInfo == null) {
            return false;
        } else {
            return userInfo.privateTalkState == 0;
        }
    }

    /**
     * @return 是否在等待私聊<br/>Is waiting for a private chat
     */
    public boolean isPrivateChatWait() {
        if (userInfo == null) {
            return false;
        } else {
            return userInfo.privateTalkState == 1;
        }
    }

    /**
     * @return 是否正在录制<br/>
     * Are you recording?
     */
    public boolean isRecording() {
        return userInfo.recordState == 1;
    }

    /**
     * @return 语音状态是 DONE<br/>
     * Speech status is done
     */
    public boolean isSpeechDone() {
        return userInfo.audioChannel.state == 2;
    }

    /**
     * @return Voice status is none<br/>
     * 语音状态是 none
     */
    public boolean isSpeechNone() {
        return userInfo.audioChannel.state == 0;
    }

    /**
     * @return 语音状态为等待  <br/>
     * waiting for speech
     */
    public boolean isSpeechWait() {
        return userInfo.audioChannel.state == 1;
    }

    /**
     * 通道的状态是完成，就是说有视频<br/>
     * The status of the channel is complete, that is, there is video
     *
     * @param channelId 0x00到0xFF<br/>
     * @return 状态是完成 返回 true status is done return true, else return false
     */
    public boolean isVideoChannelDone(byte channelId) {
        if (userInfo.vclmgr == null) {
            return false;
        }
        return userInfo.vclmgr.getChannelState(channelId) == 2;
    }

    /**
     * 是否拥有视频设备（摄像头、屏幕共享、教学开播）<br/>
     * Are there video devices (camera, screen share, teaching broadcast)
     */
    public boolean isVideoDeviceConnected() {
        if (userInfo.vclmgr == null) {
            return false;
        }
        return userInfo.vclmgr.getChannelCount() > 0;
    }

    /**
     * @return 视频通道的状态是 DONE（有视频）<br/>
     * The video channel status is done
     */
    public boolean isVideoDone() {
        if (userInfo.vclmgr == null) {
            return false;
        }
        return userInfo.vclmgr.hasStateDone();
    }

    /**
     * @return 视频通道不存在，或者是没有视频<br/>
     * Video channel does not exist or there is no video
     */
    public boolean isVideoNone() {
        if (userInfo.vclmgr == null) {
            return true;
        }
        // Checks only the default device channel. The no-argument isVideoDone instead reports
        // whether any channel is done.
        return userInfo.vclmgr.getChannelState(userInfo.defVideoDevId) == 0;
    }

    /**
     * @return 有视频设备在等待状态（请求、抢占）<br/>
     * 至少有一个设备在等待
     * There is a device with video waiting (request, preemption) <br/>
     * At least one device is waiting
     */
    public boolean isVideoWait() {
        if (userInfo.vclmgr == null) {
            return false;
        }
        return userInfo.vclmgr.hasStateWaiting();
    }

    public boolean isVirtualUser() {
        // Last decimal digit 6 of terminalType marks a virtual user.
        return userInfo.terminalType % 10 == 6;
    }

    /**
     * @return true if user can mark<br/>
     * true 表示可以签名
     */
    public boolean isWbMarkDone() {
        return userInfo.wbMarkState == 2;
    }

    /**
     * @return 私聊者的userID<br/>userID of the private talker
     */
    public long privateChatUser() {
        if (userInfo == null) {
            return 0;
        } else {
            return userInfo.dwPrivateTalkDstUserID;
        }
    }

    public synchronized void setBroadcaster(boolean broadcaster) {
        this.broadcaster = broadcaster;
    }

    /**
     * 设置主讲人状态<br/> set main-speaker state
     */
    public void setMainSpeakerState(byte state) {
        userInfo.dataState = state;
    }

    /**
     * @param state 媒体共享的状态<br/>
     *              media share state
     */
    public void setMediaShareState(byte state) {
        userInfo.mediaShareState = state;
    }

    /**
     * 设置声波值
     */
    public void setSoundEnergy(int energy) {
        soundEnergy = energy;
    }

    /**
     * @param state vnc state
     */
    public void setVncShareState(byte state) {
        userInfo.vncState = state;
    }

    public void updateRoomInfo(RoomUserInfo roomInfo) {
        VideoChannelManager vcm = userInfo.vclmgr;
        // Replaces the whole info object but keeps the receive-video state from the old channel
        // manager. Skips that step when either the old or the new vclmgr is null.
        userInfo = roomInfo;
        if (userInfo.vclmgr != null && vcm != null) {
            userInfo.vclmgr.updateRecvVideoState(vcm);
        }
    }

    public boolean userInGroupMeeting() {
        return getRoomUserInfo().groupState == 2;
    }

    /**
     * 判断指定通道是否是完成状态<br/>
     * Determines whether the specified channel is complete or not.<br/>
     */
    public boolean isVideoDone(byte channelId) {
        if (userInfo.vclmgr == null) {
            return false;
        }
        return userInfo.vclmgr.getChannelState(channelId) == 2;
    }

    /**
     * @param channelId 通道id <br/>
     *                  channel id
     * @return Whether the channel does not have video
     */
    public boolean isVideoNone(byte channelId) {
        if (userInfo.vclmgr == null) {
            return true;
        }
        return userInfo.vclmgr.getChannelState(channelId) == 0;
    }

    /**
     * 通道是可用的，但是状态为等待<br/>
     * The channel is available, but the status is waiting
     *
     * @param channelId channel id
     * @return Whether there is one channel is waiting
     */
    public boolean isVideoWait(byte channelId) {
        return userInfo.vclmgr != null
                && userInfo.vclmgr.getChannelState(channelId) == 1;

    }

    /**
     * 给定用户是否至少有一个通道处于完成状态<br/>
     * Whether at least one channel of the given user is in done state
     */
    public boolean isVideoNone(BaseUser me) {
        // Ignores this instance and inspects the user passed in. Despite its name, it returns true
        // when any channel is in state 2 (done), and false when there is no manager or no
        // channels.
        VideoChannelManager manager = me.getRoomUserInfo().vclmgr;
        if (manager == null) {
            return false;
        }
        ArrayList<VideoChannel> channelList = manager.getChannelList();
        if (channelList == null || channelList.isEmpty()) {
            return false;
        }
        int otherChannel = 0;
        for (VideoChannel videoChannel : channelList) {
            if (videoChannel.state == 2) {
                otherChannel++;

            }
        }
        return otherChannel > 0;
    }
}
