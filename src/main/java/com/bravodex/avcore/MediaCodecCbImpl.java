/*
 * Forwards each asynchronous MediaCodec callback to a matching native method, passing the stored
 * native context handle, and skips native dispatch while that handle is zero. Output buffers are
 * handed back to the codec in both cases. When a context exists they are rendered after the native
 * handler runs; otherwise they are released without rendering.
 */
package com.bravodex.avcore;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

public class MediaCodecCbImpl extends MediaCodec.Callback {
    public MediaCodecCbImpl() {
        Log.d(TAG_AVCORE, "newobject");
    }
    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
        if (mnativeContext != 0) {
            native_onInputBufferAvailable(mnativeContext, codec, index);
        }
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        try {
            if (mnativeContext != 0) {
                // The finally block returns the buffer with render set to true even if the native
                // handler throws, so the buffer index is not left held by the application.
                try {
                    native_onOutputBufferAvailable(mnativeContext, codec, index, info);
                } finally {
                    //render
                    codec.releaseOutputBuffer(index, true);
                }
            } else {
                codec.releaseOutputBuffer(index, false);
            }
        } catch (Exception e) {
            Log.e(TAG_AVCORE, "msg:" + e.getMessage());
        }
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        if (mnativeContext != 0) {
            native_onError(mnativeContext, codec, e);
        }
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        if (mnativeContext != 0) {
            native_onOutputFormatChanged(mnativeContext,codec,format);
        }
    }
    private native void native_onInputBufferAvailable(long nativeContext, MediaCodec codec, int index);

    private native void native_onOutputBufferAvailable(long nativeContext, MediaCodec codec, int index,
                                                       MediaCodec.BufferInfo info);
    private native void native_onError(long nativeContext, MediaCodec codec, MediaCodec.CodecException ex);
    private native void native_onOutputFormatChanged(long nativeContext,MediaCodec codec, MediaFormat format);

    /**
     * Opaque native handle passed as the first argument to every native_ method; zero means there
     * is no native peer, and each callback then skips native dispatch.
     */
    private  long mnativeContext = 0;
    private static final String TAG_AVCORE = "JniAvcore";

}
