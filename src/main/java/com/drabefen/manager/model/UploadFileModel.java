/*
 * Runs one document upload-and-convert job at a time through a native RemoteFileConvert and
 * reports its progress and failures to a single UploadStateListener. startUpload either opens an
 * image locally or starts a conversion whose id is held in convertId. The converter then calls
 * onFileUploadState, onFileConvertState and onFileSaveState; each callback rearms a 30-second
 * timeout on the shared handler, retries, or ends the job. A successful save ends by opening the
 * matching converted file on the whiteboard. Most failure paths end in cancelUpload, which clears
 * the id, the retry counters and pending messages, then restores the meeting layout.
 */
package com.drabefen.manager.model;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.FileGuidUtils;
import com.drabefen.fastmeetingcloud.FileNameUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.share.ShareController;
import com.drabefen.manager.share.ShareManager;
import com.drabefen.manager.share.ShareStatus;
import com.drabefen.nativeapi.adaptor.FileConvertInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.RemoteFileConvert;
import com.drabefen.nativeapi.interfaces.RemoteFileConvertNotify;

import java.io.File;

public class UploadFileModel implements RemoteFileConvertNotify {

    private static final String TAG = "UploadFileModel";
    /**
     * Created lazily by getInstance and dropped by destroy; release cancels the job and frees the
     * converter but keeps this reference.
     */
    private static UploadFileModel sInstance;

    private UploadStateListener listener;
    /**
     * A nonzero value marks an active job. startUpload, cancelUpload and isConverting treat zero
     * as no job.
     */
    private long convertId = 0;
    /**
     * Set only when an upload callback reports state 5. The progress check compares it with
     * convertId.
     */
    private long uploadId = 0;
    /**
     * Incremented before the limit check in retryConvert, so a third failure of one kind gives up:
     * failures one and two each give a value below 3 and restart the conversion.
     */
    private int uploadRetryCount = 0;
    private int convertRetryCount = 0;
    private UploadHandler handler;
    private RemoteFileConvert fileConvert;
    /**
     * When true, the next scheduleTimeout keeps pending messages instead of clearing them, so the
     * progress check queued by startUpload survives the first callback. It is consumed once.
     */
    private boolean skipTimeoutReset = false;

    private String fileName = "";
    private String filePath = "";

    /**
     * Created without an explicit Looper, so it runs on the thread that built the model. It
     * reaches the model through getInstance rather than holding a reference.
     */
    private static class UploadHandler extends Handler {

        static final int MSG_UPLOAD_TIMEOUT = 1;
        static final int MSG_CONVERT_TIMEOUT = 2;
        static final int MSG_PROGRESS = 3;

        @Override
        public void handleMessage(Message message) {
            Logger.info(TAG, "UploadHandler msg : " + message.what);
            UploadFileModel model = UploadFileModel.getInstance();
            if (model.listener == null) {
                return;
            }

            switch (message.what) {
                // No upload callback arrived within 30 seconds, so failure type 0 is reported and
                // the native job is cancelled.
                case MSG_UPLOAD_TIMEOUT: {
                    model.listener.uploadFail(false, 0);
                    model.cancelUpload(true);
                    break;
                }

                case MSG_CONVERT_TIMEOUT: {
                    model.listener.convertFail(false);
                    model.cancelUpload(true);
                    break;
                }

                // Fires 100 ms after startUpload. If uploadId differs from convertId (for example
                // convertId 7 and uploadId 0), the upload timeout is armed and -1 total bytes is
                // reported. If both are 7, state 5 already came for this job and it fails with
                // type 5.
                case MSG_PROGRESS: {
                    if (model.uploadId != model.convertId) {
                        model.scheduleTimeout(MSG_UPLOAD_TIMEOUT);
                        model.restoreLayout();
                        model.listener.updateUploadInfo(-1, 0);
                    } else {
                        // Clears state directly rather than through resetUploadState, so the retry
                        // counters and layout stay as they are.
                        removeCallbacksAndMessages(null);
                        model.convertId = model.uploadId = 0;
                        model.listener.uploadFail(false, 5);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    private UploadFileModel() {
        handler = new UploadHandler();
        fileConvert = new RemoteFileConvert();
        initConverter();
    }

    public interface UploadStateListener {
        void updateUploadInfo(long totalBytes, long currentBytes);
        void updateConvertInfo(String fileName);
        void updateQueueInfo(int queueFiles);
        void uploadFail(boolean needRetry, int errorType);
        void convertFail(boolean needRetry);
        void openFail(boolean needRetry);
    }

    /**
     * Restarts the conversion of the saved filePath, replacing convertId with the new id. Callers
     * then pass convertId != 0 as needRetry, so the listener learns whether a new attempt really
     * started. Once the limit is reached, cancelUpload(false) clears state without stopping the
     * native job.
     */
    private void retryConvert(boolean isUpload) {
        if (isUpload) {
            uploadRetryCount++;
        } else {
            convertRetryCount++;
        }

        if ((isUpload && uploadRetryCount < 3) || (!isUpload && convertRetryCount < 3)) {
            convertId = fileConvert.convert(FileGuidUtils.getCurrentId(), filePath, true, "jpg", 320);
            if (convertId == 0) {
                if (listener != null) {
                    listener.uploadFail(false, 0);
                }
                resetUploadState();
            }
            return;
        }

        cancelUpload(false);
    }

    /**
     * In the CULTIVATE layout this switches to the data layout with data full screen. Otherwise it
     * leaves full screen first and then returns to the normal layout.
     */
    private void restoreLayout() {
        if (MeetingModel.getInstance().getLayoutType() == MeetingModel.LayoutType.CULTIVATE_LAYOUT) {
            MeetingModel.getInstance().changeLayout(RoomWndState.LayoutMode.LAYOUT_MODE_DATA);
            MeetingModel.getInstance().setFullScreen(MeetingModel.FullType.DATA_FULL_SCREEN, false);
        } else {
            MeetingModel.getInstance().setFullScreen(MeetingModel.FullType.NOT_FULL_SCREEN, false);
            MeetingModel.getInstance().changeLayout(RoomWndState.LayoutMode.LAYOUT_MODE_NORMAL);
        }
    }

    /**
     * fileName, filePath and uploadId are left as they are. Pending messages are removed before
     * the post below, so the posted layout restore is not dropped with them.
     */
    private void resetUploadState() {
        convertId = 0;
        uploadRetryCount = 0;
        convertRetryCount = 0;
        handler.removeCallbacksAndMessages(null);
        // restoreLayout runs directly on the main thread; from other threads it is handed to the
        // handler.
        if (ActivityUtils.isMainThread()) {
            restoreLayout();
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                restoreLayout();
            }
        });
    }

    private void initConverter() {
        fileConvert.init(this);
    }

    /**
     * The native job is cancelled only when one is active; cancelUpload would return early anyway
     * when convertId is zero.
     */
    public static void release() {
        if (sInstance == null) {
            return;
        }

        sInstance.cancelUpload(sInstance.convertId != 0);
        sInstance.fileConvert.release();
    }

    public static UploadFileModel getInstance() {
        if (sInstance == null) {
            sInstance = new UploadFileModel();
        }

        return sInstance;
    }

    /**
     * Runs on the handler after a successful save. On a negative file id, notifyOpenFail runs
     * while convertId is still nonzero, so its cancelUpload resets state before the id is zeroed
     * below.
     */
    private void addFileToWhiteboard(WbFileListItem item) {
        final long fileId = ShareController.getInstance().openServerFile(item);
        ShareManager.recordOpenedFile(fileId);
        restoreLayout();

        if (fileId < 0) {
            notifyOpenFail(false);
        }

        UploadFileModel.getInstance().convertId = 0;
    }

    /**
     * Called with needRetry true only when file opening is blocked.
     */
    private void notifyOpenFail(boolean needRetry) {
        if (listener != null) {
            listener.openFail(needRetry);
        }

        cancelUpload(false);
    }

    @Override
    public void onFileSaveState(long fileId, String id, long result) {
        Logger.info(TAG, "SaveState, fileId : " + fileId + ", id : " + id + ", result : " + result);

        handler.removeCallbacksAndMessages(null);
        if (result != 0) {
            notifyOpenFail(false);
            return;
        }

        if (ShareStatus.isFileOpenBlocked()) {
            notifyOpenFail(true);
            return;
        }

        // Only an item whose guidFile equals the reported id is opened. With no match, the open
        // is reported as failed and the job ends.
        for (WbFileListItem item : FileGuidUtils.getFileList(FileGuidUtils.getCurrentId())) {
            if (id.equals(item.guidFile)) {
                // Opening is posted so the share and layout changes run on the handler's thread.
                handler.post(() -> addFileToWhiteboard(item));
                return;
            }
        }
        notifyOpenFail(false);
    }

    @Override
    public void onFileConvertState(long fileId, String id, int state, int queueFiles, long remainTime) {
        Logger.info(TAG, "Convert fileId: " + fileId + ", state: " + state + ", queueFiles: "
                + queueFiles + ", remainTime: " + remainTime);
        if (listener == null) {
            return;
        }

        scheduleTimeout(UploadHandler.MSG_CONVERT_TIMEOUT);
        if (state == FileConvertInfo.ConvertState.CONVERT_STATE_WAITNG.getValue()) {
            listener.updateQueueInfo(queueFiles);
        } else if (state == FileConvertInfo.ConvertState.CONVERT_STATE_CONVERTING.getValue()) {
            listener.updateConvertInfo(fileName);
        } else if (state == FileConvertInfo.ConvertState.CONVERT_STATE_FAILED.getValue()) {
            // The retry happens before the report, so convertFail receives whether a new
            // conversion was started.
            retryConvert(false);
            listener.convertFail(convertId != 0);
        } else if (state == FileConvertInfo.ConvertState.CONVERT_STATE_CANCELED.getValue()) {
            listener.convertFail(false);
            cancelUpload(false);
        }
    }

    /**
     * Normally keeps at most one pending message. For example, after startUpload the first
     * callback keeps MSG_PROGRESS and adds a timeout, and the second callback clears both before
     * adding its own.
     */
    private void scheduleTimeout(int msgId) {
        if (skipTimeoutReset) {
            skipTimeoutReset = false;
        } else {
            handler.removeCallbacksAndMessages(null);
        }
        handler.sendEmptyMessageDelayed(msgId, 30 * 1000L);
    }

    @Override
    public void onFileUploadState(long fileId, long totalBytes, long uploadedBytes, int state) {
        Logger.info(TAG, "Upload fileId: " + fileId + ", totalBytes: " + totalBytes + ", UploadedBytes: "
                + uploadedBytes + ", state: " + state);
        if (listener == null) {
            return;
        }

        scheduleTimeout(UploadHandler.MSG_UPLOAD_TIMEOUT);
        if (state == FileConvertInfo.UploadState.UPLOAD_STATE_UNKNOWN.getValue()) {
            // The retry runs before reporting, so needRetry reflects whether convertId is nonzero
            // again.
            retryConvert(true);
            listener.uploadFail(convertId != 0, state);
            listener.updateUploadInfo(totalBytes, uploadedBytes);
            return;
        }

        if (state == FileConvertInfo.UploadState.UPLOAD_STATE_UPLOADING.getValue()) {
            listener.updateUploadInfo(totalBytes, uploadedBytes);
            return;
        }

        // State 5 only records the id; the pending progress check turns a matching id into failure
        // type 5.
        if (state == 5) {
            uploadId = fileId;
            return;
        }

        listener.uploadFail(false, state);
        cancelUpload(false);
    }

    /**
     * inJustDecodeBounds makes decodeFile read only the dimensions without allocating pixels, and
     * those dimensions are passed on with the path.
     */
    private void recordImageSize(String file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        ShareController.getInstance().openLocalImage(file, options.outWidth, options.outHeight);
        restoreLayout();
    }

    /**
     * Does nothing when no job is active. needCancel also asks the converter to stop the native
     * job before local state is cleared.
     */
    public void cancelUpload(boolean needCancel) {
        if (convertId == 0) {
            return;
        }

        if (needCancel) {
            fileConvert.cancel(convertId);
        }
        resetUploadState();
    }

    public long getConvertId() {
        return convertId;
    }

    public int getConvertRetryCount() {
        return convertRetryCount;
    }

    public int getUploadRetryCount() {
        return uploadRetryCount;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * A missing file is ignored silently. Images skip the converter and the one-job guard and open
     * at once.
     */
    public void startUpload(File file) {
        if (!file.exists()) {
            return;
        }

        if (FileNameUtil.isImageFile(file.getName())) {
            recordImageSize(file.getAbsolutePath());
            return;
        }

        // Only one file can be converted at the same time
        if (convertId != 0) {
            return;
        }

        // Kept so that retryConvert can restart the same file.
        filePath = file.getAbsolutePath();
        convertId = fileConvert.convert(FileGuidUtils.getCurrentId(), filePath, true, "jpg", 320);
        Logger.info(TAG, "start upload fileId : " + convertId + ", filePath: " + filePath + ", length:" + filePath.length());

        // A zero id means the converter did not start, so no state is changed apart from filePath.
        if (convertId == 0) {
            if (listener != null) {
                listener.uploadFail(false, 0);
            }
            return;
        }

        // The next scheduled timeout keeps this pending progress check
        // Start a upload progress check
        skipTimeoutReset = true;
        fileName = file.getName();
        handler.sendEmptyMessageDelayed(UploadHandler.MSG_PROGRESS, 100);
    }

    public boolean isConverting() {
        return convertId != 0;
    }

    public void setListener(UploadStateListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike release, this neither cancels the job nor frees the converter; a later getInstance
     * builds a fresh model with a new converter.
     */
    public static void destroy() {
        if (sInstance != null) {
            sInstance.listener = null;
            sInstance = null;
        }
    }
}
