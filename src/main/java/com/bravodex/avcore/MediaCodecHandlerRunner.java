/*
 * Lazily creates a single HandlerThread and hands out a Handler bound to its Looper, so work
 * posted through it runs on that background thread instead of the caller's. Once the handler
 * exists, further startup calls return it without starting another thread.
 */
package com.bravodex.avcore;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class MediaCodecHandlerRunner {
    private Handler m_handler = null;

    public MediaCodecHandlerRunner() {
        Log.d(TAG_AVCORE, "newMediaCodecHandler");
    }

    public Handler startup() {
        if (null != m_handler)
            return m_handler;
        Log.d(TAG_AVCORE, "startup");
        m_handlerThread = new HandlerThread("AvcoreMediaCodec");
        m_handlerThread.start();
        // getLooper waits until the started thread has prepared its Looper, which is why start()
        // has to come first.
        m_handler = new Handler(m_handlerThread.getLooper());
        Log.d(TAG_AVCORE, "startup thread:" + m_handlerThread.getThreadId());
        return m_handler;
    }

    public int shutdown() {
        return 0;
    }

    private HandlerThread m_handlerThread = null;
    private static final String TAG_AVCORE = "JniAvcore";

}
