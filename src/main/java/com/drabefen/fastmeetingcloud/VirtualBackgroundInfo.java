package com.drabefen.fastmeetingcloud;

/**
 * One virtual background offered in the picker: a picture file (path, resId 0) or a built-in
 * button (resId: "none" or "customize"), with its selected and deletable marks.
 */
public class VirtualBackgroundInfo {

    private final String path;
    private final String name;
    private final int resId;
    private boolean selected;
    private boolean showDelete;

    /**
     * resId 0 marks a picture file given by path. A nonzero resId is a built-in button.
     */
    public VirtualBackgroundInfo(String path, String name, int resId) {
        this.path = path;
        this.name = name;
        this.resId = resId;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    /** A picture the user added (not a built-in button), so it may be deleted. */
    public boolean isCustom() {
        // A built-in button, or a picture entry with no path, never counts as custom, so it is
        // never deletable.
        return resId == 0 && path != null;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }
}
