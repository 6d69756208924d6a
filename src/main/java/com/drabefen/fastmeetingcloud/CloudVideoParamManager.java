package com.drabefen.fastmeetingcloud;

import com.drabefen.nativeapi.adaptor.VideoParam;
import java.util.HashMap;
import java.util.Map;

/**
 * Video parameters configured in the cloud for a user in a room.
 */
public class CloudVideoParamManager {
    private static final CloudVideoParamManager instance = new CloudVideoParamManager();

    /**
     * Guarded by this object's lock, which the synchronized getter takes.
     */
    private final Map<String, VideoParam> params = new HashMap<>();

    public static CloudVideoParamManager getInstance() {
        return instance;
    }

    /**
     * The parameters for this user in this room, or null when the cloud has none.
     */
    public synchronized VideoParam getVideoParam(long userId, long roomId) {
        // The key is "<userId>_<roomId>", so user 12 in room 345 is "12_345".
        return params.get(userId + "_" + roomId);
    }
}
