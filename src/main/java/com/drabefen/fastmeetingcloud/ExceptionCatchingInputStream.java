package com.drabefen.fastmeetingcloud;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;
import com.bumptech.glide.util.Util;

/**
 * An {@link InputStream} that wraps another {@link InputStream} and catches the {@link IOException}s
 * thrown by its read and skip calls.
 *
 * <p>A caught {@link IOException} is saved for later use and changes the return values as follows:
 * <ul>
 *     <li>{@code skip() -> 0}</li>
 *     <li>{@code read() -> -1}</li>
 * </ul>
 *
 * <p>Use {@link #getException()} to check whether an exception occurred.
 */
@Deprecated
public class ExceptionCatchingInputStream extends InputStream {
    /**
     * Shared by all instances. obtain and release lock on the queue object itself while touching
     * it.
     */
    private static final Queue<ExceptionCatchingInputStream> pool = Util.createQueue(0);
    private InputStream stream;
    private IOException exception;

    /**
     * Instances come from obtain(), which attaches the wrapped stream. Until setStream runs, every
     * delegating method would throw NullPointerException.
     */
    ExceptionCatchingInputStream() { }

    /**
     * Drops every pooled instance, so later obtain() calls allocate fresh ones.
     */
    static void clearPool() {
        while (!pool.isEmpty())
            pool.remove();
    }

    /**
     * Returns a wrapped {@link ExceptionCatchingInputStream} instance from the pool if available,
     * otherwise instantiates a new instance. The wrapped {@link InputStream} is set
     * using {@link #setStream(InputStream)}. This instance must be later recycled using
     * {@link #release()}.
     *
     * @param toWrap the wrapped {@link InputStream} data will be read from.
     */
    @NonNull
    public static ExceptionCatchingInputStream obtain(@NonNull InputStream toWrap) {
        ExceptionCatchingInputStream result;
        // Only the poll is locked. The instance taken out belongs to this caller alone, so
        // setStream can run outside the lock.
        synchronized (pool) {
            result = pool.poll();
        }
        // poll returns null when the pool is empty, and then a new instance is allocated.
        if (result == null) {
            result = new ExceptionCatchingInputStream();
        }
        result.setStream(toWrap);
        return result;
    }

    /**
     * Returns {@link InputStream#available()} of the wrapped {@link InputStream}.
     */
    @Override
    public int available() throws IOException {
        return stream.available();
    }

    /**
     * Returns an instance of the {@link IOException} caught during IO operations, {@code null} if not
     * caught.
     */
    @Nullable
    public IOException getException() {
        return exception;
    }

    /**
     * Closes the wrapped {@link InputStream}.
     */
    @Override
    public void close() throws IOException {
        stream.close();
    }

    /**
     * Recycles the current {@link ExceptionCatchingInputStream} so that it can be used again later.
     *
     * <p>Once this method is called, this instance should not be used again.
     */
    public void release() {
        // Both fields are cleared before the instance is pooled, so the next obtain() starts with
        // no stale exception and no reference to the old stream. The wrapped stream is not closed
        // here.
        exception = null;
        stream = null;
        synchronized (pool) {
            pool.offer(this);
        }
    }

    /**
     * Sets the wrapped {@link InputStream} for future IO operations.
     *
     * @param stream The wrapped {@link InputStream}.
     */
    void setStream(@NonNull InputStream stream) {
        this.stream = stream;
    }

    /**
     * Marks the wrapped {@link InputStream}.
     */
    @Override
    public void mark(int readLimit) {
        this.stream.mark(readLimit);
    }

    /**
     * Returns {@link InputStream#markSupported()} of the wrapped {@link InputStream}.
     */
    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    /**
     * This method invokes {@link InputStream#read(byte[], int, int)} of the wrapped stream, saves a
     * caught {@link IOException} for later use and returns {@code -1} instead.
     */
    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) {
        int result;
        try {
            result = this.stream.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            // Only the latest exception is kept. A later failure overwrites an earlier one, and a
            // later successful read does not clear it.
            this.exception = e;
            // To the caller, -1 looks like end of stream. getException() is the only way to tell a
            // failure from a real end.
            result = -1;
        }
        return result;
    }

    /**
     * Resets the wrapped {@link InputStream}.
     */
    @Override
    public synchronized void reset() throws IOException {
        stream.reset();
    }

    /**
     * This method invokes {@link InputStream#read()} of the wrapped stream, saves a
     * caught {@link IOException} for later use and returns {@code -1} instead.
     */
    @Override
    public int read() {
        int result;
        try {
            result = this.stream.read();
        } catch (IOException e) {
            this.exception = e;
            result = -1;
        }
        return result;
    }

    /**
     * This method invokes {@link InputStream#read(byte[])} of the wrapped stream, saves a
     * caught {@link IOException} for later use and returns {@code -1} instead.
     */
    @Override
    public int read(byte[] buffer) {
        int result;
        try {
            result = this.stream.read(buffer);
        } catch (IOException e) {
            this.exception = e;
            result = -1;
        }
        return result;
    }

    /**
     * This method invokes {@link InputStream#skip(long)} of the wrapped stream, saves a
     * caught {@link IOException} for later use and returns {@code 0} instead.
     */
    @Override
    public long skip(long byteCount) {
        long result;
        try {
            result = this.stream.skip(byteCount);
        } catch (IOException e) {
            this.exception = e;
            // A failed skip reports 0 bytes, the same result as a skip that made no progress.
            result = 0;
        }
        return result;
    }
}
