package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * A share tab of the meeting (whiteboard, media share, app share, vote): its id, type, owner,
 * state and whether it is the active or full-screen tab.
 */
public class BaseShareBean {
    private long id;
    private RoomWndState.DataType type;
    private long userId;
    private int state;
    private String title;
    /**
     * -1 until a right index is set.
     */
    private int rightIndex = -1;
    private int progress;
    /**
     * A new share is neither the active nor the full-screen tab.
     */
    private boolean active;
    private boolean fullScreen;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public RoomWndState.DataType getType() {
        return type;
    }

    public void setType(RoomWndState.DataType type) {
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public void setRightIndex(int rightIndex) {
        this.rightIndex = rightIndex;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * Frees what the share holds; canRecycle also lets its memory be reused.
     */
    public void release(boolean canRecycle) {
        // After release the share is neither active nor full screen, whatever canRecycle is.
        // Subclasses holding more can override this method.
        active = false;
        fullScreen = false;
    }
}
