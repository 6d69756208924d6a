/*
 * Read-only answer: callers check resCode, then read either the trial details (product, days,
 * validity message, points) or the verify-code message in the nested ErrorInfo.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * Answer of the self-registration call (HttpRequest.registerRequest): the trial account given, or
 * the refusal with the verify-code message.
 */
public class RegisterResult {
    private int resCode;
    private String resMessage;
    /**
     * Gson leaves this null when the answer has no such block, so check it before calling
     * getVerifyCodeMsg.
     */
    private ErrorInfo errorInfo;
    private String productName;
    private int tryDays;
    private String validityPeriodMsg;
    private int tryPoint;

    public int getResCode() {
        return resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public String getProductName() {
        return productName;
    }

    public int getTryDays() {
        return tryDays;
    }

    public String getValidityPeriodMsg() {
        return validityPeriodMsg;
    }

    public int getTryPoint() {
        return tryPoint;
    }

    /**
     * Static nested class, so Gson can build it without an outer RegisterResult instance.
     */
    public static class ErrorInfo {
        private String verifyCodeMsg;

        public String getVerifyCodeMsg() {
            return verifyCodeMsg;
        }
    }
}
