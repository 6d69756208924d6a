// Stand-in for ftp4j 1.7.2 (it.sauronsoftware.ftp4j.FTPConnector), which no registry serves.
// Keeps the timeouts (seconds) that FTPClient hands on to commons-net.
package it.sauronsoftware.ftp4j;

/**
 * Concrete, unlike ftp4j's abstract class.
 */
public class FTPConnector {
    int connectionTimeout = 10;
    int readTimeout = 10;
    int closeTimeout = 10;

    public void setConnectionTimeout(int seconds) {
        connectionTimeout = seconds;
    }

    public void setReadTimeout(int seconds) {
        readTimeout = seconds;
    }

    public void setCloseTimeout(int seconds) {
        closeTimeout = seconds;
    }
}
