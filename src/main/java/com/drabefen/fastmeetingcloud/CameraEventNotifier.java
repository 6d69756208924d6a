/*
 * Offers static notify methods that take a camera listener and event data. Every body is empty, so
 * each call returns without touching the listener or its arguments.
 */
package com.drabefen.fastmeetingcloud;

import com.ixrodor.meeting.annotation.CameraErrorCode;
import com.ixrodor.meeting.listeners.CameraModelListener;

public final class CameraEventNotifier {
    public static void notifyPreviewChanged(final CameraModelListener listener,
        final boolean show) {}

    public static void notifyStateChanged(final CameraModelListener listener,
        final boolean isOpen, final int state) {}

    public static void notifyOpened(final CameraModelListener listener) {}

    public static void notifyReleased(final CameraModelListener listener) {}

    public static void notifyClosed(final CameraModelListener listener) {}

    public static void notifyError(final CameraModelListener listener,
        @CameraErrorCode final int code) {}
}
