package com.drabefen.fastmeetingcloud.okhttp;

/**
 * A web API reply whose result code is not success: the code and the server's message.
 */
public class ApiException extends Exception {
    /**
     * The server's result code, held apart from the message given to Exception.
     */
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
