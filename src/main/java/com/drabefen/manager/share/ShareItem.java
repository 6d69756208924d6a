package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * One share of the meeting as the share list keeps it: its id, kind, name and owner, whether it
 * is the active or selected one, and the status line shown for it. Written from its callers.
 */
public class ShareItem {
    protected long itemId;
    protected RoomWndState.DataType dataType;
    protected String name;
    protected String fileName;
    /**
     * Public and also written through setUserId; getOwnerId reads this same field.
     */
    public long userId;
    public String statusText;
    protected boolean active;
    protected boolean selected;

    public long getId() {
        return itemId;
    }

    public void setId(long id) {
        itemId = id;
    }

    public RoomWndState.DataType getDataType() {
        return dataType;
    }

    public void setDataType(RoomWndState.DataType dataType) {
        this.dataType = dataType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /** A whiteboard file is listed under its file id. */
    public long getFileId() {
        // The file id is itemId itself: setFileId changes getId, and setId changes the file id.
        return itemId;
    }

    public void setFileId(long fileId) {
        this.itemId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The current file is the active item of the share list. */
    public boolean isCurrent() {
        // Reads the same flag as isActive, which ShareManager.setActiveId sets.
        return active;
    }

    /** The user who opened the file. */
    public long getOwnerId() {
        return userId;
    }
}
