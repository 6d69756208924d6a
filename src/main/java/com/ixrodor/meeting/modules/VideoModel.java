/*
 * Keeps the list of visible video entries for the current meeting and turns video actions into
 * state requests sent through getConfState(). There are two VideoModelData holders, one for the
 * main meeting and one for the discussion group, and the list, polling-map and full-screen
 * accessors pick one by isGroupMeeting() on each call. Most adds and removes edit the live
 * LinkedList under the model lock. notifyVideoChanged then copies it into a pooled ArrayList and
 * posts the listener callbacks, and the list goes back to the pool once they return. State changes
 * first check RolePermissionEngine and report -4, -3, -2 or 0, and initRelatedModel must run
 * before anything that reads userModel.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.NotifyCallback;
import com.ixrodor.meeting.annotation.NetworkType;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.interfaces.internal.IVideoModelInner;
import com.ixrodor.meeting.listeners.VideoModelListener;
import com.ixrodor.meeting.utils.SynchronizedPool;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.State;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoPollingState;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频模块实现
 */
public class VideoModel extends ModelBase implements IVideoModelInner {

    private static final String TAG = "VideoModel";

    /**
     * Change types passed through notifyChanged; notifyListeners maps VIDEO_ADD to onVideoAdded
     * and VIDEO_REMOVE to onVideoRemoved and does nothing for any other value.
     */
    public static final int VIDEO_ADD = 10001;
    public static final int VIDEO_REMOVE = 10002;
    public static final int VIDEO_CHANGE_POS = 10003;
    public static final int VIDEO_FULL_SCREEN = 10004;
    public static final int VIDEO_UPDATE_RECEIVE_STATE = 10005;
    public static final int VIDEO_LOCAL_DISABLE = 10006;

    /**
     * Reuses snapshot lists between notifications; acquireList falls back to a new list when the
     * pool gives none, and dispatchAndRelease hands each list back after the listeners have run.
     */
    private final SynchronizedPool<ArrayList<VideoInfo>> listPool = new SynchronizedPool<>(4);

    /**
     * Set only in initRelatedModel; every method that reads the local user, looks up a user or
     * asks hasHost depends on that call having happened.
     */
    private IUserModelInner userModel;

    /**
     * addListener, removeListener, release and notifyListeners lock on this list itself rather
     * than on the model.
     */
    private final ArrayList<VideoModelListener> listeners = new ArrayList<>();

    /**
     * Set by startPreviewLocalVideo, cleared by closePreviewLocalVideo and releaseGroupMeeting,
     * and reported by isEnabledPreview.
     */
    private boolean previewEnabled;

    // 会议中以及讨论组中数据用不同的结构保存
    private VideoModelData meetingData = new VideoModelData();

    private VideoModelData groupData = new VideoModelData();

    /**
     * Volatile so a thread that reads it sees the latest value written by setReceiveVideo or init.
     */
    private volatile boolean receiveVideo;

    /**
     * Every listener is told the new value, even when it equals the old one.
     */
    @Override
    public synchronized void setReceiveVideo(@NetworkType int networkType, boolean receiveVideo) {
        this.receiveVideo = receiveVideo;
        for (VideoModelListener listener : listeners) {
            listener.onReceiveVideoChanged(this.receiveVideo);
        }
    }

    /**
     * Toggles the default channel. A local user whose video is done or waiting is sent to state 0,
     * otherwise 2. A remote user that is none or waiting is sent to 2, otherwise 0, so "waiting"
     * closes for local users but opens for remote ones. Returns -4 when the user has no default
     * channel.
     */
    @Override
    public int switchVideoState(BaseUser user) {
        VideoChannel channel = user.getDefaultVideoChannel();
        if (channel == null) {
            Logger.error(TAG, "default video channel is null!");
            return -4;
        }
        if (user.isLocalUser()) {
            if (user.isVideoDone(channel.id) || user.isVideoWait(channel.id)) {
                return setLocalVideoState(user, channel, (byte) 0);
            }
            return setLocalVideoState(user, channel, (byte) 2);
        } else {
            if (user.isVideoNone(channel.id) || user.isVideoWait(channel.id)) {
                return setRemoteVideoState(user, channel, (byte) 2);
            }
            return setRemoteVideoState(user, channel, (byte) 0);
        }
    }

    /**
     * Uses the channel's own state field instead of the user's query methods: states 1 and 2
     * toggle to 0 and anything else toggles to 2, for local and remote users alike.
     */
    @Override
    public int switchVideoState(BaseUser user, VideoChannel channel) {
        if (channel == null) {
            return -4;
        }
        if (user.isLocalUser()) {
            if (channel.state == 2 || channel.state == 1) {
                return setLocalVideoState(user, channel, (byte) 0);
            } else {
                return setLocalVideoState(user, channel, (byte) 2);
            }
        } else {
            if (channel.state == 2 || channel.state == 1) {
                return setRemoteVideoState(user, channel, (byte) 0);
            } else {
                return setRemoteVideoState(user, channel, (byte) 2);
            }
        }
    }

    @Override
    public int switchVideo(BaseUser localUser, BaseUser operUser, VideoChannel channel, NotifyCallback callback) {
        // When this config check is true, the notify path is taken, which can ask a remote user to
        // open video instead of setting its state directly.
        if (GlobalConfig.checkoutDistalClose()) {
            return switchVideoAndNotify(localUser, operUser, channel, callback);
        }
        return switchVideoState(operUser, channel);
    }

    /**
     * Local users toggle as in switchVideoState. For a remote user, state 2 closes, state 1 opens
     * directly, and any other state goes through requestRemoteOpenVideo, which sends a request and
     * may call the callback.
     */
    @Override
    public int switchVideoAndNotify(BaseUser localUser, BaseUser operUser, VideoChannel channel, NotifyCallback callback) {
        if (channel == null) {
            return -4;
        }
        if (operUser.isLocalUser()) {
            if (channel.state == 2 || channel.state == 1) {
                return setLocalVideoState(operUser, channel, (byte) 0);
            } else {
                return setLocalVideoState(operUser, channel, (byte) 2);
            }
        } else {
            if (channel.state == 2) {
                return setRemoteVideoState(operUser, channel, (byte) 0);
            } else if (channel.state == 1) {
                return setRemoteVideoState(operUser, channel, (byte) 2);
            } else {
                return requestRemoteOpenVideo(localUser, operUser, channel, callback);
            }
        }
    }

    /**
     * The default channel is passed without a null check here; setRemoteVideoState returns -4 when
     * it is null.
     */
    @Override
    public int openRemoteVideo(BaseUser user) {
        return setRemoteVideoState(user, user.getDefaultVideoChannel(), (byte) 2);
    }

    @Override
    public int closeRemoteVideo(BaseUser user) {
        return setRemoteVideoState(user, user.getDefaultVideoChannel(), (byte) 0);
    }

    @Override
    public void notifyVideoCspUpdate() {
        for (VideoModelListener listener : listeners) {
            listener.onVideoCaptureChanged();
        }
    }

    /**
     * The flag is set before opening, so isEnabledPreview is true even when openLocalVideoOnly
     * returns false because a local entry already exists.
     */
    @Override
    public boolean startPreviewLocalVideo() {
        previewEnabled = true;
        return openLocalVideoOnly();
    }

    @Override
    public boolean closePreviewLocalVideo() {
        previewEnabled = false;
        return closeLocalVideoOnly();
    }

    /**
     * Adds a local preview entry with media id 0 unless one is already listed, in which case it
     * returns false without notifying.
     */
    @Override
    public synchronized boolean openLocalVideoOnly() {
        BaseUser localUser = userModel.getLocalUser();
        long localUserId = localUser.getUserId();

        List<VideoInfo> videoList = getVideoList();
        for (int i = 0; i < videoList.size(); i++) {
            VideoInfo videoInfo = videoList.get(i);
            if (videoInfo.getUserId() == localUserId && videoInfo.getMediaId() == 0) {
                return false;
            }
        }

        // createVideoInfo sets the entry's receive flag from whether the local user's media 0 is
        // done.
        VideoInfo localVideo = createVideoInfo(localUser, (byte) 0);

        // 当主持人存在时，将本地视频添加在第二位，否则添加在头部
        int position = 0;
        // Example: with a host and two entries, the local entry goes to index 1; with an empty
        // list it goes to index 0 even when a host exists.
        if (userModel.hasHost() && videoList.size() >= 1) {
            position = 1;
        }
        videoList.add(position, localVideo);
        notifyChanged(VIDEO_ADD, localVideo, videoList);
        return true;
    }

    /**
     * Removes the first local media-0 entry and notifies. The break right after remove stops the
     * for-each before its iterator sees the edit. Returns false whether or not an entry was
     * removed.
     */
    @Override
    public synchronized boolean closeLocalVideoOnly() {
        long localUserId = userModel.getLocalUser().getUserId();
        List<VideoInfo> videoList = getVideoList();
        for (VideoInfo videoInfo : videoList) {
            if (videoInfo.getUserId() == localUserId && videoInfo.getMediaId() == 0) {
                videoList.remove(videoInfo);
                notifyChanged(VIDEO_REMOVE, videoInfo, videoList);
                break;
            }
        }
        return false;
    }

    @Override
    public boolean isEnabledPreview() {
        return previewEnabled;
    }

    @Override
    public void updateVideoFullState(RoomWndState.DataBlock block) {
        setFullDataBlock(block);
    }

    /**
     * A block whose dataID is 0 counts as no full-screen video, and a null block, as left by
     * reset, also gives false.
     */
    @Override
    public boolean hasFullScreenVideo() {
        RoomWndState.DataBlock fullDataBlock = getFullDataBlock();
        if (fullDataBlock != null) {
            return getFullDataBlock().dataID != 0;
        } else {
            Logger.error(TAG, "fullDataBlock is null");
            return false;
        }
    }

    @Override
    public synchronized void changeVideoToFirst(VideoInfo videoInfo) {
        // 不做处理
    }

    @Override
    public void setVideoFullScreen(VideoInfo videoInfo, boolean isFull) {
        // 不做处理
    }

    /**
     * Adds an entry for each channel of the user whose state is 2. Null users and user id 0 are
     * ignored. An entry that is already listed only has its polling state set to null by
     * addOrUpdateVideo.
     */
    @Override
    public synchronized void addVideo(BaseUser videoUser) {
        if (videoUser == null || videoUser.getUserId() == 0) {
            return;
        }
        List<VideoChannel> channels = videoUser.getRoomUserInfo().vclmgr.getChannelList();
        for (int i = 0; i < channels.size(); i++) {
            VideoChannel channel = channels.get(i);
            if (channel != null && channel.state == 2) {
                addOrUpdateVideo(videoUser, channel.id, null);
            }
        }
    }

    /**
     * The user is looked up by id, so an unknown id does nothing; the media id is added whatever
     * its channel state.
     */
    @Override
    public synchronized void addVideo(long userId, byte mediaId) {
        BaseUser videoUser = userModel.getUser(userId);
        if (videoUser == null || videoUser.getUserId() == 0) {
            return;
        }
        addOrUpdateVideo(videoUser, mediaId, null);
    }

    /**
     * Collects the matching entries first, then removes them one at a time by user and media id.
     * Each removal sends its own VIDEO_REMOVE with the list as it stands at that point. Example: a
     * user with two entries produces two notifications, and the second snapshot lacks both.
     */
    @Override
    public synchronized void removeVideo(long userId) {
        ArrayList<VideoInfo> videoInfos = new ArrayList<>();
        List<VideoInfo> videoList = getVideoList();
        for (VideoInfo info : videoList) {
            if (info.getUserId() == userId) {
                videoInfos.add(info);
            }
        }
        for (VideoInfo info : videoInfos) {
            for (int i = 0; i < videoList.size(); i++) {
                VideoInfo videoInfo = videoList.get(i);
                if (videoInfo.getUserId() == info.getUserId() && videoInfo.getMediaId() == info.getMediaId()) {
                    videoList.remove(i);
                    notifyChanged(VIDEO_REMOVE, videoInfo, videoList);
                    break;
                }
            }
        }
    }

    /**
     * Removes at most the first matching entry and notifies only when one was found.
     */
    @Override
    public synchronized void removeVideo(long userId, byte mediaId) {
        List<VideoInfo> videoList = getVideoList();
        VideoInfo removeInfo = null;
        for (int i = 0; i < videoList.size(); i++) {
            VideoInfo videoInfo = videoList.get(i);
            if (videoInfo.getUserId() == userId && videoInfo.getMediaId() == mediaId) {
                videoList.remove(i);
                removeInfo = videoInfo;
                break;
            }
        }
        if (removeInfo != null) {
            notifyChanged(VIDEO_REMOVE, removeInfo, videoList);
        }
    }

    /**
     * Reads the live list without the model lock and returns the first entry flagged full screen,
     * or null.
     */
    @Override
    public VideoInfo getFullScreenVideoInfo() {
        List<VideoInfo> videoList = getVideoList();
        for (VideoInfo info : videoList) {
            if (info.isFullScreen()) {
                return info;
            }
        }
        return null;
    }

    /**
     * Null listeners are ignored, and nothing stops the same listener from being added more than
     * once.
     */
    @Override
    public void addListener(VideoModelListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(VideoModelListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Only non-Done states matter here, and they drop the matching entry from the meeting list,
     * not the group list. No listener is notified, and this method synchronizes on the model.
     */
    @Override
    public synchronized void onMainRoomUserVideoState(long userId, byte state, byte device) {
        if (State.State_Done.getStateType() != state) {
            VideoInfo videoInfo = null;
            List<VideoInfo> videoList = meetingData.videoList;
            for (VideoInfo info : videoList) {
                if (info != null && info.getUserId() == userId && info.getMediaId() == device) {
                    videoInfo = info;
                    break;
                }
            }
            if (videoInfo != null) {
                videoList.remove(videoInfo);
            }
        }
    }

    /**
     * Calls listeners directly on the calling thread, without the snapshot and postRunnable used
     * for list changes.
     */
    @Override
    public void onUserNotifyOpenVideo(long fromUid, long srcId, int srcLen, byte mediaId) {
        for (VideoModelListener listener : listeners) {
            listener.onUserNotifyOpenVideo(fromUid, srcId, srcLen, mediaId);
        }
    }

    @Override
    public void notifyOpenVideoReq(long fromUid, long toUid, byte mediaId, int srcLen, int nickLen) {
        getConfState().userNotifyOpenVideoReq(fromUid, toUid, mediaId, srcLen, nickLen);
    }

    /**
     * Asks for state 2 on the local default channel; setLocalVideoState sends 1 instead when the
     * user may only apply.
     */
    @Override
    public int applyOpenVideo() {
        BaseUser localUser = userModel.getLocalUser();
        VideoChannel videoChannel = localUser.getDefaultVideoChannel();
        return setLocalVideoState(localUser, videoChannel, (byte) 2);
    }

    /**
     * State 0 needs STOP_BROADCAST_OWN_VIDEO, otherwise -2 comes back.
     */
    @Override
    public int abandonApply() {
        BaseUser localUser = userModel.getLocalUser();
        VideoChannel videoChannel = localUser.getDefaultVideoChannel();
        return setLocalVideoState(localUser, videoChannel, (byte) 0);
    }

    /**
     * Both branches go through setRemoteVideoState, so the target needs VIDEO permissions and the
     * local user needs BROADCAST_OTHERS_VIDEO.
     */
    @Override
    public int agreeOrDisAgreeApply(BaseUser user, boolean isAgree) {
        if (isAgree) {
            return setRemoteVideoState(user, user.getDefaultVideoChannel(), (byte) 2);
        } else {
            return setRemoteVideoState(user, user.getDefaultVideoChannel(), (byte) 0);
        }
    }

    @Override
    public int closeVideo() {
        BaseUser localUser = userModel.getLocalUser();
        return setLocalVideoState(localUser, localUser.getDefaultVideoChannel(), (byte) 0);
    }

    /**
     * Replays every current entry as VIDEO_ADD with a null list, on the calling thread and without
     * the model lock. A concurrent edit of the live list ends the replay early and is only logged.
     */
    @Override
    public void triggerNotification() {
        List<VideoInfo> videoInfos = getVideoList();
        try {
            for (VideoInfo videoInfo : videoInfos) {
                notifyListeners(VIDEO_ADD, videoInfo, null);
            }
        } catch (ConcurrentModificationException e) {
            Log.e(TAG, "ConcurrentModificationException: exception = " + e);
        }
    }

    /**
     * Clears both holders but leaves previewEnabled as it is, unlike releaseGroupMeeting.
     */
    @Override
    public void releaseMeeting() {
        Logger.info(TAG, "VideoModel#releaseMeeting");
        groupData.reset();
        meetingData.reset();
    }

    @Override
    public void releaseGroupMeeting() {
        previewEnabled = false;
        groupData.reset();
    }

    @Override
    public void initRelatedModel() {
        userModel = getProxy().queryInterface("USER_MODEL");
    }

    /**
     * Only the meeting holder gets a data block here, so the group holder's block stays null until
     * updateVideoFullState stores one.
     */
    @Override
    public void init() {
        meetingData.dataBlock = new RoomWndState.DataBlock();
        meetingData.dataBlock.dataType = RoomWndState.DataType.DATA_TYPE_VIDEO.getValue();
        receiveVideo = GlobalConfig.getInstance().isAllowReceiveVideo();
    }

    /**
     * Clears both entry lists but keeps polling maps and data blocks, and runs without the model
     * lock.
     */
    @Override
    public void release() {
        meetingData.videoList.clear();
        groupData.videoList.clear();
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * A null state is ignored, and operate values other than 1 and 2 change nothing. With 1, the
     * state stored at that position is replaced and its entry dropped. The current user's default
     * device is then added or tagged, unless that device is done. With 2, the slot is cleared and
     * the entry tagged with that position is removed.
     */
    @Override
    public void updateVideoPollingState(VideoPollingState state) {
        if (state == null) {
            return;
        }
        ConcurrentHashMap<Byte, VideoPollingState> pollingStates = getPollingStates();
        if (state.operate == 1)  {
            // remove returns null when the slot was empty, and removePollingVideo ignores null.
            VideoPollingState oldState = pollingStates.remove(state.position);
            removePollingVideo(oldState);
            pollingStates.put(state.position, state);
            BaseUser user = userModel.getUser(state.currentUser);
            if (user != null && !user.isVideoDone(user.getRoomUserInfo().defVideoDevId)) {
                addOrUpdateVideo(user, user.getRoomUserInfo().defVideoDevId, state);
            }
        } else if (state.operate == 2) {
            pollingStates.remove(state.position);
            removePollingVideo(state);
        }
    }

    /**
     * Matches on polling position only, not on user, and removes the first entry tagged with that
     * position.
     */
    private synchronized void removePollingVideo(VideoPollingState state) {
        if (state == null) {
            return;
        }
        VideoInfo removeInfo = null;
        List<VideoInfo> videoList = getVideoList();
        for (int i = 0; i < videoList.size(); i++) {
            VideoInfo videoInfo = videoList.get(i);
            VideoPollingState pollingState = videoInfo.getPollingState();
            if (pollingState != null && pollingState.position == state.position) {
                videoList.remove(i);
                removeInfo = videoInfo;
                break;
            }
        }
        if (removeInfo != null) {
            notifyChanged(VIDEO_REMOVE, removeInfo, videoList);
        }
    }

    /**
     * An existing entry with the same user and media id only gets the new polling state, with no
     * notification. Otherwise a new entry is appended at the end and VIDEO_ADD is sent.
     */
    private synchronized void addOrUpdateVideo(BaseUser videoUser, byte mediaId, VideoPollingState state) {
        List<VideoInfo> videoList = getVideoList();
        for (int i = 0; i < videoList.size(); i++) {
            VideoInfo videoInfo = videoList.get(i);
            if (videoInfo.getUserId() == videoUser.getUserId() && videoInfo.getMediaId() == mediaId) {
                videoInfo.setPollingState(state);
                return;
            }
        }
        VideoInfo videoInfo = createVideoInfo(videoUser, mediaId);
        videoInfo.setPollingState(state);
        videoList.add(videoInfo);
        notifyChanged(VIDEO_ADD, videoInfo, videoList);
    }

    /**
     * The receive flag reflects whether the media is done at creation time; later changes in that
     * state do not update it here.
     */
    private VideoInfo createVideoInfo(BaseUser userData, byte mediaId) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setUser(userData);
        videoInfo.setMediaId(mediaId);
        videoInfo.setReceiveVideo(userData.isVideoDone(mediaId));
        return videoInfo;
    }

    /**
     * Sends a request for the remote user to open the channel rather than setting its state. Both
     * users' permissions are checked first, and -2 is returned if either is missing. The callback
     * is called right away only when the room's enableForceOperateUserAV is 0.
     */
    private int requestRemoteOpenVideo(BaseUser localUser, BaseUser operUser, VideoChannel channel, NotifyCallback callback) {
        if (channel == null) {
            return -4;
        }
        RolePermissionEngine roleEngine = RolePermissionEngine.getInstance();
        if (!roleEngine.hasPermissions(operUser.getUserId(), new RolePermission[]{RolePermission.VIDEO,
                RolePermission.VIDEO_CAN_BE_BROADCASTED})) {
            Log.w(TAG, "remote User does not have VIDEO permission");
            return -2;
        }
        if (!roleEngine.hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.BROADCAST_OTHERS_VIDEO})) {
            Log.w(TAG, "local User does not have BROADCAST_OTHERS_VIDEO permission");
            return -2;
        }
        getConfState().reqRemoteUserOpenVideo(localUser.getUserId(), operUser.getUserId(), channel.id, 0);
        MeetingModel meetingModel = getProxy().queryInterface("MEETING_MODEL");
        if (meetingModel.getRoomInfo().enableForceOperateUserAV == 0) {
            callback.notifySuccess();
        }
        return 0;
    }

    /**
     * Returns -4 for a null channel and -3 when the channel is already in the requested state. A
     * missing permission gives -2, otherwise 0 after sending. Example: a user with only
     * APPLY_BROADCAST_OWN_VIDEO who asks for 2 has 1 sent and gets 0.
     */
    private int setLocalVideoState(BaseUser localUser, VideoChannel channel, byte state) {
        if (channel == null) {
            return -4;
        }
        if (localUser.getVideoChannelState(channel.id) == state) {
            return -3;
        }
        RolePermissionEngine roleEngine = RolePermissionEngine.getInstance();
        if (!roleEngine.hasPermissions(localUser.getUserId(), new RolePermission[]{RolePermission.VIDEO,
                RolePermission.VIDEO_CAN_BE_BROADCASTED})) {
            Log.w(TAG, "local User does not have VIDEO permission");
            return -2;
        }
        boolean canSet ;
        if (state == 2) {
            boolean canBroadcast = roleEngine.hasPermissions(localUser.getUserId(),
                    new RolePermission[]{RolePermission.BROADCAST_OWN_VIDEO});
            boolean canApply = roleEngine.hasPermissions(localUser.getUserId(),
                    new RolePermission[]{RolePermission.APPLY_BROADCAST_OWN_VIDEO});
            if (canBroadcast) {
                getConfState().userVideoState(localUser.getUserId(), channel.id, (byte) 2);
            } else if (canApply){
                getConfState().userVideoState(localUser.getUserId(), channel.id, (byte) 1);
            }
            canSet = canBroadcast || canApply;
        } else if (state == 1) {
            canSet = roleEngine.hasPermissions(localUser.getUserId(),
                    new RolePermission[]{RolePermission.APPLY_BROADCAST_OWN_VIDEO});
            if (canSet) {
                getConfState().userVideoState(localUser.getUserId(), channel.id, (byte) 1);
            }
        } else {
            canSet = roleEngine.hasPermissions(localUser.getUserId(),
                    new RolePermission[]{RolePermission.STOP_BROADCAST_OWN_VIDEO});
            if (canSet) {
                getConfState().userVideoState(localUser.getUserId(), channel.id, (byte) 0);
            }
        }
        if (!canSet) {
            return -2;
        }
        return 0;
    }

    /**
     * Makes the same -4 and -3 checks, then needs the target's VIDEO permissions and the local
     * user's BROADCAST_OTHERS_VIDEO; the requested state is sent unchanged.
     */
    private int setRemoteVideoState(BaseUser operUser, VideoChannel channel, byte state) {
        if (channel == null) {
            return -4;
        }
        if (operUser.getVideoChannelState(channel.id) == state) {
            return -3;
        }
        RolePermissionEngine roleEngine = RolePermissionEngine.getInstance();
        if (!roleEngine.hasPermissions(operUser.getUserId(), new RolePermission[]{RolePermission.VIDEO,
                RolePermission.VIDEO_CAN_BE_BROADCASTED})) {
            Log.w(TAG, "remote User does not have VIDEO permission");
            return -2;
        }
        if (!roleEngine.hasPermissions(userModel.getLocalUser().getUserId(),
                new RolePermission[]{RolePermission.BROADCAST_OTHERS_VIDEO})) {
            Log.w(TAG, "local User does not have BROADCAST_OTHERS_VIDEO permission");
            return -2;
        }
        getConfState().userVideoState(operUser.getUserId(), channel.id, state);
        return 0;
    }

    private void notifyChanged(final int type, final VideoInfo videoInfo, final List<VideoInfo> videoList) {
        // With no listeners the copying work is skipped entirely.
        if (listeners.isEmpty()) {
            return;
        }
        Log.i(TAG, "notify from model :" + type);
        notifyVideoChanged(type, videoInfo, videoList);
    }

    /**
     * Snapshots the list on the calling thread so listeners, which run later via postRunnable,
     * never see later edits to the live list. The changed item is copied once and the same copy
     * goes both into the list and to the callback, so a listener can find it by identity within
     * the list.
     */
    private synchronized void notifyVideoChanged(final int type, final VideoInfo notifyVideo,
                                                 final List<VideoInfo> currentVideoList) {
        final ArrayList<VideoInfo> deepCopyList = acquireList();
        // A pooled list may still hold items from an earlier use, so it is emptied before filling.
        deepCopyList.clear();
        final VideoInfo copy;
        if (notifyVideo != null) {
            copy = notifyVideo.copyTo();
        } else {
            copy = null;
        }
        for (VideoInfo info : currentVideoList) {
            if (info == notifyVideo) {
                deepCopyList.add(copy);
            } else {
                deepCopyList.add(info.copyTo());
            }
        }
        // From here the runnable owns the pooled list; dispatchAndRelease returns it to the pool
        // after the listeners run.
        postRunnable(() -> dispatchAndRelease(type, copy, deepCopyList));

    }

    /**
     * Chosen on every call, so a caller holding the returned list keeps working on that holder
     * even if the mode changes meanwhile.
     */
    private List<VideoInfo> getVideoList() {
        return isGroupMeeting() ? groupData.videoList : meetingData.videoList;
    }

    private ConcurrentHashMap<Byte, VideoPollingState> getPollingStates() {
        return isGroupMeeting() ? groupData.pollingStates : meetingData.pollingStates;
    }

    private void setFullDataBlock(RoomWndState.DataBlock block) {
        if (isGroupMeeting()) {
            groupData.dataBlock = block;
        } else {
            meetingData.dataBlock = block;
        }
    }

    private RoomWndState.DataBlock getFullDataBlock() {
        return isGroupMeeting() ? groupData.dataBlock : meetingData.dataBlock;
    }

    /**
     * Listeners must not keep the list after the callback returns, because it goes back to the
     * pool and is reused.
     */
    private void dispatchAndRelease(int type, VideoInfo videoInfo, ArrayList<VideoInfo> list) {
        notifyListeners(type, videoInfo, list);
        listPool.release(list);
    }

    /**
     * Receives a pooled snapshot from dispatchAndRelease and a null list from triggerNotification,
     * and calls listeners while holding the listeners lock.
     */
    private void notifyListeners(final int type, final VideoInfo videoInfo, final ArrayList<VideoInfo> videoList) {
        synchronized (listeners) {
            for (VideoModelListener listener : listeners) {
                if (type == VIDEO_ADD) {
                    listener.onVideoAdded(videoList, videoInfo);
                } else if (type == VIDEO_REMOVE) {
                    listener.onVideoRemoved(videoList, videoInfo);
                }
            }
        }
    }

    /**
     * When the pool gives null a fresh list is made, and that list still goes back to the pool on
     * release.
     */
    private ArrayList<VideoInfo> acquireList() {
        ArrayList<VideoInfo> list = listPool.acquire();
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Holds one mode's state: the live entry list, the polling states keyed by position, and the
     * current full-screen block.
     */
    @Deprecated
    private static class VideoModelData {

        private RoomWndState.DataBlock dataBlock;

        private final List<VideoInfo> videoList = new LinkedList<>();
        // 正在轮询中的视频状态
        private final ConcurrentHashMap<Byte, VideoPollingState> pollingStates = new ConcurrentHashMap<>(6);

        /**
         * Setting dataBlock to null makes hasFullScreenVideo report false until
         * updateVideoFullState stores a new block.
         */
        private void reset() {
            videoList.clear();
            pollingStates.clear();
            dataBlock = null;
        }
    }
}
