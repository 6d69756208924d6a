/*
 * Captures the screen on its own handler thread and passes each frame to a listener as tightly
 * packed RGBA rows. Everything is driven through the bound MyBinder. setQuality or setNode must
 * set captureSize before a capture can start, and setNotification supplies the foreground
 * notification. startScreenCapture or startCapture turns a granted projection into a
 * VirtualDisplay that draws into an ImageReader. stopCapture releases these and also runs when the
 * service is destroyed. The binder's own startCapture and stopCapture also start and stop the VNC
 * host.
 */
package com.ixrodor.meeting.modules;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Size;

import com.drabefen.nativeapi.interfaces.VncViewMP;
import com.ixrodor.meeting.utils.ScreenUtils;

import java.nio.ByteBuffer;

/**
 * Foreground service that captures the screen (MediaProjection into an ImageReader) and hands each
 * frame's RGBA bytes to the listener, for the app share.
 */
public class VncSendService extends Service {

    /**
     * Gets the size the capture runs at and the captured frames.
     */
    public interface ScreenCaptureListener {
        void onConfigurationChanged(Size captureSize);

        void onReceiveData(byte[] data);
    }

    private final MyBinder binder = new MyBinder();
    private Size captureSize;
    private int sharpness;
    private ScreenCaptureListener listener;
    private Notification notification;
    private int notificationId;
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    /**
     * Runs the reader and projection callbacks, so frames are copied off the main thread.
     */
    private HandlerThread captureThread;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopCapture();
        super.onDestroy();
    }

    private boolean startCapture(Context context, Intent projectionIntent, int resultCode) {
        // captureSize comes from setQuality or setNode; without it there is no size for the reader
        // or the display.
        if (captureSize == null || projectionIntent == null) {
            return false;
        }
        // The service enters the foreground before the projection is requested. Without a
        // notification this step is skipped.
        if (notification != null) {
            startForeground(notificationId, notification);
        }
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        projection = manager == null ? null : manager.getMediaProjection(resultCode, projectionIntent);
        if (projection == null) {
            return false;
        }
        captureThread = new HandlerThread("vnc_capture");
        captureThread.start();
        Handler handler = new Handler(captureThread.getLooper());
        // With room for two images, acquireLatestImage can drop an older frame and hand over only
        // the newest.
        imageReader = ImageReader.newInstance(captureSize.getWidth(), captureSize.getHeight(), PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(reader -> {
            Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            // rowBytes is the packed row length; rowStride may be larger because of padding. For
            // example, width 1080 at 4 bytes per pixel gives 4320 bytes. With a row stride of
            // 4352, the 32 padding bytes after each row are skipped, and data holds 4320 × height
            // bytes.
            int rowBytes = image.getWidth() * plane.getPixelStride();
            int rowStride = plane.getRowStride();
            int height = image.getHeight();
            // Row offsets are counted from the buffer's starting position, not from 0.
            int base = buffer.position();
            byte[] data = new byte[rowBytes * height];
            for (int row = 0; row < height; row++) {
                buffer.position(base + row * rowStride);
                buffer.get(data, row * rowBytes, rowBytes);
            }
            // Closed right after the copy to free the reader's slot; the listener only ever gets
            // the copied array.
            image.close();
            // Read into a local because setScreenCaptureListener may replace the listener from
            // another thread between the check and the call.
            ScreenCaptureListener current = listener;
            if (current != null) {
                current.onReceiveData(data);
            }
        }, handler);
        // From Android 14 on a callback must be registered before capture starts: when the system
        // ends the projection, the capture and the VNC host are stopped.
        projection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                binder.stopCapture();
            }
        }, handler);
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // AUTO_MIRROR makes the virtual display show the device screen, drawn into the reader's
        // surface at captureSize with the device's density.
        virtualDisplay = projection.createVirtualDisplay("vnc_share", captureSize.getWidth(), captureSize.getHeight(), dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, handler);
        // The listener is told the size on every successful start, even if the size is unchanged.
        if (listener != null) {
            listener.onConfigurationChanged(captureSize);
        }
        return true;
    }

    private void stopCapture() {
        // The display is released before the reader, so it stops drawing before its target surface
        // closes. Each field is nulled, so a second stop only repeats stopForeground.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        if (captureThread != null) {
            // quitSafely lets callbacks that are already queued finish before the thread ends.
            captureThread.quitSafely();
            captureThread = null;
        }
        // Passing true also removes the notification.
        stopForeground(true);
    }

    /**
     * What the app share model drives the service through.
     */
    public class MyBinder extends Binder {
        public void setQuality(Size size, int sharpness) {
            captureSize = size;
            VncSendService.this.sharpness = sharpness;
        }

        public void setScreenCaptureListener(ScreenCaptureListener screenCaptureListener) {
            listener = screenCaptureListener;
        }

        public void setNotification(Notification notification, int notificationId, String channelId) {
            VncSendService.this.notification = notification;
            VncSendService.this.notificationId = notificationId;
        }

        public boolean startScreenCapture(Context context, Intent projectionIntent, int resultCode) {
            return VncSendService.this.startCapture(context, projectionIntent, resultCode);
        }

        public void stopScreenCapture() {
            VncSendService.this.stopCapture();
        }

        /** The capture size for a resolution setting (0 or 1, as the meeting's share quality). */
        public void setNode(int resolution) {
            // The resolution value is also stored as the sharpness.
            setQuality(ScreenUtils.captureSize(VncSendService.this, resolution), resolution);
        }

        /**
         * Asks the user to allow the screen capture; the answer comes to the activity's
         * onActivityResult with request code 123. False when the device cannot capture.
         */
        public boolean prepareShare(Activity activity) {
            return ScreenUtils.requestScreenCapturePermission(activity, 123);
        }

        /**
         * Starts the granted capture under the notification and hands the frames to the engine's
         * VNC host. The share's title is the notification's to show.
         */
        public void startCapture(int resultCode, Intent projectionIntent, String title, Notification notification) {
            // Always uses notification id 1, replacing any id set earlier.
            setNotification(notification, 1, null);
            setScreenCaptureListener(new ScreenCaptureListener() {
                @Override
                public void onConfigurationChanged(Size size) {
                    VncViewMP.getInstance().setVncConfig(size.getWidth(), size.getHeight());
                }

                @Override
                public void onReceiveData(byte[] data) {
                    VncViewMP.getInstance().setData(data);
                }
            });
            // The VNC host starts only if the capture actually began, and at captureSize, the same
            // size the listener was given.
            if (VncSendService.this.startCapture(VncSendService.this, projectionIntent, resultCode)) {
                VncViewMP.getInstance().startVncHost(captureSize.getWidth(), captureSize.getHeight());
            }
        }

        /**
         * Unlike stopScreenCapture, this also stops the VNC host.
         */
        public void stopCapture() {
            VncSendService.this.stopCapture();
            VncViewMP.getInstance().stopVncHost();
        }
    }
}
