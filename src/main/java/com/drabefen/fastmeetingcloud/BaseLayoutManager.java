/*
 * Abstract base for layout managers that turn meeting events into layout data for listeners.
 * Subclasses implement the abstract callbacks for shares, speakers, videos, window state, polling,
 * paging and layout switches. This base keeps the listener list, the video list, a lazily built
 * current video, a LayoutConfig and the layout type. The constructor reads the current room from
 * ConfDataContainer and sets two config flags before any callback can run. Results leave through
 * dispatchLayout or notifyLayoutBytes, which call each listener in registration order.
 */
package com.drabefen.fastmeetingcloud;

import android.util.Log;

import androidx.annotation.NonNull;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.bravodex.layout.LayoutChangedNotify;
import com.bravodex.layout.LayoutConfig;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoPollingState;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLayoutManager {
    public static final String TAG = "LayoutManager";
    /**
     * A plain ArrayList walked with for-each, so adding or removing a listener from inside a
     * layout callback can make the iterator throw ConcurrentModificationException.
     */
    protected final List<LayoutChangedNotify> notifyListeners = new ArrayList<>();

    protected List<VideoInfo> videoList = new ArrayList<>();
    /**
     * Built on first use by ensureVideoInfo and then reused as is.
     */
    protected VideoInfo currentVideo;
    /**
     * Final and handed out by getLayoutConfig as this same instance, so callers that change it
     * change the manager's config.
     */
    protected final LayoutConfig params = new LayoutConfig();
    protected ModelProvider modelHolder;
    /**
     * Volatile, so a thread reading getLayoutType sees the latest write. It starts as VIDEO_AUTO.
     */
    protected volatile LayoutType layoutType = LayoutType.VIDEO_AUTO;

    /**
     * The room type is checked only here, so the avatar and motivation flags reflect the room
     * current at construction.
     */
    public BaseLayoutManager(ModelProvider owner) {
        this.modelHolder = owner;
        distinguishRoomType();
    }

    public abstract void onShareStarted(BaseShareBean share);

    public abstract void onShareRemoved(BaseShareBean share);

    public abstract void onShareStopped(BaseShareBean share);

    public abstract void onMainSpeakerChanged(@NonNull BaseUser user);

    /**
     * Default does nothing; subclasses override it when they need it.
     */
    public void onMotivationUserUpdated(@NonNull BaseUser user) {

    }

    public abstract void onUserLeft(long userId);

    public abstract void onVideoOpened(@NonNull VideoInfo video);

    public abstract void onVideoRemoved(@NonNull VideoInfo video);

    public abstract void onWindowsUpdated(@NonNull List<VideoInfo> stateList);

    public abstract void onVideoUpdated(@NonNull VideoInfo video);

    public abstract void onRoomWndStateChanged(RoomWndState wndState, int layoutIndex);

    public abstract void onVideoAvailable(VideoInfo video);

    public abstract void onParamChanged(String key, Object value);

    public abstract void onPollingStateChanged(VideoPollingState pollingState);

    /**
     * The contains check, which uses equals, keeps a listener from being registered twice. A
     * repeat registration still reports true.
     */
    public boolean addLayoutNotify(@NonNull LayoutChangedNotify notifyListener) {
        if (notifyListeners.contains(notifyListener)) {
            return true;
        }

        return notifyListeners.add(notifyListener);
    }

    /**
     * Returns false when the listener was not registered; otherwise it removes the first matching
     * entry.
     */
    public boolean removeLayoutNotify(@NonNull LayoutChangedNotify notifyListener) {
        return notifyListeners.remove(notifyListener);
    }

    public abstract boolean refreshWindowState();

    public void clearAll() {
    }

    public abstract void onReceiveVideoChanged(boolean flag);

    @NonNull
    public LayoutConfig getLayoutConfig() {
        return params;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public abstract int onUserSpeakChanged(long userId, boolean isVoice);

    public abstract int switchLayout(LayoutType type);

    public abstract int onPageChanged(int type, int offset);

    public abstract int onUserVideoChanged(long userid, int type, boolean isVoice);

    public abstract int onPauseNotification(long cameraId);

    @NonNull
    protected VideoInfo ensureVideoInfo(@NonNull BaseUser user) {
        if (currentVideo != null) {
            return currentVideo;
        }

        currentVideo = new VideoInfo();
        currentVideo.setUser(user);
        currentVideo.setMediaId((byte) 0);
        // The receive flag comes from the user's isVideoDone for media id 0, the id set on the
        // line above.
        currentVideo.setReceiveVideo(user.isVideoDone(currentVideo.getMediaId()));

        return currentVideo;
    }

    /**
     * Unlike notifyLayoutBytes, this sends to the field's listeners and does not check for an
     * empty list, so with no listeners it does nothing silently.
     */
    protected void dispatchLayout(final LayoutPageInfo pageInfo) {
        for (LayoutChangedNotify changedNotify : notifyListeners) {
            changedNotify.onLayoutData(pageInfo);
        }
    }

    /**
     * Sends to the list passed in rather than the field. It logs a warning and returns when that
     * list is empty, and passes the offset through unchanged.
     */
    protected void notifyLayoutBytes(List<LayoutChangedNotify> notifyListeners,
                                     final byte[] layoutBytes, int offset) {

        if (notifyListeners.isEmpty()) {
            Log.w(TAG, "empty notifies");
            return;
        }

        for (LayoutChangedNotify changedNotify : notifyListeners) {
            changedNotify.onLayoutData(layoutBytes, offset);
        }
    }

    // Avatars and voice motivation are enabled only for discussion rooms (room type 3)
    private void distinguishRoomType() {
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();

        // When there is no current room, neither key is set, so params keeps whatever it held
        // before.
        if (roomInfo != null) {
            // Any room type other than 3 sets both flags to false; it does not leave them unset.
            boolean isDiscussRoom = (roomInfo.roomType == 3);

            params.setParam("enable.user.avatar", isDiscussRoom);
            params.setParam("enable.voice.motivation", isDiscussRoom);

            Logger.debug(TAG, "Room type=" + roomInfo.roomType + " is discuss=" + isDiscussRoom);
            Logger.debug(TAG, "set USER_AVATAR " + isDiscussRoom);
            Logger.debug(TAG, "set MOTIVATION " + isDiscussRoom);
        }
    }
}
