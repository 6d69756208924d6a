/*
 * Drives the native whiteboard engine. Unlike the render and screen-share classes it is no
 * singleton, so each instance is created by its user. Opening a local or server file returns a
 * long, and the paging, drawing, upload and close calls take it back as wbId. Object calls also
 * name the page.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

/**
 * The whiteboard engine: opening, paging and drawing on whiteboards.
 */
public class WBCore {
    /**
     * Registers the MultiWhiteBroadNotify that the engine reports whiteboard events to.
     */
    public native void setNotify(MultiWhiteBroadNotify notify);

    public native void setWBFolder(String folder);

    public native void setParentGuid(String guid);

    public native void setAccessMode(long mode);

    public native long openLocalFile(long userId, long rightIndex, String filePath, WbData.Size pageSize, long imageSize);

    public native long openServerFile(long userId, long rightIndex, WbFileListItem file);

    public native void setActive(long wbId, boolean active);

    public native void setCurPage(long wbId, int page);

    public native void setRotateAngle(long wbId, int angle);

    /**
     * Returns a long, and modifyObject and delObject address objects by an id of that type.
     */
    public native long addObject(long wbId, long page, WBGraphics.WBGraphicsObj obj);

    public native void modifyObject(long wbId, long page, WBGraphics.WBGraphicsObj obj);

    public native void delObject(long wbId, long page, long objId);

    public native void uploadDocument(long wbId, boolean open);

    public native void close(long wbId);

    /**
     * closeAll closes the open whiteboards, while destroy is a separate call on the engine.
     */
    public native void closeAll();

    public native void destroy();
}
