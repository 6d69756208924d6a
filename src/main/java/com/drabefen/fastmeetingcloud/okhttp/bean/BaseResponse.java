package com.drabefen.fastmeetingcloud.okhttp.bean;

/**
 * Common answer of the account services: result code (1 success), message and the result.
 */
public class BaseResponse<T> {
    /**
     * resCode 1 is success; any other code carries the reason in resMessage.
     */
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
