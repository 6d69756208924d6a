package com.drabefen.fastmeetingcloud.okhttp.bean;

/**
 * Answer of the meeting-resource web API (NetAPI): result code (1 success), message and the result.
 */
public class BaseDto<T> {
    private int resCode;
    private String resMessage;
    private T result;

    public int getResCode() {
        return resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public T getResult() {
        return result;
    }
}
