/*
 * A single shared instance writes one info log line, tagged "VideoParamReporter", each time a
 * user's video parameters in a room are reported.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.VideoParam;

/**
 * Reports the video parameters in use to the log of the session.
 */
public class VideoParamReporter {
    private static final VideoParamReporter instance = new VideoParamReporter();

    private Context context;

    public static VideoParamReporter getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * videoParam must be non-null because its fields are read directly. For example, user 5, room
     * 9, width 1280, heigth 720 and fps 15 log "user=5 room=9 size=1280x720 fps=15 …", followed by
     * the bitrate and encoder.
     */
    public void reportVideoParam(long userId, long roomId, VideoParam videoParam) {
        Logger.info("VideoParamReporter", "user=" + userId + " room=" + roomId + " size=" + videoParam.width
                + "x" + videoParam.heigth + " fps=" + videoParam.frameRate + " bitrate=" + videoParam.bitrate
                + " encoder=" + videoParam.encoderID);
    }
}
