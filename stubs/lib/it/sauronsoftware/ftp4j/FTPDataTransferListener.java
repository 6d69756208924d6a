// Stand-in for ftp4j 1.7.2 (it.sauronsoftware.ftp4j.FTPDataTransferListener), which no registry serves.
package it.sauronsoftware.ftp4j;

/** Told about the course of one upload. */
public interface FTPDataTransferListener {
    void started();

    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
