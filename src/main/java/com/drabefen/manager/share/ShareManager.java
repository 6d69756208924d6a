package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The meeting's share list (whiteboards, screen share, media share, votes) in tab order, which of
 * them is active, and the received screen share session. Written from its callers; the names they
 * use for the same list operation all lead to one method here.
 */
public class ShareManager {
    /**
     * All state is static and shared by the whole process; every read or write of it goes through
     * a method holding the class lock.
     */
    private static final List<ShareItem> items = new ArrayList<>();
    private static final Set<Long> openedFiles = new HashSet<>();
    private static long activeId;
    private static long backgroundWbid;
    private static long sessionState;
    private static VncSession session;

    public static synchronized List<ShareItem> getShareItems() {
        // A copy, so callers can walk it without the lock while the list changes; the items in it
        // are the live ones.
        return new ArrayList<>(items);
    }

    public static List<ShareItem> getShareList() {
        return getShareItems();
    }

    public static List<ShareItem> getAll() {
        return getShareItems();
    }

    public static List<ShareItem> getItems() {
        return getShareItems();
    }

    public static synchronized List<ShareItem> getShareItems(RoomWndState.DataType type) {
        List<ShareItem> list = new ArrayList<>();
        for (ShareItem item : items) {
            if (item.getDataType() == type) {
                list.add(item);
            }
        }
        return list;
    }

    public static List<ShareItem> getShares(RoomWndState.DataType type) {
        return getShareItems(type);
    }

    public static List<ShareItem> getByType(RoomWndState.DataType type) {
        return getShareItems(type);
    }

    public static List<ShareItem> getSharesByType(RoomWndState.DataType type) {
        return getShareItems(type);
    }

    public static List<ShareItem> getItemsByType(RoomWndState.DataType type) {
        return getShareItems(type);
    }

    public static List<ShareItem> findByType(RoomWndState.DataType type) {
        return getShareItems(type);
    }

    public static List<ShareItem> getShareList(RoomWndState.DataType type) {
        return getShareItems(type);
    }

    public static synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public static boolean hasShareItems() {
        return !isEmpty();
    }

    public static synchronized void clear() {
        items.clear();
        openedFiles.clear();
        activeId = 0;
        session = null;
    }

    /** Adds the item unless one with its id is listed already. */
    public static synchronized void addItem(ShareItem item) {
        // Null is ignored, and so is a second item with a listed id: the first one stays.
        if (item != null && findItem(item.getId()) == null) {
            items.add(item);
        }
    }

    public static void add(ShareItem item) {
        addItem(item);
    }

    public static void addShareItem(ShareItem item) {
        addItem(item);
    }

    public static synchronized void removeItem(long id) {
        ShareItem item = findItem(id);
        if (item != null) {
            items.remove(item);
            // Removing the active item leaves nothing active.
            if (activeId == id) {
                activeId = 0;
            }
        }
    }

    public static void remove(long id) {
        removeItem(id);
    }

    public static synchronized void removeItems(RoomWndState.DataType type) {
        // Walks a copy from getShareItems, so removing from items does not disturb the loop; the
        // lock is reentrant, so the nested synchronized calls do not block.
        for (ShareItem item : getShareItems(type)) {
            removeItem(item.getId());
        }
    }

    public static void clearItems(RoomWndState.DataType type) {
        removeItems(type);
    }

    public static void removeByType(RoomWndState.DataType type) {
        removeItems(type);
    }

    public static void removeShareItems(RoomWndState.DataType type) {
        removeItems(type);
    }

    public static synchronized ShareItem findItem(long id) {
        for (ShareItem item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public static ShareItem findById(long id) {
        return findItem(id);
    }

    public static ShareItem findByDataId(long id) {
        return findItem(id);
    }

    public static synchronized ShareItem getItem(int index) {
        // An index out of range gives null rather than an exception.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public static synchronized int indexOf(ShareItem item) {
        return items.indexOf(item);
    }

    /** Makes the item with this id the active one; the others become inactive. */
    public static synchronized void setActiveId(long id) {
        // activeId is kept even when no item has that id; getCurrentShare then returns null.
        activeId = id;
        for (ShareItem item : items) {
            item.setActive(item.getId() == id);
        }
    }

    public static synchronized long getActiveId() {
        return activeId;
    }

    /** The index of the active item, -1 when none is. */
    public static synchronized int getActiveIndex() {
        // The list never holds null (addItem and setSession refuse it), so with no active item
        // indexOf(null) gives -1.
        return indexOf(findItem(activeId));
    }

    public static synchronized ShareItem getCurrentShare() {
        return findItem(activeId);
    }

    public static synchronized void clearCurrentShare() {
        // This removes the active item from the list, not only its active state.
        removeItem(activeId);
    }

    public static boolean isShareShowing() {
        return getCurrentShare() != null;
    }

    public static RoomWndState.DataType getDataType() {
        ShareItem item = getCurrentShare();
        return item == null ? RoomWndState.DataType.DATA_TYPE_NONE : item.getDataType();
    }

    public static RoomWndState.DataType getActiveDataType() {
        return getDataType();
    }

    /** The active item's id when it is a whiteboard, else 0. */
    public static long getActiveWbid() {
        // Also 0 when nothing is active.
        return getDataType() == RoomWndState.DataType.DATA_TYPE_WB ? activeId : 0;
    }

    public static synchronized void setBackgroundWbid(long wbid) {
        backgroundWbid = wbid;
    }

    public static void shareVote(long voteId) {
        setActiveId(voteId);
    }

    public static synchronized void recordOpenedFile(long fileId) {
        openedFiles.add(fileId);
    }

    public static synchronized void clearFile(long fileId) {
        openedFiles.remove(fileId);
    }

    /**
     * The tabs as a window state names them: screen and media shares by their sharer, the others
     * by their id, each with its position and kind.
     */
    public static synchronized RoomWndState.DataBlock[] getDataBlocks() {
        RoomWndState.DataBlock[] blocks = new RoomWndState.DataBlock[items.size()];
        for (int i = 0; i < blocks.length; i++) {
            ShareItem item = items.get(i);
            RoomWndState.DataType type = item.getDataType();
            blocks[i] = new RoomWndState.DataBlock();
            blocks[i].dataID = type == RoomWndState.DataType.DATA_TYPE_APPSHARE
                    || type == RoomWndState.DataType.DATA_TYPE_MEDIASHARE ? item.getUserId() : item.getId();
            // The position is narrowed to a byte: past 127 it wraps, e.g. index 200 becomes -56.
            blocks[i].pos = (byte) i;
            blocks[i].dataType = type.getValue();
        }
        return blocks;
    }

    /** The received screen share, which is also listed among the shares. */
    public static synchronized VncSession getCurrentSession() {
        return session;
    }

    public static VncSession getAppShareSession() {
        return getCurrentSession();
    }

    public static synchronized void setSession(VncSession newSession) {
        // The previous session is taken out of the list before the new one goes in, and the state
        // starts again at 0.
        if (session != null) {
            items.remove(session);
        }
        session = newSession;
        sessionState = 0;
        if (newSession != null) {
            items.add(newSession);
        }
    }

    public static void clearSession() {
        setSession(null);
    }

    /** Brings the received screen share to the front: it becomes the active share. */
    public static synchronized void shutdown() {
        // Without a session nothing changes.
        if (session != null) {
            setActiveId(session.getId());
        }
    }

    /** The received share's state: 1 started, 2 shown in front. */
    public static synchronized void setState(long state) {
        sessionState = state;
    }

    public static void updateState(long state) {
        setState(state);
    }
}
