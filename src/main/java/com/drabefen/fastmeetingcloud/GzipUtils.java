/*
 * Compresses and decompresses data in the gzip format with the JDK's GZIPOutputStream and
 * GZIPInputStream. The stream methods copy in 1024-byte chunks and close the gzip wrapper, which
 * also closes the stream it wraps. The byte-array methods pass in-memory streams through them and
 * return the collected bytes. Null or empty arrays are returned as given, without running any gzip
 * code.
 */
package com.drabefen.fastmeetingcloud;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static final String GZIP_SUFFIX = ".gz";

    public static final int BUFFER_SIZE = 1024;

    /**
     * Closing the gzip wrapper also closes output, so the caller cannot write more to it
     * afterwards. The input stream is left open.
     */
    public static void compressStream(InputStream input, OutputStream output) throws Exception {
        GZIPOutputStream gzOutputStream = new GZIPOutputStream(output);
        int count;
        byte buffer[] = new byte[BUFFER_SIZE];
        while ((count = input.read(buffer, 0, BUFFER_SIZE)) != -1) {
            gzOutputStream.write(buffer, 0, count);
        }

        // finish writes the gzip trailer, which holds the CRC and size. Without it the output
        // cannot be read back as gzip.
        gzOutputStream.finish();
        gzOutputStream.close();
    }

    /**
     * 数据压缩的方法
     *
     * @param data
     * @return byte[]
     * @throws Exception
     */
    public static byte[] compressBytes(byte[] data) throws Exception {
        if ((data == null) || (data.length == 0)) {
            return data;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        compressStream(bais, byteArrayOutputStream);

        // Reading the buffer after compressStream has closed it works, because closing a
        // ByteArrayOutputStream has no effect.
        byte[] output = byteArrayOutputStream.toByteArray();

        byteArrayOutputStream.flush();
        byteArrayOutputStream.close();
        bais.close();

        return output;
    }

    public static void decompressStream(InputStream input, OutputStream output) throws Exception {

        // The constructor reads the gzip header straight away, so input that is not gzip fails
        // here with an IOException.
        GZIPInputStream gzInputStream = new GZIPInputStream(input);
        int count;
        byte buffer[] = new byte[BUFFER_SIZE];
        while ((count = gzInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
            output.write(buffer, 0, count);
        }
        gzInputStream.close();
    }

    /**
     * 数据解压缩的方法
     *
     * @param data
     * @return byte[]
     * @throws Exception
     */
    public static byte[] decompressBytes(byte[] data) throws Exception {
        // An empty array is returned as it is rather than rejected, even though it is not a valid
        // gzip stream.
        if ((data == null) || (data.length == 0)) {
            return data;
        }
        // 创建一个新的byte数组输入流
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        // 创建一个新的byte数组输出流
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        decompressStream(byteArrayInputStream, byteArrayOutputStream);
        byte[] output = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.flush();
        byteArrayOutputStream.close();
        byteArrayInputStream.close();

        return output;
    }
}
