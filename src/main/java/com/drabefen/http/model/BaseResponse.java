/*
 * Carries the envelope fields of a response as a mutable bean. resCode, resMessage and result can
 * be read back; totalCount and errorInfo only have setters here.
 */
package com.drabefen.http.model;

/**
 * Envelope of the legacy HTTP layer's answers: resCode (1 success), resMessage, the rest as result.
 */
public class BaseResponse {
    private int resCode;
    private String resMessage;
    private int totalCount;
    private String errorInfo;
    /**
     * Kept as a raw string, so the reader of the payload parses it on its own.
     */
    private String result;

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public void setResMessage(String resMessage) {
        this.resMessage = resMessage;
    }

    /**
     * No getter exists in this class, so the value is stored but cannot be read back through it.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
