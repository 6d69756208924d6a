package com.drabefen.fastmeetingcloud;

/**
 * One entry of the meeting's "more" grid: its text when off and when on, its icon (which also
 * identifies the entry) and the count shown on its badge.
 */
public class MoreItem {
    private final int normalTextRes;
    private final int selectedTextRes;
    /**
     * The icon also identifies the entry, so two entries in one grid should not share an icon.
     */
    private final int iconRes;
    /**
     * Only the badge count and the selected state change after construction. The two texts and the
     * icon are fixed.
     */
    private int badgeCount;
    private boolean selected;

    /**
     * Every entry starts unselected. badgeCount is the count shown on the badge at first.
     */
    public MoreItem(int normalTextRes, int selectedTextRes, int iconRes, int badgeCount) {
        this.normalTextRes = normalTextRes;
        this.selectedTextRes = selectedTextRes;
        this.iconRes = iconRes;
        this.badgeCount = badgeCount;
    }

    public int getNormalTextRes() {
        return normalTextRes;
    }

    public int getSelectedTextRes() {
        return selectedTextRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
