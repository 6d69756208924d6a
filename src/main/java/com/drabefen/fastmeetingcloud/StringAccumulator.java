package com.drabefen.fastmeetingcloud;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 累积字符串并分块输出
 * <p>
 * Accumulates strings and writes them out in chunks
 */
public class StringAccumulator implements Iterable<String> {
    /**
     * Concurrent queue and counter, so append may be called from several threads at once.
     */
    private ConcurrentLinkedQueue<String> items = null;
    private AtomicInteger totalLength = null;

    public StringAccumulator()
    {
        items = new ConcurrentLinkedQueue<String>();
        totalLength = new AtomicInteger(0);
    }

    public int getTotalLength()
    {
        return totalLength.get();
    }

    /**
     * Returns the running total in chars, not bytes; a null item throws before anything is queued.
     */
    public int append(String item)
    {
        final int length = item.length();
        items.add(item);

        return totalLength.addAndGet(length);
    }

    /**
     * 写入多个 Writer 对象
     * <p>
     * 支持逐块输出
     * <p>
     * Write to multiple writers
     * <p>
     * Supports chunk-by-chunk output
     *
     * @param streamingBuffer 至少两个 Writer, 使用前两个; at least two writers, the first two are used
     * @param buffer 写入Writer对象的缓冲
     */
    public void writeChunks(Writer streamingBuffer[], char buffer[]) throws IOException
    {
        // A null argument or a zero-length buffer writes nothing.
        if(null==streamingBuffer || null==buffer || 0==buffer.length)
        {
            return;
        }
        // Fewer than two writers writes nothing; a null entry among the first two is skipped on
        // its own.
        if(streamingBuffer.length < 2)
        {
            return;
        }

        // 获取第一个输出对象
        // Get the first output writer
        Writer outputHTTP = streamingBuffer[0];
        // 获取第二个输出对象
        // Get the second output writer
        Writer outputLocal = streamingBuffer[1];

        // 缓冲最大长度
        // Buffer maximum length
        final int write_bytes = buffer.length;
        // 缓冲剩余长度
        // Buffer remaining length
        int buffer_remained = write_bytes;
        // 需要写入的信息已写入到缓冲中的长度
        // The length of the information to be written to the buffer
        int buffer_offset = 0;

        // Items are not removed here; call clear() to reset. The iterator only weakly reflects
        // appends made while writing.
        for(String chunk : this)
        {
            final int chunk_len = chunk.length();
            // 将需要写入的信息已写入到缓冲中的长度 (需要写入的信息的起始坐标)
            // The length of information that needs to be written into the buffer
            int chunk_offset = 0;
            // 将需要写入的信息的所有长度信息切片写入到缓冲中
            // Slices all the length information of the information that needs to be written to be written into the buffer
            int chunk_remained = chunk_len;

            // Strings are packed across chunk boundaries. With a 4-char buffer, "abc" then "defgh"
            // writes "abcd", then "efgh", and leaves no tail.
            while(chunk_remained > 0)
            {
                // 用正确的长度写入到缓冲中
                int write_len = (buffer_remained > chunk_remained ? chunk_remained : buffer_remained);
                // 将需要写入的信息写入到缓冲
                chunk.getChars(chunk_offset, chunk_offset + write_len, buffer, buffer_offset);

                // 更新长度与偏移
                buffer_remained -= write_len;
                buffer_offset   += write_len;
                chunk_remained  -= write_len;
                chunk_offset    += write_len;

                // 缓冲已满
                // buffer is full
                if(buffer_remained==0)
                {
                    // 输出
                    try{ if(null!=outputHTTP)  outputHTTP.write(buffer, 0, write_bytes);  }catch(Exception ex){}
                    // Write errors are swallowed per writer, so one failing writer never stops
                    // output to the other.
                    try{ if(null!=outputLocal) outputLocal.write(buffer, 0, write_bytes); }catch(Exception ex){}

                    // 设置缓冲长度
                    buffer_remained = write_bytes;
                    // 设置缓冲已写入长度
                    buffer_offset = 0;
                }
            }
        }

        // 检查是否有剩余的输出
        if(buffer_offset > 0)
        {
            // 输出
            if(null!=outputHTTP)
            {
                // The partly filled tail is written with its real length, not the full buffer
                // length.
                try{ outputHTTP.write(buffer, 0, buffer_offset); }catch(Exception ex){}
            }
            if(null!=outputLocal)
            {
                try{ outputLocal.write(buffer, 0, buffer_offset); }catch(Exception ex){}
            }
        }

        // 刷新数据
        if(null!=outputHTTP)
        {
            // Flush errors are ignored like write errors.
            try{ outputHTTP.flush(); }catch(Exception ex){}
        }
        if(null!=outputLocal)
        {
            try{ outputLocal.flush(); }catch(Exception ex){}
        }
    }

    /**
     * 清空缓冲
     * <p>
     * 清空所有内部对象, 便于再次使用
     * <p>
     * clear buffer
     * <p>
     * Empty all internal objects for easy reuse
     */
    public void clear()
    {
        // 清空所有内部对象, 便于再次使用
        // Empty all internal objects for easy reuse
        items.clear();
        totalLength.set(0);
    }

    @Override
    public Iterator<String> iterator()
    {
        // The queue's iterator never throws ConcurrentModificationException.
        return items.iterator();
    }
}
