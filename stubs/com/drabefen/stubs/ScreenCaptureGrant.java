package com.drabefen.stubs;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Bundle;

/**
 * Stands in for the system's screen-capture grant: the projection token that Android's capture
 * consent screen puts in its result Intent (MediaProjectionManager.getMediaProjection reads it).
 * It keeps whether capture was started and stopped.
 */
public class ScreenCaptureGrant extends IMediaProjection.Stub {
    public boolean started;
    public boolean stopped;

    /** The consent screen's result Intent carrying a new grant. */
    public static Intent resultIntent(ScreenCaptureGrant grant) {
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", grant);
        return new Intent().putExtras(extras);
    }

    @Override
    public void start(IMediaProjectionCallback callback) {
        started = true;
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public boolean canProjectAudio() {
        return false;
    }

    @Override
    public boolean canProjectVideo() {
        return true;
    }

    @Override
    public boolean canProjectSecureVideo() {
        return false;
    }

    @Override
    public int applyVirtualDisplayFlags(int flags) {
        return flags;
    }

    /**
     * Callbacks are dropped, so stop() tells no one, unlike Android's projection, which notifies
     * its registered callbacks when it stops.
     */
    @Override
    public void registerCallback(IMediaProjectionCallback callback) {
    }

    @Override
    public void unregisterCallback(IMediaProjectionCallback callback) {
    }

    @Override
    public ActivityOptions.LaunchCookie getLaunchCookie() {
        return null;
    }

    @Override
    public int getTaskId() {
        return -1;
    }

    @Override
    public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
    }

    @Override
    public void setTaskId(int taskId) {
    }

    @Override
    public boolean isValid() {
        return started && !stopped;
    }

    @Override
    public void notifyVirtualDisplayCreated(int displayId) {
    }
}
