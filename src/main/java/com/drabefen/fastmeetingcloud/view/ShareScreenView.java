/*
 * Shows a shared screen on a SurfaceView. When ReceiveDataRules allows video, the surface is
 * handed to the shared VncViewMP instance for drawing. When it does not, the view paints a scaled
 * default background image itself. The surface callbacks choose between these two modes each time
 * the surface is created or changed. On destruction they detach the view only if this instance was
 * the one last attached. Touch input pans and pinch-zooms the remote image through vncView, and a
 * short tap is reported to the registered EventCallBack.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.lang.ref.WeakReference;

public class ShareScreenView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    private VncViewMP vncView;

    /**
     * Set only when this view is attached to vncView, so surfaceDestroyed can check that it is
     * clearing its own attachment and not another instance's.
     */
    private WeakReference viewRef;
    private static final String TAG = "ShareScreenView";

    private int lastX;
    private int lastY;
    private int currentX;
    private int currentY;

    private EventCallBack callBack;
    private int downX, downY;
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    /**
     * Becomes DRAG on the first finger down, ZOOM when a second finger lands more than 10 px away,
     * and NONE on the final finger up; ACTION_MOVE dispatches on it.
     */
    private int mode = MODE_NONE;
    int count = 0;

    private float lastSpanX;
    private float lastSpanY;
    /**
     * Set by the first applied zoom step and never reset here, so handleDrag moves nothing until
     * the user has zoomed at least once.
     */
    private boolean mIsMoved;

    public ShareScreenView(Context context) {
        super(context);
        initView();
    }

    public void removeFromParent() {
        // Cleared before detaching so a late touch cannot report a click from a removed view.
        callBack = null;
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(ShareScreenView.this);
        }
    }

    private void initView() {
        vncView = VncViewMP.getInstance();
        // The shared instance starts with an empty view rectangle; the view itself is attached
        // later, from the surface callbacks.
        vncView.setViewRect(new Rect(0, 0, 0, 0));
        getHolder().addCallback(this);
        setZOrderMediaOverlay(true);
        setOnTouchListener(this);
    }

    public void showDefaultBackground() {
        setDefaultBackground(true);
    }

    public void refreshBackground() {
        setDefaultBackground(!ReceiveDataRules.isReceiveVideoEnable());
    }

    /**
     * Draws only when isUseDefault is true; with false nothing is locked or drawn.
     */
    private void setDefaultBackground(boolean isUseDefault) {
        Canvas canvas = null;
        try {
            if (isUseDefault) {
                canvas = getHolder().lockCanvas();
                Logger.info(TAG, "canvas lock!!! " + canvas);
                if (canvas != null) {
                    Bitmap bitmap = BitmapFactory
                            .decodeResource(getResources(), AppResources.DrawableRes2.share_screen_background);
                    Matrix matrix = new Matrix();
                    matrix.set(getMatrix());
                    float scaleX = canvas.getWidth() / (float) bitmap.getWidth();
                    float scaleY = canvas.getHeight() / (float) bitmap.getHeight();
                    // The smaller ratio makes the bitmap fit wholly inside the canvas. For a
                    // 1080x1920 canvas and a 540x540 bitmap: scaleX 2, scaleY about 3.56, scale 2,
                    // giving 1080x1080 centred with dx 0 and dy (1920-1080)/2 = 420.
                    float scale = scaleX < scaleY ? scaleX : scaleY;
                    matrix.postScale(scale, scale);
                    // The cast applies before the halving, so the division is integer and an odd
                    // leftover drops its half pixel.
                    float dx = (int) (canvas.getWidth() - bitmap.getWidth() * scale) / 2;
                    float dy = (int) (canvas.getHeight() - bitmap.getHeight() * scale) / 2;
                    matrix.postTranslate(dx, dy);
                    canvas.drawColor(Color.BLACK);
                    canvas.drawBitmap(bitmap, matrix, new Paint());
                    // The finally block still runs after this return, so the locked canvas is
                    // always posted.
                    return;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "exception!!! " + e.getMessage());
        } finally {
            if (canvas != null) {
                try {
                    getHolder().unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    Logger.error(TAG, "exception!!! " + e.getMessage());
                }
            }
        }
    }

    public void setEventCallBack(EventCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                downX = lastX;
                downY = lastY;
                mode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    handleDrag(event);
                } else if (mode == MODE_ZOOM && event.getPointerCount() != 1) {
                    handleZoom(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release less than 6 px from the down point on both axes counts as a tap.
                if (Math.abs(downX - event.getX()) < 6 && Math.abs(downY - event.getY()) < 6) {
                    if (callBack != null) {
                        callBack.onClick();
                    }
                }
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The spans recorded here are the baseline that handleZoom compares against.
                float distance = getPointerDistance(event);
                if (distance > 10f) {
                    mode = MODE_ZOOM;
                    lastSpanX = Math.abs(event.getX(1) - event.getX(0));
                    lastSpanY = Math.abs(event.getY(1) - event.getY(0));
                }
                break;
        }
        return true;
    }

    private void handleDrag(MotionEvent event) {
        synchronized (ShareScreenView.this) {
            if (event.getPointerCount() == 1) {
                currentX = (int) event.getX();
                currentY = (int) event.getY();
                if (mIsMoved) {
                    // Updating lastX and lastY after each call makes every move incremental; a
                    // finger going from 100,100 to 130,90 passes exactly that pair.
                    vncView.moveViewPos(lastX, lastY, currentX, currentY);
                    lastX = currentX;
                    lastY = currentY;
                }
            }
        }
    }

    private float getPointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void handleZoom(MotionEvent event) {
        float currentSpanX = Math.abs(event.getX(1) - event.getX(0));
        float currentSpanY = Math.abs(event.getY(1) - event.getY(0));
        int focusXImage = (int) (event.getX(1) + event.getX(0)) / 2;
        int focusYImage = (int) (event.getY(1) + event.getY(0)) / 2;
        int deltaX = (int) (currentSpanX - lastSpanX);
        int deltaY = (int) (currentSpanY - lastSpanY);
        // Zoom applies only when both spans changed by more than 6 px since the last applied step.
        // Spans going from 200x100 to 210x92 give deltas 10 and -8 and zoom; 210x97 gives -3 and
        // is skipped with the baseline kept, so small jitter builds up until it passes the
        // threshold.
        if ((deltaX > 6 || deltaX < -6) && (deltaY > 6 || deltaY < -6)) {
            vncView.zoomViewSize(deltaX, deltaY, focusXImage, focusYImage);
            lastSpanX = currentSpanX;
            lastSpanY = currentSpanY;
            mIsMoved = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.info(TAG, "surfaceChanged()");
        if (ReceiveDataRules.isReceiveVideoEnable()) {
            vncView.setView(this);
            viewRef = new WeakReference(this);
        } else {
            // Repaints the background at the new surface size when video is off.
            refreshBackground();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.info(TAG, "surfaceCreated()");
        // Passes false, and so draws nothing, when video is enabled; in that case the view is
        // attached just below.
        refreshBackground();
        if (ReceiveDataRules.isReceiveVideoEnable()) {
            vncView.setView(this);
            viewRef = new WeakReference(this);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.info(TAG, "surfaceDestroyed()");
        if (viewRef != null) {
            // Another instance may have attached itself to vncView since this one; only the
            // current holder clears it.
            if (viewRef.get() == this) {
                vncView.setView(null);
                viewRef = null;
            }
        }
    }

    public interface EventCallBack {
        void onClick();
    }
}
