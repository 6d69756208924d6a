package com.drabefen.nativeapi.interfaces;

/**
 * Progress of converting a document on the server.
 */
public interface RemoteFileConvertNotify {
    void onFileConvertState(long fileId, String src, int state, int errorCode, long imageCount);

    void onFileSaveState(long fileId, String output, long state);

    /**
     * Progress is uploadedBytes out of totalBytes. For example, 512 of 2048 is 25%.
     */
    void onFileUploadState(long fileId, long totalBytes, long uploadedBytes, int state);
}
