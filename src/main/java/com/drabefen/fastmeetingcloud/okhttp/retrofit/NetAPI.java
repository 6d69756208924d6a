/*
 * Retrofit interface for contacts, department, meeting-instance and join-record endpoints, each
 * returning an RxJava Flowable of a BaseDto. Every method takes a full @Url and a @HeaderMap, so
 * host, path and headers all come from the caller. An absolute @Url replaces the loopback base URL
 * that HstClient.createApi(Class) sets.
 */
package com.drabefen.fastmeetingcloud.okhttp.retrofit;

import com.bravodex.clientcommon.beans.DepartmentInfo;
import com.drabefen.sdk.repository.bean.GroupInfo;
import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Url;
import com.drabefen.manager.beans.InstantMeetingDto;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;
import com.drabefen.fastmeetingcloud.okhttp.bean.BaseDto;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.ContactPageData;

import java.util.List;
import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NetAPI {

    /**
     * 分组树查询查询顶层部门信息,可以通过参数depth设置递归查询层数
     *
     * @param url    请求链接
     * @param headers 请求头
     * @param depth 返回的层数
     */
    @GET
    Flowable<BaseDto<DepartmentInfo>> fetchDepartmentTree(@Url String url,
                                                               @HeaderMap Map<String, String> headers,
                                                               @Query("depth") Integer depth);

    /**
     * 查询通讯录分组
     */
    @GET
    Flowable<BaseDto<List<GroupInfo>>> queryGroup(@Url String url,
                                                       @HeaderMap Map<String, String> headers);

    /**
     * 分页查询公司通訊錄用戶信息
     */
    @GET
    Flowable<BaseDto<ContactPageData>> fetchCompanyContacts(@Url String url,
                                                                  @HeaderMap Map<String, String> headers,
                                                                  @Query("currentPage") int currentPage,
                                                                  @Query("pageSize") int pageSize);

    /**
     * 群组(联系人)
     */
    @GET
    Flowable<BaseDto<List<CompanyUserInfo>>> queryGroupMembers(@Url String url,
                                                                  @HeaderMap Map<String, String> headers);

    /**
     * Fetches an instant-meeting DTO, with meetingType sent as-is in the query string.
     */
    @GET
    Flowable<BaseDto<InstantMeetingDto>> getMeetingInstance(@Url String url,
                                                      @HeaderMap Map<String, String> headers,
                                                      @Query("meetingType") int meetingType);

    /**
     * Fetches join-meeting records, with size sent as a query parameter; the list arrives wrapped
     * in BaseDto.
     */
    @GET
    Flowable<BaseDto<List<JoinMeetingRecord>>> fetchJoinConfRecord(@Url String url,
                                                                        @HeaderMap Map<String, String> headers,
                                                                        @Query("size") int size);
    /**
     * Neither DELETE method sends a body or query, so which records are removed is set entirely by
     * the URL the caller builds.
     */
    @DELETE
    Flowable<BaseDto> clearJoinConfRecord(@Url String url,
                                               @HeaderMap Map<String, String> headers);

    /**
     * Same shape as clearJoinConfRecord; only the URL passed in differs.
     */
    @DELETE
    Flowable<BaseDto> delJoinConfRecord(@Url String url,
                                               @HeaderMap Map<String, String> headers);

    /**
     * The map body is serialized by the converter of the Retrofit that created the service (Gson
     * in HstClient), giving a flat JSON object of string values.
     */
    @POST
    Flowable<BaseDto> reportJoinConfRecord(@Url String url,
                                                @HeaderMap Map<String, String> headers,
                                                @Body Map<String, String> body);

}
