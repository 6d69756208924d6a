/*
 * Keeps the local client's model of the meeting room window layout and derived room state, and
 * relays room events to UI listeners on the main thread. The single instance is built lazily. The
 * constructor reads room info and client config to pick a product type, then derives a starting
 * layout from that type and the device kind. The layout setters (changeLayout, setFullScreen,
 * setSplitStyle, setAutoSplit, setActiveData) edit the shared roomWndState, send it to the server
 * through roomConfState when the local user has chair or manage right, and pass it to
 * applyRoomWndState. refreshShareState applies its edits locally without sending.
 * applyRoomWndState derives meetingState and posts a clone to Observable observers on the main
 * thread. Session, kick, roll call, record status, voice motivation and cation callbacks are
 * forwarded to their registered listeners through the main looper. setRoomConfState must run
 * before any method that calls roomConfState without a null check.
 */
package com.drabefen.manager.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.EnumUtil;
import com.drabefen.fastmeetingcloud.FileGuidUtils;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.log.Logger;
import com.drabefen.sdk.DevicePlatform;
import com.drabefen.manager.share.ShareController;
import com.drabefen.manager.share.ShareItem;
import com.drabefen.manager.share.ShareManager;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.LoginManagerConfState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers added through Observable receive a MeetingState clone as the notify argument each time
 * a window state is applied.
 */
public class MeetingModel extends Observable {

    private static final String TAG = "MeetingModel";
    private static final byte FLAG_BYTE = 3;
    /**
     * The MODE_* values are the layoutMode numbers stored in roomWndState; applyRoomWndState maps
     * 1, 2 and 3 to standard, cultivate and video layout, and any other number to cultivate
     * layout.
     */
    private static final int MODE_STANDARD = 1;
    private static final int MODE_CULTIVATE = 2;
    private static final int MODE_VIDEO = 3;
    private static final int MODE_DEFAULT_SPLIT = 4;
    /**
     * Initial meetingState.splitStyle set by initDefaults; the TV normal-product path replaces it
     * with the 2x2 split style value.
     */
    public static final int DEFAULT_SPLIT_STYLE = 4;

    private boolean enabled = true;

    /**
     * Supplies the video data blocks for the split area and receives full-screen video changes
     * from applyRoomWndState.
     */
    private VideoModel videoModel = VideoModel.getInstance();
    /**
     * Null until setRoomConfState runs. Only writeServerRecordStatus and exitMeetingRoom check it
     * for null, so every other caller needs it set first.
     */
    private MeetingRoomConfState roomConfState;

    /**
     * The broadcast methods loop over this copy-on-write list while listeners may be added or
     * removed, without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<IConnectStateListener> connectStateListeners = new CopyOnWriteArrayList<>();
    /**
     * Starts as RECONNECTED and is replaced only by broadcastSessionStateChanged.
     */
    private SessionState sessionState = SessionState.RECONNECTED;

    /**
     * Shared window state that the synchronized setters edit in place; applyRoomWndState and
     * setRoomWndState replace the reference.
     */
    private RoomWndState roomWndState = new RoomWndState();
    /**
     * Ascending cell counts; roundUpGridSize picks the first entry that is at least the requested
     * size.
     */
    private byte[] gridSizes = new byte[]{1, 2, 4, 6, 9, 12, 16, 25, 36, 49, 64};
    /**
     * Derived state that applyRoomWndState, applyDeviceLayout and the constructor helpers
     * overwrite; observers only ever get clones of it.
     */
    private MeetingState meetingState = new MeetingState();
    /**
     * Created by the first getInstance call and dropped by clearInstance, so the next getInstance
     * builds a fresh model that rereads the config.
     */
    private static MeetingModel instance;

    public enum DeviceType {
        Android_mobile, Android_tv
    }

    public enum ProductType {
        PRODUCT_TYPE_NORMAL,//默认
        PRODUCT_TYPE_CULTIVATE,//云培训
        PRODUCT_TYPE_AUDIO_ONLY//语音会议
    }

    public enum LayoutType {
        STANDARD_LAYOUT,//标准布局
        CULTIVATE_LAYOUT,//培训布局
        VIDEO_LAYOUT//视频布局
    }


    public enum DataActive {
        DATA_DEFAULT,
        DATA_WHITEBOARD,//白板
        DATA_SHARE_SCREEN,//应用共享
        DATA_BROWSE,//浏览器
        DATA_MEDIA_SHARE, //媒体共享
        DATA_VOTE,//投票
        DATA_TYPE_VIDEO,
    }

    public enum FullType {
        NOT_FULL_SCREEN,//未全屏
        NORMAL_FULL_SCREEN,
        DATA_FULL_SCREEN,//数据全屏
        VIDEO_FULL_SCREEN,//视频全屏
        DATA_WITH_VIDEO_FULL_SCREEN,//数据全屏视频半屏
        DATA_AND_VIDEO_FULL_SCREEN,//数据视频全屏
    }

    /**
     * Each constant carries the numeric code used to convert to and from ints through getValue and
     * setValue.
     */
    public enum SessionState {
        RECONNECTING(1),
        RECONNECTED(2),
        CLOSED(3),
        ;

        private int value;

        SessionState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the constants: 2 gives RECONNECTED, and a code with no match, such as
         * 4, gives null.
         */
        public static SessionState setValue(int value) {
            for (SessionState c : SessionState.values()) {
                if (value == c.getValue()) {
                    return c;
                }
            }
            return null;
        }
    }

    private LayoutType layoutType;
    private IInitMeetingListener initMeetingListener;
    private IVoiceMotivationListener voiceMotivationListener;
    private IQuickRollCallListener quickRollCallListener;
    private ServerRecordStatusListener serverRecordStatusListener;
    private SaveWhiteBoardListener saveWhiteBoardListener;
    private boolean speaking;
    /**
     * Set from onServerRecordStatusChanged; isManager is true only when it equals 2.
     */
    private long managerState = 0;


    /**
     * The order matters. applyDeviceLayout switches on meetingState.productType, which
     * loadClientConfig sets, so the config must be read before the layout is chosen.
     * initRoomWndState must also run first because applyDeviceLayout writes
     * roomWndState.layoutMode.
     */
    private MeetingModel() {
        initDefaults();
        initRoomWndState();
        loadClientConfig();
        DeviceType deviceType = DevicePlatform.isTVDevice() ? MeetingModel.DeviceType.Android_tv : MeetingModel.DeviceType.Android_mobile;
        applyDeviceLayout(deviceType);

    }


    /**
     * Lazy creation on first call, with no locking around the null check.
     */
    public static MeetingModel getInstance() {
        if (instance == null) {
            instance = new MeetingModel();
        }
        return instance;
    }

    /**
     * Dereferences every nested area and array, so it relies on initRoomWndState or the incoming
     * state having non-null blocks; tab data IDs are printed in hex.
     */
    private void logRoomWndState(RoomWndState roomWndState) {
        Logger.info(TAG, "roomWndState : layoutMode: " + roomWndState.layoutMode + ", screenID: " + roomWndState.screenID);
        Logger.info(TAG, "fullDataBlock : dataType:" + roomWndState.fullDataBlock.dataType + ", userID:" + roomWndState.fullDataBlock.dataID + " ,mediaID:" + roomWndState.fullDataBlock.userData);
        Logger.info(TAG, "fullArea : style: " + roomWndState.fullArea.style + ", userData: " + roomWndState.fullArea.userData);
        Logger.info(TAG, "tabArea : id: " + roomWndState.tabArea.id + ", userData: " + roomWndState.tabArea.userData);
        Logger.info(TAG, "splitArea : id: " + roomWndState.splitArea.id + ", userData: " + roomWndState.splitArea.userData);
        Logger.info(TAG,"splitArea : -------------dataBlockList------------- size : "+roomWndState.splitArea.dataBlockList.length);
        for (int i =0; i< roomWndState.splitArea.dataBlockList.length;i++){
            Logger.info(TAG,"[   userData : "+roomWndState.splitArea.dataBlockList[i].userData
                    +", dataID : "+roomWndState.splitArea.dataBlockList[i].dataID+" ,   dataType : "+roomWndState.splitArea.dataBlockList[i].dataType+" ]");
        }
        Logger.info(TAG,"fullArea : -------------------idSet--------------- size : "+roomWndState.fullArea.idSet.length);
        for (int i =0; i< roomWndState.fullArea.idSet.length;i++){
            Logger.info(TAG,"id :"+ roomWndState.fullArea.idSet[i]);
        }
        Logger.info(TAG,"tabArea : -------------------dataBlockList--------------- size : "+roomWndState.tabArea.dataBlockList.length);
        for (int i =0; i< roomWndState.tabArea.dataBlockList.length;i++){
            Logger.info(TAG,"[  userData : "+roomWndState.tabArea.dataBlockList[i].userData+" , dataID :  "+ Long.toHexString(roomWndState.tabArea.dataBlockList[i].dataID)
                    +",dataType : "+roomWndState.tabArea.dataBlockList[i].dataType+" ]");
        }

    }

    /**
     * Unregisters observers and the init, voice motivation, roll call and connect-state listeners
     * before dropping the instance, so the old object no longer calls back into UI code that
     * registered with it.
     */
    static void clearInstance() {
        if (instance != null) {
            instance.deleteObservers();
            instance.initMeetingListener = null;
            instance.voiceMotivationListener = null;
            instance.quickRollCallListener = null;
            instance.connectStateListeners.clear();
            instance = null;
        }
    }

    /**
     * Example: size 5 returns 6 and size 10 returns 12. Size 1 or 3 first matches 1 or 4, then is
     * raised to the floor of 4. A size above 64 matches nothing, leaves target at 0, and so also
     * returns 4.
     */
    private byte roundUpGridSize(int size) {
        byte target = 0;
        for (byte i : gridSizes) {
            if (i >= size) {
                target = i;
                break;
            }
        }
        if (target <= 4) //最小跟随半屏布局4格的效果，成员变少时保持4格效果的窗口占位
            target = 4;
        return target;
    }

    /**
     * Sets meetingState.layoutType and roomWndState.layoutMode together from the device kind and
     * product type. The parameter holds either device kind despite its name. On mobile, a
     * cultivate or audio-only product always gets cultivate layout. A normal product gets
     * cultivate layout type with standard mode when shares exist and no user has video, otherwise
     * video layout. On TV, a normal product also resets splitStyle to 2x2.
     */
    private MeetingState applyDeviceLayout(DeviceType tv) {

        if (tv == DeviceType.Android_mobile) {
            switch (meetingState.productType) {
                case PRODUCT_TYPE_NORMAL:
                if (!ShareManager.isEmpty() && !UserModel3.getInstance().hasVideoUsers()) {
                    meetingState.layoutType = LayoutType.CULTIVATE_LAYOUT;
                    roomWndState.layoutMode = MODE_STANDARD;
                } else {
                    meetingState.layoutType = LayoutType.VIDEO_LAYOUT;
                    roomWndState.layoutMode = MODE_VIDEO;
                }
                break;
                case PRODUCT_TYPE_CULTIVATE:
                    meetingState.layoutType = LayoutType.CULTIVATE_LAYOUT;
                    roomWndState.layoutMode = MODE_CULTIVATE;
                    break;
                case PRODUCT_TYPE_AUDIO_ONLY:
                    meetingState.layoutType = LayoutType.CULTIVATE_LAYOUT;
                    roomWndState.layoutMode = MODE_CULTIVATE;

                    break;
            }
        } else {
            switch (meetingState.productType) {
                case PRODUCT_TYPE_NORMAL:
                    meetingState.layoutType = LayoutType.VIDEO_LAYOUT;
                    roomWndState.layoutMode = MODE_VIDEO;
                    meetingState.splitStyle = RoomWndState.SplitStyle.SPLIT_STYLE_4.getValue();//默认2X2布局
                    break;
                case PRODUCT_TYPE_CULTIVATE:
                    meetingState.layoutType = LayoutType.STANDARD_LAYOUT;
                    roomWndState.layoutMode = MODE_STANDARD;

                    break;
                case PRODUCT_TYPE_AUDIO_ONLY:
                    meetingState.layoutType = LayoutType.CULTIVATE_LAYOUT;
                    roomWndState.layoutMode = MODE_CULTIVATE;
                    break;
            }
        }
        return meetingState;
    }

    /**
     * Picks the product type from client config. Video enabled with initWndMode 2 gives cultivate.
     * Video enabled with any other initWndMode gives normal. Video disabled gives audio only. A
     * null config, or null inner config, leaves productType as MeetingState initialised it.
     */
    private void loadClientConfig() {
        ClientConfig clientCfg = ConfConfig.getInstance().readClientConfig();
        if (clientCfg != null && clientCfg.config != null) {
            if (clientCfg.config.isEnableVideo == 1) {
                if (clientCfg.initWndMode == MODE_CULTIVATE) {
                    meetingState.productType = ProductType.PRODUCT_TYPE_CULTIVATE;
                } else {
                    meetingState.productType = ProductType.PRODUCT_TYPE_NORMAL;
                }
            } else {
                meetingState.productType = ProductType.PRODUCT_TYPE_AUDIO_ONLY;
            }


        }
    }

    /**
     * Caches the current room name and ID before the default split style is set.
     */
    private void initDefaults() {

        ensureRoomInfo();
        meetingState.splitStyle = DEFAULT_SPLIT_STYLE;
    }

    /**
     * Gives every area non-null empty arrays, so logRoomWndState and the length checks in
     * applyRoomWndState work before any server state arrives. The tab area gets ID 1 and the split
     * area ID 2, which applyRoomWndState also re-asserts on every state it applies.
     */
    private void initRoomWndState() {

        roomWndState.screenID = 0;
        roomWndState.fullArea = new RoomWndState.FullArea();
        roomWndState.fullArea.idSet = new byte[]{};
        roomWndState.fullDataBlock = new RoomWndState.DataBlock();
        roomWndState.splitArea = new RoomWndState.AreaData();
        roomWndState.splitArea.dataBlockList = new RoomWndState.DataBlock[]{};
        roomWndState.splitArea.id = 2;
        roomWndState.splitArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_SPLIT.getValue();
        roomWndState.splitArea.userData = RoomWndState.SplitStyle.SPLIT_STYLE_4.getValue();
        roomWndState.tabArea = new RoomWndState.AreaData();
        roomWndState.tabArea.dataBlockList = new RoomWndState.DataBlock[]{};
        roomWndState.tabArea.id = 1;
        roomWndState.tabArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TABLE.getValue();
    }

    /**
     * Silently does nothing when roomConfState is not yet set.
     */
    public void writeServerRecordStatus(int state) {
        if (roomConfState != null) {
            roomConfState.writeServerRecordStatus(state);
        }
    }

    /**
     * Unboxes the catcher ID list into a long[] for the native call; a null list sends an empty
     * array, and a null element would throw NullPointerException while unboxing.
     */
    public void writeMeetingCation(List<Long> catcherIds, int type, int whoInterval, long finishTime, String content, int redPackInfoID, int displayTime, int whoStatus) {
        int index = 0;
        long longArray[] = {};
        if (catcherIds == null)
            longArray = new long[]{};
        else {
            Long[] longs = catcherIds.toArray(new Long[0]);
            if (longs == null)
                longArray = new long[]{};
            else {
                longArray = new long[longs.length];
                for (index = 0; index < longs.length; index++) {
                    longArray[index] = longs[index];
                }
            }

        }

        // Needs roomConfState set; unlike writeServerRecordStatus there is no null guard here.
        roomConfState.writeMeetingChar(longArray, type, whoInterval, finishTime, content, redPackInfoID, displayTime, whoStatus);
    }

    /**
     * Sends the local user's ID with flag 0; needs both a local user and roomConfState.
     */
    public void requestManagerState() {
        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        roomConfState.managerState(localUser.getUserId(), (byte) 0);
    }

    public void ackQuickRollCall(long initiatorID, long userId, String strToken) {
        roomConfState.ackQuickRollCall(initiatorID, userId, strToken);
    }

    public void setTag(String tag) {
        meetingState.tag = tag;
    }

    public void setInitMeetingListener(IInitMeetingListener initMeetingListener) {
        this.initMeetingListener = initMeetingListener;
    }

    public void setQuickRollCallListener(IQuickRollCallListener quickRollCallListener) {
        this.quickRollCallListener = quickRollCallListener;
    }

    public boolean isCultivate() {
        return meetingState.productType == ProductType.PRODUCT_TYPE_CULTIVATE;
    }

    public boolean isAudioOnly() {
        return meetingState.productType == ProductType.PRODUCT_TYPE_AUDIO_ONLY;
    }

    public boolean isManager() {
        return managerState == 2L;
    }

    public boolean isSpeaking() {
        return speaking;
    }


    public void setSaveWhiteBoardListener(SaveWhiteBoardListener saveWhiteBoardListener) {
        this.saveWhiteBoardListener = saveWhiteBoardListener;
    }

    public SaveWhiteBoardListener getSaveWhiteBoardListener() {
        return saveWhiteBoardListener;
    }

    /**
     * Empty implementations, so a subclass overrides only the connect-state callbacks it cares
     * about.
     */
    public static class ConnectStateAdapter implements IConnectStateListener {
        @Override
        public void onSessionStateChanged(SessionState state, long userId) {

        }

        @Override
        public void onRoomClosed(int reasonID) {
        }

        @Override
        public void onUserKicked(long userID) {
        }

    }

    public interface IConnectStateListener {

        public void onSessionStateChanged(SessionState state, long userId);

        public void onRoomClosed(int reasonID);

        public void onUserKicked(long userID);
    }

    public interface IInitMeetingListener {
        public void initMeetingCompleted(ProductType productType);
    }

    public interface IVoiceMotivationListener {
        public void onVoiceMotivationListener(boolean isOpen);
    }

    public interface IQuickRollCallListener {
        public void startQuickRollCall(long initiatorID, String strToken, long startTime);

        public void stopQuickRollCall(long initiatorID, String strToken);
    }

    public interface ServerRecordStatusListener {
        public void onStatusChange(long operatorUserId, long managerUserId, long recordServerStatus);

        public void onManagerStateChange(boolean isManager);

        public void onManagerStateError(int errorID);

        public void onRecordError(long errorID);
    }

    public interface SaveWhiteBoardListener {

        public void onUserSaveWhiteBoard(boolean enabled);
    }


    public interface IMeetingCationCallBack {
        public void onMeetingCationStatusChange(int status, int type, Boolean whoCationSeat, String mktCaton, int uDataSize, int cationBackGround, int whoiscation);
    }

    /**
     * These chat flags are read from the current room info on every call, and only the value 1
     * counts as enabled.
     */
    public boolean isChatEnabled() {
        return ConfDataContainer.getInstance().getCurrentRoomInfo().isEnableChat == 1;
    }

    public boolean isPubChatEnabled() {
        return ConfDataContainer.getInstance().getCurrentRoomInfo().isEnablePubChat == 1;
    }


    public boolean isP2PChatEnabled() {
        return ConfDataContainer.getInstance().getCurrentRoomInfo().isEnableP2PChat == 1;
    }


    /**
     * True only for media share and screen share; whiteboard, browse and vote do not count.
     */
    public boolean isShareActive() {
        return meetingState.dataActive == DataActive.DATA_MEDIA_SHARE || meetingState.dataActive == DataActive.DATA_SHARE_SCREEN;

    }

    public FullType getFullType() {
        return meetingState.fullType;
    }

    /**
     * Only a chair closes the room, passing reason 0 and an empty message; other users are
     * ignored.
     */
    public void closeRoomIfHost() {
        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        if (localUser.isChair())
            roomConfState.closeRoom(0, "");
    }

    /**
     * Clears local file and share caches first, then the login and data-container room state, and
     * finally leaves the main room only if roomConfState was set.
     */
    public void exitMeetingRoom() {
        FileGuidUtils.clear();
        ShareManager.clear();
        LoginManagerConfState.getInstance().exitMeetingRoom();
        ConfDataContainer.getInstance().exitMeetingRoom();
        if (roomConfState != null) {
            roomConfState.exitMainMeetingRoom();
        }
    }

    public DataActive getDataActive() {
        return meetingState.dataActive;
    }

    /**
     * Fetches from the current room info only while the name is null or the ID is 0, so later
     * changes to the room info are not picked up once both are filled.
     */
    private void ensureRoomInfo() {
        if (meetingState.roomName == null || meetingState.roomId == 0) {
            RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
            meetingState.roomName = roomInfo.strRoomName;
            meetingState.roomId = roomInfo.dwRoomID;
        }
    }


    public LayoutType getLayoutType() {
        return meetingState.layoutType;
    }

    /**
     * True only in video layout; a 2x2 split style under another layout returns false.
     */
    public boolean isVideoSplit4() {
        // This compares splitStyle with the 2x2 split style value.
        if (meetingState.layoutType == LayoutType.VIDEO_LAYOUT && meetingState.splitStyle == RoomWndState.SplitStyle.SPLIT_STYLE_4.getValue()){
            return true;
        }else {
            return false;
        }
    }

    public boolean isVideoLayout() {
        return meetingState.layoutType == LayoutType.VIDEO_LAYOUT;
    }

    public ProductType getProductType() {
        return meetingState.productType;
    }

    /**
     * Both room getters retry the lookup first, in case the constructor ran before room info was
     * available.
     */
    public long getRoomId() {
        ensureRoomInfo();
        return meetingState.roomId;
    }

    public String getRoomName() {
        ensureRoomInfo();
        return meetingState.roomName;
    }

    /**
     * Callers get the result of MeetingState.clone rather than the live field that
     * applyRoomWndState keeps writing.
     */
    public MeetingState copyState() {
        return (MeetingState) meetingState.clone();
    }

    /**
     * Must be called before any method that calls roomConfState without a null guard.
     */
    void setRoomConfState(MeetingRoomConfState roomConfState) {
        this.roomConfState = roomConfState;
    }

    public void setServerRecordStatusListener(ServerRecordStatusListener serverRecordStatusListener) {
        this.serverRecordStatusListener = serverRecordStatusListener;
    }

    public void setVoiceMotivationListener(IVoiceMotivationListener voiceMotivationListener) {
        this.voiceMotivationListener = voiceMotivationListener;
    }

    public void setMeetingCationCallBack(IMeetingCationCallBack meetingCationCallBack) {
        this.meetingCationCallBack = meetingCationCallBack;
    }

    /**
     * The request is dropped without feedback when the local user lacks manage right.
     */
    public void enableVoiceMotivationWindow(boolean isOpen) {
        if (UserModel3.getInstance().getLocalUser().hasManageRight()) {
            roomConfState.roomEnableVoiceMotivation(isOpen);
        }
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }

    /**
     * Add IConnectStateListener
     */
    public void addConnectStateListener(IConnectStateListener listener) {
        // The contains check prevents duplicates, so a listener is called once per broadcast even
        // if it is added twice.
        if (!connectStateListeners.contains(listener))
            connectStateListeners.add(listener);
    }

    public void removeConnectStateListener(IConnectStateListener listener) {
        connectStateListeners.remove(listener);
    }

    public SessionState getSessionState() {
        return sessionState;
    }

    /**
     * Posts to the main looper only when a listener is set at call time, so the whiteboard
     * callback always runs on the main thread.
     */
    void broadcastSaveWhiteBoard(boolean enabled) {

        Handler handler = new Handler(Looper.getMainLooper());
        if (saveWhiteBoardListener != null) {
            handler.post(() -> invokeSaveWhiteBoard(enabled));
        }
    }


    public void writeCloseMeeting() {
        roomConfState.writeCloseMeetingChar();
    }


    /**
     * Sends the chair-right request with flag byte 1 and the given password.
     */
    public void requestChairRight(String password) {
        roomConfState.reqChairRight((byte) 1, password);
    }

    /**
     * Kicking yourself is ignored, and so is any kick by a user who is not chair; only a chair's
     * kick of another user reaches the server.
     */
    public void kickUser(long userId) {
        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        if (userId == localUser.getUserId()) {
            // 踢自己时直接返回
            return;
        } else {
            if (!localUser.isChair()) {
                return;
            }
            roomConfState.kickUser(localUser.getUserId(), userId);
        }
    }





    /**
     * When the first app-share item or the first media-share item is active, the tab area takes
     * all share data blocks and the active index. When shares exist but no user has video, it
     * switches layout mode to cultivate for the cultivate product and to standard otherwise. The
     * result is applied locally only and never sent to the server. synchronized keeps it from
     * interleaving with the other roomWndState setters.
     */
    public synchronized void refreshShareState() {

        List<ShareItem> appShareItems = ShareManager.getShares(RoomWndState.DataType.DATA_TYPE_APPSHARE);
        if (appShareItems.size() > 0) {
            if (appShareItems.get(0).isActive()) {
                roomWndState.tabArea.dataBlockList = ShareManager.getDataBlocks();
                roomWndState.tabArea.userData = ShareManager.getActiveIndex();
            }
        }

        List<ShareItem> mediaShareItems = ShareManager.getShares(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        if (mediaShareItems.size() > 0) {
            if (mediaShareItems.get(0).isActive()) {
                roomWndState.tabArea.dataBlockList = ShareManager.getDataBlocks();
                roomWndState.tabArea.userData = ShareManager.getActiveIndex();
            }
        }

        Logger.debug("MeetingModel", "ShareBeanManager isEmpty :" + ShareManager.isEmpty());
        if (!ShareManager.isEmpty() && !UserModel3.getInstance().hasVideoUsers()) {
            if (meetingState.productType != ProductType.PRODUCT_TYPE_CULTIVATE)
                roomWndState.layoutMode = MODE_STANDARD;
            else
                roomWndState.layoutMode = MODE_CULTIVATE;
        }

        applyRoomWndState(roomWndState, true);

    }


    /**
     * A full data block counts as video only when its type is the video data type ordinal and its
     * data ID is non-zero.
     */
    boolean isVideoBlockFull(RoomWndState state) {
        return state.fullDataBlock.dataType == RoomWndState.DataType.DATA_TYPE_VIDEO.ordinal() &&
                state.fullDataBlock.dataID != 0;
    }

    /**
     * Refreshes the split area's blocks from the video model before handing out the live object,
     * so callers see current member video but share the model's instance.
     */
    public RoomWndState getRoomWndState() {
        // 同步成员视频状态
        roomWndState.splitArea.dataBlockList = videoModel.getWndDataBlocks();
        return roomWndState;
    }

    void refreshRoomWndState() {
        applyRoomWndState(roomWndState, true);
    }

    /**
     * Adopts newWndState as the current state, re-asserts the fixed area IDs and styles, and
     * routes full-screen video to the video model. It then derives, in order: the active data
     * type, product layout overrides, a fallback data type, the full-screen type, the split style
     * and the layout type. Finally it posts a snapshot to observers on the main thread.
     * isNewProtocol chooses how the tab area's userData is read.
     */
    void applyRoomWndState(RoomWndState newWndState, boolean isNewProtocol) {
        Logger.info(TAG,"-------------========="+"isNewProtocol"+"===============--------------  : "+isNewProtocol);
        logRoomWndState(newWndState);

        Log.d("Debug","AAAAAAAAAbbbbbbbb44444444");
        // From here on roomWndState and newWndState are the same object, so later writes through
        // either name change both.
        roomWndState = newWndState;

        newWndState.splitArea.id = 2;

        newWndState.tabArea.id = 1;
        newWndState.tabArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TABLE.getValue();

        roomWndState.splitArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_SPLIT.getValue();

        // A full video block sends its user and data to the video model; any other full block
        // clears video full screen.
        if (isVideoBlockFull(newWndState)) { //把视频的全屏区分出来
            videoModel.setFullScreen(newWndState.fullDataBlock.dataID, newWndState.fullDataBlock.userData);
        } else {
            videoModel.clearFullScreen();
        }

        // In the new protocol, tab userData is an index into the tab block list. Example: userData
        // 1 with three blocks reads block 1's dataType and maps it by ordinal to DataActive; 3
        // gives DATA_BROWSE. Any exception from the mapping, for example an out-of-range ordinal,
        // falls back to DATA_DEFAULT.
        if (isNewProtocol) {
            // 新协议wndState共享数据激活刷新，tab里面选中的是共享视图
            int userData = (int) newWndState.tabArea.userData;
            // When userData is at or past the end of a non-empty list, dataActive keeps its
            // previous value and no share is activated.
            if (newWndState.tabArea.dataBlockList.length > userData) {
                int dataType = newWndState.tabArea.dataBlockList[userData].dataType;
                try {
                    meetingState.dataActive = EnumUtil.getEnumByOrdinal(DataActive.class, dataType);
                } catch (Exception ex) {
                    meetingState.dataActive = DataActive.DATA_DEFAULT;
                }

                // 刷新共享数据状态，dataID按无符号32位处理
                long dataID = newWndState.tabArea.dataBlockList[userData].dataID;
                // Example: a data ID of -1 becomes 0xFFFFFFFF + (-1) + 1 = 4294967295, and -2
                // becomes 4294967294, before being passed to ShareController.
                if (dataID < 0) {
                    dataID = 0xFFFFFFFFL + dataID + 1;
                }
                ShareController.getInstance().activateData(dataID);

                // 投票数据激活时通知投票模块
                if (meetingState.dataActive == DataActive.DATA_VOTE) {
                    VoteModel.getInstance().postNotifyVoteChanged(dataID);
                }
            }
            // An empty tab list means nothing is shared, so whiteboard is treated as the active
            // data.
            if (newWndState.tabArea.dataBlockList.length == 0) {
                meetingState.dataActive = DataActive.DATA_WHITEBOARD;
            }
        } else {
            // In the old protocol, tab userData itself is the DataActive ordinal.
            Log.d("Debug","AAAAAAAAA5555555555555");
            try {
                meetingState.dataActive = EnumUtil.getEnumByOrdinal(DataActive.class, (int) newWndState.tabArea.userData);
            } catch (Exception ex) {
                meetingState.dataActive = DataActive.DATA_DEFAULT;
            }
        }

        // For cultivate and audio-only products, this overwrites roomWndState.layoutMode with the
        // cultivate mode. Because roomWndState is now newWndState, the layout switch below also
        // resolves to cultivate layout whatever mode the server sent.
        adjustCultivateLayout();

        // 当前激活数据容错处理
        if (meetingState.dataActive != DataActive.DATA_SHARE_SCREEN &&
                meetingState.dataActive != DataActive.DATA_WHITEBOARD &&
                meetingState.dataActive != DataActive.DATA_MEDIA_SHARE &&
                meetingState.dataActive != DataActive.DATA_DEFAULT &&
                meetingState.dataActive != DataActive.DATA_VOTE) {
            // Reached only for the values outside the five listed, such as DATA_BROWSE and
            // DATA_TYPE_VIDEO. The type is then re-derived from ShareManager's active data type,
            // and a failed mapping gives DATA_DEFAULT.
            int value = ShareManager.getActiveDataType().getValue();
            try {
                meetingState.dataActive = EnumUtil.getEnumByOrdinal(DataActive.class, value);
            } catch (Exception ex) {
                meetingState.dataActive = DataActive.DATA_DEFAULT;
            }
        }

        //设置全屏类型
        byte idSet[] = newWndState.fullArea.idSet;
        // IDs in the set follow setFullScreen: 1 for data and 2 for video. The later checks
        // override the earlier ones, so {1} gives data, {2} video and {1,2} both. A non-empty set
        // holding neither ID leaves fullType unchanged.
        if (idSet.length <= 0) {
            meetingState.fullType = FullType.NOT_FULL_SCREEN;
        } else {
            if (containsByte(idSet, (byte) 1)) {
                meetingState.fullType = FullType.DATA_FULL_SCREEN;
            }
            if (containsByte(idSet, (byte) 2)) {
                meetingState.fullType = FullType.VIDEO_FULL_SCREEN;
            }
            if (containsByte(idSet, (byte) 1) && containsByte(idSet, (byte) 2)) {
                meetingState.fullType = FullType.DATA_AND_VIDEO_FULL_SCREEN;
            }
        }

        // splitStyle mirrors the split area's userData, narrowed to int.
        meetingState.splitStyle = (int) newWndState.splitArea.userData;

        //设置当前布局模式
        switch (newWndState.layoutMode) {
            case MODE_STANDARD:
                meetingState.layoutType = LayoutType.STANDARD_LAYOUT;
                break;
            case MODE_CULTIVATE:
                meetingState.layoutType = LayoutType.CULTIVATE_LAYOUT;
                break;
            case MODE_VIDEO:
                meetingState.layoutType = LayoutType.VIDEO_LAYOUT;
                break;
            // Any unknown mode, including 4, is treated as cultivate layout.
            default:
                meetingState.layoutType = LayoutType.CULTIVATE_LAYOUT;
                break;
        }

        Logger.debug(TAG, meetingState.toString());

        // The clone is taken on the calling thread before posting, so observers receive the values
        // as of this call, not whatever meetingState holds when the main thread runs.
        final MeetingState state = (MeetingState) meetingState.clone();
        MainThreadPoster.post(() ->
                notifyModelChanged(state)
        );
    }

    /**
     * The tab area is rebuilt from ShareManager before sending, so the server and the local apply
     * both see the current shares. Without chair or manage right the change is applied locally
     * only.
     */
    public synchronized void changeLayout(RoomWndState.LayoutMode layoutMode) {
        roomWndState.layoutMode = layoutMode.getValue();
        roomWndState.tabArea.dataBlockList = ShareManager.getDataBlocks();
        roomWndState.tabArea.userData = ShareManager.getActiveIndex();

        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        if (localUser.hasChairRight() || localUser.hasManageRight()) {
            roomConfState.wndState(roomWndState, true);
        }
        applyRoomWndState(roomWndState, true);
    }

    /**
     * Sets the layout mode, then delegates to setFullScreen with sayToServer true, so sending
     * still depends on the user's rights.
     */
    public synchronized void setLayoutAndFullScreen(RoomWndState.LayoutMode layoutMode, FullType fullType) {
        roomWndState.layoutMode = layoutMode.getValue();

        setFullScreen(fullType, true);
    }

    /**
     * Builds the full-area ID set from fullType. VIDEO_FULL_SCREEN gives {2}, DATA_FULL_SCREEN
     * gives {1}, DATA_AND_VIDEO_FULL_SCREEN gives {1,2}, and every other type gives an empty set.
     * It refreshes the tab area from ShareManager, sends the state when allowed, then applies it.
     * sayToServer must not be null, because it is unboxed.
     */
    public synchronized void setFullScreen(FullType fullType, Boolean sayToServer) {
        ArrayList<Integer> arrayList;
        arrayList = new ArrayList<>();
        // 全屏区域使用平铺样式
        roomWndState.fullArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TILED.ordinal();
        if (fullType != FullType.NOT_FULL_SCREEN) {
            if (fullType == FullType.VIDEO_FULL_SCREEN) {
                arrayList.add(2);//1、全屏是数据 2、全屏是视频
            } else if (fullType == FullType.DATA_FULL_SCREEN) {
                arrayList.add(1);
            } else if (fullType == FullType.DATA_AND_VIDEO_FULL_SCREEN) {
                arrayList.add(1);
                arrayList.add(2);

            }
        }
        // Copies the Integer list into the byte[] that RoomWndState stores.
        byte[] bytes = new byte[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            bytes[i] = arrayList.get(i).byteValue();
        }
        roomWndState.fullArea.idSet = bytes;
        roomWndState.tabArea.dataBlockList = ShareManager.getDataBlocks();
        roomWndState.tabArea.userData = ShareManager.getActiveIndex();
        roomWndState.fullArea.userData = 0;

        // 有权限时通知服务器切换
        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        if ((localUser.hasChairRight() || localUser.hasManageRight()) && sayToServer) {
            roomConfState.wndState(roomWndState, true);
        }
        applyRoomWndState(roomWndState, true);

        // A local-only full screen is applied, so meetingState.fullType keeps it. The ID set is
        // then emptied so that a later setter sending roomWndState does not push this local choice
        // to the server.
        if (!sayToServer) {
            roomWndState.fullArea.idSet = new byte[]{};
        }
    }

    /**
     * Linear scan that returns on the first match; an empty array gives false.
     */
    private boolean containsByte(byte[] tableArray, byte targetValue) {
        for (int i = 0; i < tableArray.length; i++) {
            byte value = tableArray[i];
            if (value == targetValue) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forces layout mode 3, the video mode, and refreshes the split blocks from the video model
     * before storing the new split style, so the split area matches current member video.
     */
    public synchronized void setSplitStyle(RoomWndState.SplitStyle splitStyle) {
        roomWndState.screenID = 0;
        roomWndState.layoutMode = 3;
        roomWndState.splitArea.dataBlockList = videoModel.getWndDataBlocks();
        roomWndState.splitArea.userData = splitStyle.getValue();
        roomWndState.tabArea.dataBlockList = ShareManager.getDataBlocks();
        roomWndState.tabArea.userData = ShareManager.getActiveIndex();

        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        if (localUser.hasChairRight() || localUser.hasManageRight()) {
            roomConfState.wndState(roomWndState, true);
        }
        applyRoomWndState(roomWndState, true);
    }


    /**
     * Keeps the current layout mode and only switches the split area to the auto split style.
     */
    public synchronized void setAutoSplit() {
        roomWndState.screenID = 0;
        roomWndState.splitArea.userData = RoomWndState.SplitStyle.SPLIT_STYLE_AUTO.getValue();
        roomWndState.tabArea.dataBlockList = ShareManager.getDataBlocks();
        roomWndState.tabArea.userData = ShareManager.getActiveIndex();

        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        if (localUser.hasChairRight() || localUser.hasManageRight()) {
            roomConfState.wndState(roomWndState, true);
        }
        applyRoomWndState(roomWndState, true);
    }

    /**
     * The target layout comes from the current layout type, not from the argument. Cultivate
     * layout keeps the cultivate mode with picture-in-picture split; any other layout moves to
     * standard mode with a 2x2 split. The active tab entry is taken from ShareManager.
     */
    public synchronized void setActiveData(DataActive active) {
        roomWndState.screenID = 0;
        if (meetingState.layoutType == LayoutType.CULTIVATE_LAYOUT) {
            roomWndState.layoutMode = MODE_CULTIVATE;
            roomWndState.splitArea.userData = RoomWndState.SplitStyle.SPLIT_STYLE_P_IN_P.getValue();
        } else {
            roomWndState.layoutMode = MODE_STANDARD;
            roomWndState.splitArea.userData = RoomWndState.SplitStyle.SPLIT_STYLE_4.getValue();
        }
        roomWndState.tabArea.dataBlockList = ShareManager.getDataBlocks();
        roomWndState.tabArea.userData = ShareManager.getActiveIndex();

        UserModel2 localUser = UserModel3.getInstance().getLocalUser();

        if (localUser.hasChairRight() || localUser.hasManageRight()) {
            roomConfState.wndState(roomWndState, true);
        }

        applyRoomWndState(roomWndState, true);
    }

    /**
     * Replaces the reference without applying it, so meetingState and observers are unchanged
     * until the next applyRoomWndState.
     */
    public synchronized void setRoomWndState(RoomWndState roomWndState) {
        this.roomWndState = roomWndState;
    }

    /**
     * setChanged must come first, because Observable.notifyObservers does nothing unless the
     * changed flag is set.
     */
    private void notifyModelChanged(final MeetingState state) {
        setChanged();
        notifyObservers(state);
    }

    /**
     * Reports the product type resolved from client config at construction time.
     */
    void notifyInitCompleted() {
        if (initMeetingListener != null) {
            initMeetingListener.initMeetingCompleted(getProductType());
        }
    }

    /**
     * The normal product is left as the window state says; the other two products always keep
     * cultivate layout.
     */
    private void adjustCultivateLayout() {
        switch (meetingState.productType) {
            case PRODUCT_TYPE_CULTIVATE:
                meetingState.layoutType = LayoutType.CULTIVATE_LAYOUT;
                roomWndState.layoutMode = MODE_CULTIVATE;
                break;
            case PRODUCT_TYPE_AUDIO_ONLY:
                meetingState.layoutType = LayoutType.CULTIVATE_LAYOUT;
                roomWndState.layoutMode = MODE_CULTIVATE;
                break;
        }
    }

    /**
     * Once the session is ready, an online user with manage right pushes the current window state
     * to the server. An online user who can share whiteboard starts an asynchronous rights query,
     * whose result goes to onRightsQueried.
     */
    void onSessionReady(UserModel2 local) {
        if (local != null && local.isOnline() && local.hasManageRight()) {
            roomConfState.wndState(roomWndState, true);
        }
        if (local != null && local.isOnline() && local.canShareWhiteboard()) {
            OperateRightModel.getInstance2().queryOrRequestOperateRightAsync(OperateRightModel.Operate.QUERY_RIGHTS, OperateRightModel.RequestType.WHITEBOARD_SHARE, (result, userId, operate, requestType, status) -> onRightsQueried(result, userId, operate, requestType, status));
        }
    }

    /**
     * The new state is stored before posting, so getSessionState already returns it when the
     * listeners run. Each listener gets its own post; listeners added after the loop miss this
     * event.
     */
    void broadcastSessionStateChanged(SessionState sessionState, long userID) {
        this.sessionState = sessionState;

        final Handler handler = new Handler(Looper.getMainLooper());
        for (final IConnectStateListener listener : connectStateListeners)
            handler.post(() -> invokeSessionStateChanged(listener, sessionState, userID));
    }

    /**
     * Same per-listener posting as the session broadcast, carrying the room-close reason.
     */
    void broadcastRoomClosed(int errorId) {
        final Handler handler = new Handler(Looper.getMainLooper());
        for (final IConnectStateListener listener : connectStateListeners)
            handler.post(() -> invokeRoomClosed(listener, errorId));
    }

    /**
     * Same per-listener posting, carrying the kicked user's ID.
     */
    void broadcastUserKicked(long userId) {
        final Handler handler = new Handler(Looper.getMainLooper());
        for (final IConnectStateListener listener : connectStateListeners)
            handler.post(() -> invokeUserKicked(listener, userId));
    }


    private static void invokeSessionStateChanged(IConnectStateListener listener, SessionState state,
                                                  long userId) {
        listener.onSessionStateChanged(state, userId);
    }

    private static void invokeRoomClosed(IConnectStateListener listener, int errorId) {
        listener.onRoomClosed(errorId);
    }

    private static void invokeUserKicked(IConnectStateListener listener, long userID) {
        listener.onUserKicked(userID);
    }

    private void invokeSaveWhiteBoard(boolean enabled) {
        saveWhiteBoardListener.onUserSaveWhiteBoard(enabled);
    }


    /**
     * Set synchronously by the cation start and stop handlers, so isCationActive is up to date
     * before the callbacks run.
     */
    private boolean cationActive = false;
    private IMeetingCationCallBack meetingCationCallBack;

    public boolean isCationActive() {
        return cationActive;
    }

    /**
     * The flag is updated on the calling thread, while the callback is posted to the main thread.
     */
    protected void onCationStarted(final int catonStatus, final int cationtype, final String thText, final int mktCaton, final int roomcationBg, final int webcationBg) {
        cationActive = true;
        MainThreadPoster.post(() -> logCationStart(catonStatus, cationtype, thText, mktCaton, roomcationBg, webcationBg));
    }

    /**
     * The callback receives its arguments in this order, with true as the seat flag, and is
     * skipped when no callback is registered.
     */
    private void logCationStart(int catonStatus, int cationtype, String thText, int mktCaton, int roomcationBg, int webcationBg) {
        if (meetingCationCallBack != null) {
            meetingCationCallBack.onMeetingCationStatusChange(catonStatus, cationtype, true, thText, mktCaton, roomcationBg, webcationBg);
            Log.d(TAG, "onCationStart: type" + catonStatus + " -align: " + cationtype + " time " + mktCaton);
        }
    }

    /**
     * Clears the flag immediately; the stop callback receives zeros, false and a null string.
     */
    protected void onCationStopped() {
        cationActive = false;
        MainThreadPoster.post(() -> notifyCationStop());
    }

    private void notifyCationStop() {
        if (meetingCationCallBack != null)
            meetingCationCallBack.onMeetingCationStatusChange(0, 0, false, null, 0, 0, 0);
    }

    /**
     * On the main thread the listener is called directly. Otherwise the call is posted, and the
     * listener is checked again when it runs, because it may be cleared in between.
     */
    public void onVoiceMotivationChanged(boolean enabled) {
        if (voiceMotivationListener == null) {
            return;
        }
        if (ActivityUtils.isMainThread()) {
            voiceMotivationListener.onVoiceMotivationListener(enabled);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> notifyVoiceMotivation(enabled));
        }
    }

    private void notifyVoiceMotivation(boolean enabled) {
        if (voiceMotivationListener != null) {
            voiceMotivationListener.onVoiceMotivationListener(enabled);
        }
    }

    /**
     * Posts without a listener check; notifyStartQuickRollCall checks when the post runs.
     */
    public void onStartQuickRollCall(long initiatorID, String strToken, long startTime) {
        new Handler(Looper.getMainLooper()).post(() -> notifyStartQuickRollCall(initiatorID, strToken, startTime));
    }

    public void onStopQuickRollCall(long initiatorID, String strToken) {
        // The listener is checked before posting and again when the call runs, so a listener
        // cleared in between is skipped.
        if (quickRollCallListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> notifyStopQuickRollCall(initiatorID, strToken));
        }
    }

    private void notifyStartQuickRollCall(long initiatorID, String strToken, long startTime) {
        if (quickRollCallListener != null) {
            quickRollCallListener.startQuickRollCall(initiatorID, strToken, startTime);
        }
    }

    private void notifyStopQuickRollCall(long initiatorID, String strToken) {
        if (quickRollCallListener != null) {
            quickRollCallListener.stopQuickRollCall(initiatorID, strToken);
        }
    }

    /**
     * Ignored when there is no local user. Otherwise managerState is stored even without a
     * listener, so isManager reflects the latest value.
     */
    public void onServerRecordStatusChanged(long operatorUserId, long managerState, long recordServerState) {
        if (UserModel3.getInstance().getLocalUser() == null) {
            return;
        }
        this.managerState = managerState;
        if (serverRecordStatusListener != null) {
            MainThreadPoster.post(() -> notifyStatusChange(operatorUserId, managerState, recordServerState));
        }
    }

    /**
     * Only changes for the local user are forwarded. managerState is not stored here, so isManager
     * keeps the value from the last record-status event.
     */
    public void onManagerStateChanged(long userId, long managerState) {
        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        if (localUser == null) {
            return;
        }
        if (userId != localUser.getUserId()) {
            return;
        }
        if (serverRecordStatusListener != null) {
            MainThreadPoster.post(() -> notifyManagerStateChange(managerState));
        }
    }

    /**
     * Only errorID is forwarded; the type byte is not used.
     */
    public void onManagerStateError(byte type, int errorID) {
        if (serverRecordStatusListener != null) {
            MainThreadPoster.post(() -> notifyManagerStateError(errorID));
        }
    }

    public void onRecordError(long errorID) {
        if (serverRecordStatusListener != null) {
            MainThreadPoster.post(() -> notifyRecordError(errorID));
        }
    }

    private void notifyStatusChange(long operatorUserId, long managerStateId, long recordServerState) {
        // MoreFragment removes the listener in onDestroyView, after this may have been posted.
        if (serverRecordStatusListener != null) {
            serverRecordStatusListener.onStatusChange(operatorUserId, managerStateId, recordServerState);
        }
    }

    // 管理状态为2时表示是管理者
    private void notifyManagerStateChange(long managerState) {
        if (serverRecordStatusListener != null) {
            serverRecordStatusListener.onManagerStateChange(managerState == 2L);
        }
    }

    /**
     * Each of these notify helpers re-checks the listener on the main thread, because it may be
     * removed after the post was queued.
     */
    private void notifyManagerStateError(int errorID) {
        if (serverRecordStatusListener != null) {
            serverRecordStatusListener.onManagerStateError(errorID);
        }
    }

    private void notifyRecordError(long errorID) {
        if (serverRecordStatusListener != null) {
            serverRecordStatusListener.onRecordError(errorID);
        }
    }

    /**
     * Refreshes the whiteboard share only for a whiteboard-share rights query whose result is
     * 4103; every other reply is ignored.
     */
    private static void onRightsQueried(final long result, final long userId, final long operate, final long requestType, final long status) {
        if (operate == OperateRightModel.Operate.QUERY_RIGHTS.getValue() && requestType == OperateRightModel.RequestType.WHITEBOARD_SHARE.getValue() && result == 4103L) {
            ShareController.getInstance().refreshWhiteboardShare();
        }
    }
}
