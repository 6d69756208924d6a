package com.drabefen.fastmeetingcloud

import java.io.EOFException
import java.io.IOException
import java.util.zip.DataFormatException
import java.util.zip.Inflater
import okio.Buffer
import okio.BufferedSource
import okio.Okio
import okio.Source
import okio.Timeout

class InflaterSource(
    private val source: BufferedSource, private val inflater: Inflater
) : Source {
    // When we call Inflater.setInput(), the inflater keeps our byte array until it needs input
    // again. This tracks how many bytes the inflater is currently holding on to.
    private var bufferBytesHeldByInflater = 0
    private var closed = false

    constructor(
        source: Source, inflater: Inflater
    ) : this(Okio.buffer(source), inflater)

    /**
     * Returns the number of bytes inflated into the sink; this will be 0 if no progress
     * could be made.
     */
    @Throws(IOException::class)
    fun readInflated(sink: Buffer, byteCount: Long): Long {
        // A negative byteCount throws IllegalArgumentException; a closed source throws
        // IllegalStateException; zero returns 0 untouched.
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }
        check(!closed) { "closed" }
        if (byteCount == 0L) return 0
        try {
            val tail = sink.M(1)
            // Caps the read at 8192 minus tail.c; e.g. byteCount 10000 with tail.c 100 inflates at
            // most 8092 bytes.
            val maxToCopy = minOf(byteCount, (8192 - tail.c).toLong()).toInt()

            // Ensure that inflater has input bytes.
            refillInput()
            val bytesInflated = inflater.inflate(tail.a, tail.c, maxToCopy)

            // Runs even when nothing was inflated, so the source never hands the inflater the same
            // bytes twice.
            releaseConsumedInput()

            if (bytesInflated > 0) {
                tail.c += bytesInflated
                // Both tail.c and sink's size grow by the inflated count; 300 bytes adds 300 to
                // each.
                sink.G(sink.size() + bytesInflated.toLong())
                return bytesInflated.toLong()
            }

            // After a zero-byte inflate with tail.b equal to tail.c, sink.a is replaced by
            // tail.b() and tail is passed to ch1.d.
            if (tail.b == tail.c) {
                sink.a = tail.b()
                ch1.d(tail)
            }

            return 0
        } catch (e: DataFormatException) {
            // Callers only ever see IOException, never DataFormatException.
            throw IOException(e)
        }
    }

    /**
     * Skips the source bytes that the inflater has consumed since the input was handed to it.
     */
    @Throws(IOException::class)
    private fun releaseConsumedInput() {
        if (bufferBytesHeldByInflater == 0) return
        // E.g. 500 bytes held with 120 remaining skips 380 from the source and leaves 120 held.
        val toRelease = bufferBytesHeldByInflater - inflater.remaining
        bufferBytesHeldByInflater -= toRelease
        source.skip(toRelease.toLong())
    }

    /**
     * Hands the source's buffered bytes to the inflater if it needs input.
     * Returns true if the source is exhausted.
     */
    @Throws(IOException::class)
    fun refillInput(): Boolean {
        // Returns false while the inflater still has input; true only when it needs input and the
        // source is exhausted.
        if (!inflater.needsInput()) return false

        if (source.exhausted()) return true

        // Assign buffer bytes to the inflater.
        val head = source.buffer.a!!
        bufferBytesHeldByInflater = head.c - head.b
        inflater.setInput(head.a, head.b, bufferBytesHeldByInflater)
        return false
    }

    override fun read(sink: Buffer, byteCount: Long): Long {
        while (true) {
            val result = readInflated(sink, byteCount)
            if (result > 0) return result
            // The loop repeats until bytes arrive, the stream ends or needs a dictionary (-1), or
            // the source runs out (EOFException).
            if (inflater.finished() || inflater.needsDictionary()) return -1
            if (source.exhausted()) throw EOFException("source exhausted prematurely")
        }
    }

    override fun timeout(): Timeout {
        return source.timeout()
    }

    @Throws(IOException::class)
    override fun close() {
        // A second close does nothing, so inflater.end() runs once.
        if (closed) return
        inflater.end()
        closed = true
        source.close()
    }
}
