/*
 * Discards everything written to it: write only drops the bytes, and flush, close and timeout do
 * nothing.
 */
package com.drabefen.fastmeetingcloud

import java.io.EOFException
import okio.Buffer
import okio.Sink
import okio.Timeout

internal class NullSink : Sink {
    @Throws(EOFException::class)
    override fun write(source: Buffer, byteCount: Long) {
        // Okio's skip throws EOFException if the buffer holds fewer than byteCount bytes.
        source.skip(byteCount)
    }

    override fun flush() {}
    override fun timeout(): Timeout {
        return Timeout.NONE
    }

    override fun close() {}
}
