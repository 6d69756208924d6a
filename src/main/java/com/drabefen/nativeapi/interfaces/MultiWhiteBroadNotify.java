/*
 * Callback contract for whiteboard events. Nearly every method carries the wbId of the board it
 * concerns. Object callbacks add a page index, file callbacks add a guid string, and progress
 * callbacks add an int progress. onConnectFail, onLoginRep, onLogout, onCloseAllWB and onGetDocRep
 * carry no board id.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

/**
 * Whiteboard events of the whiteboard engine.
 */
public interface MultiWhiteBroadNotify {
    void onAction(long wbId, String guid);

    void onActiveWB(long wbId);

    void onAddWB(long wbId, long userId, long rightIndex, String name, int type);

    void onAddWBObject(long wbId, int page, WBGraphics.WBGraphicsObj graphicsObj);

    void onCanSendFile(long wbId, String guid);

    void onCloseAllWB();

    void onCloseWB(long wbId);

    void onConnectFail();

    void onGetDocRep();

    void onInitWB(long wbId, WbData.PWBData wbData);

    void onLoginRep(int reason);

    void onLogout(boolean expulsion);

    void onMessage(long wbId, long userId, String msg);

    void onModifyWBObject(long wbId, int page, WBGraphics.WBGraphicsObj graphicsObj);

    void onRecvFileComplete(long wbId, String guid);

    void onRecvFileProgress(long wbId, String guid, int progress);

    void onRecvSubFileComplete(long wbId, String guid, long fileBit, WBGraphics.WBPictureGraphics pictureGraph);

    /**
     * Removal names the object only by objId, while add and modify pass the whole graphics object.
     */
    void onRemoveWBObject(long wbId, int page, long objId);

    void onSendFileComplete(long wbId, String guid);

    void onSendFileProgress(long wbId, String guid, int progress);

    void onSetCurPage(long wbId, int page);

    void onSetCurZoom(long wbId, int zoom);

    /**
     * The indicator position comes as two long values, like the scroll position in
     * onSetScrollPosition.
     */
    void onSetIndicator(long wbId, long x, long y);

    void onSetRotateAngle(long wbId, int angle);

    void onSetScrollPosition(long wbId, long posX, long posY);

    void onSetTotalPage(long wbId, int pageCount);

    void onSetWBBkColor(long wbId, int type, long color);

    void onStopRecvFile(long wbId, String guid);

    void onWBFileConvertComplete(long wbId);

    void onWBFileConvertProgress(long wbId, int progress);

    void onWBReady(long wbId);

    void onWillRecvFile(long wbId, String guid);
}
