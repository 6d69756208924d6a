package com.drabefen.nativeapi.interfaces;

/**
 * Converting a document into page images on the server.
 */
public class RemoteFileConvert {
    public native void init(RemoteFileConvertNotify notify);

    /**
     * Returns the fileId that cancel takes and the notify events name.
     */
    public native long convert(String dirGuid, String filePath, boolean upload, String imageType, int dpi);

    public native void cancel(long fileId);

    public native void release();
}
