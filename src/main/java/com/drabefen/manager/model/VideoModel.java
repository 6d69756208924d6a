/*
 * Keeps a singleton, ordered list of video items, one per user and channel, and tells Observable
 * observers on the main thread when items are added, removed, reordered, made full screen or
 * change their receive state. Changes run under the instance lock. dispatchToObservers then
 * renumbers positions, builds a new list of item copies and posts it to a main-looper handler,
 * which skips observers when the meeting is audio-only. Layout changes go to the room through
 * roomConfState.wndState only when the local user is chair or main speaker. Open and close
 * requests go through roomConfState.userVideoState, so setRoomConfState has to run before any
 * method that sends them. Polling states, the disabled-user list and the delayed-request flag
 * decide which items are created or kept.
 */
package com.drabefen.manager.model;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.nativeapi.adaptor.RoomWndState.DataBlock;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;
import com.drabefen.nativeapi.adaptor.VideoPollingState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.VideoDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class VideoModel extends Observable {
    private static final String TAG = "VideoModel";
    /**
     * Created lazily by getInstance and set back to null by reset, so the next getInstance builds
     * a fresh model.
     */
    private static VideoModel instance;
    /**
     * Filled on first use by getMeetingModel rather than at construction.
     */
    private MeetingModel meetingModel;
    /**
     * Taken once at construction, while other methods call UserModel3.getInstance() again.
     */
    private UserModel3 userRepository = UserModel3.getInstance();
    /**
     * Raised by setFullScreen and setFullScreenItem and cleared by clearFullScreen and
     * clearFullScreenState; setFullScreenItem does nothing while this already equals the requested
     * value.
     */
    private volatile boolean fullScreen = false;
    /**
     * Copied into each new item by createItem and into every existing item by setReceiveState.
     */
    private volatile boolean receiveVideo;
    /**
     * Reflects only the latest polling state: true when its operate value was 1. While true,
     * addUserVideo neither moves the local item to the front nor places it after the main speaker.
     */
    private boolean polling;
    /**
     * Raised by requestVideoDelayed for one second; if the local user's video arrives in that
     * window, addUserVideo takes the flag down and sends a close request instead of adding an
     * item.
     */
    private volatile boolean delayedRequest;
    private volatile boolean localVideoDisabled;
    /**
     * List order is display order; updatePositions copies each index into the item's position
     * field before every dispatch. Most access locks the model instance, while placeItemAfterMain,
     * addUserVideo and setReceiveState also lock the list itself.
     */
    private List<VideoItem> items = new ArrayList<>();
    /**
     * Bound to the main looper, so notifications and the delayed-request timeout run on the UI
     * thread.
     */
    private Handler handler;
    private UserVideoStateChangedListener listener;
    private MeetingRoomConfState roomConfState;
    /**
     * Keyed by polling position; removeUnpolledUsers keeps the items of each position's current
     * user.
     */
    private Map<Byte, VideoPollingState> pollingStates;
    /**
     * Filled from onUserVideoStateChanged: each report with state 2 adds one entry and each other
     * report removes one occurrence. removeUnpolledUsers keeps items of listed users.
     */
    private List<Long> disabledUserIds;

    /**
     * Receiving video is on by default, and the map of polling states is wrapped as synchronized.
     */
    private VideoModel() {
        this.receiveVideo = true;
        this.polling = false;
        this.delayedRequest = false;
        this.localVideoDisabled = false;
        this.handler = new Handler(Looper.getMainLooper());
        this.pollingStates = Collections.synchronizedMap(new HashMap<>());
        this.disabledUserIds = new ArrayList<>();
    }

    /**
     * Fetches MeetingModel on first call and reuses the cached reference afterwards.
     */
    private MeetingModel getMeetingModel() {
        if (this.meetingModel == null) {
            this.meetingModel = MeetingModel.getInstance();
        }

        return this.meetingModel;
    }

    /**
     * Returns the first item matching both user and channel, or null; openUserVideo hands a null
     * result to bringToFront, which returns at once because indexOf(null) is -1.
     */
    private synchronized VideoItem findItem(long dwUserID, int channelID) {
        for (VideoItem videoItem : items) {
            if (videoItem.userId == dwUserID && videoItem.channelId == channelID) {
                return videoItem;
            }
        }
        return null;
    }

    // Removes the videos of users that are neither polled nor in the opened list.
    private synchronized void removeUnpolledUsers() {
        // Ids are gathered first and removed after the scan, because removeUserVideo changes items
        // and would break this iterator.
        Iterator<VideoItem> iterator = items.iterator();
        ArrayList<Long> removedUserIds = new ArrayList<>();

        while(iterator.hasNext()) {
            Iterator<Map.Entry<Byte, VideoPollingState>> pollingIterator = pollingStates.entrySet().iterator();
            boolean shouldRemove = true;
            VideoItem videoItem = iterator.next();

            while(pollingIterator.hasNext()) {
                // Any polling position whose current user owns the item keeps it. For example,
                // with items for users 5 and 7 and one polling state on user 7, only user 5 is
                // collected.
                if (pollingIterator.next().getValue().currentUser == videoItem.userId) {
                    shouldRemove = false;
                }
            }

            Iterator<Long> userIdIterator = disabledUserIds.iterator();

            while(userIdIterator.hasNext()) {
                long userId = userIdIterator.next();
                if (userId == videoItem.userId) {
                    shouldRemove = false;
                }
            }

            if (shouldRemove) {
                removedUserIds.add(Long.valueOf(videoItem.userId));
            }
        }

        if (!removedUserIds.isEmpty()) {
            Iterator<Long> removedIterator = removedUserIds.iterator();

            while(removedIterator.hasNext()) {
                Long userId = removedIterator.next();
                // Only the item on the user's own video channel id is removed; that user's items
                // on other channels stay.
                UserModel2 userInfo = UserModel3.getInstance().getUserById(userId.longValue());
                this.removeUserVideo(userId.longValue(), (byte)userInfo.getVideoChannelId());
            }
        }

    }

    /**
     * Run by the one-second timeout posted in requestVideoDelayed.
     */
    private void clearDelayedRequest() {
        this.delayedRequest = false;
    }

    /**
     * Entry point of the runnable that dispatchToObservers posts to the main looper.
     */
    private void dispatchNotify(VideoNotifyType type, VideoItem item, List<VideoItem> items) {
        this.dispatchToObserversNow(type, item, items);
    }

    /**
     * Posted from openUserVideo when it is called off the main thread.
     */
    private void bringToFrontLater(VideoItem item) {
        this.bringToFront(item);
    }

    /**
     * Moves a local item to index 0, or to index 1 when the first item belongs to the main
     * speaker; lists under two items and non-local items are left alone. Example: [S, A, L] with S
     * main speaker becomes [S, L, A]. Unlike the other reorder methods, it does not push the
     * window state to the room.
     */
    private void placeItemAfterMain(VideoItem item) {
        synchronized(items) {
            if (items.size() >= 2 && item.isLocal()) {
                boolean placeAfterMainSpeaker = true;
                boolean hasMainSpeaker = false;
                UserModel2 mainSpeaker = this.userRepository.getMainSpeaker();
                if (mainSpeaker != null && mainSpeaker.getUserId() == items.get(0).getUserId()) {
                    hasMainSpeaker = true;
                }

                placeAfterMainSpeaker = !hasMainSpeaker;
                // When the item would go to index 0 and its user is already first, the order is
                // left as it is.
                if (placeAfterMainSpeaker && item.getUserId() == items.get(0).getUserId()) {
                    return;
                }

                int currentIndex = items.indexOf(item);
                if (currentIndex == -1) {
                    return;
                }

                VideoItem itemCopy = items.remove(currentIndex);
                if (placeAfterMainSpeaker) {
                    items.add(0, itemCopy);
                } else {
                    items.add(1, itemCopy);
                }

                this.dispatchToObservers(VideoModel.VideoNotifyType.VIDEO_CHANGE_POS, null, items);
                return;
            }

        }
    }

    /**
     * Positions are renumbered first so the copies carry current indexes. The passed item is
     * copied once, and that same copy is put in its list slot, so the notification's item and its
     * list entry are one object. Observers get a new list, so later adds, removes and reorders of
     * items leave it unchanged; they run later on the main thread even when this is called from
     * it.
     */
    private synchronized void dispatchToObservers(VideoNotifyType type, VideoItem item, List<VideoItem> items) {
        Logger.debug("VideoController", "notify from model :" + type);
        this.updatePositions();
        List<VideoItem> itemClones = new ArrayList<>();
        VideoItem itemClone = null;
        if (item != null) {
            itemClone = item.copy();
        }

        Iterator<VideoItem> iterator = items.iterator();

        while(iterator.hasNext()) {
            VideoItem videoItem = iterator.next();
            if (videoItem == item) {
                itemClones.add(itemClone);
            } else {
                itemClones.add(videoItem.copy());
            }
        }

        final VideoItem finalItemClone = itemClone;
        this.handler.post(() -> {
            this.dispatchNotify(type, finalItemClone, itemClones);
        });
    }

    /**
     * Observable.notifyObservers does nothing unless setChanged ran first. In an audio-only
     * meeting observers are skipped, but the items are still logged.
     */
    private void dispatchToObserversNow(VideoNotifyType type, VideoItem item, List<VideoItem> items) {
        Logger.debug("VideoController", "notify from model :" + type);
        VideoNotification notification = new VideoNotification();
        notification.setType(type);
        notification.setItems(items);
        notification.setItem(item);
        if (!this.getMeetingModel().isAudioOnly()) {
            this.setChanged();
            this.notifyObservers(notification);
        }

        this.logItems(items);
    }

    /**
     * Besides clearing items and observers, it drops every pending handler callback, including
     * queued notifications and the delayed-request timeout.
     */
    static void reset() {
        if (instance != null) {
            instance.items.clear();
            instance.deleteObservers();
            instance.handler.removeCallbacksAndMessages(null);
            instance = null;
        }

    }

    /**
     * Matches by equals and stops right after removing, since going on with the iterator after
     * items.remove would throw ConcurrentModificationException. Unlike removeUserVideo, it leaves
     * the user's channel state alone.
     */
    private synchronized void removeItem(VideoItem item) {
        Iterator<VideoItem> iterator = this.items.iterator();

        while(iterator.hasNext()) {
            VideoItem videoItem = iterator.next();
            if (videoItem.equals(item)) {
                this.items.remove(item);
                this.dispatchToObservers(VideoModel.VideoNotifyType.VIDEO_REMOVE, videoItem, this.items);
                this.pushWndState();
                break;
            }
        }

    }

    // Appends the entries of the list that are not in the current items yet.
    private void mergeItems(List<VideoItem> itemList) {
        // For each entry, j scans the current items; reaching the last index without a match
        // appends the entry. Example: items [A0] and list [A0, B0] give [A0, B0]. When items is
        // empty the scan never runs and nothing is appended.
        for(int i = 0; i < itemList.size(); ++i) {
            int j = 0;

            while(j < this.items.size() && (itemList.get(i).getUserId() != this.items.get(j).getUserId() || itemList.get(i).getChannelId() != this.items.get(j).getChannelId())) {
                if (j == this.items.size() - 1) {
                    this.items.add(itemList.get(i));
                    break;
                }

                ++j;
            }
        }

    }

    private void updatePositions() {
        for(int index = 0; index < this.items.size(); ++index) {
            VideoItem videoItem = this.items.get(index);
            videoItem.position = index;
        }

    }

    /**
     * Only items whose user has that channel open are sent; pos is the index among those open
     * items, not in the full list. Each block gets dataType 6, the channel in userData and the
     * user id in dataID.
     */
    private RoomWndState.DataBlock[] toWndDataBlocks(List<VideoItem> items) {
        List<VideoItem> tempList = new ArrayList<>();
        int i;

        for(i = 0; i < items.size(); ++i) {
            VideoItem item = items.get(i);
            if (item.getUser() != null && item.getUser().isChannelOpen(item.channelId)) {
                tempList.add(item);
            }
        }

        RoomWndState.DataBlock[] newDataBlocks = new RoomWndState.DataBlock[tempList.size()];
        RoomWndState.DataBlock dataBlock;
        if (tempList.size() > 0) {
            for(i = 0; i < tempList.size(); ++i) {
                VideoItem videoItem = tempList.get(i);
                if (videoItem != null) {
                    dataBlock = new RoomWndState.DataBlock();
                    newDataBlocks[i] = dataBlock;
                    dataBlock.userData = videoItem.channelId;
                    dataBlock.dataID = videoItem.userId;
                    dataBlock.pos = (byte)i;
                    dataBlock.dataType = 6;
                }
            }
        }

        return newDataBlocks;
    }

    /**
     * Sends the window state stored in MeetingModel, not blocks built from items here, and only
     * when the local user is chair or main speaker.
     */
    private void pushWndState() {
        RoomWndState roomWndState = this.getMeetingModel().getRoomWndState();
        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        if (localUser.isChair() || localUser.isMainSpeaker()) {
            this.roomConfState.wndState(roomWndState, true);
        }

    }

    /**
     * Unlike toWndDataBlocks, it covers every item, open or not, and leaves dataType unset; pos is
     * the list index cast to byte.
     */
    private DataBlock[] toVideoDataBlocks(List<VideoItem> items) {
        DataBlock[] newDataBlocks = new DataBlock[items.size()];
        DataBlock dataBlock;
        if (items.size() > 0) {
            for(int i = 0; i < items.size(); ++i) {
                VideoItem videoItem = items.get(i);
                if (videoItem != null) {
                    dataBlock = new DataBlock();
                    newDataBlocks[i] = dataBlock;
                    dataBlock.userData = videoItem.channelId;
                    dataBlock.dataID = videoItem.userId;
                    dataBlock.pos = (byte)i;
                }
            }
        }

        return newDataBlocks;
    }

    /**
     * New items start at position 0 and not full screen; the next dispatch corrects the position
     * through updatePositions.
     */
    private VideoItem createItem(UserModel2 userInfo, byte channelId, boolean isPresenter) {
        VideoItem item = new VideoItem();
        item.presenter = isPresenter;
        item.setUser(userInfo);
        item.channelId = channelId;
        item.position = 0;
        item.userId = userInfo.getUserId();
        item.fullScreen = false;
        item.receiveVideo = this.receiveVideo;
        return item;
    }

    private void logItems(List<VideoItem> items) {
        Logger.debug("VideoModel", "----------------------");
        Iterator<VideoItem> iterator = items.iterator();

        while(iterator.hasNext()) {
            VideoItem item = iterator.next();
            Logger.debug("VideoModel", "size :" + items.size() + " userid:" + item.userId + "  mediaid:" + item.channelId);
        }

    }

    /**
     * Returns the stored instance equal to the argument, so flags set on the result change the
     * list itself, even when the argument is a copy taken from a notification.
     */
    private VideoItem findEqualItem(VideoItem item) {
        synchronized(this) {
            Iterator<VideoItem> iterator = this.items.iterator();

            while(iterator.hasNext()) {
                VideoItem videoItem = iterator.next();
                if (item.equals(videoItem)) {
                    return videoItem;
                }
            }

            return null;
        }
    }

    /**
     * Double-checked creation: the lock on the class is taken only while no instance exists.
     */
    public static VideoModel getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized(VideoModel.class) {
                if (instance == null) {
                    instance = new VideoModel();
                }

                return instance;
            }
        }
    }

    /**
     * Returns the first item with the presenter flag, or null; createItem sets that flag only for
     * the local user's items.
     */
    private synchronized VideoItem getPresenterItem() {
        Iterator<VideoItem> iterator = this.items.iterator();

        VideoItem videoItem;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            videoItem = iterator.next();
        } while(!videoItem.presenter);

        return videoItem;
    }

    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public DataBlock[] getVideoDataBlocks() {
        return this.toVideoDataBlocks(this.items);
    }

    public synchronized RoomWndState.DataBlock[] getWndDataBlocks() {
        return this.toWndDataBlocks(this.items);
    }

    /**
     * True as soon as any item has its fullScreen flag set.
     */
    public synchronized boolean hasFullScreenItem() {
        Iterator<VideoItem> iterator = this.items.iterator();

        VideoItem videoItem;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            videoItem = iterator.next();
        } while(!videoItem.fullScreen);

        return true;
    }

    public boolean isLocalVideoDisabled() {
        return this.localVideoDisabled;
    }

    /**
     * Only the presenter item counts here; a full-screen item of another user yields null.
     */
    public VideoItem getActiveFullScreenItem() {
        VideoItem presenterItem = this.getPresenterItem();
        return presenterItem != null && presenterItem.fullScreen ? presenterItem : null;
    }

    public boolean isReceiveVideo() {
        return this.receiveVideo;
    }

    /**
     * Moves the presenter item to the front when the given user is local and main speaker.
     */
    void refreshLocalVideo(UserModel2 localUser) {
        if (localUser != null && localUser.isLocalUser() && localUser.isMainSpeaker()) {
            VideoItem presenterItem = this.getPresenterItem();
            if (presenterItem != null) {
                this.moveItemToFront(presenterItem);
            }
        }

    }

    /**
     * Sets the channel state to 0 on the user before removing the item, so isChannelOpen checks in
     * toWndDataBlocks and syncWithDataBlocks stop counting it. Only the first matching item goes,
     * and the loop stops right after the removal to keep the iterator valid.
     */
    public synchronized void removeUserVideo(long dwUserID, byte channelID) {
        Iterator<VideoItem> iterator = this.items.iterator();

        while(iterator.hasNext()) {
            VideoItem videoItem = iterator.next();
            if (videoItem.userId == dwUserID && videoItem.channelId == channelID) {
                videoItem.getUser().setChannelState(videoItem.getChannelId(), (byte)0);
                this.items.remove(videoItem);
                this.dispatchToObservers(VideoModel.VideoNotifyType.VIDEO_REMOVE, videoItem, this.items);
                this.pushWndState();
                break;
            }
        }

    }

    /**
     * Matches are collected first and then removed through removeItem, so each removal sends its
     * own VIDEO_REMOVE and window push.
     */
    synchronized void removeUserItems(long dwUserID) {
        List<VideoItem> removeItems = new ArrayList<>();
        Iterator<VideoItem> iterator = this.items.iterator();

        VideoItem videoItem;
        while(iterator.hasNext()) {
            videoItem = iterator.next();
            if (videoItem.userId == dwUserID) {
                removeItems.add(videoItem);
            }
        }

        iterator = removeItems.iterator();

        while(iterator.hasNext()) {
            videoItem = iterator.next();
            this.removeItem(videoItem);
        }

    }

    public void openUserVideo(long userID) {
        UserModel2 userInfo;
        // A negative id stands for the current main speaker.
        if (userID < 0L) {
            userInfo = UserModel3.getInstance().getMainSpeaker();
        } else {
            userInfo = UserModel3.getInstance().getUserById(userID);
        }

        if (userInfo == null) {
            return;
        }

        // Only the first channel in state 2 is brought to the front; the loop breaks after it.
        for(int i = 0; i < userInfo.getVideoChannelManager().getChannelCount(); ++i) {
            if (userInfo.getVideoChannelManager().getChannelState(i) == 2) {
                VideoItem item = this.findItem(userInfo.getUserId(), i);
                // bringToFront mutates items and notifies, so off the main thread the call is
                // posted to the main looper.
                if (ActivityUtils.isMainThread()) {
                    this.bringToFront(item);
                } else {
                    (new Handler(Looper.getMainLooper())).post(() -> {
                        this.bringToFrontLater(item);
                    });
                }
                break;
            }
        }

    }

    /**
     * The flag takes the value named by the parameter, and the devices are enabled only when it is false.
     */
    public void setLocalVideoEnabled(boolean disabled) {
        this.localVideoDisabled = disabled;
        VideoDevice.getInstance().enableVideoDevices(!disabled);
        CameraDeviceController.getInstance().setDisabledState(disabled);
        // The notification carries the presenter item, which is null when the local user has no
        // item.
        this.dispatchToObservers(VideoModel.VideoNotifyType.VIDEO_LOCAL_DISABLE, this.getPresenterItem(), this.items);
    }

    void setRoomConfState(MeetingRoomConfState roomConfState) {
        this.roomConfState = roomConfState;
    }

    public void setUserVideoStateListener(UserVideoStateChangedListener listener) {
        this.listener = listener;
    }

    public void setReceiveVideo(boolean receiveVideo) {
        this.receiveVideo = receiveVideo;
    }

    /**
     * Returns false without change when a nonzero user already has this channel full screen.
     * Otherwise it first clears any full-screen item, which sends its own notification, then flags
     * the match. Example: with (9, 1) full screen, (9, 1) returns false, while (4, 0) clears 9/1,
     * flags 4/0 and returns true. No match leaves nothing full screen and returns false.
     */
    synchronized boolean setFullScreen(long userID, long channelID) {
        VideoItem fullScreenItem = this.getFullScreenItem();
        if (userID != 0L && fullScreenItem != null && userID == fullScreenItem.userId && fullScreenItem.channelId == channelID) {
            return false;
        } else {
            this.clearFullScreen();
            Iterator<VideoItem> iterator = this.items.iterator();

            VideoItem videoItem;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                videoItem = iterator.next();
            } while(videoItem.userId != userID || videoItem.channelId != channelID);

            videoItem.fullScreen = true;
            this.dispatchToObservers(VideoModel.VideoNotifyType.VIDEO_FULL_SCREEN, videoItem, this.items);
            this.fullScreen = true;
            return true;
        }
    }

    /**
     * Sends state 2 when the channel is not open and 0 when it is, so each call flips the channel.
     */
    public void toggleVideoState(UserModel2 userInfo, byte channelId) {
        if (!userInfo.isChannelOpen(channelId)) {
            this.roomConfState.userVideoState(userInfo.getUserId(), channelId, (byte)2);
        } else {
            this.roomConfState.userVideoState(userInfo.getUserId(), channelId, (byte)0);
        }

    }

    /**
     * The listener is called with channel before state, the reverse of this method's parameters,
     * and only when a listener is set and the user is known.
     */
    public void onUserVideoStateChanged(long userId, byte state, byte channel) {
        if (state == 2) {
            this.disabledUserIds.add(Long.valueOf(userId));
        } else {
            this.disabledUserIds.remove(Long.valueOf(userId));
        }

        if (this.listener != null) {
            UserModel2 userInfo = this.userRepository.getUserById(userId);
            if (userInfo != null) {
                this.listener.onUserVideoStateChanged(userInfo, channel, state);
            }
        }

    }

    /**
     * An item that already exists is never duplicated. For the local user with active video, the
     * camera controller is updated, and the item moves to the front when that user is main
     * speaker.
     */
    public synchronized void addUserVideo(long dwUserID, byte channelID) {
        synchronized(this.items) {
            for(int i = 0; i < this.items.size(); ++i) {
                VideoItem item = this.items.get(i);
                if (item.getUserId() == dwUserID && item.getChannelId() == channelID) {
                    UserModel2 userInfo = item.getUser();
                    if (userInfo != null && userInfo.isLocalUser() && userInfo.isVideoActive()) {
                        CameraDeviceController.getInstance().updateUserVideoState(true);
                        if (userInfo.isMainSpeaker()) {
                            this.moveItemToFront(item);
                        }
                    }
                    return;
                }
            }
        }

        UserModel2 userInfo = UserModel3.getInstance().getUserById(dwUserID);
        if (userInfo == null) {
            return;
        }

        VideoItem videoItem;
        if (userInfo.isLocalUser()) {
            // The flag is taken down here, so only one arriving local video is closed per request;
            // the close request names channel 0 whatever channelID was given.
            if (this.delayedRequest) {
                this.delayedRequest = false;
                this.roomConfState.userVideoState(userInfo.getUserId(), (byte)0, (byte)0);
                return;
            }

            videoItem = this.createItem(userInfo, channelID, true);
        } else {
            videoItem = this.createItem(userInfo, channelID, false);
        }

        // Marks the channel as open on the user before adding, so window blocks built afterwards
        // include the item.
        userInfo.setChannelState(videoItem.getChannelId(), (byte)2);
        this.items.add(videoItem);
        this.dispatchToObservers(VideoModel.VideoNotifyType.VIDEO_ADD, videoItem, this.items);
        // Outside polling, the local item goes first when there is no main speaker or the local
        // user is main speaker.
        if (!this.polling && userInfo.isLocalUser() && (!this.userRepository.hasMainSpeaker() || this.userRepository.hasMainSpeaker() && this.userRepository.getMainSpeaker().isLocalUser())) {
            this.moveItemToFront(videoItem);
        }

        // This can run after the move above, so a local user without active video who is not main
        // speaker ends at index 0 or 1 by placeItemAfterMain's rule.
        if (!this.polling && userInfo.isLocalUser() && !userInfo.isVideoActive() && !userInfo.isMainSpeaker()) {
            this.placeItemAfterMain(videoItem);
        }

        this.pushWndState();
    }

    /**
     * Channels are walked by list index but their state is read by channel id; each channel in
     * state 2 goes through addUserVideo, which skips ones already present.
     */
    void addUserChannels(RoomUserInfo roomUserInfo) {
        VideoChannelManager videoChannelManager = roomUserInfo.vclmgr;
        long channelCount = videoChannelManager.getChannelCount();

        for(int index = 0; (long)index < channelCount; ++index) {
            VideoChannel videoChannel = videoChannelManager.getChannelList().get(index);
            if (videoChannel != null && videoChannelManager.getChannelState(videoChannel.id) == 2) {
                this.addUserVideo(roomUserInfo.dwUserID, videoChannel.id);
            }
        }

    }

    /**
     * Reorders items to match the room's window blocks. Arrays.sort reorders the caller's array in
     * place by the blocks' natural order. Items with open channels are lined up slot by slot
     * against the sorted blocks; one item without an open channel is put back at index 0 or 1.
     */
    synchronized void syncWithDataBlocks(RoomWndState.DataBlock[] dataBlocks) {
        if (dataBlocks != null) {
            Arrays.sort(dataBlocks);
            List<VideoItem> tempList = new ArrayList<>();
            VideoItem presenterItem = null;

            int index;
            for(index = 0; index < this.items.size(); ++index) {
                // Open items go to tempList; of the others only the last one seen is kept as
                // presenterItem, and the rest stay out unless mergeItems adds them back at the
                // end.
                VideoItem videoItem = this.items.get(index);
                if (videoItem.getUser() != null && videoItem.getUser().isChannelOpen(videoItem.channelId)) {
                    tempList.add(videoItem);
                } else {
                    presenterItem = videoItem;
                }
            }

            boolean orderChanged = false;

            for(index = 0; index < tempList.size(); ++index) {
                // With fewer blocks than open items, nothing has been changed yet and the method
                // returns with items untouched.
                if (dataBlocks.length < tempList.size()) {
                    return;
                }

                RoomWndState.DataBlock dataBlock = dataBlocks[index];
                // A mismatched slot pulls the item that matches the block into that index.
                // Example: open items [A, B] and sorted blocks [B, A] give [B, A] at index 0, and
                // index 1 then matches.
                if (tempList.size() > 0 && (tempList.get(index).userId != dataBlock.dataID || tempList.get(index).channelId != dataBlock.userData)) {
                    for(int index2 = 0; index2 < tempList.size(); ++index2) {
                        VideoItem videoItem = tempList.get(index2);
                        if (videoItem.userId == dataBlock.dataID && videoItem.channelId == dataBlock.userData) {
                            tempList.add(index, tempList.remove(index2));
                            Logger.debug("VideoModel", index2 + "--------->" + index);
                            orderChanged = true;
                        }
                    }
                }
            }

            if (presenterItem != null) {
                boolean placeFirst = true;
                boolean hasMainSpeaker = false;
                UserModel2 mainSpeaker = this.userRepository.getMainSpeaker();
                if (tempList.size() > 0) {
                    VideoItem firstItem = tempList.get(0);
                    hasMainSpeaker = mainSpeaker != null && mainSpeaker.getUserId() == firstItem.getUserId();
                }

                placeFirst = !hasMainSpeaker;
                // The leftover item goes after the main speaker when the first open item belongs
                // to them, otherwise to the front.
                index = placeFirst ? 0 : 1;
                if (this.items.indexOf(presenterItem) != index) {
                    orderChanged = true;
                }

                List<VideoItem> oldList = new ArrayList<>();
                oldList.addAll(this.items);
                this.items.clear();
                this.items.addAll(tempList);
                this.items.add(index, presenterItem);
                // While polling states exist, items left out above are appended again from the old
                // list.
                if (!this.pollingStates.isEmpty()) {
                    this.mergeItems(oldList);
                }
            } else {
                List<VideoItem> oldList = new ArrayList<>();
                oldList.addAll(this.items);
                this.items.clear();
                this.items.addAll(tempList);
                if (!this.pollingStates.isEmpty()) {
                    this.mergeItems(oldList);
                }
            }

            // The list is rebuilt in every case, but observers hear of it only when the order
            // changed.
            if (orderChanged) {
                this.dispatchToObservers(VideoModel.VideoNotifyType.VIDEO_CHANGE_POS, null, this.items);
            }

        }
    }

    /**
     * Feeds each user's open channels through addUserChannels, one user at a time.
     */
    void addUsers(RoomUserInfo[] userInfoArr) {
        int length = userInfoArr.length;

        for(int i = 0; i < length; ++i) {
            RoomUserInfo roomUserInfo = userInfoArr[i];
            this.addUserChannels(roomUserInfo);
        }

    }

    // Swaps the item with the first one.
    public synchronized void bringToFront(VideoItem item) {
        int currentIndex = this.items.indexOf(item);
        if (currentIndex <= 0) {
            return;
        }

        // Example: [A, B, C, D] with C gives [C, B, A, D]; an item at index 0 or missing returns
        // before any change.
        this.items.add(0, this.items.remove(currentIndex));
        this.items.add(currentIndex, this.items.remove(1));
        // The room receives the window state held by MeetingModel, fetched before the dispatch; it
        // is not rebuilt from items here.
        RoomWndState roomWndState = this.getMeetingModel().getRoomWndState();
        this.dispatchToObservers(VideoModel.VideoNotifyType.VIDEO_CHANGE_POS, null, this.items);
        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        if (localUser.isChair() || localUser.isMainSpeaker()) {
            this.roomConfState.wndState(roomWndState, true);
        }

    }

    /**
     * Toggles only the first listed channel, so a call on an open channel closes it.
     */
    public void openFirstChannel(UserModel2 userInfo) {
        if (userInfo == null) {
            return;
        }

        VideoChannelManager videoChannelManager = userInfo.getVideoChannelManager();
        if (videoChannelManager == null) {
            return;
        }

        List channelList = videoChannelManager.getChannelList();
        if (channelList.size() > 0) {
            VideoChannel videoChannel = (VideoChannel)channelList.get(0);
            if (videoChannel != null) {
                this.toggleVideoState(userInfo, videoChannel.id);
            }

        }
    }

    /**
     * The state is stored under its position before anything else. When operate is not 1, that
     * position's state is removed again, and polling turns false even if other positions remain
     * stored. The polled user's item is added on their video channel id before unpolled items are
     * removed; the instance lock is held throughout.
     */
    public synchronized void onPollingState(VideoPollingState pollingState) {
        this.pollingStates.put(pollingState.position, pollingState);
        this.polling = pollingState.operate == 1;
        UserModel2 userInfo;
        if (this.polling) {
            userInfo = UserModel3.getInstance().getUserById(pollingState.currentUser);
            this.addUserVideo(pollingState.currentUser, (byte)userInfo.getVideoChannelId());
            this.removeUnpolledUsers();
        } else {
            this.pollingStates.remove(pollingState.position);
            this.removeUnpolledUsers();
        }

    }

    public void sendChannelVideo(UserModel2 userInfo, boolean send) {
        if (userInfo == null) {
            return;
        }

        VideoChannelManager videoChannelManager = userInfo.getVideoChannelManager();
        if (videoChannelManager == null) {
            return;
        }

        List channelList = videoChannelManager.getChannelList();
        if (channelList.size() <= 0) {
            return;
        }

        VideoChannel channel;
        // The default device index picks the channel when it is in range, otherwise the first
        // channel is used; defVideoDevId 3 with two channels gives channel 0.
        if (userInfo.roomUserInfo.defVideoDevId < channelList.size()) {
            channel = (VideoChannel)channelList.get(userInfo.roomUserInfo.defVideoDevId);
        } else {
            channel = (VideoChannel)channelList.get(0);
        }

        if (send) {
            this.roomConfState.userVideoState(userInfo.getUserId(), channel.id, (byte)2);
        } else {
            this.roomConfState.userVideoState(userInfo.getUserId(), channel.id, (byte)0);
        }

    }

    /**
     * Asks the room for state 2 on the item's user and channel; the list changes only when the
     * room reports back.
     */
    public void openItemVideo(VideoItem item) {
        this.roomConfState.userVideoState(item.userId, item.channelId, (byte)2);
    }

    /**
     * Does nothing when the requested flag equals the current one, so a true request while another
     * item is full screen has no effect. The room's full-screen block is written and stored before
     * the item is looked up.
     */
    public void setFullScreenItem(VideoItem item, boolean isFullScreen) {
        if (this.fullScreen == isFullScreen) {
            return;
        }

        if (item == null) {
            return;
        }

        this.fullScreen = isFullScreen;
        RoomWndState roomWndState = this.getMeetingModel().getRoomWndState();
        if (isFullScreen) {
            roomWndState.fullDataBlock.dataType = RoomWndState.DataType.DATA_TYPE_VIDEO.ordinal();
            roomWndState.fullDataBlock.dataID = item.userId;
            roomWndState.fullDataBlock.userData = item.channelId;
        } else {
            roomWndState.fullDataBlock.dataType = RoomWndState.DataType.DATA_TYPE_NONE.ordinal();
            roomWndState.fullDataBlock.dataID = 0L;
            roomWndState.fullDataBlock.userData = 0L;
        }

        this.getMeetingModel().setRoomWndState(roomWndState);
        Logger.debug("VideoModel", item.toString() + "  isFullScreen:   " + isFullScreen);
        VideoItem videoItem = this.findEqualItem(item);
        // If no stored item equals the argument, only an error is logged; the room state and the
        // fullScreen flag set above stay as they are.
        if (videoItem == null) {
            Logger.error("VideoModel", "broadcastVideoFullScreen ERROR!!! ");
        } else {
            videoItem.fullScreen = isFullScreen;
            this.dispatchToObservers(VideoModel.VideoNotifyType.VIDEO_FULL_SCREEN, videoItem, this.items);
            UserModel2 localUser = UserModel3.getInstance().getLocalUser();
            if (localUser.isChair() || localUser.isMainSpeaker()) {
                this.roomConfState.wndState(roomWndState, true);
            }

        }
    }

    /**
     * The notification's item is a fresh placeholder that carries only the receive flag; the flag
     * itself is in each list copy.
     */
    public synchronized void setReceiveState(boolean receive) {
        synchronized(this.items) {
            this.receiveVideo = receive;
            Iterator<VideoItem> iterator = this.items.iterator();

            while(iterator.hasNext()) {
                VideoItem item = iterator.next();
                item.receiveVideo = this.receiveVideo;
            }

            VideoItem stateItem = new VideoItem();
            stateItem.receiveVideo = this.receiveVideo;
            this.dispatchToObservers(VideoModel.VideoNotifyType.VIDEO_UPDATE_RECEIVE_STATE, stateItem, this.items);
        }
    }

    /**
     * Unlike bringToFront, the items in front shift down one place: [A, B, C] with C becomes [C,
     * A, B].
     */
    public synchronized void moveItemToFront(VideoItem item) {
        int currentIndex = this.items.indexOf(item);
        if (currentIndex == -1) {
            return;
        }

        VideoItem itemCopy = this.items.remove(currentIndex);
        this.items.add(0, itemCopy);
        RoomWndState roomWndState = this.getMeetingModel().getRoomWndState();
        this.dispatchToObservers(VideoModel.VideoNotifyType.VIDEO_CHANGE_POS, null, this.items);
        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        if (localUser.isChair() || localUser.isMainSpeaker()) {
            this.roomConfState.wndState(roomWndState, true);
        }

    }

    // Closes the local video now, or remembers the request for a second in case its item arrives later.
    public void requestVideoDelayed() {
        UserModel2 localUser = this.userRepository.getLocalUser();
        // Closes channel 0 of the presenter item at once when the local video is active and the
        // item exists.
        if (localUser.isVideoActive() && this.getPresenterItem() != null) {
            this.roomConfState.userVideoState(this.getPresenterItem().userId, (byte)0, (byte)0);
        } else {
            this.delayedRequest = true;
            // After one second the flag drops, so a local item arriving later is added normally.
            this.handler.postDelayed(() -> {
                this.clearDelayedRequest();
            }, 1000L);
        }

    }

    /**
     * Asks the room for state 0 on the item's user and channel.
     */
    public void closeItemVideo(VideoItem item) {
        this.roomConfState.userVideoState(item.userId, item.channelId, (byte)0);
    }

    /**
     * Clears only the first flagged item and leaves the room's full-screen block alone;
     * clearFullScreenState does the reverse.
     */
    synchronized void clearFullScreen() {
        this.fullScreen = false;
        Iterator<VideoItem> iterator = this.items.iterator();

        while(iterator.hasNext()) {
            VideoItem videoItem = iterator.next();
            if (videoItem.fullScreen) {
                videoItem.fullScreen = false;
                this.dispatchToObservers(VideoModel.VideoNotifyType.VIDEO_FULL_SCREEN, videoItem, this.items);
                break;
            }
        }

    }

    /**
     * Resets the room's full-screen block and the model flag but leaves the items' own fullScreen
     * flags as they are.
     */
    public void clearFullScreenState() {
        this.fullScreen = false;
        RoomWndState roomWndState = this.getMeetingModel().getRoomWndState();
        roomWndState.fullDataBlock.dataType = RoomWndState.DataType.DATA_TYPE_NONE.ordinal();
        roomWndState.fullDataBlock.dataID = 0L;
        roomWndState.fullDataBlock.userData = 0L;
        this.getMeetingModel().setRoomWndState(roomWndState);
    }

    /**
     * Fills the given item as the local presenter on channel 0 with position -1; it is not added
     * to items. User fields are set only when a local user is known.
     */
    public void setLocalItem(VideoItem item) {
        item.presenter = true;
        item.channelId = (byte)0;
        item.position = -1;
        if (this.userRepository.getLocalUser() != null) {
            item.userId = this.userRepository.getLocalUser().getUserId();
            item.setUser(this.userRepository.getLocalUser());
        }

    }

    /**
     * Returns the first item flagged full screen, or null.
     */
    public synchronized VideoItem getFullScreenItem() {
        Iterator<VideoItem> iterator = this.items.iterator();

        VideoItem videoItem;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            videoItem = iterator.next();
        } while(!videoItem.fullScreen);

        return videoItem;
    }

    /**
     * Set through setUserVideoStateListener and called from onUserVideoStateChanged for known
     * users.
     */
    public interface UserVideoStateChangedListener {
        void onUserVideoStateChanged(UserModel2 user, byte channel, byte state);
    }

    /**
     * Each instance takes the next number from a static counter as its serial, starting at 0.
     * Within this class, instances are built only in dispatchToObserversNow, which runs from
     * runnables posted to the main looper.
     */
    public static class VideoNotification {
        private int serial;
        private VideoNotifyType type;
        private List<VideoItem> items;
        private VideoItem item;
        private static int nextSerial;

        public VideoNotification() {
            this.serial = nextSerial;
            nextSerial = this.serial + 1;
        }

        public VideoItem getItem() {
            return this.item;
        }

        public List<VideoItem> getItems() {
            return this.items;
        }

        public int getSerial() {
            return this.serial;
        }

        public VideoNotifyType getType() {
            return this.type;
        }

        void setItem(VideoItem item) {
            this.item = item;
        }

        void setItems(List<VideoItem> items) {
            this.items = items;
        }

        void setType(VideoNotifyType type) {
            this.type = type;
        }
    }

    /**
     * Tags each notification; observers read it through getType() to tell the kinds of change
     * apart.
     */
    public static enum VideoNotifyType {
        VIDEO_ADD,
        VIDEO_REMOVE,
        VIDEO_CHANGE_POS,
        VIDEO_FULL_SCREEN,
        VIDEO_UPDATE_RECEIVE_STATE,
        VIDEO_OPEN_RENDER,
        VIDEO_LOCAL_DISABLE;

        private VideoNotifyType() {
        }
    }
}
