/*
 * Turns whiteboard engine callbacks into work on ShareController. Each forwarding callback packs
 * its arguments into a Bundle, plus any graphics or document object as msg.obj, and posts a
 * Message tagged with a MSG_ code to a Handler. handleMessage then unpacks the Message on the
 * Handler's looper thread and calls the matching ShareController method, so this class calls
 * shareManager only from that thread. Object removals are collected per whiteboard and page by
 * PageUpdateBatcher and flushed together after 200 ms.
 */
package com.drabefen.fastmeetingcloud;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drabefen.log.Logger;
import com.drabefen.manager.share.ShareController;
import com.drabefen.manager.share.ShareStatus;
import com.drabefen.manager.share.WbPageState;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.interfaces.MultiWhiteBroadNotify;

import java.util.ArrayList;
import java.util.List;

public class WbNotifier implements MultiWhiteBroadNotify {
    /**
     * These codes travel in Message.what and handleMessage switches on them, so each must stay
     * distinct. Every forwarding callback must use the code whose case reads the keys it writes.
     */
    private static final int MSG_CLOSE_ALL_WB = 1;
    private static final int MSG_ADD_WB = 2;
    private static final int MSG_INIT_WB = 3;
    private static final int MSG_ACTIVATE_WB = 4;
    private static final int MSG_CLOSE_WB = 5;
    private static final int MSG_SET_TOTAL_PAGE = 6;
    private static final int MSG_SET_CUR_PAGE = 7;
    private static final int MSG_WILL_RECV_FILE = 8;
    private static final int MSG_RECV_FILE_COMPLETE = 9; // 接收整个文件完成
    private static final int MSG_ADD_WB_OBJECT = 10;
    private static final int MSG_MODIFY_WB_OBJECT = 11;
    private static final int MSG_REMOVE_WB_OBJECT = 12;
    private static final int MSG_RECV_SUB_FILE_COMPLETE = 13; //子文件接收完成
    private static final int MSG_CAN_SEND_FILE = 14; // 可以发送选中的文件
    private static final int MSG_SET_WB_BK_COLOR = 15; // 设置白板背景色
    private static final int MSG_RESERVED = 16;
    private static final int MSG_SET_ROTATE_ANGLE = 17; // 设置白板旋转角度
    private static final int MSG_RECV_FILE_PROGRESS = 18; // 接收文件进度

    /*
     * 消息体数据的Key
     */
    private final static String KEY_WB_ID = "wbid";
    private final static String KEY_GUID = "guid";
    private final static String KEY_PAGE = "page";

    /*
     * 消息数据
     */
    //用户ID
    private final static String KEY_USER_ID = "UserID";

    /**
     * Both values are computed once, during class initialization, from the frame at index 2 of the
     * initializing thread's stack trace. Every Logger.info call in this class logs these same two
     * fixed strings, whichever callback runs.
     */
    private static final String TAG_CLASS = Thread.currentThread().getStackTrace()[2].getClassName();
    private static final String TAG_METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
    /**
     * The constructor sets this to the ShareController singleton. Every later use happens inside
     * handleMessage or the batcher's flush, on the Handler's thread.
     */
    private ShareController shareManager = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs WbNotifier, so
     * that thread must have a prepared Looper or construction throws. Every ShareController call
     * below runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CLOSE_ALL_WB:
                    shareManager.closeAll();
                    break;

                case MSG_ADD_WB:
                    // These keys must match the ones onAddWB writes. A missing key makes the
                    // Bundle getters return null or 0 instead of failing, and the user ID is read
                    // with getLong because onAddWB stores it with putLong.
                    String name = msg.getData().getString("name");
                    int docType = msg.getData().getInt("ndoctype");
                    long dwUserID = msg.getData().getLong(KEY_USER_ID);
                    shareManager.addFile(dwUserID, getWbId(msg), name, docType);
                    break;

                case MSG_INIT_WB:
                    long userId = msg.getData().getInt(KEY_USER_ID);
                    shareManager.loadDocument(userId, getWbId(msg), (WbData.PWBData) msg.obj);
                    break;

                case MSG_ACTIVATE_WB:
                    // 激活白板
                    Log.d("Debug", "~~~激活白板");
                    shareManager.activateFile(getWbId(msg));
                    break;

                case MSG_CLOSE_WB:
                    shareManager.closeFile(getWbId(msg));
                    break;

                case MSG_SET_TOTAL_PAGE:
                    shareManager.setPageCount(getWbId(msg), getPage(msg));
                    break;
                case MSG_SET_CUR_PAGE:
                    shareManager.goToPage(getWbId(msg), getPage(msg));
                    break;

                case MSG_WILL_RECV_FILE:
                    shareManager.notifyDocRenamed(getWbId(msg), msg.getData().getString(KEY_GUID));
                    break;

                case MSG_RECV_FILE_COMPLETE:
                    shareManager.updateFileName(getWbId(msg), msg.getData().getString(KEY_GUID));
                    break;

                case MSG_ADD_WB_OBJECT:
                    WBGraphics.WBGraphicsObj addObj = (WBGraphics.WBGraphicsObj) msg.obj;
                    shareManager.addGraphic(getWbId(msg), getPage(msg), addObj, false);
                    break;
                case MSG_MODIFY_WB_OBJECT:
                    WBGraphics.WBGraphicsObj modifyObj = (WBGraphics.WBGraphicsObj) msg.obj;
                    shareManager.modifyGraphic(getWbId(msg), getPage(msg), modifyObj, false);
                    break;
                case MSG_REMOVE_WB_OBJECT:
                    // The batcher is created on the first removal. It is touched only here and by
                    // its own flush task, which is posted to this same Handler, so its state needs
                    // no locking.
                    if (pageBatcher == null) {
                        pageBatcher = new PageUpdateBatcher();
                    }
                    // Removals reach ShareController up to 200 ms after their callback, so
                    // messages posted in between can be handled before them.
                    pageBatcher.batchPageObject(getWbId(msg), getPage(msg), msg.getData().getLong("dwobjid"));
                    break;
                case MSG_RECV_SUB_FILE_COMPLETE:
                    WBGraphics.WBPictureGraphics pictureObj = (WBGraphics.WBPictureGraphics) msg.obj;
                    shareManager.onPictureUpdated(getWbId(msg), msg.getData().getString(KEY_GUID), getPage(msg), pictureObj);
                    break;
                case MSG_CAN_SEND_FILE:
                    shareManager.uploadDocument(getWbId(msg), false);
                    break;

                case MSG_SET_WB_BK_COLOR:
                    //白板背景颜色
                    shareManager.setPenWidth(getWbId(msg), msg.getData().getInt("color"),
                            msg.getData().getLong("dwColor"));
                    break;

                case MSG_SET_ROTATE_ANGLE:
                    long wbID = getWbId(msg);
                    int rotateAngle = msg.getData().getInt("rotateAngle");


                    // The page state is looked up from ShareStatus when the message is handled, so
                    // it reflects that moment rather than the moment onSetRotateAngle was called.
                    WbPageState pageStateData = ShareStatus.getPageState(wbID);

                    shareManager.rotateTo(pageStateData, rotateAngle);
                    break;

                case MSG_RECV_FILE_PROGRESS:
                    shareManager.onFileUpdated(getWbId(msg), msg.getData().getString(KEY_GUID));
                    break;
                default:
                    break;
            }
        }

        // A Bundle without this key yields 0L rather than failing. getData on a message posted
        // without a Bundle gives an empty one.
        private long getWbId(Message msg) {
            return msg.getData().getLong(KEY_WB_ID);
        }

        private int getPage(Message msg) {
            return msg.getData().getInt(KEY_PAGE);
        }
    };

    //合并页对象删除操作
    private class PageUpdateBatcher {
        /**
         * Holds the object IDs collected for the open batch; all of them belong to pendingWbId and
         * pendingPage.
         */
        List<Long> pendingWbIds = new ArrayList<>();
        /**
         * True when no batch is open and no flush is scheduled. batchPageObject clears it when it
         * opens a batch, and flushBatch sets it back.
         */
        boolean idle = true;
        long pendingWbId = 0;
        int pendingPage = 0;
        /**
         * This task is posted with a 200 ms delay when a batch opens. It is kept as one instance
         * so removeCallbacks can cancel exactly this pending flush.
         */
        Runnable flushTask = new Runnable() {
            @Override
            public void run() {
                flushBatch();
            }
        };

        /**
         * Example: removals (wb 5, page 2, obj 10) and then (5, 2, 11) within 200 ms produce one
         * removeGraphics(5, 2, [10, 11]). A following (5, 3, 12) cancels the timer, flushes that
         * pair at once and opens a new batch for page 3, which flushes 200 ms later.
         */
        private void batchPageObject(long wbid, int page, long wbObjId) {
            // 白板或者页码号改变，刷一次，然后再重新添加
            if (idle) {
                pendingWbId = wbid;
                pendingPage = page;
                pendingWbIds.clear();
                pendingWbIds.add(wbObjId);
                idle = false;
                handler.postDelayed(flushTask, 200);
            } else if (wbid == pendingWbId && page == pendingPage) {
                // For the same whiteboard and page the ID is only appended, and the existing
                // deadline is not pushed back. The flush therefore comes at most 200 ms after the
                // batch opened.
                pendingWbIds.add(wbObjId);
            } else {
                // Cancelling first stops the old timer from firing later, which would flush the
                // new batch early.
                handler.removeCallbacks(flushTask);
                flushBatch();

                pendingWbId = wbid;
                pendingPage = page;
                pendingWbIds.clear();
                pendingWbIds.add(wbObjId);
                idle = false;
                handler.postDelayed(flushTask, 200);
            }
        }

        /**
         * Sends all collected IDs for one whiteboard page in a single call. It then empties the
         * list and marks the batcher idle, so the next removal opens a new batch and schedules its
         * own flush.
         */
        private void flushBatch() {
            shareManager.removeGraphics(pendingWbId, pendingPage, pendingWbIds, false);
            pendingWbIds.clear();
            idle = true;
        }
    }

    /**
     * Stays null until the first MSG_REMOVE_WB_OBJECT is handled.
     */
    private PageUpdateBatcher pageBatcher = null;

    public WbNotifier() {
        shareManager = ShareController.getInstance();
    }

    /**
     * The Message is queued, not run: it is handled later on the Handler's thread, in posting
     * order among undelayed messages. obj and data are attached only when non-null, and obj is
     * passed as the same reference.
     */
    private void postMessage(int cmd, Bundle data, Object object) {
        Message msg = new Message();
        msg.what = cmd;
        if (object != null) {
            msg.obj = object;
        }
        if (data != null) {
            msg.setData(data);
        }
        handler.sendMessage(msg);
    }

    /**
     * Like onConnectFail, onLoginRep, onLogout and the other callbacks whose body is only
     * Logger.info, this event is logged and dropped, and nothing reaches ShareController.
     */
    @Override
    public void onAction(long nWBID, String guid) {
        Logger.info(TAG_CLASS, TAG_METHOD);
    }

    @Override
    public void onActiveWB(long nWBID) {
        Logger.info(TAG_CLASS, TAG_METHOD);
        //激活白板
        Bundle data = new Bundle();
        data.putLong(KEY_WB_ID, nWBID);
        postMessage(MSG_ACTIVATE_WB, data, null);
    }

    @Override
    public void onAddWB(long nWBID, long nUserID, long index, String strFileName, int nDocType) {
        Logger.info(TAG_CLASS, TAG_METHOD);
        Bundle data = new Bundle();
        data.putLong(KEY_WB_ID, nWBID);

        data.putLong(KEY_USER_ID, nUserID);
        data.putString("name", strFileName);
        data.putInt("ndoctype", nDocType);
        Log.d("Notify", "onAddWB: " + strFileName + "index " + index);
        postMessage(MSG_ADD_WB, data, null);

    }

    @Override
    public void onAddWBObject(long nWBID, int nPage, WBGraphics.WBGraphicsObj obj) {
        Logger.info(TAG_CLASS, TAG_METHOD);
        Bundle data = new Bundle();
        data.putLong(KEY_WB_ID, nWBID);
        data.putInt(KEY_PAGE, nPage);
        // The graphics object goes in msg.obj, and the handler casts it back to WBGraphicsObj. The
        // whiteboard ID and page go in the Bundle.
        postMessage(MSG_ADD_WB_OBJECT, data, obj);
    }

    @Override
    public void onCanSendFile(long wbID, String fullFileName) {
        Logger.info(TAG_CLASS, TAG_METHOD);
        Bundle data = new Bundle();
        data.putLong(KEY_WB_ID, wbID);
        postMessage(MSG_CAN_SEND_FILE, data, null);
    }

    @Override
    public void onCloseAllWB() {
        Logger.info(TAG_CLASS, TAG_METHOD);
        postMessage(MSG_CLOSE_ALL_WB, null, null);
    }

    @Override
    public void onCloseWB(long nWBID) {
        Logger.info(TAG_CLASS, TAG_METHOD);
        //关闭白板
        Bundle data = new Bundle();
        data.putLong(KEY_WB_ID, nWBID);
        postMessage(MSG_CLOSE_WB, data, null);
    }

    @Override
    public void onConnectFail() {
        Logger.info(TAG_CLASS, TAG_METHOD);
    }

    @Override
    public void onGetDocRep() {
        Logger.info(TAG_CLASS, TAG_METHOD);
    }

    @Override
    public void onInitWB(long nWBID, WbData.PWBData wbData) {
        Logger.info(TAG_CLASS, TAG_METHOD);
        Bundle data = new Bundle();
        data.putLong(KEY_WB_ID, nWBID);
        // The document data travels as msg.obj, and the handler casts it back to WbData.PWBData.
        postMessage(MSG_INIT_WB, data, wbData);
    }

    @Override
    public void onLoginRep(int nError) {
        Logger.info(TAG_CLASS, TAG_METHOD);
    }

    @Override
    public void onLogout(boolean bKickOff) {
        Logger.info(TAG_CLASS, TAG_METHOD);
    }

    @Override
    public void onMessage(long nWBID, long dwUserId, String strMsg) {
        Logger.info(TAG_CLASS, TAG_METHOD);
    }

    @Override
    public void onModifyWBObject(long nWBID, int nPage, WBGraphics.WBGraphicsObj wbGraphicsObj) {
        Logger.info(TAG_CLASS, TAG_METHOD);
        Bundle data = new Bundle();
        data.putLong(KEY_WB_ID, nWBID);
        data.putInt(KEY_PAGE, nPage);
        postMessage(MSG_MODIFY_WB_OBJECT, data, wbGraphicsObj);
    }

    @Override
    public void onRecvFileComplete(long nWBID, String guid) {
        Logger.info(TAG_CLASS, TAG_METHOD);
        //接收文件完成时被调用
        Bundle data = new Bundle();
        data.putLong(KEY_WB_ID, nWBID);
        data.putString(KEY_GUID, guid);
        postMessage(MSG_RECV_FILE_COMPLETE, data, null);
    }

    @Override
    public void onRecvFileProgress(long nWBID, String guid, int nPercent) {
        Logger.info(TAG_CLASS, TAG_METHOD);
        // Only a progress value of exactly -1 is forwarded, as MSG_RECV_FILE_PROGRESS; every other
        // percentage is only logged.
        if (nPercent == -1) {
            Bundle data = new Bundle();
            data.putLong(KEY_WB_ID, nWBID);
            data.putString(KEY_GUID, guid);
            postMessage(MSG_RECV_FILE_PROGRESS, data, null);
        }
    }

    @Override
    public void onRecvSubFileComplete(long nWBID, String guid, long nSubGuid, WBGraphics.WBPictureGraphics obj) {
        Logger.info(TAG_CLASS, TAG_METHOD);
        Bundle data = new Bundle();
        data.putLong(KEY_WB_ID, nWBID);
        // The cast binds before the addition, so the long sub-GUID is truncated to int first and
        // then incremented. A sub-GUID of 0 becomes page 1, and 4 becomes page 5.
        data.putInt(KEY_PAGE, (int) nSubGuid + 1);
        data.putString(KEY_GUID, guid);
        postMessage(MSG_RECV_SUB_FILE_COMPLETE, data, obj);
    }

    @Override
    public void onRemoveWBObject(long nWBID, int nPage, long dwObjID) {
        Logger.info(TAG_CLASS, TAG_METHOD);
        Bundle data = new Bundle();
        data.putLong(KEY_WB_ID, nWBID);
        data.putInt(KEY_PAGE, nPage);
        // The object ID travels under "dwobjid", the key the MSG_REMOVE_WB_OBJECT case reads
        // before handing it to the batcher.
        data.putLong("dwobjid", dwObjID);
        postMessage(MSG_REMOVE_WB_OBJECT, data, null);
    }

    @Override
    public void onSendFileComplete(long nWBID, String guid) {
        Logger.info(TAG_CLASS, TAG_METHOD);
    }

    @Override
    public void onSendFileProgress(long nWBID, String guid, int nPercent) {
        Logger.info(TAG_CLASS, TAG_METHOD);
    }

    @Override
    public void onSetCurPage(long nWBID, int nPage) {
        Logger.info(TAG_CLASS, TAG_METHOD);
        Bundle data = new Bundle();
        data.putLong(KEY_WB_ID, nWBID);
        data.putInt(KEY_PAGE, nPage);
        postMessage(MSG_SET_CUR_PAGE, data, null);

    }

    @Override
    public void onSetCurZoom(long nWBID, int nZoom) {
        Logger.info(TAG_CLASS, TAG_METHOD);
    }

    @Override
    public void onSetIndicator(long nWBID, long dwX, long dwY) {
        Logger.info(TAG_CLASS, TAG_METHOD);
    }

    @Override
    public void onSetRotateAngle(long nWBID, int nRotateAngle) {
        Bundle data = new Bundle();
        data.putLong(KEY_WB_ID, nWBID);
        data.putInt("rotateAngle", nRotateAngle);
        postMessage(MSG_SET_ROTATE_ANGLE, data, null);
    }

    @Override
    public void onSetScrollPosition(long nWBID, long dwPosX, long dwPosY) {
        Logger.info(TAG_CLASS, TAG_METHOD);
    }

    @Override
    public void onSetTotalPage(long nWBID, int nTotalPage) {
        Logger.info(TAG_CLASS, TAG_METHOD);
        Bundle data = new Bundle();
        data.putLong(KEY_WB_ID, nWBID);
        // The total page count reuses KEY_PAGE, and the MSG_SET_TOTAL_PAGE case reads it back
        // through getPage.
        data.putInt(KEY_PAGE, nTotalPage);
        postMessage(MSG_SET_TOTAL_PAGE, data, null);

    }

    @Override
    public void onSetWBBkColor(long nWBID, int nBkType, long dwBkColor) {
        Logger.info(TAG_CLASS, TAG_METHOD);
        Bundle data = new Bundle();
        data.putLong(KEY_WB_ID, nWBID);
        data.putInt("color", nBkType);
        data.putLong("dwColor", dwBkColor);
        postMessage(MSG_SET_WB_BK_COLOR, data, null);
    }

    @Override
    public void onStopRecvFile(long nWBID, String guid) {
        Logger.info(TAG_CLASS, TAG_METHOD);
    }

    @Override
    public void onWBFileConvertComplete(long nWBID) {
        Logger.info(TAG_CLASS, TAG_METHOD);
    }

    @Override
    public void onWBFileConvertProgress(long nWBID, int nPercent) {
        Logger.info(TAG_CLASS, TAG_METHOD);
    }

    @Override
    public void onWBReady(long nWBID) {
        Logger.info(TAG_CLASS, TAG_METHOD);
    }

    @Override
    public void onWillRecvFile(long nWBID, String guid) {
        Logger.info(TAG_CLASS, TAG_METHOD);
        Bundle data = new Bundle();
        data.putLong(KEY_WB_ID, nWBID);
        data.putString(KEY_GUID, guid);
        postMessage(MSG_WILL_RECV_FILE, data, null);
    }
}
