/*
 * Bridges the native whiteboard callback interface onto an Android Handler. Each callback the app
 * acts on becomes a Message: its what is one of the MSG_ constants, and its Bundle holds the
 * whiteboard id under KEY_WB_ID plus any user id, name, guid or object id. Small integers such as
 * page, zoom, progress or board index go in arg1 and arg2, and native data objects go in obj.
 * Messages come from the handler given to the constructor and are sent with sendToTarget, so they
 * are handled on that handler's Looper thread in the order the callbacks arrive. Login, logout,
 * outgoing-file and readiness callbacks are only logged, and four callbacks are left empty.
 */
package com.ixrodor.meeting.modules;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.interfaces.MultiWhiteBroadNotify;

class WhiteBoardNotify implements MultiWhiteBroadNotify {

    private static final String TAG = "MultiWhiteBoardNotify";

    /**
     * Bundle keys that this class writes and the message receiver reads. Both sides must use these
     * same constants.
     */
    static final String KEY_WB_ID = "WB_ID";
    static final String KEY_USER_ID = "WB_USER_ID";
    static final String KEY_RIGHT_INDEX = "WB_RIGHT_INDEX";
    static final String KEY_NAME = "WB_NAME";
    static final String KEY_TYPE = "WB_TYPE";
    static final String KEY_GUID = "WB_GUID";
    static final String KEY_OBJ_ID = "WB_OBJ_ID";

    /**
     * Values for Message.what, one per forwarded event. Each must stay distinct, because the
     * receiver tells events apart only by this number.
     */
    static final int MSG_CLOSE_ALL_WB = 1;
    static final int MSG_ADD_WB = 2;
    static final int MSG_INIT_WB = 3;
    static final int MSG_ACTIVE_WB = 4;
    static final int MSG_CLOSE_WB = 5;

    static final int MSG_SET_TOTAL_PAGE = 6;
    static final int MSG_SET_CUR_PAGE = 7;

    static final int MSG_WILL_RECV_FILE = 8;
    static final int MSG_RECV_FILE_PROGRESS = 9;
    static final int MSG_RECV_SUB_FILE_COMPLETE = 10;
    static final int MSG_RECV_FILE_COMPLETE = 11;
    static final int MSG_STOP_RECV_FILE = 12;


    static final int MSG_ADD_WB_OBJECT = 13;
    static final int MSG_CAN_SEND_FILE = 14;

    static final int MSG_RESERVED_15 = 15;
    static final int MSG_RESERVED_16 = 16;
    static final int MSG_CONVERT_PROGRESS = 17;
    static final int MSG_CONVERT_COMPLETE = 18;
    static final int MSG_SET_BK_COLOR = 19;

    static final int MSG_SET_CUR_ZOOM = 21;
    static final int MSG_SET_ROTATE_ANGLE = 22;
    static final int MSG_MODIFY_WB_OBJECT = 23;
    static final int MSG_REMOVE_WB_OBJECT = 24;
    /**
     * Destination of every message built here. obtainMessage makes it the Message target, which is
     * where sendToTarget delivers.
     */
    private final Handler handler;

    WhiteBoardNotify(Handler handler) {
        this.handler = handler;
    }

    /**
     * Takes a pooled Message bound to handler and sets what and obj. peekData returns an attached
     * Bundle without creating one, so only an existing Bundle is cleared; a caller's later getData
     * creates a Bundle on demand. Callers must finish filling the message before sendToTarget,
     * because after that it belongs to the queue.
     */
    private Message newMessage(int what, Object obj) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;

        Bundle bundle = message.peekData();
        if (bundle != null) {
            bundle.clear();
        }
        return message;
    }

    /**
     * Ignored callback, with no log and no message. onMessage, onSetIndicator and
     * onSetScrollPosition are likewise empty.
     */
    @Override
    public void onAction(long ownerId, String guidValue) {

    }

    @Override
    public void onActiveWB(long wbId) {
        Message message = newMessage(MSG_ACTIVE_WB, null);
        message.getData().putLong(KEY_WB_ID, wbId);
        message.sendToTarget();
    }

    @Override
    public void onAddWB(long wbId, long userId, long rightIndex, String name, int type) {
        Message message = newMessage(MSG_ADD_WB, null);
        Bundle bundle = message.getData();
        bundle.putLong(KEY_WB_ID, wbId);
        bundle.putLong(KEY_USER_ID, userId);
        // The long right index is narrowed to int, which keeps only its low 32 bits; the receiver
        // must read it with getInt.
        bundle.putInt(KEY_RIGHT_INDEX, (int) rightIndex);
        bundle.putString(KEY_NAME, name);
        bundle.putInt(KEY_TYPE, type);
        message.sendToTarget();
    }

    /**
     * 增加数据对象
     *
     * @param dwID        白板ID
     * @param whiteBoard  白板索引
     * @param graphicsObj 数据对象
     */
    @Override
    public void onAddWBObject(long dwID, int whiteBoard, WBGraphics.WBGraphicsObj graphicsObj) {
        // The graphics object is passed by reference in obj, and the board index goes in arg1
        // rather than the Bundle.
        Message message = newMessage(MSG_ADD_WB_OBJECT, graphicsObj);
        message.getData().putLong(KEY_WB_ID, dwID);
        message.arg1 = whiteBoard;
        message.sendToTarget();
    }

    /**
     * SDK通知可以发文件数据
     *
     * @param dwID  白板ID
     * @param guid  文件唯一标识guid
     */
    @Override
    public void onCanSendFile(long dwID, String guid) {
        Log.i(TAG, "onCanSendFile");
        Message message = newMessage(MSG_CAN_SEND_FILE, null);
        Bundle bundle = message.getData();
        bundle.putLong(KEY_WB_ID, dwID);
        bundle.putString(KEY_GUID, guid);
        message.sendToTarget();
    }

    /**
     * 关闭所有的白板
     */
    @Override
    public void onCloseAllWB() {
        Log.i(TAG, "onCloseAllWB");
        // Carries no payload: the what code alone signals that every board closes.
        Message message = newMessage(MSG_CLOSE_ALL_WB, null);
        message.sendToTarget();
    }

    @Override
    public void onCloseWB(long dwID) {
        Message message = newMessage(MSG_CLOSE_WB, null);
        message.getData().putLong(KEY_WB_ID, dwID);
        message.sendToTarget();
    }

    @Override
    public void onConnectFail() {
        Log.i(TAG, "onConnectFail");
    }

    /**
     * 获取文档内容回应
     */
    @Override
    public void onGetDocRep() {
        Log.i(TAG, "onGetDocRep");
    }

    @Override
    public void onInitWB(long wbId, WbData.PWBData wbData) {
        // The native board data travels in obj; only the id goes into the Bundle.
        Message message = newMessage(MSG_INIT_WB, wbData);
        message.getData().putLong(KEY_WB_ID, wbId);
        message.sendToTarget();
    }

    /**
     * 登录互动白板服务器登录结果
     */
    @Override
    public void onLoginRep(int reason) {
        // The reason code is neither logged nor forwarded to the handler.
        Log.i(TAG, "onLoginRep");
    }

    @Override
    public void onLogout(boolean expulsion) {
        Log.i(TAG, "onLogout : " + expulsion);
    }

    @Override
    public void onMessage(long dwID, long userId, String strMsg) {

    }

    /**
     * 更改数据对象
     *
     * @param dwID          白板ID
     * @param whiteBoard    白板索引
     * @param modifyDataObj 修改数据对象
     */
    @Override
    public void onModifyWBObject(long dwID, int whiteBoard, WBGraphics.WBGraphicsObj modifyDataObj) {
        Message message = newMessage(MSG_MODIFY_WB_OBJECT, modifyDataObj);
        message.getData().putLong(KEY_WB_ID, dwID);
        message.arg1 = whiteBoard;
        message.sendToTarget();
    }

    /**
     * 文件传输完毕
     *
     * @param dwID  白板ID
     * @param guid  guid
     */
    @Override
    public void onRecvFileComplete(long dwID, String guid) {
        Log.i(TAG, "onRecvFileComplete");
        Message message = newMessage(MSG_RECV_FILE_COMPLETE, null);
        Bundle bundle = message.getData();
        bundle.putLong(KEY_WB_ID, dwID);
        bundle.putString(KEY_GUID, guid);
        message.sendToTarget();
    }

    /**
     * 更新文件传输进度
     *
     * @param progress  接受文件的进度
     */
    @Override
    public void onRecvFileProgress(long slId, String guid, int progress) {
        Log.i(TAG, "onRecvFileProgress ：fileGuid = " + guid + ", progress = " + progress);
        Message message = newMessage(MSG_RECV_FILE_PROGRESS, null);
        Bundle bundle = message.getData();
        // slId is stored under the same KEY_WB_ID key that dwID uses in the other callbacks, so
        // the receiver reads it the same way.
        bundle.putLong(KEY_WB_ID, slId);
        bundle.putString(KEY_GUID, guid);
        message.arg1 = progress;
        message.sendToTarget();
    }

    /**
     * 获取指定文件数据对象
     *
     * @param dwID         白板ID
     * @param guid         文件唯一标识guid
     * @param fileBit      文件位
     * @param pictureGraph 图片数据对象
     */
    @Override
    public void onRecvSubFileComplete(long dwID, String guid, long fileBit, WBGraphics.WBPictureGraphics pictureGraph) {
        Message message = newMessage(MSG_RECV_SUB_FILE_COMPLETE, null);
        Bundle bundle = message.getData();
        bundle.putLong(KEY_WB_ID, dwID);
        bundle.putString(KEY_GUID, guid);
        //标识接收第几张图片
        message.arg1 = (int) (fileBit + 1);
        message.obj = pictureGraph;
        message.sendToTarget();
    }

    @Override
    public void onRemoveWBObject(long dwID, int whiteBoard, long dwServerId) {
        Message message = newMessage(MSG_REMOVE_WB_OBJECT, null);
        Bundle bundle = message.getData();
        bundle.putLong(KEY_WB_ID, dwID);
        // The board index goes in arg1, and the server-side object id goes in the Bundle under
        // KEY_OBJ_ID.
        message.arg1 = whiteBoard;
        bundle.putLong(KEY_OBJ_ID, dwServerId);
        message.sendToTarget();
    }

    @Override
    public void onSendFileComplete(long dwID, String guid) {
        // Outgoing transfer events are only logged; no message reaches the handler for them.
        Log.i(TAG, "onSendFileComplete : fileGuid = " + guid);
    }

    @Override
    public void onSendFileProgress(long dwID, String guid, int progress) {
        Log.i(TAG, "onSendFileProgress : fileGuid = " + guid + ",progress = " + progress);
    }

    @Override
    public void onSetCurPage(long dwID, int page) {
        Message message = newMessage(MSG_SET_CUR_PAGE, null);
        message.getData().putLong(KEY_WB_ID, dwID);
        // The page number passes through unchanged in arg1, with no range check here.
        message.arg1 = page;
        message.sendToTarget();
    }

    @Override
    public void onSetCurZoom(long dwID, int zoom) {
        Message message = newMessage(MSG_SET_CUR_ZOOM, null);
        message.getData().putLong(KEY_WB_ID, dwID);
        message.arg1 = zoom;
        message.sendToTarget();
    }

    @Override
    public void onSetIndicator(long dwID, long x, long y) {

    }

    @Override
    public void onSetRotateAngle(long dwID, int angle) {
        Message message = newMessage(MSG_SET_ROTATE_ANGLE, null);
        message.getData().putLong(KEY_WB_ID, dwID);
        message.arg1 = angle;
        message.sendToTarget();
    }

    @Override
    public void onSetScrollPosition(long dwID, long posX, long posY) {

    }

    @Override
    public void onSetTotalPage(long dwID, int pageCount) {
        Message message = newMessage(MSG_SET_TOTAL_PAGE, null);
        message.getData().putLong(KEY_WB_ID, dwID);
        message.arg1 = pageCount;
        message.sendToTarget();
    }

    /**
     * 设置白板的背景颜色
     *
     * @param whiteBoard 白板索引
     * @param dwID       白板ID
     * @param type       背景颜色类型
     */
    @Override
    public void onSetWBBkColor(long dwID, int whiteBoard, long type) {
        Message message = newMessage(MSG_SET_BK_COLOR, null);
        message.arg1 = whiteBoard;
        // The colour type is narrowed from long to int into arg2, which makes this the only
        // message here that uses arg2.
        message.arg2 = (int) type;
        message.getData().putLong(KEY_WB_ID, dwID);
        message.sendToTarget();
    }

    @Override
    public void onStopRecvFile(long dwID, String guid) {
        Log.i(TAG, "onStopRecvFile");
        Message message = newMessage(MSG_STOP_RECV_FILE, null);
        Bundle bundle = message.getData();
        bundle.putLong(KEY_WB_ID, dwID);
        bundle.putString(KEY_GUID, guid);
        message.sendToTarget();
    }

    @Override
    public void onWBFileConvertComplete(long dwID) {
        Log.i(TAG, "onWBFileConvertComplete : dwID = " + dwID);
        Message message = newMessage(MSG_CONVERT_COMPLETE, null);
        message.getData().putLong(KEY_WB_ID, dwID);
        message.sendToTarget();
    }

    /**
     * 某个用户文件转换进度
     *
     * @param dwID     白板ID
     * @param progress 进度
     */
    @Override
    public void onWBFileConvertProgress(long dwID, int progress) {
        Log.i(TAG, "onWBFileConvertProgress : dwID = " + dwID + ",progress = " + progress);
        Message message = newMessage(MSG_CONVERT_PROGRESS, null);
        message.getData().putLong(KEY_WB_ID, dwID);
        message.arg1 = progress;
        message.sendToTarget();
    }

    /**
     * 白板已打开，可以接收或发送数据了
     *
     * @param dwID 白板ID
     */
    @Override
    public void onWBReady(long dwID) {
        // Only logged; readiness is not forwarded to the handler.
        Log.i(TAG, "打开白板完成:" + dwID);
    }

    /**
     * 即将接收文件
     *
     * @param dwID 白板ID
     * @param guid 文件唯一标识guid
     */
    @Override
    public void onWillRecvFile(long dwID, String guid) {
        Log.i(TAG, "onWillRecvFile");
        Message message = newMessage(MSG_WILL_RECV_FILE, null);
        Bundle bundle = message.getData();
        bundle.putLong(KEY_WB_ID, dwID);
        bundle.putString(KEY_GUID, guid);
        message.sendToTarget();
    }

}
