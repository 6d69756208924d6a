package com.bravodex.meetingui.widget;

/**
 * A whiteboard tab: it shows the board's title, kept up to date from the share bean; a read-only
 * board (the floating window's) is not drawn on.
 */
public class WhiteBoardContainer extends TitleDataContainer {
    private boolean readOnly;

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
