package com.drabefen.fastmeetingcloud.zlistview.enums;

/**
 * Stand-in for the zlistview swipe-list library (not served by any registry): the edge a row's
 * hidden actions are pulled out from.
 */
public enum DragEdge {
    Left, Right
}
