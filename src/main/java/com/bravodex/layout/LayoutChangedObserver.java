/*
 * Bridges the meeting, user, layout, video and share models to a BaseLayoutManager. The
 * constructor registers one listener with each model, and each callback forwards the changed item
 * to one manager method. Events for virtual users are dropped at the user and video listeners, and
 * a joining user gets a VideoInfo built from its default video channel. Share changes are routed
 * by change type. The listener fields are set by field initializers, which Java runs before the
 * constructor body, so they are non-null when registered.
 */
package com.bravodex.layout;

import com.ixrodor.meeting.GlobalConfig;
import com.drabefen.fastmeetingcloud.BaseLayoutManager;
import com.drabefen.fastmeetingcloud.ModelProvider;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.listeners.LayoutModelListener;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.ixrodor.meeting.listeners.ShareModelListener;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.ixrodor.meeting.listeners.VideoModelListener;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoPollingState;

import java.util.List;

/**
 * @apiNote 监听获取画面布局、视频布局，向 {@link AbsLayoutDataModel} 发送对应的数据<br/>
 */
public class LayoutChangedObserver {
    private ModelProvider meetingContext;
    protected BaseLayoutManager layoutDataModel;

    /**
     * Both references are stored before any listener is added, because every callback reads
     * layoutDataModel.
     */
    public LayoutChangedObserver(ModelProvider meetingContext, BaseLayoutManager layoutDataModel) {
        this.meetingContext = meetingContext;
        this.layoutDataModel = layoutDataModel;
        // add listener
        meetingContext.getMeetingModel().addMeetingModelListener(meetingModelListener);
        this.meetingContext.getUserModel().addListener(userModelListener);
        this.meetingContext.getLayoutModel().addListener(layoutModelListener);
        this.meetingContext.getVideoModel().addListener(videoModelListener);
        // 共享监听
        this.meetingContext.getShareModel().addListener(shareModelListener);
    }

    private MeetingModelListener meetingModelListener = new MeetingModelListener() {

        @Override
        public void onMainSpeakerChanged(BaseUser speaker) {
            layoutDataModel.onMainSpeakerChanged(speaker);
        }

        @Override
        public void onVideoPollingStateNotify(VideoPollingState videoPollingState) {
            layoutDataModel.onPollingStateChanged(videoPollingState);
        }

    };

    /**
     * Built with 8261 and ThreadMode.MAIN; onUserChanged drops null and virtual users before it
     * branches on the change type.
     */
    private UserModelListenerImpl userModelListener = new UserModelListenerImpl(8261, UserModelListenerImpl.ThreadMode.MAIN) {
        @Override
        public void onUserChanged(int type, BaseUser user) {
            if (null == user) {
                return;
            }
            if (user.isVirtualUser()) {
                // 公共视频不作处理
                return;
            }

            // A joining user becomes a window entry: its default channel id gives the media id,
            // the VideoInfo is built from it, and onVideoAvailable receives it. A leaving user is
            // removed by user id only.
            if (UserModelListenerImpl.ADD_USER == type) {
                VideoInfo videoInfo = createVideoInfo(user, findFirstMediaId(user));
                layoutDataModel.onVideoAvailable(videoInfo);
            } else if (UserModelListenerImpl.REMOVE_USER == type) {
                layoutDataModel.onUserLeft(user.getUserId());
            } else if (UserModelListenerImpl.MAIN_SPEAKER == type
                    || UserModelListenerImpl.USER_RIGHT == type) {
                layoutDataModel.onMainSpeakerChanged(user);
            }
        }

    };

    private LayoutModelListener layoutModelListener = new LayoutModelListener() {

        @Override
        public void onLayoutChanged(RoomWndState windowState, int attrId) {
            layoutDataModel.onRoomWndStateChanged(windowState, attrId);
        }

        // Layout changes that carry a MeetingInfo are not forwarded; only window-state changes
        // with their attribute id reach the manager.
        @Override
        public void onLayoutChanged(MeetingInfo meetingInfo) {

        }
    };

    /**
     * Added, removed and full-state callbacks forward only the single changed VideoInfo and ignore
     * the list argument. Position changes are the exception: the whole list goes to
     * onWindowsUpdated.
     */
    private VideoModelListener videoModelListener = new VideoModelListener() {
        @Override
        public void onVideoAdded(List<VideoInfo> videoInfos, VideoInfo addVideoInfo) {
            if (addVideoInfo.getVideoUser().isVirtualUser()) {
                // 公共视频直接无视
                return;
            }
            layoutDataModel.onVideoOpened(addVideoInfo);
        }

        @Override
        public void onVideoRemoved(List<VideoInfo> videoInfos, final VideoInfo removeVideoInfo) {
            if (removeVideoInfo.getVideoUser().isVirtualUser()) {
                // 公共视频直接无视
                return;
            }

            layoutDataModel.onVideoRemoved(removeVideoInfo);
        }

        @Override
        public void onVideoPositionChanged(List<VideoInfo> videoInfos) {
            layoutDataModel.onWindowsUpdated(videoInfos);
        }

        @Override
        public void onVideoFullStateChanged(VideoInfo fullStateVideoInfo) {
            layoutDataModel.onVideoUpdated(fullStateVideoInfo);
        }

        @Override
        public void onReceiveVideoChanged(boolean isNeedReceive) {
            layoutDataModel.onReceiveVideoChanged(isNeedReceive);
        }
    };

    private ShareModelListener shareModelListener = new ShareModelListener() {
        @Override
        public void onShareTabChanged(int changeType, BaseShareBean shareBean) {
            // Change types 20001, 20002 and 20003 map to stopped, removed and started; any other
            // value, and onNoSharing, are not forwarded.
            if (20001 == changeType) {
                layoutDataModel.onShareStopped(shareBean);
            } else if (20002 == changeType) {
                layoutDataModel.onShareRemoved(shareBean);
            } else if (20003 == changeType) {
                layoutDataModel.onShareStarted(shareBean);
            }
        }

        @Override
        public void onNoSharing() {

        }
    };

    /**
     * Receiving needs both conditions. For example, a user whose video on this media id is done,
     * while GlobalConfig disallows receiving, gets false; the entry is still created and
     * forwarded.
     */
    private VideoInfo createVideoInfo(BaseUser user, byte mediaId) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setUser(user);
        videoInfo.setMediaId(mediaId);
        boolean isReceiveVideo = user.isVideoDone(mediaId) && GlobalConfig.getInstance().isAllowReceiveVideo();
        videoInfo.setReceiveVideo(isReceiveVideo);
        return videoInfo;
    }

    /**
     * 取默认的视频流 ID
     */
    private byte findFirstMediaId(BaseUser user) {
        // A user with no default channel falls back to media id 0, the same id getLocalVideoInfo
        // uses for the local user; the chosen id is logged with the nickname.
        VideoChannel videoChannel = user.getDefaultVideoChannel();
        byte mediaId = videoChannel == null ? 0 : videoChannel.id;
        Logger.debug(BaseLayoutManager.TAG, user.getNickName() + " default video channel=" + mediaId);
        return mediaId;
    }
}
