package com.drabefen.manager.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/**
 * The surface a received media share plays on. Until the share's video plays it shows a picture
 * centred on black: the audio one for a sound-only share, else the video one. When its surface is
 * made again while the video plays, it takes the share's video back (MediaShareModel.attachView).
 */
public class MediaShareView extends SurfaceView implements SurfaceHolder.Callback {
    private final int audioPictureId;
    private final int videoPictureId;
    private VideoRenderNotify renderNotify;
    private boolean isAudio;
    private boolean defaultPicture = true;

    public MediaShareView(Context context, int audioPictureId, int videoPictureId) {
        this(context, audioPictureId, videoPictureId, null);
    }

    public MediaShareView(Context context, int audioPictureId, int videoPictureId, VideoRenderNotify renderNotify) {
        super(context);
        this.audioPictureId = audioPictureId;
        this.videoPictureId = videoPictureId;
        this.renderNotify = renderNotify;
        getHolder().addCallback(this);
        // Puts this surface above another SurfaceView in the same window.
        setZOrderMediaOverlay(true);
    }

    public void setVideoRenderNotify(VideoRenderNotify renderNotify) {
        this.renderNotify = renderNotify;
    }

    public void setIsAudio(boolean isAudio) {
        this.isAudio = isAudio;
    }

    /** Shows the picture (true) or leaves the surface to the video (false). */
    public void setDefaultPicture(boolean defaultPicture) {
        this.defaultPicture = defaultPicture;
        if (defaultPicture) {
            // Only turning the picture on redraws; turning it off leaves the surface for the
            // video.
            updateAudioState();
        }
    }

    /** Draws the picture for the share's kind, when the picture is shown. */
    public void updateAudioState() {
        // An audio share always shows its picture, even when defaultPicture is false.
        if (defaultPicture || isAudio) {
            draw(isAudio ? audioPictureId : videoPictureId);
        }
    }

    /** Paints the surface black. */
    public void clear() {
        draw(0);
    }

    private void draw(int pictureId) {
        SurfaceHolder holder = getHolder();
        // Before the surface exists or after it is gone there is nothing to draw on, so the call
        // is dropped.
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            // pictureId 0 gives black alone, which is what clear() relies on.
            Drawable picture = pictureId == 0 ? null : getResources().getDrawable(pictureId);
            if (picture != null) {
                // A drawable without an intrinsic size reports -1; the picture is still drawn at
                // least 1 by 1.
                int width = Math.max(picture.getIntrinsicWidth(), 1);
                int height = Math.max(picture.getIntrinsicHeight(), 1);
                // Centred: a 200 by 200 picture on a 1080 by 1920 canvas sits at left 440, top
                // 860; a larger picture gets a negative offset and is cropped evenly.
                int left = (canvas.getWidth() - width) / 2;
                int top = (canvas.getHeight() - height) / 2;
                picture.setBounds(new Rect(left, top, left + width, top + height));
                picture.draw(canvas);
            }
        } finally {
            // Posted in finally, so the canvas is released even if drawing throws.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new surface holds nothing drawn: the picture is drawn again, unless the video plays
        // and a render notify is set; then the share's video is attached instead.
        if (defaultPicture || isAudio || renderNotify == null) {
            updateAudioState();
        } else {
            MediaShareModel.getInstance().attachView(this, renderNotify);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A resized surface gets the picture drawn again to fit the new size.
        updateAudioState();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
