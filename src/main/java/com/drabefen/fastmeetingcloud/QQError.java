package com.drabefen.fastmeetingcloud;

/**
 * A failed QQ sign-in or share: code and message.
 */
public class QQError {
    /**
     * Public and final, so callers read code and msg directly and they cannot change after
     * creation.
     */
    public final int code;
    public final String msg;

    public QQError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
