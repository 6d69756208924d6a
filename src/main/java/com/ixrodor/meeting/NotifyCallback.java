/*
 * Callback with one method, notifySuccess, taking and returning nothing.
 */
package com.ixrodor.meeting;

public interface NotifyCallback {
    void notifySuccess();
}
