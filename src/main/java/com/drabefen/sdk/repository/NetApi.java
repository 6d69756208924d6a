package com.drabefen.sdk.repository;

import com.bravodex.clientcommon.beans.DepartmentInfo;
import com.drabefen.fastmeetingcloud.ApiObservable;
import retrofit2.http.Body;
import com.drabefen.fastmeetingcloud.FlowableBridge;
import retrofit2.http.HeaderMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Url;
import com.drabefen.sdk.repository.bean.ActiveDeviceModel;
import com.drabefen.sdk.repository.bean.CloudRoomInfo;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.ConfigLocalDto;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.GroupInfo;
import com.drabefen.sdk.repository.bean.InstantMeetingInfo;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.repository.bean.NetCharacteristic;
import com.drabefen.sdk.repository.bean.PaasAuthInfo;
import com.drabefen.sdk.repository.bean.PreRoomInfo;
import com.drabefen.sdk.repository.bean.RoomInfo;
import com.drabefen.sdk.repository.bean.ScheduleMeetingInfo;
import com.drabefen.sdk.repository.bean.ServerAddress;
import com.drabefen.sdk.repository.bean.UpdateResultDto;
import com.drabefen.sdk.repository.request.ConfigLocalRequestDto;
import com.drabefen.sdk.repository.request.ConfigNetRequestDto;
import com.drabefen.sdk.repository.request.ServerAddressRequestDto;
import com.drabefen.sdk.repository.request.UpdateRequestDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface NetApi {

    /**
     * The only method here returning ApiObservable rather than FlowableBridge.
     */
    @POST
    ApiObservable<BaseResponse<InstantMeetingInfo>> createInstantMeeting(@Url String url, @HeaderMap Map<String, String> headersMap, @Body HashMap<String, Object> params);

    @POST
    FlowableBridge<BaseResponse<List<ServerAddress>>> configAddress(@Url String url,
                                                                    @Body ServerAddressRequestDto requestDto,
                                                                    @HeaderMap Map<String, String> headers);

    @GET
    FlowableBridge<BaseResponse<List<String>>> functions(@Url String url, @HeaderMap Map<String, String> headers);

    @POST
    FlowableBridge<BaseResponse<PageResponse<ScheduleMeetingInfo>>> meetingSchedule(@Url String url,
                                                                       @Body Map<String, Object> bodyParams,
                                                                       @HeaderMap Map<String, String> headers);

    /**
     * Form-field variant of login; the overload below sends the same kind of request as a body map
     * instead.
     */
    @FormUrlEncoded
    @POST
    FlowableBridge<LoginInfo> login(@Url String url,
                                    @Field("grant_type") String grantType,
                                    @Field("username") String accessId,
                                    @Field("password") String typePwd,
                                    @HeaderMap Map<String, String> headers);

    /**
     * Body-map login; the serialized form of the map depends on the converter configured on the
     * client.
     */
    @POST
    FlowableBridge<LoginInfo> login(@Url String url,
                                    @Body HashMap<String, String> params,
                                    @HeaderMap Map<String, String> headers);


    @GET
    FlowableBridge<BaseResponse<DepartmentInfo>> departments(@Url String url,
                                                             @HeaderMap Map<String, String> headers);
    @GET
    FlowableBridge<BaseResponse<List<CompanyUserInfo>>> employee(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Paged overload; the unpaged one above returns a plain list instead of a PageResult.
     */
    @GET
    FlowableBridge<BaseResponse<PageResult<CompanyUserInfo>>> employee(@Url String url,
                                                        @HeaderMap Map<String, String> headers,
                                                        @Query("currentPage") int currentPage,
                                                        @Query("pageSize") int pageSize);

    @GET
    FlowableBridge<BaseResponse<CurrentUserInfo>> getUserInfo(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * The one fixed relative path: it resolves against the client's base URL and does not take a
     * per-call address.
     */
    @GET("/open/paasAuthInfo")
    FlowableBridge<BaseResponse<PaasAuthInfo>> paasAuthInfo(@Query("userId") long userId,
                                                            @HeaderMap Map<String, String> headers);

    @GET
    FlowableBridge<BaseResponse<PaasAuthInfo>> openPaasOauth(@Url String url,
                                                             @Query("userId") String userId,
                                                             @HeaderMap Map<String, String> headers);

    @GET
    FlowableBridge<BaseResponse<PaasAuthInfo>> passAuthInfo(@HeaderMap Map<String, String> headers);

    /**
     * No header map: the update check is sent without Authorization or language headers.
     */
    @POST
    FlowableBridge<UpdateResultDto> checkUpdateBody(@Url String url,
                                                    @Body UpdateRequestDto data);

    /**
     * Sends the whole request as a single "content" field, unlike checkUpdateBody, which sends a
     * DTO body.
     */
    @FormUrlEncoded
    @POST
    FlowableBridge<UpdateResultDto> checkUpdate(@Url String url, @Field("content") String data);

    @POST
    FlowableBridge<BaseResponse<List<NetCharacteristic>>> netConfig(@Url String url,
                                                                    @Body ConfigNetRequestDto requestDto,
                                                                    @HeaderMap Map<String, String> headers);

    @GET
    FlowableBridge<BaseResponse<PaasAuthInfo>> paasOauth(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Reactive refresh that takes explicit headers, unlike the Call variant below.
     */
    @FormUrlEncoded
    @POST
    FlowableBridge<LoginInfo> refreshToken(@Url String url,
                                           @Field("grant_type") String grantType,
                                           @Field("refresh_token") String refreshToken,
                                           @HeaderMap Map<String, String> headers);

    /**
     * Blocking Call variant without headers, for refreshing the token where a reactive stream
     * cannot be used.
     */
    @FormUrlEncoded
    @POST
    Call<LoginInfo> refreshToken(@Url String url,
                                 @Field("grant_type") String grantType,
                                 @Field("refresh_token") String refreshToken);

    /**
     * Returns the raw ResponseBody, so the caller parses the reply itself.
     */
    @FormUrlEncoded
    @POST
    FlowableBridge<ResponseBody> reportLogInfo(@Url String url,
                                               @HeaderMap Map<String, String> headers,
                                               @FieldMap Map<String, String> fields);

    @GET
    FlowableBridge<BaseResponse<List<CompanyUserInfo>>> queryGroupUsers(@Url String url,
                                                         @HeaderMap Map<String, String> headers);

    @POST
    FlowableBridge<BaseResponse<Integer>> addGroup(@Url String url,
                                                   @HeaderMap Map<String, String> headers,
                                                   @Body Map<String, Object> body);

    @PUT
    FlowableBridge<BaseResponse<Object>> updateGroup(@Url String url,
                                                     @HeaderMap Map<String, String> headers,
                                                     @Body Map<String, Object> body);

    @POST
    FlowableBridge<BaseResponse<Object>> addUser(@Url String url,
                                                 @HeaderMap Map<String, String> headers,
                                                 @Body List<Long> body);

    /**
     * DELETE carrying a body of user ids; the endpoint reads the ids from the body, not the URL.
     */
    @HTTP(method = "DELETE", hasBody = true)
    FlowableBridge<BaseResponse<Object>> deleteUser(@Url String url,
                                                    @HeaderMap Map<String, String> headers,
                                                    @Body List<Long> body);

    @POST
    FlowableBridge<BaseResponse<Object>> invite(@Url String url,
                                                 @HeaderMap Map<String, String> headers,
                                                 @Body List<Long> body);

    /**
     * No body: the group to delete must be encoded in the URL.
     */
    @DELETE
    FlowableBridge<BaseResponse<Object>> deleteGroup(@Url String url,
                                                     @HeaderMap Map<String, String> headers);

    @GET
    FlowableBridge<BaseResponse<List<GroupInfo>>> queryGroups(@Url String url,
                                                @HeaderMap Map<String, String> headers,
                                                @Query("type") String type);

    /**
     * A POST with no body; only the URL and headers identify the rooms.
     */
    @POST
    FlowableBridge<BaseResponse<ArrayList<RoomInfo>>> getRoomInfo(@Url String url,
                                                                  @HeaderMap Map<String, String> instantRequestHeaders);

    @FormUrlEncoded
    @POST
    FlowableBridge<BaseResponse<PreRoomInfo>> roomInfo(@Url String url, @Field("roomId") long roomId, @HeaderMap Map<String, String> headers);

    @POST
    FlowableBridge<BaseResponse<ActiveDeviceModel>> deviceActive(@Url String url,
                                               @Body HashMap<String, String> params,
                                               @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST
    FlowableBridge<BaseResponse<Object>> getVerifyCode(@Url String url,
                                                       @Field("mobile") String mobile,
                                                       @Field("sendType") String sendType,
                                                       @HeaderMap Map<String, String> headers);
    /**
     * Overloaded only by parameter type. Java picks the method from the static argument type, so a
     * byte argument selects the byte version below. Any other expression needs a cast to pick this
     * one.
     */
    @GET
    FlowableBridge<BaseResponse<List<InstantMeetingInfo>>> instantMeetings(@Url String url,
                                                            @Query("meetingType") short meetingType,
                                                            @HeaderMap Map<String, String> headers);
    /**
     * byte counterpart of the overload above. Both send the same "meetingType" query parameter.
     */
    @GET
    FlowableBridge<BaseResponse<List<InstantMeetingInfo>>> instantMeetings(@Url String url,
                                                           @Query("meetingType") byte meetingType,
                                                           @HeaderMap Map<String, String> headers);

    /**
     * Paging here uses "curPage", while the employee query uses "currentPage"; keep each name as
     * its endpoint expects.
     */
    @FormUrlEncoded
    @POST
    FlowableBridge<BaseResponse<List<CloudRoomInfo>>> cloudMeetingRooms(@Url String url,
                                                                        @Field("curPage") int currentPage,
                                                                        @Field("pageSize") int pageSize,
                                                                        @Field("typeStatus") int typeStatus,
                                                                        @HeaderMap Map<String, String> headers);

    @PUT
    FlowableBridge<BaseResponse<Object>> loadToServer(@Url String url,
                                                      @Body Map<String, String> params,
                                                      @HeaderMap Map<String, String> headers);

    @POST
    FlowableBridge<BaseResponse<ConfigLocalDto>> localConfig(@Url String url,
                                                             @Body ConfigLocalRequestDto body,
                                                             @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @PUT
    FlowableBridge<BaseResponse<CurrentUserInfo>> updateUserInfo(@Url String url,
                                                          @HeaderMap Map<String, String> headers,
                                                          @Field("nickName") String nickName);

    /**
     * Both values are passed as query parameters, so they appear in the request URL.
     */
    @GET
    FlowableBridge<BaseResponse<Object>> checkMobile(@Url String url,
                                                     @Query("mobile") String mobile,
                                                     @Query("type") String type,
                                                     @HeaderMap Map<String, String> headers);
}
