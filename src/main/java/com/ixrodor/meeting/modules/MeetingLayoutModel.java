/*
 * Keeps the meeting's window layout state and the meeting info derived from it, and moves layout
 * changes between local callers, the conference state and registered listeners. init fills the
 * writable MeetingInfo from client config and current room info, then builds localWndState from
 * it; initRelatedModel must run before any path that reaches videoModel or shareModel. Local
 * changes go through applyLayout, which rewrites localWndState and, when asked, copies it into
 * broadcastWndState for the conference state if the local user is the broadcaster. Server pushes
 * arrive through updateLayoutType, which copies the pushed state into localWndState, re-derives
 * layout, split, full-screen and active share, and notifies listeners on a posted runnable.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.FullType;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.entities.ProductType;
import com.ixrodor.meeting.interfaces.internal.IMeetingLayoutModelInner;
import com.ixrodor.meeting.interfaces.internal.IShareModelInner;
import com.ixrodor.meeting.interfaces.internal.IVideoModelInner;
import com.ixrodor.meeting.listeners.LayoutModelListener;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.ArrayList;

/**
 * 界面相关控制处理类
 * <p>
 * 该类主要提供
 *     1. 设置会中的布局状态
 *     2. 会中布局状态的查询
 *     3. 会议信息 MeetingInfo 的维护
 * </p>
 */
public class MeetingLayoutModel extends ModelBase implements IMeetingLayoutModelInner {


    /**
     * 当前布局状态
     */
    private final RoomWndState localWndState = new RoomWndState();

    /**
     * Replaced by whatever object updateLayoutType receives, so broadcastLayout later overwrites
     * that pushed object in place with the local state before handing it to the conference state.
     */
    private RoomWndState broadcastWndState = new RoomWndState();

    /**
     * Mutable meeting info that every layout path writes; listeners never get it directly, only
     * the snapshot copied into meetingInfo.
     */
    private final MeetingInfo writableMeetingInfo = new MeetingInfo();

    /**
     * Snapshot handed to outside callers and listeners; getMeetingInfo and dispatchLayoutChanged
     * refresh it from writableMeetingInfo, and the same instance is handed out each time.
     */
    private final MeetingInfo meetingInfo = new MeetingInfo();

    /**
     * Guarded by its own monitor in add, remove and notify, so a notification running on the
     * posted runnable does not iterate while another thread adds or removes.
     */
    private final ArrayList<LayoutModelListener> listeners = new ArrayList<>();

    /**
     * Assigned only in initRelatedModel; the layout setters call it when the current full block
     * holds video, and updateLayoutType when the pushed one does, so those calls need
     * initRelatedModel first.
     */
    private IVideoModelInner videoModel;

    /**
     * Also assigned only in initRelatedModel; updateLayoutType uses it to find and switch the
     * active share tab.
     */
    private IShareModelInner shareModel;

    @Override
    public void init() {
        // Product type comes first because applyDefaultLayout switches on it, and
        // initLocalWndState in turn reads the layout, split and full-screen values that
        // applyDefaultLayout writes.
        writableMeetingInfo.productType = detectProductType();

        // The room info is dereferenced without a null check, so a current room must exist when
        // init runs.
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        writableMeetingInfo.roomId = roomInfo.dwRoomID;
        writableMeetingInfo.roomName = roomInfo.strRoomName;
        writableMeetingInfo.inviteCode = roomInfo.inviteCode;

        applyDefaultLayout(writableMeetingInfo);
        initLocalWndState(writableMeetingInfo);
    }

    @Override
    public void initRelatedModel() {
        // These lookups fill videoModel and shareModel; until this runs, any path that calls them
        // fails on a null field.
        videoModel = getProxy().queryInterface("VIDEO_MODEL");
        shareModel = getProxy().queryInterface("SHARE_MODEL");
    }

    /**
     * 通过已设置的 ClientConfig 中的配置来检测当前会议室所属类型
     */
    private ProductType detectProductType() {
        // Video enabled (isEnableVideo 1) with initWndMode 2 gives CULTIVATE, video enabled with
        // any other mode gives NORMAL, and any isEnableVideo other than 1 gives AUDIO_ONLY; a
        // missing client config or room config falls back to NORMAL.
        ClientConfig clientConfig = ConfConfig.getInstance().readClientConfig();
        if (clientConfig != null) {
            RoomConfig roomConfig = clientConfig.config;
            if (roomConfig != null) {
                if (roomConfig.isEnableVideo == 1) {
                    if (clientConfig.initWndMode == 2) {
                        return ProductType.PRODUCT_TYPE_CULTIVATE;
                    } else {
                        return ProductType.PRODUCT_TYPE_NORMAL;
                    }
                } else {
                    return ProductType.PRODUCT_TYPE_AUDIO_ONLY;
                }
            }
        }

        return ProductType.PRODUCT_TYPE_NORMAL;
    }

    /**
     * 应用默认的布局模式
     * 这里只是设置布局，并没有发送给服务器
     *
     * @param meetingInfo 会议信息存储的属性，用于获取当前会议室的类型
     */
    private void applyDefaultLayout(MeetingInfo meetingInfo) {
        // productType must be set, since a switch on a null enum throws; the default branch covers
        // any product type not listed, giving standard layout with SPLIT_STYLE_4.
        switch (meetingInfo.productType) {
            case PRODUCT_TYPE_AUDIO_ONLY:
                meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                meetingInfo.splitStyle = RoomWndState.SplitStyle.SPLIT_STYLE_NO;
                break;
            case PRODUCT_TYPE_CULTIVATE:
                meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                meetingInfo.splitStyle = RoomWndState.SplitStyle.SPLIT_STYLE_1;
                break;
            case PRODUCT_TYPE_NORMAL:
                meetingInfo.layoutType = LayoutType.STANDARD_LAYOUT;
                meetingInfo.splitStyle = RoomWndState.SplitStyle.SPLIT_STYLE_P_IN_P;
                break;
            default:
                meetingInfo.layoutType = LayoutType.STANDARD_LAYOUT;
                meetingInfo.splitStyle = RoomWndState.SplitStyle.SPLIT_STYLE_4;
                break;
        }

        // Every product starts outside full screen with video as the active data type, whatever
        // the branch chose.
        meetingInfo.fullType = FullType.NOT_FULL_SCREEN;

        meetingInfo.dataActive = RoomWndState.DataType.DATA_TYPE_VIDEO;
    }

    private void initLocalWndState(MeetingInfo meetingInfo) {
        // Builds every area object from scratch, so the later apply and copy paths can assume
        // fullArea, tabArea, splitArea and fullDataBlock are non-null; init must therefore run
        // before them.
        localWndState.screenID = 0;
        localWndState.layoutMode = meetingInfo.layoutType.getValue();

        // initialize area layout data
        localWndState.fullArea = new RoomWndState.FullArea();
        localWndState.fullArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TILED.getValue();
        localWndState.fullArea.userData = 0;

        FullType fullType = meetingInfo.fullType;

        // Maps full-screen type to ids in idSet: data gives a single 1, video a single 2, both the
        // double set, none the empty set; parseFullType reads the same ids back.
        if (fullType == FullType.DATA_FULL_SCREEN) {
            RoomWndState.ID_SET_SINGLE[0] = 1;
            localWndState.fullArea.idSet = RoomWndState.ID_SET_SINGLE;
        } else if (fullType == FullType.VIDEO_FULL_SCREEN) {
            RoomWndState.ID_SET_SINGLE[0] = 2;
            localWndState.fullArea.idSet = RoomWndState.ID_SET_SINGLE;
        } else if (fullType == FullType.DATA_AND_VIDEO_FULL_SCREEN) {
            localWndState.fullArea.idSet = RoomWndState.ID_SET_DOUBLE;
        } else {
            localWndState.fullArea.idSet = RoomWndState.ID_SET_EMPTY;
        }

        localWndState.tabArea = new RoomWndState.AreaData();
        localWndState.tabArea.id = 1;
        localWndState.tabArea.screenID = 0;
        localWndState.tabArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TABLE.getValue();

        // 初始化激活的共享
        IShareModelInner shareDataModel = getProxy().queryInterface("SHARE_MODEL");
        localWndState.tabArea.userData = shareDataModel.getActiveIndex();
        localWndState.tabArea.dataBlockList = shareDataModel.getShareDataBlock();

        localWndState.splitArea = new RoomWndState.AreaData();
        localWndState.splitArea.id = 2;
        localWndState.splitArea.screenID = 0;
        localWndState.splitArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_SPLIT.getValue();
        // The split area's userData carries the split style's value; updateLayoutType reads it
        // back the same way to rebuild splitStyle.
        localWndState.splitArea.userData = meetingInfo.splitStyle.getValue();

        IVideoModelInner videoModel = getProxy().queryInterface("VIDEO_MODEL");
        localWndState.fullDataBlock = new RoomWndState.DataBlock();

        // Starts with following on, avatars shown and at most 6 videos per page; applyLayout, and
        // copyWndState when the layout changes, set maxPageVideoCount back to 6.
        localWndState.forceFollow = 1;
        localWndState.followLayoutOnOff = 1;
        localWndState.showUserAvatar = 1;
        localWndState.maxPageVideoCount = 6;
        localWndState.layoutType = 1;
    }

    @Override
    public void setMeetingLayoutType(LayoutType layoutType, RoomWndState.SplitStyle splitStyle) {
        // Ignores the call when either argument is null. Any full screen is dropped: the full type
        // is reset, and if the current full block holds video its data id and user data are zeroed
        // and the video model told, before the current tab and split lists are reapplied and
        // broadcast.
        if (null == layoutType || null == splitStyle) {
            return;
        }
        writableMeetingInfo.layoutType = layoutType;
        writableMeetingInfo.splitStyle = splitStyle;
        FullType fullType = FullType.NOT_FULL_SCREEN;
        writableMeetingInfo.fullType = fullType;

        RoomWndState.DataBlock[] tabDataBlock = localWndState.tabArea.dataBlockList;
        long userData = localWndState.tabArea.userData;

        RoomWndState.DataBlock[] splitDataBlock = localWndState.splitArea.dataBlockList;

        if (localWndState.fullDataBlock.dataType == RoomWndState.DataType.DATA_TYPE_VIDEO.getValue()) {
            localWndState.fullDataBlock.dataID = 0;
            localWndState.fullDataBlock.userData = 0;
            videoModel.updateVideoFullState(localWndState.fullDataBlock);
        }
        applyLayoutAndBroadcast(layoutType, splitStyle, fullType, tabDataBlock, userData, splitDataBlock, localWndState.fullDataBlock);
        // Update type 0 here; listeners then see the refreshed meetingInfo and localWndState.
        dispatchLayoutChanged(0);
    }

    @Override
    public void addListener(LayoutModelListener listener) {
        if (null == listener) {
            return;
        }
        // Null listeners are skipped; a listener added twice is stored twice and notified twice
        // per change.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(LayoutModelListener listener) {
        if (null == listener) {
            return;
        }
        // Removes one occurrence per call, so a listener added twice needs two removals.
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void release() {
        // Drops the window-state hook and every listener; a notification already posted then
        // iterates an empty list.
        wndStateListener = null;
        listeners.clear();
    }

    @Override
    public void broadcastSingleFullState(RoomWndState.DataBlock fullDataBlock) {
        // Returns without change unless the split list and the full block exist. Keeps the current
        // layout, split style, full type, tab list and tab index, replaces only the full block,
        // and broadcasts.
        if (null == localWndState || null == localWndState.splitArea ||
                null == localWndState.splitArea.dataBlockList ||
                null == localWndState.fullDataBlock) {
            return;
        }
        RoomWndState.DataBlock[] videoSplitDataBlock = localWndState.splitArea.dataBlockList;
        RoomWndState.DataBlock[] tabDataBlock = localWndState.tabArea.dataBlockList;
        long userValue = localWndState.tabArea.userData;
        applyLayoutAndBroadcast(writableMeetingInfo.layoutType, writableMeetingInfo.splitStyle,
                writableMeetingInfo.fullType, tabDataBlock, userValue, videoSplitDataBlock, fullDataBlock);
    }

    /**
     * Optional hook run by tellLayoutInfoToUser just before localWndState is sent, so it can
     * adjust that state; set through setRoomWndStateInterface and cleared by release.
     */
    private RoomWndStateInterface wndStateListener;

    public interface RoomWndStateInterface {
        void setRoomWndState();
    }

    @Override
    public boolean cancelFullScreen() {
        return false;
    }

    @Override
    public void broadcastVideoOrder(RoomWndState.DataBlock[] videoSplitDataBlock) {
    }

    public void fillDataBlock() {
        // Only an absent or empty split list is filled, with one block at position 0 for the local
        // user: dataType 6 when isVideoDone((byte) 0) holds, 8 otherwise, and dataID the local
        // user's id. A non-empty list is left as is, so after applyLayout the split area holds at
        // least one block.
        RoomWndState.AreaData splitArea = localWndState.splitArea;
        if (null == splitArea.dataBlockList || splitArea.dataBlockList.length <= 0) {
            splitArea.dataBlockList = new RoomWndState.DataBlock[1];
            RoomWndState.DataBlock dataBlock = new RoomWndState.DataBlock();
            dataBlock.pos = 0;
            dataBlock.userData = 0;
            if (getLocalUser().isVideoDone((byte)0)) {
                dataBlock.dataType = 6;
            } else {
                dataBlock.dataType = 8;
            }
            dataBlock.dataID = getLocalUser().getUserId();
            localWndState.splitArea.dataBlockList[0] = dataBlock;
        }
    }

    public RoomWndState getLocalWndState() {
        return localWndState;
    }

    /**
     * 只读信息 ， 这里的可写只是为了在本类中提供一个缓存，避免频繁创建对象
     */
    @Override
    public MeetingInfo getMeetingInfo() {
        // Refreshes and returns the same instance each call, so a caller keeping the reference
        // sees later values once this or a layout dispatch runs again.
        meetingInfo.copyValues(writableMeetingInfo);
        return meetingInfo; // 这里只返回基本的信息
    }

    /**
     * 可写的会议属性，只允许内部使用
     */
    @Override
    public MeetingInfo getWritableMeetingInfo() {
        return writableMeetingInfo;
    }

    @Override
    public RoomWndState getLocalRoomWndState() {
        return localWndState;
    }

    @Override
    public void broadcastLayout() {
        // For a non-broadcaster the call does nothing. The copy with flag and changeLayout both
        // true moves every field, areas included, into broadcastWndState, so the tab and split
        // arrays are shared by reference with localWndState.
        if (!getLocalUser().isBroadcaster()) {
            return;
        }
        copyWndState(localWndState, broadcastWndState, true, true);

        getConfState().wndState(broadcastWndState, true);
    }

    @Override
    public void setRoomWndStateInterface(RoomWndStateInterface roomWndStateInterface) {
        this.wndStateListener = roomWndStateInterface;
    }

    @Override
    public void tellLayoutInfoToUser(long userId) {
        // Logs the state before and after the hook because the hook may change localWndState; the
        // state sent afterwards with the local user's id and the given userId is the changed one.
        Log.i("RoomWndState", "tellLayoutInfoToUser: " + userId + "  " + localWndState.followLayoutOnOff);
        RoomWndState.printRoomWndState(localWndState);
        if (wndStateListener != null) {
            wndStateListener.setRoomWndState();
        }
        RoomWndState.printRoomWndState(localWndState);

        getConfState().tellWndState(getLocalUser().getUserId(), userId, localWndState);
    }

    @Override
    public void setLocalWndState(LayoutType layoutType, int layoutMode, RoomWndState.SplitStyle splitStyle,
                                 RoomWndState.DataBlock[] tabDataBlock, RoomWndState.DataBlock[] splitDataBlock, RoomWndState.DataBlock fullDataBlock, boolean showUserAvatar) {
        if (null == layoutType || null == splitStyle) {
            return;
        }
        RoomWndState.DataBlock[] newTabDataBlock = tabDataBlock;
        RoomWndState.DataBlock[] newSplitDataBlock = splitDataBlock;
        RoomWndState.DataBlock newFullDataBlock = fullDataBlock;
        writableMeetingInfo.layoutType = layoutType;
        writableMeetingInfo.splitStyle = splitStyle;
        FullType fullType = FullType.NOT_FULL_SCREEN;  //全屏恢复

        writableMeetingInfo.fullType = fullType;
        // A null tab list keeps the current one; the full block below falls back the same way.
        if (newTabDataBlock == null) {
            newTabDataBlock = localWndState.tabArea.dataBlockList;
        }
        // A null split argument falls back to the local split list.
        if (null == newSplitDataBlock) {
            newSplitDataBlock = localWndState.splitArea.dataBlockList;
        }
        if (null == newFullDataBlock) {
            newFullDataBlock = localWndState.fullDataBlock;
        }

        // The int layoutMode argument goes to the state's layoutType field, while the enum's value
        // goes to its layoutMode field; applyLayout writes layoutMode from the enum again.
        localWndState.layoutType = layoutMode;
        localWndState.layoutMode = layoutType.getValue();

        if (showUserAvatar) {
            localWndState.showUserAvatar = 1;
        } else {
            localWndState.showUserAvatar = 0;
        }

        // The check is on the current local full block, not the incoming one: when it holds video
        // its ids are zeroed, then the video model receives the new block, which is that same
        // zeroed block when no full block was passed.
        if (localWndState.fullDataBlock.dataType == RoomWndState.DataType.DATA_TYPE_VIDEO.getValue()) {
            localWndState.fullDataBlock.dataID = 0;
            localWndState.fullDataBlock.userData = 0;
            videoModel.updateVideoFullState(newFullDataBlock);
        }

        // Applies without broadcasting and without notifying listeners, so this change stays
        // local.
        applyLayout(layoutType, splitStyle, fullType, newTabDataBlock, localWndState.tabArea.userData, newSplitDataBlock, newFullDataBlock, false);
    }

    @Override
    public void setMeetingLayoutType(LayoutType layoutType, int layoutMode, RoomWndState.SplitStyle splitStyle,
                                     RoomWndState.DataBlock[] tabDataBlock, RoomWndState.DataBlock[] splitDataBlock, RoomWndState.DataBlock fullDataBlock, boolean broadcast) {
        // Same fallbacks and full-screen reset as setLocalWndState, but showUserAvatar is left
        // untouched, the caller decides on broadcasting, and no listener is notified.
        if (null == layoutType || null == splitStyle) {
            return;
        }
        RoomWndState.DataBlock[] newTabDataBlock = tabDataBlock;
        RoomWndState.DataBlock[] newSplitDataBlock = splitDataBlock;
        RoomWndState.DataBlock newFullDataBlock = fullDataBlock;
        writableMeetingInfo.layoutType = layoutType;
        writableMeetingInfo.splitStyle = splitStyle;
        FullType fullType = FullType.NOT_FULL_SCREEN;  //全屏恢复

        writableMeetingInfo.fullType = fullType;
        if (newTabDataBlock == null) {
            newTabDataBlock = localWndState.tabArea.dataBlockList;
        }
        // The split fallback depends on the split list being null, in the same way as in
        // setLocalWndState.
        if (null == newSplitDataBlock) {
            newSplitDataBlock = localWndState.splitArea.dataBlockList;
        }
        if (null == newFullDataBlock) {
            newFullDataBlock = localWndState.fullDataBlock;
        }

        localWndState.layoutType = layoutMode;
        // The current tab index is kept; only the tab list can change through this call.
        long userData = localWndState.tabArea.userData;

        if (localWndState.fullDataBlock.dataType == RoomWndState.DataType.DATA_TYPE_VIDEO.getValue()) {
            localWndState.fullDataBlock.dataID = 0;
            localWndState.fullDataBlock.userData = 0;
            videoModel.updateVideoFullState(newFullDataBlock);
        }
        applyLayout(layoutType, splitStyle, fullType, newTabDataBlock, userData, newSplitDataBlock, newFullDataBlock, broadcast);
    }

    @Override
    public void setRoomWndState(LayoutType layoutType, RoomWndState.SplitStyle splitStyle, RoomWndState.DataBlock[] tabDataBlock,
                                RoomWndState.DataBlock[] splitDataBlock, RoomWndState.DataBlock fullDataBlock) {
        // Like the seven-argument setMeetingLayoutType without layoutMode and broadcast: the
        // state's layoutType field is left as is and nothing is broadcast.
        if (null == layoutType || null == splitStyle) {
            return;
        }
        RoomWndState.DataBlock[] newTabDataBlock = tabDataBlock;
        RoomWndState.DataBlock[] newSplitDataBlock = splitDataBlock;
        RoomWndState.DataBlock newFullDataBlock = fullDataBlock;
        writableMeetingInfo.layoutType = layoutType;
        writableMeetingInfo.splitStyle = splitStyle;
        FullType fullType = FullType.NOT_FULL_SCREEN;  //全屏恢复

        writableMeetingInfo.fullType = fullType;
        if (newTabDataBlock == null) {
            newTabDataBlock = localWndState.tabArea.dataBlockList;
        }
        // The split fallback depends on the split list being null, in the same way as in
        // setLocalWndState.
        if (null == newSplitDataBlock) {
            newSplitDataBlock = localWndState.splitArea.dataBlockList;
        }
        if (null == newFullDataBlock) {
            newFullDataBlock = localWndState.fullDataBlock;
        }

        long userData = localWndState.tabArea.userData;

        if (localWndState.fullDataBlock.dataType == RoomWndState.DataType.DATA_TYPE_VIDEO.getValue()) {
            localWndState.fullDataBlock.dataID = 0;
            localWndState.fullDataBlock.userData = 0;
            videoModel.updateVideoFullState(newFullDataBlock);
        }
        applyLayout(layoutType, splitStyle, fullType, newTabDataBlock, userData, newSplitDataBlock, newFullDataBlock, false);
    }

    @Override
    public synchronized void broadcastShareTab(RoomWndState.DataBlock[] tabDataBlock, long userData) {
        // Synchronized on this model, unlike the other setters. Returns unless the split list and
        // full block exist, then reapplies the current layout, split style and full type with the
        // given tab list and active index, passing false for broadcast.
        if (null == localWndState || null == localWndState.splitArea ||
                null == localWndState.splitArea.dataBlockList ||
                null == localWndState.fullDataBlock) {
            return;
        }
        RoomWndState.DataBlock[] splitDataBlock = localWndState.splitArea.dataBlockList;
        RoomWndState.DataBlock fullDataBlock = localWndState.fullDataBlock;
        applyLayout(writableMeetingInfo.layoutType, writableMeetingInfo.splitStyle, writableMeetingInfo.fullType, tabDataBlock,
                userData, splitDataBlock, fullDataBlock, false);
    }

    private void applyLayoutAndBroadcast(LayoutType layoutType, RoomWndState.SplitStyle splitStyle, FullType fullType,
                                         RoomWndState.DataBlock[] tabDataBlock, long userValue, RoomWndState.DataBlock[] splitDataBlock, RoomWndState.DataBlock fullDataBlock) {
        // Always asks for a broadcast, which broadcastLayout still sends only when the local user
        // is the broadcaster.
        applyLayout(layoutType, splitStyle, fullType, tabDataBlock, userValue, splitDataBlock, fullDataBlock, true);
    }

    private void applyLayout(LayoutType layoutType, RoomWndState.SplitStyle splitStyle, FullType fullType,
                             RoomWndState.DataBlock[] tabDataBlock, long userValue, RoomWndState.DataBlock[] splitDataBlock, RoomWndState.DataBlock fullDataBlock, boolean broadcast) {
        // Rewrites localWndState in place rather than building new areas, so it relies on the area
        // objects made by initLocalWndState or copyWndState.
        localWndState.screenID = 0;
        localWndState.layoutMode = layoutType.getValue();
        localWndState.fullArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TILED.getValue();
        localWndState.fullArea.userData = 0;

        // Same id mapping as initLocalWndState. ID_SET_SINGLE is one array on RoomWndState, so
        // setting its first element also changes it for any other state already holding that
        // array.
        if (fullType == FullType.DATA_FULL_SCREEN) {
            RoomWndState.ID_SET_SINGLE[0] = 1;
            localWndState.fullArea.idSet = RoomWndState.ID_SET_SINGLE;
        } else if (fullType == FullType.VIDEO_FULL_SCREEN) {
            RoomWndState.ID_SET_SINGLE[0] = 2;
            localWndState.fullArea.idSet = RoomWndState.ID_SET_SINGLE;
        } else if (fullType == FullType.DATA_AND_VIDEO_FULL_SCREEN) {
            localWndState.fullArea.idSet = RoomWndState.ID_SET_DOUBLE;
        } else {
            localWndState.fullArea.idSet = RoomWndState.ID_SET_EMPTY;
        }

        // Tab area keeps id 1 and split area id 2, the same numbers used as full-screen ids in
        // idSet.
        localWndState.tabArea.id = 1;
        localWndState.tabArea.screenID = 0;
        localWndState.tabArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TABLE.getValue();
        localWndState.tabArea.userData = userValue;
        localWndState.tabArea.dataBlockList = tabDataBlock;

        localWndState.splitArea.id = 2;
        localWndState.splitArea.screenID = 0;
        localWndState.splitArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_SPLIT.getValue();
        localWndState.splitArea.userData = splitStyle.getValue();
        // The arrays are stored by reference, not copied, so later changes a caller makes to them
        // show in localWndState.
        localWndState.splitArea.dataBlockList = splitDataBlock;

        // Runs after the split list is set so that a null or empty list gets the local-user block.
        fillDataBlock();

        localWndState.maxPageVideoCount = 6;
        // A block other than the local one is copied into it, so localWndState.fullDataBlock stays
        // the same object; passing the local block itself skips the copy; null only zeroes its ids
        // and leaves dataType and pos.
        if (fullDataBlock != null) {
            if (fullDataBlock != localWndState.fullDataBlock) {
                localWndState.fullDataBlock.copy(fullDataBlock);
            }
        } else {
            localWndState.fullDataBlock.dataID = 0;
            localWndState.fullDataBlock.userData = 0;
        }
        if (broadcast) {
            broadcastLayout();
        }
    }


    /**
     * 根据服务器推送的数据设置默认布局
     */
    @Override
    public void updateLayoutType(RoomWndState broadcastWndState, RoomWndState[] layoutWndState, boolean updateShareTab, int updateType) {
        // Keeps the pushed object as the broadcast state, then copies it into the local one;
        // changeLayout is true only for updateType 1, so for other types a local state with
        // followLayoutOnOff 0 keeps its own layout and takes only user, avatar and layoutType
        // fields.
        this.broadcastWndState = broadcastWndState;
        copyWndState(broadcastWndState, localWndState, false, updateType == 1);
        // A cultivate meeting always reports CULTIVATE_LAYOUT whatever layoutMode arrived;
        // otherwise layoutMode maps back to the enum.
        if (writableMeetingInfo.isCultivate()) {
            writableMeetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
        } else {
            int layoutType = localWndState.layoutMode;
            writableMeetingInfo.layoutType = LayoutType.setValue(layoutType);
        }
        int splitStyle = (int) localWndState.splitArea.userData;
        writableMeetingInfo.splitStyle = (RoomWndState.SplitStyle.setValue(splitStyle));
        // Uses the pushed full block, not the local one, so the video model follows the pushed
        // state even when the local copy stopped early.
        if (broadcastWndState.fullDataBlock.dataType == RoomWndState.DataType.DATA_TYPE_VIDEO.getValue()) {
            videoModel.updateVideoFullState(broadcastWndState.fullDataBlock);
        }

        // Full type is read back from the local idSet, e.g. ids 1 and 2 together give
        // DATA_AND_VIDEO_FULL_SCREEN.
        writableMeetingInfo.fullType = parseFullType(localWndState.fullArea.idSet);

        // active stays -1 until a share id is found; -1 means no tab switch.
        long active = -1;
        if (updateShareTab) {
            long tabActiveIndex = broadcastWndState.tabArea.userData;
            // The active tab index must lie within the pushed tab list; otherwise, and whenever
            // updateShareTab is false, the data type comes from the first layout state's tab
            // userData, so layoutWndState must hold at least one entry on those paths.
            if (tabActiveIndex < broadcastWndState.tabArea.dataBlockList.length) {
                int tabActiveType = broadcastWndState.tabArea.dataBlockList[(int) tabActiveIndex].dataType;
                writableMeetingInfo.dataActive = RoomWndState.DataType.setValue(tabActiveType);
                active = broadcastWndState.tabArea.dataBlockList[(int) tabActiveIndex].dataID;
                // dataID is widened to unsigned 32 bits: -1 becomes 4294967295 (0xFFFFFFFF), so
                // ids at or above 2^31 stay positive and never equal the -1 marker.
                if (active < 0) {
                    active = active + 0x100000000L;
                }
            } else {
                writableMeetingInfo.dataActive = RoomWndState.DataType.setValue((int) layoutWndState[0].tabArea.userData);
            }

        } else {
            writableMeetingInfo.dataActive = RoomWndState.DataType.setValue((int) layoutWndState[0].tabArea.userData);
        }

        // With no active data type the share model's active share decides; if it has none, an id
        // taken from the tab block may still switch the tab.
        if (writableMeetingInfo.dataActive == RoomWndState.DataType.DATA_TYPE_NONE) {
            BaseShareBean shareBean = shareModel.getActiveShareBean();
            if (shareBean != null) {
                writableMeetingInfo.dataActive = shareBean.getType();
                active = shareBean.getId();
            }
            if (active != -1) {
                shareModel.onShareTabSwitched(active);
            }
        } else if (writableMeetingInfo.dataActive == RoomWndState.DataType.DATA_TYPE_APPSHARE
                || writableMeetingInfo.dataActive == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
            // App and media shares switch by type, passing 2 for app share and 1 for media share
            // rather than a share id.
            boolean isAppShare = writableMeetingInfo.dataActive == RoomWndState.DataType.DATA_TYPE_APPSHARE;
            shareModel.onShareTabSwitched(isAppShare ? 2L : 1L);
        } else {
            // For other types an id from the tab block wins; otherwise the active share is used
            // only if its type matches, then the first share of that type; if that also gives -1
            // the tab is not switched.
            if (active == -1) {
                BaseShareBean shareBean = shareModel.getActiveShareBean();
                if (shareBean != null && shareBean.getType() == writableMeetingInfo.dataActive) {
                    active = shareBean.getId();
                }
                if (active == -1) {
                    active = shareModel.getFirstShareIdByType(writableMeetingInfo.dataActive);
                }
            }

            if (active != -1) {
                shareModel.onShareTabSwitched(active);
            }
        }

        // Listeners get the update type that the caller passed in.
        dispatchLayoutChanged(updateType);
    }

    private void dispatchLayoutChanged(int updateType) {
        Log.i("ILayoutModel", "1 -> layoutType = " + writableMeetingInfo.layoutType.name() + ", splitStyle = " + writableMeetingInfo.splitStyle.name());
        // The snapshot is refreshed even when no listener is registered, so meetingInfo matches
        // writableMeetingInfo after every dispatch.
        meetingInfo.copyValues(writableMeetingInfo);
        if (listeners.isEmpty()) {
            Log.d("ILayoutModel", "layout model listener is empty");
            return;
        }

        // Listeners are called through postRunnable, not on the calling thread.
        postRunnable(() -> notifyLayoutChanged(updateType));
    }

    private void notifyLayoutChanged(int updateType) {
        synchronized (listeners) {
            Log.i("ILayoutModel", "2 -> layoutType = " + meetingInfo.layoutType.name()
                    + ", splitStyle = " + meetingInfo.splitStyle.name());
            // Each listener gets two calls per change, first the meeting info snapshot, then the
            // local window state with the update type; both are the live shared objects as they
            // are when the runnable runs, not when it was posted.
            for (LayoutModelListener listener : listeners) {
                listener.onLayoutChanged(meetingInfo);
                listener.onLayoutChanged(localWndState, updateType);
            }
        }
    }

    private FullType parseFullType(byte[] idSet) {
        // Null or empty idSet means no full screen; otherwise id 1 marks data and 2 video and
        // other ids are ignored: a lone 2 gives VIDEO_FULL_SCREEN, a lone 1 DATA_FULL_SCREEN, 1
        // and 2 both, and a lone 3 none.
        if (idSet == null || idSet.length <= 0) {
            return FullType.NOT_FULL_SCREEN;
        }

        boolean dataActive = false;
        boolean videoActive = false;
        for (byte id : idSet) {
            if (id == 1) {
                dataActive = true;
            } else if (id == 2) {
                videoActive = true;
            }
        }

        if (dataActive && videoActive) {
            return FullType.DATA_AND_VIDEO_FULL_SCREEN;
        }

        if (videoActive) {
            return FullType.VIDEO_FULL_SCREEN;
        }

        if (dataActive) {
            return FullType.DATA_FULL_SCREEN;
        }

        return FullType.NOT_FULL_SCREEN;
    }

    private void copyWndState(RoomWndState srcState, RoomWndState descState, boolean flag, boolean changeLayout) {
        Log.d("RoomWndState", "start ----- dest");
        Log.d("RoomWndState", "flag ----- " + flag);
        Log.d("RoomWndState", "type ----- " + changeLayout);
        RoomWndState.printRoomWndState(descState);

        Log.d("RoomWndState", "start ----- source");
        RoomWndState.printRoomWndState(srcState);
        Log.d("RoomWndState", "end ----- ");

        // userID, showUserAvatar and layoutType are copied on every call; the follow flags only
        // when changeLayout holds, which also resets maxPageVideoCount to 6.
        descState.userID = srcState.userID;
        descState.showUserAvatar = srcState.showUserAvatar;

        if (changeLayout) {
            descState.followLayoutOnOff = srcState.followLayoutOnOff;
            descState.forceFollow = srcState.forceFollow;
            descState.maxPageVideoCount = 6;
        }
        descState.layoutType = srcState.layoutType;
        // Without changeLayout and without flag, a destination whose followLayoutOnOff is 0 stops
        // here, so its screen, mode, areas and full block stay as they were; flag true forces the
        // rest of the copy.
        if (!changeLayout) {
            if (!flag && descState.followLayoutOnOff == 0) {
                // 老师不进行布局的情况下，不更新布局
                return;
            }
        }

        descState.screenID = srcState.screenID;
        descState.layoutMode = srcState.layoutMode;

        // Missing destination areas are created, but a null source area leaves the destination's
        // one untouched; idSet and dataBlockList arrays end up shared by reference.
        if (null != srcState.fullArea) {
            if (null == descState.fullArea) {
                descState.fullArea = new RoomWndState.FullArea();
            }
            descState.fullArea.style = srcState.fullArea.style;
            descState.fullArea.userData = srcState.fullArea.userData;
            descState.fullArea.idSet = srcState.fullArea.idSet;
        }

        if (null != srcState.tabArea) {
            if (null == descState.tabArea) {
                descState.tabArea = new RoomWndState.AreaData();
            }
            descState.tabArea.id = srcState.tabArea.id;
            descState.tabArea.screenID = srcState.tabArea.screenID;
            descState.tabArea.style = srcState.tabArea.style;
            descState.tabArea.userData = srcState.tabArea.userData;
            descState.tabArea.dataBlockList = srcState.tabArea.dataBlockList;
        }

        if (null != srcState.splitArea) {
            if (null == descState.splitArea) {
                descState.splitArea = new RoomWndState.AreaData();
            }
            descState.splitArea.id = srcState.splitArea.id;
            descState.splitArea.screenID = srcState.splitArea.screenID;
            descState.splitArea.style = srcState.splitArea.style;
            descState.splitArea.userData = srcState.splitArea.userData;
            descState.splitArea.dataBlockList = srcState.splitArea.dataBlockList;
        }

        // The full block is copied field by field into the destination's own object, so unlike the
        // area arrays it is never shared.
        if (null != srcState.fullDataBlock) {
            if (null == descState.fullDataBlock) {
                descState.fullDataBlock = new RoomWndState.DataBlock();
            }
            descState.fullDataBlock.pos = srcState.fullDataBlock.pos;
            descState.fullDataBlock.dataType = srcState.fullDataBlock.dataType;
            descState.fullDataBlock.dataID = srcState.fullDataBlock.dataID;
            descState.fullDataBlock.userData = srcState.fullDataBlock.userData;
        }

    }
}
