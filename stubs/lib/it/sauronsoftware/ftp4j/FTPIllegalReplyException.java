// Stand-in for ftp4j 1.7.2 (it.sauronsoftware.ftp4j.FTPIllegalReplyException), which no registry serves.
package it.sauronsoftware.ftp4j;

/** The server sent a reply that is not FTP. */
public class FTPIllegalReplyException extends Exception {
}
