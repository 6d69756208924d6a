/*
 * Declares the Retrofit calls the SDK makes for login and token refresh, meetings and rooms,
 * company users and groups, device activation, configuration, update checks and log reporting.
 * Apart from paasAuthInfo, every method takes its complete address through @Url, and most also
 * take a header map of the kind BaseRepository.createHeaders builds. Except the refreshToken
 * overload returning a Call, replies are RxJava streams that send the request on subscription;
 * most wrap data in BaseResponse, while login, refreshToken, the update checks and reportLogInfo
 * return their type directly.
 */
package com.drabefen.sdk.repository;

import com.bravodex.clientcommon.beans.DepartmentInfo;
import io.reactivex.Flowable;
import retrofit2.http.Body;
import io.reactivex.Observable;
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
     * The only method here returning Flowable rather than Observable.
     */
    @POST
    Flowable<BaseResponse<InstantMeetingInfo>> createInstantMeeting(@Url String url, @HeaderMap Map<String, String> headersMap, @Body HashMap<String, Object> params);

    /**
     * The request DTO is serialized as the body by the client's converter, and the reply lists
     * ServerAddress entries.
     */
    @POST
    Observable<BaseResponse<List<ServerAddress>>> configAddress(@Url String url,
                                                                    @Body ServerAddressRequestDto requestDto,
                                                                    @HeaderMap Map<String, String> headers);

    @GET
    Observable<BaseResponse<List<String>>> functions(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * The body map is serialized as-is, so its keys become the request's field names. The reply
     * data is one PageResponse page of ScheduleMeetingInfo.
     */
    @POST
    Observable<BaseResponse<PageResponse<ScheduleMeetingInfo>>> meetingSchedule(@Url String url,
                                                                       @Body Map<String, Object> bodyParams,
                                                                       @HeaderMap Map<String, String> headers);

    /**
     * The accessId and typePwd arguments go out as the username and password form fields, next to
     * grant_type. The reply is parsed straight into LoginInfo, not BaseResponse.
     */
    @FormUrlEncoded
    @POST
    Observable<LoginInfo> login(@Url String url,
                                    @Field("grant_type") String grantType,
                                    @Field("username") String accessId,
                                    @Field("password") String typePwd,
                                    @HeaderMap Map<String, String> headers);

    /**
     * Has the same result type as the form login, but the credentials travel as a serialized map
     * body. Java picks this overload when the second argument is a HashMap.
     */
    @POST
    Observable<LoginInfo> login(@Url String url,
                                    @Body HashMap<String, String> params,
                                    @HeaderMap Map<String, String> headers);


    /**
     * The reply data is a single DepartmentInfo rather than a list.
     */
    @GET
    Observable<BaseResponse<DepartmentInfo>> departments(@Url String url,
                                                             @HeaderMap Map<String, String> headers);
    /**
     * This is the unpaged overload: the whole list comes back at once.
     */
    @GET
    Observable<BaseResponse<List<CompanyUserInfo>>> employee(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * This is the paged overload: currentPage and pageSize become query parameters, as in
     * currentPage=2&pageSize=50. The data arrives as a PageResult.
     */
    @GET
    Observable<BaseResponse<PageResult<CompanyUserInfo>>> employee(@Url String url,
                                                        @HeaderMap Map<String, String> headers,
                                                        @Query("currentPage") int currentPage,
                                                        @Query("pageSize") int pageSize);

    @GET
    Observable<BaseResponse<CurrentUserInfo>> getUserInfo(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * This is the only fixed path here. Its leading slash makes Retrofit resolve it against the
     * host of the client's base URL, dropping any path that base URL has. userId is sent as a
     * long.
     */
    @GET("/open/paasAuthInfo")
    Observable<BaseResponse<PaasAuthInfo>> paasAuthInfo(@Query("userId") long userId,
                                                            @HeaderMap Map<String, String> headers);

    /**
     * Uses the same userId query name as paasAuthInfo, but passes the value as a String and takes
     * its address from the caller.
     */
    @GET
    Observable<BaseResponse<PaasAuthInfo>> openPaasOauth(@Url String url,
                                                             @Query("userId") String userId,
                                                             @HeaderMap Map<String, String> headers);

    /**
     * Has the same shape as paasOauth below; the two differ only in the url the caller gives.
     */
    @GET
    Observable<BaseResponse<PaasAuthInfo>> passAuthInfo(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * There is no header map, so the caller sends no Authorization or Accept-Language. The DTO
     * becomes the body, whereas checkUpdate below sends its data as one form field named content.
     */
    @POST
    Observable<UpdateResultDto> checkUpdateBody(@Url String url,
                                                    @Body UpdateRequestDto data);

    @FormUrlEncoded
    @POST
    Observable<UpdateResultDto> checkUpdate(@Url String url, @Field("content") String data);

    /**
     * The request DTO is the body, and the reply lists NetCharacteristic entries.
     */
    @POST
    Observable<BaseResponse<List<NetCharacteristic>>> netConfig(@Url String url,
                                                                    @Body ConfigNetRequestDto requestDto,
                                                                    @HeaderMap Map<String, String> headers);

    @GET
    Observable<BaseResponse<PaasAuthInfo>> paasOauth(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * This Rx variant takes caller headers and sends grant_type and refresh_token as form fields.
     * It returns LoginInfo directly.
     */
    @FormUrlEncoded
    @POST
    Observable<LoginInfo> refreshToken(@Url String url,
                                           @Field("grant_type") String grantType,
                                           @Field("refresh_token") String refreshToken,
                                           @HeaderMap Map<String, String> headers);

    /**
     * This Call variant runs only when execute() or enqueue() is called, and execute() blocks the
     * calling thread until the reply arrives. It takes no header map.
     */
    @FormUrlEncoded
    @POST
    Call<LoginInfo> refreshToken(@Url String url,
                                 @Field("grant_type") String grantType,
                                 @Field("refresh_token") String refreshToken);

    /**
     * Every entry of fields becomes one form field, and the reply body is handed back raw, not
     * converted into a bean.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> reportLogInfo(@Url String url,
                                               @HeaderMap Map<String, String> headers,
                                               @FieldMap Map<String, String> fields);

    @GET
    Observable<BaseResponse<List<CompanyUserInfo>>> queryGroupUsers(@Url String url,
                                                         @HeaderMap Map<String, String> headers);

    /**
     * The body map is serialized as the request body, and the reply data is an Integer.
     */
    @POST
    Observable<BaseResponse<Integer>> addGroup(@Url String url,
                                                   @HeaderMap Map<String, String> headers,
                                                   @Body Map<String, Object> body);

    /**
     * Uses the same map-body form as addGroup but sends it with PUT; the reply data is an untyped
     * Object.
     */
    @PUT
    Observable<BaseResponse<Object>> updateGroup(@Url String url,
                                                     @HeaderMap Map<String, String> headers,
                                                     @Body Map<String, Object> body);

    /**
     * The list of Long values is serialized as the body by the client's converter.
     */
    @POST
    Observable<BaseResponse<Object>> addUser(@Url String url,
                                                 @HeaderMap Map<String, String> headers,
                                                 @Body List<Long> body);

    @HTTP(method = "DELETE", hasBody = true)
    Observable<BaseResponse<Object>> deleteUser(@Url String url,
                                                    @HeaderMap Map<String, String> headers,
                                                    @Body List<Long> body);

    @POST
    Observable<BaseResponse<Object>> invite(@Url String url,
                                                 @HeaderMap Map<String, String> headers,
                                                 @Body List<Long> body);

    /**
     * Sends a plain DELETE with no body, unlike deleteUser.
     */
    @DELETE
    Observable<BaseResponse<Object>> deleteGroup(@Url String url,
                                                     @HeaderMap Map<String, String> headers);

    @GET
    Observable<BaseResponse<List<GroupInfo>>> queryGroups(@Url String url,
                                                @HeaderMap Map<String, String> headers,
                                                @Query("type") String type);

    /**
     * Has no body parameter, so Retrofit sends this POST with an empty request body.
     */
    @POST
    Observable<BaseResponse<ArrayList<RoomInfo>>> getRoomInfo(@Url String url,
                                                                  @HeaderMap Map<String, String> instantRequestHeaders);

    /**
     * A form-encoded POST whose only field is roomId.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<PreRoomInfo>> roomInfo(@Url String url, @Field("roomId") long roomId, @HeaderMap Map<String, String> headers);

    /**
     * The params map is serialized as the body, and the reply data is an ActiveDeviceModel.
     */
    @POST
    Observable<BaseResponse<ActiveDeviceModel>> deviceActive(@Url String url,
                                               @Body HashMap<String, String> params,
                                               @HeaderMap Map<String, String> headers);

    /**
     * Sends mobile and sendType as form fields; the reply data is untyped.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> getVerifyCode(@Url String url,
                                                       @Field("mobile") String mobile,
                                                       @Field("sendType") String sendType,
                                                       @HeaderMap Map<String, String> headers);
    /**
     * The two instantMeetings overloads differ only in meetingType's Java type, and both send it
     * as decimal text, such as meetingType=1. An int literal matches neither, so callers must
     * cast, as in (byte) 1 or (short) 1.
     */
    @GET
    Observable<BaseResponse<List<InstantMeetingInfo>>> instantMeetings(@Url String url,
                                                            @Query("meetingType") short meetingType,
                                                            @HeaderMap Map<String, String> headers);
    @GET
    Observable<BaseResponse<List<InstantMeetingInfo>>> instantMeetings(@Url String url,
                                                           @Query("meetingType") byte meetingType,
                                                           @HeaderMap Map<String, String> headers);

    /**
     * The currentPage argument is sent under the field name curPage, unlike the currentPage query
     * used by employee. All three ints go as form fields.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<List<CloudRoomInfo>>> cloudMeetingRooms(@Url String url,
                                                                        @Field("curPage") int currentPage,
                                                                        @Field("pageSize") int pageSize,
                                                                        @Field("typeStatus") int typeStatus,
                                                                        @HeaderMap Map<String, String> headers);

    @PUT
    Observable<BaseResponse<Object>> loadToServer(@Url String url,
                                                      @Body Map<String, String> params,
                                                      @HeaderMap Map<String, String> headers);

    /**
     * The request DTO is the body, and the reply data is a ConfigLocalDto.
     */
    @POST
    Observable<BaseResponse<ConfigLocalDto>> localConfig(@Url String url,
                                                             @Body ConfigLocalRequestDto body,
                                                             @HeaderMap Map<String, String> headers);

    /**
     * A form-encoded PUT whose only field is nickName; the reply data is a CurrentUserInfo.
     */
    @FormUrlEncoded
    @PUT
    Observable<BaseResponse<CurrentUserInfo>> updateUserInfo(@Url String url,
                                                          @HeaderMap Map<String, String> headers,
                                                          @Field("nickName") String nickName);

    /**
     * Because this is a GET, mobile and type are sent as query parameters rather than form fields.
     */
    @GET
    Observable<BaseResponse<Object>> checkMobile(@Url String url,
                                                     @Query("mobile") String mobile,
                                                     @Query("type") String type,
                                                     @HeaderMap Map<String, String> headers);
}
