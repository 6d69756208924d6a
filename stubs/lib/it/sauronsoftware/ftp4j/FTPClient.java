// Stand-in for ftp4j 1.7.2 (it.sauronsoftware.ftp4j.FTPClient), which no registry serves. Each
// call is handed on to Apache commons-net's FTPClient (FTPSClient for implicit FTPS); listings
// come back as the app's FtpFileEntry.
package it.sauronsoftware.ftp4j;

import com.drabefen.fastmeetingcloud.FtpFileEntry;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.io.CopyStreamAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.SSLSocketFactory;

/**
 * Hands each ftp4j call on to a commons-net client made at connect time. The factory given to
 * setSSLSocketFactory is dropped here, unlike ftp4j, which builds its FTPS sockets from it.
 */
public class FTPClient {
    public static final int SECURITY_FTP = 0;
    public static final int SECURITY_FTPS = 1;

    private final FTPConnector connector = new FTPConnector();
    private int security = SECURITY_FTP;
    private org.apache.commons.net.ftp.FTPClient net;

    public FTPConnector getConnector() {
        return connector;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public int getSecurity() {
        return security;
    }

    /**
     * The callers pass the platform's default factory; commons-net's FTPSClient makes its TLS
     * connections with the platform's default trust as well, so nothing needs keeping.
     */
    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
    }

    public String[] connect(String host) throws IOException, FTPIllegalReplyException, FTPException {
        return connect(host, security == SECURITY_FTPS ? 990 : 21);
    }

    public String[] connect(String host, int port) throws IOException, FTPIllegalReplyException, FTPException {
        // Connecting again while already connected just replaces the client here, whereas ftp4j
        // throws IllegalStateException.
        net = security == SECURITY_FTPS ? new FTPSClient(true) : new org.apache.commons.net.ftp.FTPClient();
        net.setConnectTimeout(connector.connectionTimeout * 1000);
        net.setDefaultTimeout(connector.readTimeout * 1000);
        net.connect(host, port);
        net.setSoTimeout(connector.readTimeout * 1000);
        check();
        return net.getReplyStrings();
    }

    public void login(String user, String password) throws IOException, FTPIllegalReplyException, FTPException {
        connected().login(user, password);
        check();
        if (net instanceof FTPSClient) {
            ((FTPSClient) net).execPBSZ(0);
            ((FTPSClient) net).execPROT("P");
        }
        net.enterLocalPassiveMode();
        // Every later transfer goes in binary here, whereas ftp4j by default picks text or binary
        // for each file through its textual-extension recognizer.
        net.setFileType(FTP.BINARY_FILE_TYPE);
    }

    public void changeDirectory(String path) throws IOException, FTPIllegalReplyException, FTPException {
        connected().changeWorkingDirectory(path);
        check();
    }

    public void createDirectory(String name) throws IOException, FTPIllegalReplyException, FTPException {
        connected().makeDirectory(name);
        check();
    }

    public FtpFileEntry[] list() throws IOException, FTPIllegalReplyException, FTPException {
        FTPFile[] files = connected().listFiles();
        check();
        FtpFileEntry[] entries = new FtpFileEntry[files.length];
        for (int i = 0; i < files.length; i++) {
            FtpFileEntry entry = new FtpFileEntry();
            entry.setName(files[i].getName());
            entry.setSize(files[i].getSize());
            entry.setLink(files[i].getLink());
            entry.setType(files[i].isDirectory() ? FtpFileEntry.DIRECTORY
                    : files[i].isSymbolicLink() ? FtpFileEntry.LINK : FtpFileEntry.FILE);
            if (files[i].getTimestamp() != null) {
                entry.setModifiedDate(files[i].getTimestamp().getTime());
            }
            entries[i] = entry;
        }
        return entries;
    }

    /** Stores the file under its own name in the current directory, telling the listener. */
    public void upload(File file, FTPDataTransferListener listener)
            throws IOException, FTPIllegalReplyException, FTPException {
        connected();
        if (listener != null) {
            listener.started();
            net.setCopyStreamListener(new CopyStreamAdapter() {
                @Override
                public void bytesTransferred(long total, int length, long size) {
                    listener.transferred(length);
                }
            });
        }
        boolean stored;
        try (InputStream in = new FileInputStream(file)) {
            stored = net.storeFile(file.getName(), in);
        } catch (IOException e) {
            if (listener != null) {
                listener.failed();
            }
            throw e;
        } finally {
            net.setCopyStreamListener(null);
        }
        if (!stored) {
            if (listener != null) {
                listener.failed();
            }
            check();
        } else if (listener != null) {
            listener.completed();
        }
    }

    /** Says goodbye first when sendQuitCommand is true, then closes the connection. */
    public void disconnect(boolean sendQuitCommand) throws IOException, FTPIllegalReplyException, FTPException {
        if (net == null) {
            throw new IllegalStateException("Client not connected");
        }
        try {
            if (sendQuitCommand && net.isConnected()) {
                net.logout();
            }
        } finally {
            net.disconnect();
        }
    }

    private org.apache.commons.net.ftp.FTPClient connected() {
        if (net == null || !net.isConnected()) {
            throw new IllegalStateException("Client not connected");
        }
        return net;
    }

    /** An error reply becomes an FTPException, as in ftp4j. */
    private void check() throws FTPException {
        int code = net.getReplyCode();
        if (!FTPReply.isPositiveCompletion(code) && !FTPReply.isPositivePreliminary(code)) {
            throw new FTPException(code, net.getReplyString() == null ? "" : net.getReplyString().trim());
        }
    }
}
