/*
 * Receives the yes-or-no answer of a right query.
 */
package com.drabefen.sdk.callback;

/**
 * Answer of FastMeetingSDK.hasRight.
 */
public interface QueryUserRightCallback {
    void onQueryUserRight(boolean hasRight);
}
