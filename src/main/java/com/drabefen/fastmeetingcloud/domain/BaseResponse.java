package com.drabefen.fastmeetingcloud.domain;

/**
 * Answer of the analysis service (AnalysisRequest.uploadDeviceInfo): its result code, 0 on success.
 */
public class BaseResponse {
    /**
     * The code stays 0 when the answer has no code key, and 0 reads as success.
     */
    private int code;

    public int getCode() {
        return code;
    }
}
