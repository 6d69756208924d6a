package com.drabefen.fastmeetingcloud;

import com.drabefen.fastmeetingcloud.contract.IMediaShareContract;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/**
 * Render listener of a media share's video (the engine calls it once the video renders): tells
 * its callback, on the main thread, that the share has loaded. The view type is the view it
 * serves: 2 the media share page, 3 a share tab's thumbnail.
 */
public class MediaLayoutConfig implements VideoRenderNotify {
    private static final String TAG = "MediaLayoutConfig";
    private final int viewType;
    private IMediaShareContract.IMediaSharePresenter callback;

    public MediaLayoutConfig(int viewType) {
        this.viewType = viewType;
    }

    public void setCallback(IMediaShareContract.IMediaSharePresenter callback) {
        this.callback = callback;
    }

    /**
     * The log line and the post happen on whatever thread the engine calls from.
     */
    @Override
    public void onVideoRenderNotify(int eventType, long userId, long mediaId) {
        Logger.info(TAG, "media share rendered, view type " + viewType);
        MainThreadPoster.post(() -> {
            // The callback is read only when the post runs, so one cleared before then gets
            // nothing.
            IMediaShareContract.IMediaSharePresenter current = callback;
            if (current != null) {
                current.notifyLoadingFinishByUserID(userId, mediaId);
            }
        });
    }
}
