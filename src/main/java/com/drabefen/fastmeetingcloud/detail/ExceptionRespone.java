/*
 * Mutable pair of a result code and a message. Until the setters run, resCode reads 0 and
 * resMessage reads null.
 */
package com.drabefen.fastmeetingcloud.detail;

public class ExceptionRespone {
    private int resCode;
    private String resMessage;
    public int getResCode() {
        return resCode;
    }
    public String getResMessage() {
        return resMessage;
    }
    public void setResCode(int resCode) {
        this.resCode = resCode;
    }
    public void setResMessage(String resMessage) {
        this.resMessage = resMessage;
    }
}
