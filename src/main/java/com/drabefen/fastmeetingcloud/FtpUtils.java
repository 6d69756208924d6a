/*
 * Helpers for an ftp4j FTPClient. They open a connection by trying a list of servers in turn, then
 * make and enter nested directories on the server. A separate helper clears .zip files from a
 * local folder. The directory helpers act on the client's current remote directory. So
 * createFtpClient must succeed first, and each ensureDirectory call moves the client one level
 * deeper.
 */
package com.drabefen.fastmeetingcloud;

import android.text.TextUtils;
import android.util.Log;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPConnector;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class FtpUtils {

    private FtpUtils(){}

    /**
     * Deletes only files whose names end in ".zip", directly inside parentFile and not in
     * subfolders. A null or unlistable folder does nothing.
     */
    public static void deleteZipFiles(File parentFile) {
        if (parentFile == null) {
            return;
        }

        File[] files = parentFile.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".zip")) {
                boolean result = file.delete();
                Log.i("FtpUtils", "delete zip file : " + file.getName() + "," + result);
            }
        }
    }

    /**
     * 创建ftp的连接，servers 以;分隔，依次尝试直到连接成功
     */
    public static FTPClient createFtpClient(String servers)
            throws FTPException, IOException, FTPIllegalReplyException,
            NoSuchAlgorithmException, KeyManagementException {
        // An empty server string returns null instead of throwing, so callers must check for null.
        if (TextUtils.isEmpty(servers)) {
            Log.i("FtpUtils", "createFTPClient failed : host is empty");
            return null;
        }

        Log.i("FtpUtils", "servers : " + servers);

        FTPClient client = new FTPClient();

        final FTPConnector config = client.getConnector();
        // Connection, read and close timeouts share the value 60 on the connector, which is reused
        // for every server tried.
        config.setConnectionTimeout(60);
        config.setReadTimeout(60);
        config.setCloseTimeout(60);

        // 使用系统默认的证书校验
        SSLContext sc = SSLContext.getInstance("SSL");
        // Null key and trust managers make the SSL context use the platform defaults.
        sc.init(null, null, new SecureRandom());
        SSLSocketFactory sslSocketFactory = sc.getSocketFactory();

        boolean isConnected = false;
        String[] hosts = servers.split(";");
        for (String url : hosts) {
            final int ftps = 1;
            final int ftp = 0;
            // The scheme prefix is stripped and sets the security mode for this attempt. An entry
            // without a prefix is treated as plain ftp.
            if (url.startsWith("ftp://")) {
                url = url.substring(6);
                client.setSecurity(ftp);
            } else if (url.startsWith("ftps://")) {
                url = url.substring(7);
                client.setSSLSocketFactory(sslSocketFactory);
                client.setSecurity(ftps);
            } else {
                client.setSecurity(ftp);
            }

            String[] temp = url.split(":");
            // Entries with more than one ":" after the prefix is removed are skipped without
            // trying to connect.
            if (temp.length <= 2) {
                String host;
                int port;
                if (temp.length == 2) {// ip和端口
                    host = temp[0];//获取IP
                    // parseInt runs outside the try, so a non-numeric port throws
                    // NumberFormatException out of this method instead of moving on to the next
                    // server.
                    port = Integer.parseInt(temp[1]);//获取端口号
                } else {
                    host = temp[0];
                    // With no port given, ftps uses 990 and plain ftp uses 21.
                    if (client.getSecurity() == ftps) {
                        port = 990;
                    } else {
                        port = 21;
                    }
                }

                // A failed connect is logged and the loop goes on to the next entry.
                try {
                    Log.i("FtpUtils", "connect start : " + url);
                    client.connect(host, port);
                    isConnected = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isConnected = false;
                }

                if (isConnected) {
                    break;
                }
            }
        }

        if (!isConnected) {
            // Thrown with code -2 when no entry connected, including when every entry was skipped.
            throw new FTPException(-2, "connect failed");
        }

        return client;
    }

    /**
     * 目录不存在时先创建，然后进入该目录
     */
    public static boolean ensureDirectory(FTPClient client, String dir) throws Exception {
        if (client == null || TextUtils.isEmpty(dir)) {
            return false;
        }

        // If the listing fails, directoryExists returns false, so a directory is created even when
        // it may already exist.
        if (!directoryExists(client, dir)) {
            client.createDirectory(dir);
        }

        client.changeDirectory(dir);
        return true;
    }

    /**
     * 创建目录，子目录以/进行分割
     */
    public static boolean ensureDirectoryPath(FTPClient client, String path)
            throws Exception {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        final String DIR_SEPARATOR = "/";

        // Each segment is entered in turn, so "a/b" leaves the client inside a/b. A leading "/"
        // yields an empty first segment, ensureDirectory rejects it, and "/a" returns false.
        // Directories entered before a failure stay as the current directory.
        String[] dirs = path.split(DIR_SEPARATOR);
        for (String dir : dirs) {
            if (!ensureDirectory(client, dir)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 判断当前目录下是否存在指定名称的子目录
     */
    public static boolean directoryExists(FTPClient client, String dirName) {
        if (client == null) {
            return false;
        }

        try {
            // Lists the current remote directory. A match needs type 1 and an exact,
            // case-sensitive name.
            FtpFileEntry[] ftpFileEntries = client.list();
            for (FtpFileEntry ftpFileEntry : ftpFileEntries) {
                if (ftpFileEntry.getType() == 1 &&
                        ftpFileEntry.getName().equals(dirName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any listing error is swallowed and reported as not found.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Applies the same test as directoryExists to a listing the caller already holds, so no server
     * round trip is made. A null array returns false.
     */
    public static boolean containsDirectory(FtpFileEntry[] ftpFileEntries, String dirName) {
        if (ftpFileEntries == null) {
            return false;
        }

        for (FtpFileEntry ftpFileEntry : ftpFileEntries) {
            if (ftpFileEntry.getType() == 1 &&
                    ftpFileEntry.getName().equals(dirName)) {
                return true;
            }
        }

        return false;
    }
}
