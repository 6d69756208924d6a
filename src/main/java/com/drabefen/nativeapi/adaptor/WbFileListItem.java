/*
 * Describes one entry of the document store, linked to the folder above it through guidParent.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * A file or folder (fileType 0) of the document store.
 */
public class WbFileListItem {
    public String guidFile;
    public String guidParent;
    public String wszFileName;
    public String wszFileDisplayName;
    public String wszFileExName;
    public int fileType;

    /**
     * Overwrites every field with other's values so an existing item can be refreshed in place;
     * other must not be null.
     */
    public void copy(WbFileListItem other) {
        guidFile = other.guidFile;
        guidParent = other.guidParent;
        wszFileName = other.wszFileName;
        wszFileDisplayName = other.wszFileDisplayName;
        wszFileExName = other.wszFileExName;
        fileType = other.fileType;
    }
}
