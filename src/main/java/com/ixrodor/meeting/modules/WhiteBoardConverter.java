/*
 * Runs a remote conversion of a file for a whiteboard, one conversion at a time. init must run
 * first, because it creates the RemoteFileConvert, a main-looper Handler and the share model that
 * start, cancel and release use. start requests jpg output and records a ConvertItem when it gets
 * a positive file id, and isRunning reports whether an item is recorded. cancel drops the item,
 * cancels its remote file and closes the board's share tab.
 */
package com.ixrodor.meeting.modules;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.drabefen.nativeapi.interfaces.RemoteFileConvert;
import com.drabefen.nativeapi.interfaces.RemoteFileConvertNotify;

class WhiteBoardConverter extends ModelBase implements RemoteFileConvertNotify, Handler.Callback {

    private final static String TAG = "IWhiteBoardConverter";
    private static final int TIMEOUT_MS = 30000; // 30s

    private static final int STATE_CONVERTING = 1;
    private static final int STATE_CONVERTED = 2;
    private static final int STATE_SAVING = 3;
    private static final int STATE_UPLOADING = 4;

    private final WhiteBoardModel whiteBoardModel;
    private RemoteFileConvert converter;
    private ShareModel shareModel;
    private ConvertItem currentItem;

    private Handler handler;

    WhiteBoardConverter(WhiteBoardModel whiteBoardModel) {
        this.whiteBoardModel = whiteBoardModel;
    }

    public synchronized void cancel() {
        handler.removeCallbacksAndMessages(null);
        if (currentItem == null) {
            return;
        }
        // currentItem is cleared first: closing the share tab closes the placeholder board, which
        // calls cancel again, and that call must find nothing to cancel.
        ConvertItem item = currentItem;
        currentItem = null;
        converter.cancel(item.fileId);
        shareModel.closeShareTab(item.board.getId());
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        return false;
    }

    @Override
    public void init() {
        converter = new RemoteFileConvert();
        converter.init(this);
        handler = new Handler(Looper.getMainLooper(), this);
        shareModel = getProxy().queryInterface("SHARE_MODEL");
    }

    public synchronized boolean isRunning() {
        return currentItem != null;
    }

    @Override
    public void onFileConvertState(long fileId, String src, int state, int errorCode, long imageCount) {
    }

    @Override
    public void onFileSaveState(long fileId, String output, long state) {
    }

    @Override
    public void onFileUploadState(long fileId, long state, long fileSize, int errorCode) {
    }

    /**
     * Cancels any recorded item, closing its tab, before the converter is released.
     */
    @Override
    public void release() {
        cancel();
        converter.release();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns early when an argument is null or an item is already recorded. start and isRunning
     * share the object lock, so the check and the recording of currentItem happen together.
     */
    public synchronized void start(WhiteBoard board, String filePath) {
        if (board == null || filePath == null || isRunning()) {
            return;
        }
        board.getTitle();
        String dirGuid = shareModel.getShareDocManager().getRootDirGuid();
        long fileId = converter.convert(dirGuid, filePath, true, "jpg", 320);
        if (fileId == -1) {
            // 转换器不可用时重新初始化后再试一次
            converter.init(this);
            fileId = converter.convert(dirGuid, filePath, true, "jpg", 320);
        }
        Log.i(TAG, "start convert, fileId:" + fileId + ", filePath:" + filePath + ", length:" + filePath.length());
        // A result of 0 sets the board to state 5, announces that state and closes its tab. A
        // positive id is kept as the running item. Any other value records nothing, so isRunning
        // stays false.
        if (fileId == 0) {
            board.setState(5);
            shareModel.postWhiteBoardStateChanged(board, 5);
            shareModel.closeShareTab(board.getId());
        } else if (fileId > 0) {
            currentItem = new ConvertItem(fileId, filePath, board);
            currentItem.state = STATE_CONVERTING;
        }
    }

    /**
     * Holds one conversion: the remote file id that cancel uses, the source path, the board whose
     * tab cancel closes, and a progress state set to STATE_CONVERTING on creation.
     */
    private static class ConvertItem {

        ConvertItem(long fileId, String filePath, WhiteBoard board) {
            this.fileId = fileId;
            this.filePath = filePath;
            this.board = board;
        }

        long fileId;
        String filePath;
        WhiteBoard board;
        long startTime;
        int state;
    }

}
