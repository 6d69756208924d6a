/*
 * Keeps the app's whiteboard shares in step with a native WBCore engine and reports changes to
 * Observable listeners. Open, close, page, rotate and drawing calls look up the page state through
 * ShareStatus or ShareManager, redraw it through WhiteBoardOperation, set a WBCore access mode
 * from the local user's role, and then forward the change to the core. Most changes end in
 * notifyObservers with a map holding an "event" code and a "wbid" file id, and some notices are
 * posted to the main thread. One shared instance comes from getInstance; init wires the core's
 * notifier and folder, and release tears the instance down.
 */
package com.drabefen.manager.share;

import android.graphics.Point;
import android.os.Looper;
import android.util.Log;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.AppPaths;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppResources;
import com.ixrodor.meeting.utils.BitmapUtils;
import com.drabefen.fastmeetingcloud.FileGuidUtils;
import com.drabefen.fastmeetingcloud.FileNameUtil;
import com.drabefen.fastmeetingcloud.FileUtil;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.WbNotifier;
import com.drabefen.manager.model.OperateRightModel;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.WBCore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Observable delivers notifyObservers only after setChanged, so each notice below sets the flag
 * first. Observers receive a Map whose "event" key holds the code and whose "wbid" key holds the
 * file id.
 */
public class ShareController extends Observable {

    /**
     * Created lazily by getInstance and cleared by release, so a later getInstance builds a fresh
     * instance with a new WBCore.
     */
    private static ShareController instance;
    private WBCore core;
    /**
     * Static angle of the active file. It is copied from the page on activation, changed by the
     * rotate methods, and shared by every instance.
     */
    static int rotation;
    /**
     * Counts blank pages made by newBlankPage. It grows before the core call, so a failed open
     * still uses up a number.
     */
    private int untitledCount = 0;
    private boolean rotateEnabled = false;
    /**
     * When set, the next closeFile or closeAll saves whiteboard images before removal and then
     * clears the flag, so the save happens once.
     */
    private boolean needsReset = false;
    private boolean active = true;
    /**
     * Guards the adds to openIds and the clears of it.
     */
    private final Object lock = new Object();
    /**
     * Limit on points per sent pencil object. addGraphic compares the page's pending points to it,
     * and addPencilPoints splits at it.
     */
    private static final int MAX_GRAPHICS_PER_BATCH = 2048;
    /**
     * Ids of files this controller opened. closeAll uses them to decide whether to free share
     * rights, and clearOpenFiles closes each one.
     */
    private ArrayList<Long> openIds = new ArrayList(8);

    /**
     * Returned when an open fails, and used as the no-file id when a close leaves nothing to show.
     */
    public static final long INVALID_ID = -1;

    private ShareController() {
        core = new WBCore();
    }

    /**
     * Builds the notice payload. Both values are boxed Longs, so callers pass 0 when no file
     * applies.
     */
    private Map<String, Long> buildEventMap(long event, long fileId) {
        Map<String, Long> map = new HashMap<>();
        map.put("event", event);
        map.put("wbid", fileId);
        return map;
    }

    /**
     * Observers are removed before the core is destroyed. The constructor only creates a core, so
     * a new instance needs init again.
     */
    public static void release() {
        if (instance != null) {
            WhiteBoardOperation.clearListener();
            instance.deleteObservers();
            instance.core.destroy();
            instance.core = null;
            instance = null;
        }
    }

    public static ShareController getInstance() {
        if (instance == null) {
            instance = new ShareController();
        }
        return instance;
    }

    private boolean isSupported() {
        return true;
    }

    /**
     * Write right needs both the whiteboard-marking permission and the presenter or assistant
     * role; a user with the permission but neither role gets false.
     */
    private boolean hasWriteRight() {
        UserModel2 user = UserModel3.getInstance().getLocalUser();
        boolean isPresenter = user.isPresenter();
        boolean isAssistant = user.isAssistant();
        return RolePermissionUtil.getInstance().canMarkWhiteboard() && (isPresenter || isAssistant);
    }

    /**
     * Runs on the main thread when posted by activateFile, activateData or refreshWhiteboardShare,
     * and sends event 2 for the file.
     */
    private void notifyDocLoaded(long orderId) {
        setChanged();
        notifyObservers(buildEventMap(2L, orderId));
    }

    private void notifyFileClosed(long orderId) {
        setChanged();
        notifyObservers(buildEventMap(7L, orderId));
    }

    private void notifySaveRequested() {
        setChanged();
        notifyObservers(buildEventMap(13L, 0));
    }

    /**
     * Pages count from 1, as prevPage stops at 1. With pageCount 5, index 5 returns false and
     * index 4 moves to 5 through goToPage.
     */
    public boolean nextPage(long orderId) {
        WbPageState page = ShareStatus.findById(orderId);
        if (page == null || page.getPageIndex() >= page.getPageCount()) {
            return false;
        }
        goToPage(orderId, page.getPageIndex() + 1);
        return true;
    }

    /**
     * Returns the new core id, or INVALID_ID when the item is null, the open limit is reached, or
     * the core answers 0 or less.
     */
    public long openServerFile(WbFileListItem srvFile) {
        if (srvFile == null || ShareStatus.isOpenLimitReached()) {
            return INVALID_ID;
        }
        if (UserModel3.getInstance().getLocalUser().isPresenter()) {
            core.setAccessMode(15);
        } else {
            core.setAccessMode(0);
        }
        long userId = UserModel3.getInstance().getLocalUser().getUserId();
        long orderId = core.openServerFile(userId, 0, srvFile);
        // A non-positive id counts as a refused open; if a share with the same guid file is
        // already listed, that share is shown instead.
        if (orderId <= 0) {
            ShareItem existing = ShareStatus.findByGuid(srvFile.guidFile);
            if (existing != null) {
                activateFile(existing.getFileId());
            }
            return INVALID_ID;
        }
        // addFile registers the page before activateFile looks it up and makes it current.
        addFile(userId, orderId, null, 1);
        activateFile(orderId);
        synchronized (lock) {
            openIds.add(orderId);
        }
        // Sends event 9 and then event 6 for the new id, in that order.
        setChanged();
        notifyObservers(buildEventMap(9L, orderId));
        setChanged();
        notifyObservers(buildEventMap(6L, orderId));
        return orderId;
    }

    /**
     * Opens an image as a whiteboard sized to the picture's width and height.
     */
    public long openLocalImage(String filePath, int origWidth, int origHeight) {
        if (filePath == null || ShareStatus.isOpenLimitReached()) {
            return INVALID_ID;
        }
        WbData.Size pageSize = new WbData.Size();
        pageSize.cx = origWidth;
        pageSize.cy = origHeight;
        if (RolePermissionUtil.getInstance().canOpenWhiteboard()) {
            core.setAccessMode(15);
            UserModel3.getInstance().hasMainSpeaker();
        } else {
            core.setAccessMode(0);
        }
        long userId = UserModel3.getInstance().getLocalUser().getUserId();
        // Four bytes per pixel, multiplied as long: 4000 by 3000 gives 48,000,000, and the cast
        // before multiplying keeps 50000 by 50000 by 4 from overflowing int.
        long imageSize = (long) origWidth * origHeight * 4L;
        long orderId = core.openLocalFile(userId, 0, filePath, pageSize, imageSize);
        if (orderId <= 0) {
            return INVALID_ID;
        }
        File imageFile = new File(filePath);
        String displayName = FileNameUtil.getDisplayName(imageFile.getName());
        addFile(userId, orderId, displayName, 1);
        activateFile(orderId);
        // Once the page exists, it keeps the image path as its file URL.
        WbPageState page = ShareStatus.findById(orderId);
        if (page != null) {
            page.setFileUrl(filePath);
        }
        synchronized (lock) {
            openIds.add(orderId);
        }
        setChanged();
        notifyObservers(buildEventMap(9L, orderId));
        return orderId;
    }

    /**
     * insertAfter goes to the core in the argument where the other open calls pass 0.
     */
    public void newBlankPage(long insertAfter) {
        if (ShareStatus.isOpenLimitReached()) {
            return;
        }
        ++untitledCount;
        if (UserModel3.getInstance().getLocalUser().isPresenter()) {
            core.setAccessMode(15);
        } else {
            core.setAccessMode(0);
        }
        String baseName = AppEnvironment.getInstance().getContext().getApplicationContext()
                .getString(AppResources.string.whiteboard_untitled);
        long userId = UserModel3.getInstance().getLocalUser().getUserId();
        // The core gets the base name and count with no space, while the list shows them with a
        // space: base B and count 3 give B3 to the core and B 3 to the list.
        long orderId = core.openLocalFile(userId, insertAfter, baseName + untitledCount, null, 0);
        if (orderId <= 0) {
            return;
        }
        addFile(userId, orderId, baseName + " " + untitledCount, 1);
        activateFile(orderId);
        synchronized (lock) {
            openIds.add(orderId);
        }
        setChanged();
        notifyObservers(buildEventMap(9L, orderId));
    }

    /**
     * Only SAVE_WHITEBOARD is handled; its save notice, event 13, is posted to the main thread.
     */
    public void onRolePermission(RolePermission permission) {
        switch (permission) {
            case SAVE_WHITEBOARD:
                MainThreadPoster.post(() -> notifySaveRequested());
                break;
        }
    }

    /**
     * Stops at page 1: index 1 or less returns false, and index 3 goes to 2.
     */
    public boolean prevPage(long fileId) {
        WbPageState page = ShareStatus.findById(fileId);
        if (page == null || page.getPageIndex() <= 1) {
            return false;
        }
        goToPage(fileId, page.getPageIndex() - 1);
        return true;
    }

    /**
     * Reloads the page bitmap only when no share is found under newIndex as a guid, then sends
     * event 5 for oldIndex either way.
     */
    public void updateFileName(long oldIndex, String newIndex) {
        WbPageState selP = ShareStatus.findById(oldIndex);
        if (selP == null) {
            return;
        }
        ShareItem existing = ShareStatus.findByGuid(newIndex);
        if (existing == null) {
            WhiteBoardOperation.loadPageBitmap(selP);
        }
        setChanged();
        notifyObservers(buildEventMap(5L, oldIndex));
    }

    public void onFileUpdated(long fileId, String newName) {
        setChanged();
        notifyObservers(buildEventMap(11L, fileId));
    }

    /**
     * Applies a changed background picture to page orderIndex of the file; only the page on screen
     * is redrawn and refitted.
     */
    public void onPictureUpdated(long orderId, String newName, long orderIndex,
                                 WBGraphics.WBPictureGraphics pictureInfo) {
        WbPageState page = ShareStatus.findById(orderId);
        if (page == null) {
            return;
        } else if (pictureInfo == null) {
            return;
        }
        WhiteBoardOperation.setPageBackground(page, (int) orderIndex, pictureInfo);
        WhiteBoardOperation.rescaleByPicture(page, orderIndex, pictureInfo);
        if (page.getPageIndex() == orderIndex) {
            WhiteBoardOperation.loadPageBitmap(page);
            WhiteBoardOperation.fitPageToView(page);
        }
        // A missing picture file changes the payload: event 5 goes out with INVALID_ID instead of
        // the file id.
        if (!FileUtil.exists(pictureInfo.fileName)) {
            setChanged();
            notifyObservers(buildEventMap(5L, INVALID_ID));
        } else {
            setChanged();
            notifyObservers(buildEventMap(5L, orderId));
        }
    }

    /**
     * Returns false only for a null page; otherwise the page is refreshed.
     */
    public boolean discardGraphic(WbPageState page) {
        if (page == null) {
            return false;
        }
        WhiteBoardOperation.refreshPage(page);
        return true;
    }

    /**
     * Removes the object locally first. send decides whether the core also deletes it, so false
     * keeps the change in this client's state only.
     */
    public void removeGraphic(long fileId, int pageIndex, long objId, boolean send) {
        WbPageState page = ShareStatus.findById(fileId);
        if (page == null) {
            return;
        }
        WhiteBoardOperation.removeObject(page, pageIndex, objId);
        if (page.getPageIndex() == pageIndex) {
            WhiteBoardOperation.loadPageBitmap(page);
        }
        if (send) {
            core.delObject(fileId, pageIndex, objId);
        }
    }

    /**
     * Local removal is one call, but the core gets one delObject per id. The redraw waits until
     * all are gone, and an empty list sends nothing but still redraws a page on screen.
     */
    public void removeGraphics(long fileId, int pageIndex, List<Long> objIds, boolean send) {
        WbPageState page = ShareStatus.findById(fileId);
        if (page == null) {
            return;
        }
        WhiteBoardOperation.removeObjects(page, pageIndex, objIds);
        for (long objId : objIds) {
            if (send) {
                core.delObject(fileId, pageIndex, objId);
            }
        }
        if (page.getPageIndex() == pageIndex) {
            WhiteBoardOperation.loadPageBitmap(page);
        }
    }

    /**
     * Java's remainder keeps the sign, so from 0 the angle goes -90, -180, -270, and then -360 %
     * 360 gives 0. The core gets a fixed argument of 1, not the angle.
     */
    public boolean rotateCounterClockwise(WbPageState page) {
        if (page == null) {
            return false;
        }
        if (!rotateEnabled) {
            return false;
        }
        rotation -= 90;
        rotation %= 360;
        WhiteBoardOperation.rotatePage(page, rotation);
        core.setRotateAngle(page.getFileId(), 1);
        return true;
    }

    /**
     * Sets the angle locally only; unlike rotateCounterClockwise it makes no core call. Both
     * return false while rotation is disabled.
     */
    public boolean rotateTo(WbPageState page, int angle) {
        if (page == null) {
            return false;
        }
        if (!rotateEnabled) {
            return false;
        }
        rotation = angle;
        WhiteBoardOperation.rotatePage(page, angle);
        return true;
    }

    /**
     * At the last slice of a page it first moves to the next page and its first slice. If there is
     * no next page it returns false without scrolling.
     */
    public boolean stepForward(WbPageState page) {
        if (page == null) {
            return false;
        }
        boolean nextPage = page.isLastSlice();
        if (nextPage) {
            if (!nextPage(page.getFileId())) {
                return false;
            }
            page.goToFirstSlice();
        }
        WhiteBoardOperation.scrollToNextScreen(page);
        return true;
    }

    /**
     * Mirrors stepForward: at the first slice it moves to the previous page's last slice, and it
     * fails at page 1.
     */
    public boolean stepBackward(WbPageState page) {
        if (page == null) {
            return false;
        }
        boolean isPrevPage = page.isFirstSlice();
        if (isPrevPage) {
            if (!prevPage(page.getFileId())) {
                return false;
            }
            page.goToLastSlice();
        }
        WhiteBoardOperation.scrollToPrevScreen(page);
        return true;
    }

    /**
     * The page is selected, fitted and redrawn locally first. The core then gets the access mode
     * for the user's rights and the new page, and event 4 follows.
     */
    public void goToPage(long fileId, int pageIndex) {
        WbPageState page = ShareStatus.findById(fileId);
        if (page == null) {
            return;
        }
        page.selectPage(pageIndex);
        WhiteBoardOperation.fitPageToView(page);
        WhiteBoardOperation.loadPageBitmap(page);
        if (this.hasWriteRight()) {
            core.setAccessMode(15);
        } else {
            core.setAccessMode(0);
        }
        core.setCurPage(fileId, pageIndex);
        setChanged();
        notifyObservers(buildEventMap(4L, fileId));
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setNeedsReset(boolean reset) {
        this.needsReset = reset;
    }

    /**
     * Stores the file's angle, which the static rotation picks up when the file is next activated.
     */
    public void setFileRotation(long fileId, int angle) {
        WbPageState page = ShareStatus.findById(fileId);
        if (page == null) {
            return;
        }
        page.setRotation(angle);
    }

    public void setPageCount(long fileId, int pageCount) {
        WbPageState page = ShareStatus.findById(fileId);
        if (page == null) {
            return;
        }
        page.setPageCount(pageCount);
    }

    /**
     * The thick value goes through BitmapUtils.cppColorToJavaColor before it is stored as the
     * page's pen state, then the page is redrawn.
     */
    public void setPenWidth(long orderId, int orderIndex, long thick) {
        WbPageState page = ShareStatus.findById(orderId);
        if (page == null) {
            return;
        }
        page.setPenState(BitmapUtils.cppColorToJavaColor((int) thick));
        WhiteBoardOperation.loadPageBitmap(page);
    }

    public void clearFile(long fileId) {
        ShareManager.clearFile(fileId);
    }

    protected void notifyFileAdded(long fileId) {
        setChanged();
        notifyObservers(buildEventMap(3L, fileId));
    }

    public void notifyDocRenamed(long wbId, String newName) {
        setChanged();
        notifyObservers(buildEventMap(6L, wbId));
    }

    /**
     * Access mode is reset to 0, and only users with write right get it raised to 15 with the core
     * told the file is active. This core step runs even when no page is found, as for INVALID_ID
     * from closeFile.
     */
    public void activateFile(long orderId) {
        core.setAccessMode(0);
        if (this.hasWriteRight()) {
            core.setAccessMode(15);
            core.setActive(orderId, true);
        }
        WbPageState page = ShareStatus.findById(orderId);
        if (page == null) {
            return;
        }
        ShareManager.setActiveId(orderId);
        rotation = page.getRotation();
        // Event 2 is sent at once on the main thread and posted there from other threads.
        if (ActivityUtils.isMainThread()) {
            setChanged();
            notifyObservers(buildEventMap(2L, orderId));
        } else {
            MainThreadPoster.post(() -> notifyDocLoaded(orderId));
        }
    }

    /**
     * Duplicate ids are ignored, so repeated opens or loads of one file register one page, and
     * event 8 is sent only for new pages.
     */
    public void addFile(long userId, long fileId, String fileName, int docType) {
        WbPageState existing = ShareStatus.findById(fileId);
        if (existing != null) {
            return;
        }
        Log.d("Debug", "AAAAAA44444444444");
        WbPageState page = new WbPageState();
        page.setDataType(RoomWndState.DataType.DATA_TYPE_WB);
        page.setFileName(fileName);
        page.setFileId(fileId);
        page.setOrientation(WhiteBoardOperation.getZoomMode());
        page.setUserId(userId);
        ShareManager.add(page);
        setChanged();
        notifyObservers(buildEventMap(8L, fileId));
    }

    /**
     * With send true and fewer than MAX_GRAPHICS_PER_BATCH pending points, source goes to the
     * core, which returns the id stored in source before the local add. Otherwise the pending
     * points go out in batches through addPencilPoints, and source itself is not sent. With send
     * false, source is only added and drawn locally.
     */
    public void addGraphic(long fileId, int pageIndex, WBGraphics.WBGraphicsObj source, boolean send) {
        WbPageState page = ShareStatus.findById(fileId);
        if (page == null || source == null) {
            return;
        }

        if (send) {
            if (page.points.size() < MAX_GRAPHICS_PER_BATCH) {
                core.setAccessMode(1);
                source.id = core.addObject(fileId, pageIndex, source);

                WhiteBoardOperation.appendObjectToPage(page, pageIndex, source);
                if (page.getPageIndex() == pageIndex) {
                    WhiteBoardOperation.renderObject(page, source);
                }
            } else {
                addPencilPoints(page, page.points);
            }
        } else {
            WhiteBoardOperation.appendObjectToPage(page, pageIndex, source);
            if (page.getPageIndex() == pageIndex) {
                WhiteBoardOperation.renderObject(page, source);
            }
        }
    }

    /**
     * Frees share rights and clears the local sharing flag only once no share of any type remains.
     */
    public void releaseRightsIfEmpty() {
        if (!ShareManager.getAll().isEmpty()) {
            return;
        }
        OperateRightModel.getInstance().freeShareRights();
        UserModel3.getInstance().getLocalUser().setSharing(false);
    }

    public boolean renderFile(WbPageState page) {
        if (page == null) {
            return false;
        }
        WhiteBoardOperation.toggleFrame(page);
        return true;
    }

    /**
     * closeFile leaves openIds unchanged, so the loop is not disturbed; the list is emptied
     * afterwards.
     */
    public void clearOpenFiles() {
        synchronized (lock) {
            for (long fileId : openIds) {
                closeFile(fileId);
            }
            openIds.clear();
        }
    }

    /**
     * Saves images if needed, then removes all whiteboard shares locally, then closes them in the
     * core.
     */
    public void closeAll() {
        if (needsReset) {
            List<ShareItem> allWhiteboardFiles = ShareManager.getByType(RoomWndState.DataType.DATA_TYPE_WB);
            if (allWhiteboardFiles != null && allWhiteboardFiles.size() > 0) {
                for (int i = 0; i < allWhiteboardFiles.size(); ++i) {
                    WhiteBoardOperation.saveWhiteBoardImage(
                            (WbPageState) allWhiteboardFiles.get(i));
                }
            }
            needsReset = false;
        }
        ShareManager.removeByType(RoomWndState.DataType.DATA_TYPE_WB);
        if (RolePermissionUtil.getInstance().canCloseWhiteboard()) {
            core.setAccessMode(15);
        } else {
            core.setAccessMode(0);
        }
        core.closeAll();
        // Rights are freed only when this controller had opened files; openIds is then cleared.
        if (!openIds.isEmpty()) {
            OperateRightModel.getInstance().freeShareRights();
            UserModel3.getInstance().getLocalUser().setSharing(false);
        }
        synchronized (lock) {
            openIds.clear();
        }
        setChanged();
        notifyObservers(buildEventMap(10L, 0));
    }

    /**
     * The file to show next is chosen before ShareManager.remove, while the closed page's position
     * can still be found.
     */
    public void closeFile(long fileId) {
        WbPageState page = ShareStatus.findById(fileId);
        if (page == null) {
            return;
        }
        long nextId = INVALID_ID;
        if (needsReset) {
            WhiteBoardOperation.saveWhiteBoardImage(page);
            needsReset = false;
        }
        // The file shown next is the one before the closed file, or the second one if the first was closed
        if (page.isCurrent()) {
            List fileList = ShareStatus.getWbFiles();
            // With files A, B and C, closing B shows A and closing A shows B; closing a lone file
            // leaves nextId at INVALID_ID.
            int fileIndex = fileList.indexOf(page);
            if (fileIndex != 0) {
                nextId = ((WbPageState) fileList.get(fileIndex - 1)).getFileId();
            } else if (fileList.size() > 1) {
                nextId = ((WbPageState) fileList.get(1)).getFileId();
            }
        }
        ShareManager.remove(fileId);
        long localId = UserModel3.getInstance().getLocalUser().getUserId();
        // The file's owner, or a holder of the close permission, gets mode 15 for the core close.
        if (RolePermissionUtil.getInstance().canCloseWhiteboard() || page.getOwnerId() == localId) {
            core.setAccessMode(15);
        } else {
            core.setAccessMode(0);
        }

        core.close(fileId);
        activateFile(nextId);
        // setChanged runs before the branch for the direct notice; the posted notifyFileClosed
        // calls it again itself, so it still reaches observers.
        setChanged();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyObservers(buildEventMap(7L, fileId));
        } else {
            MainThreadPoster.post(() -> notifyFileClosed(fileId));
        }
        // After the last close, share rights are freed.
        releaseRightsIfEmpty();
    }

    // Sends the points as pencil objects of at most MAX_GRAPHICS_PER_BATCH points each
    public void addPencilPoints(WbPageState page, List<Point> unsent) {
        // With 5000 points, batches of 2048, 2048 and 904 go out; only the last, shorter batch can
        // copy its id to currentGraphic.
        int sendSize;
        if (unsent.size() > MAX_GRAPHICS_PER_BATCH) {
            sendSize = MAX_GRAPHICS_PER_BATCH;
        } else {
            sendSize = unsent.size();
        }
        // Each batch is a copy of the current pencil with its own slice of points; the id the core
        // returns is stored before the local add.
        WBGraphics.WBPencilGraphics sent = page.currentGraphic.cloneToWBPencil();
        sent.point = unsent.subList(0, sendSize).toArray(new Point[sendSize]);
        sent.id = core.addObject(page.getFileId(), page.pageIndex, sent);
        WhiteBoardOperation.appendObjectToPage(page, page.pageIndex, sent);
        // When the batch is drawn, sent is cleared, so its id is not copied to currentGraphic
        // below.
        if (page.getPageIndex() == page.pageIndex) {
            WhiteBoardOperation.renderObject(page, sent);
            sent = null;
        }
        if (sendSize == MAX_GRAPHICS_PER_BATCH) {
            addPencilPoints(page, unsent.subList(MAX_GRAPHICS_PER_BATCH, unsent.size()));
        } else if (sent != null) {
            page.currentGraphic.id = sent.id;
        }
    }

    /**
     * The room made this share the active one: it becomes current in the share list, and a
     * whiteboard file is shown with its own rotation.
     */
    public void activateData(long dataId) {
        // The share becomes active before the lookup, so a non-whiteboard share is still made
        // active even though the method then returns.
        ShareManager.setActiveId(dataId);
        WbPageState page = ShareStatus.findById(dataId);
        if (page == null) {
            return;
        }
        rotation = page.getRotation();
        // The notice is posted to the main thread, even when this already runs there.
        MainThreadPoster.post(() -> notifyDocLoaded(dataId));
    }

    /** Redraws the current whiteboard file and tells observers to show it again. */
    public void refreshWhiteboardShare() {
        WbPageState page = getActiveFile();
        if (page == null) {
            return;
        }
        WhiteBoardOperation.loadPageBitmap(page);
        MainThreadPoster.post(() -> notifyDocLoaded(page.getFileId()));
    }

    /**
     * Returns the last current file in list order, or null when none is current.
     */
    public WbPageState getActiveFile() {
        WbPageState activePage = null;
        List<WbPageState> allFiles = ShareStatus.getWbFiles();
        for (WbPageState page : allFiles) {
            if (page.isCurrent()) {
                activePage = page;
            }
        }
        return activePage;
    }

    /**
     * Unknown ids are first created from wbData.document and activated. In every case the document
     * data is loaded, page 1 is shown and rotation is enabled.
     */
    public void loadDocument(long currentUserId, long wbId, WbData.PWBData wbData) {
        WbPageState selP = ShareStatus.findById(wbId);
        if (selP == null) {
            WbData.WBDocData docData = wbData.document;
            addFile(currentUserId, wbId, docData.fileName, docData.docType);
            activateFile(wbId);
            selP = ShareStatus.findById(wbId);
        }
        if (selP != null) {
            selP.loadDocument(wbData);
        }
        goToPage(wbId, 1);
        setRotateEnabled(true);
    }

    /**
     * Sets the notifier, folder and parent guid on the core, then hands this controller to
     * WhiteBoardOperation.
     */
    public void init(WbNotifier nofify) {
        core.setNotify(nofify);
        core.setWBFolder(AppPaths.FILES_PATH);
        String pathId = FileGuidUtils.getParentGuid();
        core.setParentGuid(pathId);
        WhiteBoardOperation.initialize(this);
    }

    /**
     * Returns true, because isSupported returns a constant.
     */
    public boolean isReady() {
        return isSupported();
    }

    public boolean isActive() {
        return active;
    }

    public void uploadDocument(long fileId, boolean doOpen) {
        core.uploadDocument(fileId, doOpen);
    }

    /**
     * Closes the files this controller opened only when the local user leaves with roomId 0.
     */
    public void onRoomExit(long userId, long roomId) {
        if (userId == UserModel3.getInstance().getLocalUser().getUserId() && roomId == 0) {
            clearOpenFiles();
        }
    }

    /**
     * An edit removes the old id and then appends source, so source.id must be the id already on
     * that page. With send true the core also gets the change, after the local redraw.
     */
    public void modifyGraphic(long fileId, int pageIndex, WBGraphics.WBGraphicsObj source, boolean send) {
        WbPageState selP = ShareStatus.findById(fileId);
        if (selP == null) {
            return;
        }
        if (send) {
            WhiteBoardOperation.removeObject(selP, pageIndex, source.id);
            WhiteBoardOperation.appendObjectToPage(selP, pageIndex, source);
            if (selP.getPageIndex() == pageIndex) {
                WhiteBoardOperation.loadPageBitmap(selP);
            }
            core.modifyObject(fileId, pageIndex, source);
        } else {
            WhiteBoardOperation.removeObject(selP, pageIndex, source.id);
            WhiteBoardOperation.appendObjectToPage(selP, pageIndex, source);
            if (selP.getPageIndex() == pageIndex) {
                WhiteBoardOperation.loadPageBitmap(selP);
            }
        }
    }
}
