package com.drabefen.fastmeetingcloud.okhttp.retrofit;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import com.drabefen.fastmeetingcloud.domain.fileshare.FileRecordResponse;
import com.drabefen.fastmeetingcloud.domain.fileshare.FileShareResponse;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.POST;

/**
 * The paths are absolute, so they replace any path in the base URL passed to createApi and keep
 * only its scheme, host and port.
 */
public interface NetApiFileShare {
    /**
     * 查询转录记录
     *
     * @param headers 请求头
     * @param body    record request
     * @return response
     */
    @POST("/meeting-resource-server/security/recordTaskList")
    Flowable<FileRecordResponse> getRecordTaskList(
            @HeaderMap Map<String, String> headers,
            @Body RequestBody body);

    /**
     * 查询共享任务
     *
     * @param headers 请求头
     * @param body    share request
     * @return response
     */
    @POST("/meeting-resource-server/security/shareTaskList")
    Flowable<FileShareResponse> getShareTaskList(
            @HeaderMap Map<String, String> headers,
            @Body RequestBody body);

    /**
     * 转录分享
     *
     * @param headers 请求头
     * @param body    share request
     * @return response
     */
    @POST("/meeting-resource-server/security/share")
    Flowable<ResponseBody> shareToOther(
            @HeaderMap Map<String, String> headers,
            @Body RequestBody body);
}
