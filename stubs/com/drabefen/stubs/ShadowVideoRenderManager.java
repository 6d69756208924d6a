package com.drabefen.stubs;

import android.view.SurfaceView;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native video renderers (libvcodecwrapper): each added renderer gets an id and
 * is kept with the user/media and surface it shows until it is removed. Nothing is drawn.
 */
@Implements(VideoRenderManager.class)
public class ShadowVideoRenderManager {
    /** Live renderers: id -> {user id, media id}. */
    static final Map<Long, long[]> renders = new HashMap<>();
    private static long nextId = 1;

    static void reset() {
        renders.clear();
        nextId = 1;
    }

    private static long add(long userId, long mediaId) {
        long id = nextId++;
        renders.put(id, new long[]{userId, mediaId});
        return id;
    }

    @Implementation
    protected long setLocalRender(long mediaDeviceId, SurfaceView surfaceView, VideoRenderNotify notify) {
        return add(0, mediaDeviceId);
    }

    @Implementation
    protected long addLocalRender(long mediaDeviceId, SurfaceView surfaceView, VideoRenderNotify notify) {
        return add(0, mediaDeviceId);
    }

    @Implementation
    protected long addRemoteRender(long userId, long mediaId, SurfaceView surfaceView, VideoRenderNotify notify) {
        return add(userId, mediaId);
    }

    @Implementation
    protected void removeLocalRender(long mediaDeviceId, long renderId) {
        renders.remove(renderId);
    }

    @Implementation
    protected void removeLocalDisplayRender(long mediaDeviceId, long renderId) {
        renders.remove(renderId);
    }

    @Implementation
    protected void removeRemoteRender(long renderId) {
        renders.remove(renderId);
    }
}
