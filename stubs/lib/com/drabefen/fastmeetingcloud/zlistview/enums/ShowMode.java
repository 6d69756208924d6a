package com.drabefen.fastmeetingcloud.zlistview.enums;

/**
 * Stand-in for the zlistview swipe-list library (not served by any registry): how a row's hidden
 * actions show as its surface slides away (LayDown: they lie still under it; PullOut: they move
 * with it).
 */
public enum ShowMode {
    LayDown, PullOut
}
