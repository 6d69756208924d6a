// Stand-in for ftp4j 1.7.2 (it.sauronsoftware.ftp4j.FTPException), which no registry serves.
package it.sauronsoftware.ftp4j;

/** The server answered a command with an error reply (code and text). */
public class FTPException extends Exception {
    private final int code;

    public FTPException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getClass().getName() + " [code=" + code + ", message= " + getMessage() + "]";
    }
}
