/*
 * Declares one Retrofit multipart POST that uploads a log file to a caller-supplied URL with extra
 * parts and headers, replying through an RxJava Observable of BaseResponse.
 */
package com.drabefen.sdk.repository;

import io.reactivex.Observable;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface BigNetApi {

    /**
     * Each params entry becomes its own part, named by its key, sent beside the file part.
     */
    @Multipart
    @POST
    Observable<BaseResponse<Object>> reportLogFile(@Url String url,
                                                       @Part MultipartBody.Part file,
                                                       @PartMap Map<String, RequestBody> params,
                                                       @HeaderMap Map<String, String> headers);
}
