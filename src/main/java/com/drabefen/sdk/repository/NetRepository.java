/*
 * Builds the SDK's HTTP requests and hands them to Retrofit-style service interfaces, returning
 * their RxJava streams, or a Call for the blocking token refresh. Each public method resolves an
 * address, mostly through getApiAddress keys and sometimes from ServerManager addresses, and puts
 * the parameters into maps, DTOs or multipart parts. It then attaches headers from createHeaders,
 * whose flag says whether the logged-in credentials apply. Several methods branch on
 * ServerManager.isCurFMServer() to pick between two endpoint families, so the same call can hit
 * different paths depending on the current server. netApi carries ordinary requests and bigNetApi
 * is used only for the log file upload.
 */
package com.drabefen.sdk.repository;

import android.text.TextUtils;

import com.bravodex.clientcommon.beans.DepartmentInfo;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.annotation.FsGrantType;
import com.drabefen.sdk.kit.logger.Log;
import com.drabefen.sdk.repository.bean.ActiveDeviceModel;
import com.drabefen.sdk.repository.bean.CloudRoomInfo;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.ConfigLocalDto;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.GroupInfo;
import com.drabefen.sdk.repository.bean.InstantMeetingInfo;
import com.drabefen.sdk.repository.bean.LogUploadParam;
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
import com.drabefen.sdk.repository.request.HstLogInfo;
import com.drabefen.sdk.repository.request.ServerAddressRequestDto;
import com.drabefen.sdk.repository.request.UpdateRequestDto;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.DeviceUtils;
import com.drabefen.sdk.utils.JsonUtils;
import com.drabefen.sdk.utils.MD5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * @description 网络请求到 repository
 */
public class NetRepository extends BaseRepository {

    /**
     * Path suffixes that configAddress appends to the caller-supplied server address: the public
     * one when the current server is FM, the private one otherwise.
     */
    private static final String CONFIG_SERVER_ADDRESS_PUBLIC = "/conf/v2/servers/addresses";
    private static final String CONFIG_SERVER_ADDRESS_PRIVATE = "/fmapi/servers/addresses";

    /**
     * Both service proxies are created once per repository instance, during field initialisation,
     * from the inherited rxApiClient; only reportLogFile uses the "big" one.
     */
    private final NetApi netApi = rxApiClient.serviceOf(NetApi.class);
    private final BigNetApi bigNetApi = rxApiClient.serviceOfBig(BigNetApi.class);

    /**
     * Builds the signature text from three fixed keys in a fixed order, whatever the map's order,
     * then appends the literal "activate" with no separator before hashing. For example,
     * serialNumber=ABC, signType=MD5 and timestamp=100 give
     * "serialNumber=ABC&signType=MD5&timestamp=100activate". A missing key is appended as the text
     * "null".
     */
    private String getSign(LinkedHashMap<String,String> map) {
        StringBuilder sb = new StringBuilder();
        sb.append("serialNumber=").append(map.get("serialNumber"))
                .append("&").append("signType=").append(map.get("signType"))
                .append("&").append("timestamp=").append(map.get("timestamp"))
                .append("activate");
        return MD5Utils.caclMd5(sb.toString());
    }

    /**
     * Wraps a plain string as a text/plain body so it can be sent as an ordinary field of a
     * multipart request.
     */
    private RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    public Observable<BaseResponse<PageResponse<ScheduleMeetingInfo>>> meetingSchedule(String roomName,
                                                                                           int recentDays,
                                                                                           int currentPage,
                                                                                           int pageSize){
        Map<String,Object> params = new HashMap<>();
        // The room name filter is sent only when it is non-empty, so null and "" both mean "all
        // rooms".
        if(!TextUtils.isEmpty(roomName)){
            params.put("roomName",roomName);
        }
        // recentDays is sent only when positive, so 0 or a negative value drops the time filter
        // instead of sending it; paging values are always sent.
        if(recentDays > 0){
            params.put("recentDays",recentDays);
        }
        params.put("currentPage",currentPage);
        params.put("pageSize",pageSize);
        String url = getApiAddress("INTERFACE_MEETING_SCHEDULE_PAGE");
        return netApi.meetingSchedule(url,params,createHeaders(true));
    }

    public Observable<BaseResponse<Object>> loadToServer(String softwareVersion, String firmwareVersion) {
        String url = getApiAddress("INTERFACE_TERMINAL_UPLOAD");
        Map<String,String> params = new HashMap<>();
        params.put("softwareVersion", softwareVersion);
        params.put("firmwareVersion",firmwareVersion);
        return netApi.loadToServer(url,params, createHeaders(true));
    }

    public Observable<ResponseBody> reportLogInfo(HstLogInfo hstLogInfo) {
        PlatformConfig clientConfig = PlatformConfig.getInstance();
        String addr = ServerManager.getInstance().getPrivateAddress();
        // Logged-in clients post to the "security" path with auth headers; otherwise the "open"
        // path is used with anonymous headers. The private address is joined as is.
        String url = clientConfig.isLoginStatus() ?
                addr + "/meeting-resource-server/security/productlog"
                :addr + "/meeting-resource-server/open/productlog";
        Map<String, String> header = createHeaders(clientConfig.isLoginStatus());
        return netApi.reportLogInfo(url, header, hstLogInfo.getFieldMap());
    }

    public Observable<BaseResponse<Object>> reportLogFile(File file, LogUploadParam logUploadParam) {

        // Integer division truncates, so any file under 1 MB logs as 0MB; 2,500,000 bytes gives
        // 2441 KB and then 2 MB.
        Log.info("reportLogFile", "reportLogFile.size = " + (file.length() / 1024 / 1024) + "MB");

        boolean isFMServer = ServerManager.getInstance().isCurFMServer();
        PlatformConfig clientConfig = PlatformConfig.getInstance();
        String addr = ServerManager.getInstance().getHomePageAddr();

        // Guarantees a trailing slash so the relative segments below join correctly whether or not
        // the configured home page address ends in "/".
        if(!addr.endsWith("/")){
            addr += "/";
        }

        // Only non-FM servers need the meeting-resource-server prefix. For example, home address
        // "h" with a logged-in user on a non-FM server gives
        // "h/meeting-resource-server/security/productlog/upload".
        if(!isFMServer) {
            addr += "meeting-resource-server/";
        }

        String url = clientConfig.isLoginStatus() ?
                addr + "security/productlog/upload"
                : addr + "open/productlog/upload";
        Map<String, String> header = createHeaders(clientConfig.isLoginStatus());

        //参数
        Map<String, RequestBody> params = new HashMap<>();
        params.put("productName", toRequestBody(logUploadParam.productName));
        params.put("productVersion", toRequestBody(logUploadParam.productVersion));
        params.put("devId", toRequestBody(logUploadParam.devId));
        // Numeric fields are sent as their decimal text through String.valueOf.
        params.put("userId", toRequestBody( String.valueOf(logUploadParam.userId)));
        // An empty or null user name or display name is sent as the literal text "null" rather
        // than left out, so the form field is always present.
        params.put("userName", toRequestBody( TextUtils.isEmpty(logUploadParam.userName) ?
                "null" : logUploadParam.userName));
        params.put("displayName", toRequestBody( TextUtils.isEmpty(logUploadParam.displayName) ?
                "null" : logUploadParam.displayName));
        params.put("roomId", toRequestBody( String.valueOf(logUploadParam.roomId)));
        params.put("downloadUrl", toRequestBody( logUploadParam.downloadUrl));
        params.put("logName", toRequestBody( logUploadParam.logName));
        params.put("logType", toRequestBody( String.valueOf(logUploadParam.logType)));
        params.put("createTime", toRequestBody( logUploadParam.createTime));

        // The file is streamed as the part named "file", carrying the file's own name, alongside
        // the text parts in params.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // Uploads go through bigNetApi rather than netApi.
        return bigNetApi.reportLogFile(url, body, params, header);
    }

    public Observable<BaseResponse<Integer>> addGroup(String name, String type, List<Integer> ids) {
        Map<String,Object> params = new HashMap<>();
        params.put("name",name);
        params.put("type",type);
        // The member id list is placed in the body map as a list, under "userIds".
        params.put("userIds",ids);
        String url = getApiAddress("INTERFACE_GROUPS");
        return netApi.addGroup(url, createHeaders(true),params);
    }

    public Observable<BaseResponse<Object>> addUser(long id, List<Long> ids) {
        // Group membership addresses are the groups base plus "/{id}/users"; deleteUser,
        // queryGroupUsers and updateGroup use the same base with the same joining.
        String url =  getApiAddress("INTERFACE_GROUPS")+"/"+id+ "/users";
        return netApi.addUser(url, createHeaders(true), ids);
    }

    public Observable<BaseResponse<Object>> checkMobile(String userName, String code) {
        String url = getApiAddress("INTERFACE_MOBLIE_AVAILABLE");
        // Mobile checks and verification-code requests are made before login, so they send
        // createHeaders(false).
        return netApi.checkMobile(url, userName, code, createHeaders(false));
    }

    public Observable<BaseResponse<DepartmentInfo>> departments() {
        String url = getApiAddress("INTERFACE_QUERY_COMPANY_DEPARTMENTS");
        return netApi.departments(url, createHeaders(true));
    }

    public Observable<BaseResponse<List<NetCharacteristic>>> netConfig() {
        boolean isFMServer = ServerManager.getInstance().isCurFMServer();
        // FM servers use the CONFIG_ key, others the PRIVATE_ key; the DTO carries the company id
        // and the app version name.
        String url =  isFMServer ? getApiAddress("CONFIG_QUERY_NETFEATURES") :
                getApiAddress("PRIVATE_CONFIG_NETFEATURES");
        ConfigNetRequestDto dto = new ConfigNetRequestDto(getCompanyId(),
                DeviceUtils.getAppVersionName());
        return netApi.netConfig(url, dto, createHeaders(true));
    }

    public Observable<BaseResponse<ConfigLocalDto>> localConfig() {
        boolean isFMServer = ServerManager.getInstance().isCurFMServer();
        String url = isFMServer ? getApiAddress("CONFIG_QUERY_LOCALFEATURES") :
                getApiAddress("PRIVATE_CONFIG_LOCALFEATURES");
        ConfigLocalRequestDto dto = new ConfigLocalRequestDto(
                DeviceUtils.getAppVersionName());
        return netApi.localConfig(url, dto, createHeaders(true));
    }

    public Observable<UpdateResultDto> checkUpdate(UpdateRequestDto dto) {
        boolean isFMServer = ServerManager.getInstance().isCurFMServer();
        // The two server families take different request shapes: FM gets the DTO already
        // serialised to a JSON string, private servers get the DTO object through checkUpdateBody.
        // The result is an UpdateResultDto without the BaseResponse wrapper.
        if(isFMServer) {
            String url = getApiAddress("ANALYSIS_CHECK_UPDATE");
            return netApi.checkUpdate(url, JsonUtils.toJsonString(dto));
        } else {
            String url = getApiAddress("PRIVATE_CONFIG_CHECKUPDATE");
            return netApi.checkUpdateBody(url, dto);
        }
    }

    public Observable<BaseResponse<List<ServerAddress>>> configAddress(String serverAddr) {
        String url;
        boolean isFMServer = ServerManager.getInstance().isCurFMServer();
        // The address comes from the caller's serverAddr, not from getApiAddress. It is joined as
        // is, so a serverAddr ending in "/" yields a double slash.
        if(isFMServer) {
            url = serverAddr + CONFIG_SERVER_ADDRESS_PUBLIC;
        } else {
            url = serverAddr + CONFIG_SERVER_ADDRESS_PRIVATE;
        }
        ServerAddressRequestDto dto = new ServerAddressRequestDto(
                DeviceUtils.getAppVersionName());
        return netApi.configAddress(url, dto, createHeaders(false));
    }

    public Observable<BaseResponse<ActiveDeviceModel>> activeDevice(String deviceId) {
        String url = getApiAddress("INTERFACE_TERMINAL_ACTIVATE");
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        // The timestamp is in seconds, cast to int. The LinkedHashMap keeps the form fields in
        // insertion order: timestamp, serialNumber, signType, then sign.
        params.put("timestamp", String.valueOf((int)(System.currentTimeMillis()/1000)));
        params.put("serialNumber", deviceId);
        params.put("signType", "MD5");
        // The sign is computed before it is put into the map, so the signature covers only the
        // three fields read by getSign.
        String sign = getSign(params);
        params.put("sign",sign);
        return netApi.deviceActive(url, params, createHeaders(false));
    }

    public Observable<BaseResponse<Object>> getVerifyCode(String userName, String code) {
        String url = getApiAddress("INTERFACE_QUERY_MOBILECODE");
        return netApi.getVerifyCode(url, userName, code, createHeaders(false));
    }

    public Observable<BaseResponse<Object>> deleteUser(long groupId, List<Long> userIds) {
        String url = getApiAddress("INTERFACE_GROUPS") + "/" + groupId + "/users";
        return netApi.deleteUser(url, createHeaders(true), userIds);
    }

    /**
     * The blocking refresh of the stored login's token (TokenInterceptor).
     */
    public Call<LoginInfo> refreshToken() {
        // With no stored login the refresh token is sent as null. The grant type is fixed to
        // "refresh_token", and unlike the overload below no headers are passed. A Call runs only
        // when the caller executes or enqueues it.
        LoginInfo loginInfo = PlatformConfig.getInstance().getLoginInfo();
        return netApi.refreshToken(getApiAddress("OAUTH_GET_TOKEN"), "refresh_token",
                loginInfo == null ? null : loginInfo.getRefreshToken());
    }

    public Observable<LoginInfo> refreshToken(@FsGrantType String accessToken, String refreshToken) {
        // Both refreshToken overloads, terminalLogin and login all post to the same
        // OAUTH_GET_TOKEN address and differ only in the form values they send; all use anonymous
        // headers.
        String url = getApiAddress("OAUTH_GET_TOKEN");
        return netApi.refreshToken(url, accessToken, refreshToken, createHeaders(false));
    }

    public Observable<LoginInfo> terminalLogin(@FsGrantType String terminalId, String terminalSn, String terminalSignKey) {
        String url = getApiAddress("OAUTH_GET_TOKEN");
        return netApi.login(url, terminalId, terminalSn, terminalSignKey, createHeaders(false));
    }

    // 用户登录
    public Observable<LoginInfo> login(String roomTokenMode, String userName, String password) {
        String url = getApiAddress("OAUTH_GET_TOKEN");
        return netApi.login(url, roomTokenMode, userName, password, createHeaders(false));
    }

    public Observable<BaseResponse<List<GroupInfo>>> queryGroups(String userId) {
        String url = getApiAddress("INTERFACE_GROUPS");
        return netApi.queryGroups(url, createHeaders(true), userId);
    }

    public Observable<BaseResponse<List<CompanyUserInfo>>> queryGroupUsers(long id) {
        String url = getApiAddress("INTERFACE_GROUPS") + "/" + id + "/users";
        return netApi.queryGroupUsers(url, createHeaders(true));
    }

    public Observable<BaseResponse<CurrentUserInfo>> getUserInfo() {
        String url = getApiAddress("INTERFACE_QUERY_USERINFO");
        return netApi.getUserInfo(url, createHeaders(true));
    }

    public Observable<BaseResponse<CurrentUserInfo>> updateUserInfo(String params, String userId) {
        // userId is appended straight onto the configured address with no "/" inserted, so any
        // separator has to come from the address itself.
        String url = getApiAddress("INTERFACE_EDIT_USERINFO") + userId;
        return netApi.updateUserInfo(url, createHeaders(true), params);
    }

    public Observable<BaseResponse<ArrayList<RoomInfo>>> getRoomInfo() {
        String url = getApiAddress("INTERFACE_QUERY_ALLMANAGERMEEINGROOM");
        return netApi.getRoomInfo(url, createHeaders(true));
    }

    public Observable<BaseResponse<PreRoomInfo>> roomInfo(long roomId) {
        // 地址含 /open/ 时不带登录 header
        String url = getApiAddress("INTERFACE_QUERY_MEETINGROOMINFO_NEW");
        // The choice follows the address resolved at call time, so changing the configured address
        // switches between anonymous and authenticated headers.
        boolean open = url.contains("/open/");
        return netApi.roomInfo(url, roomId, createHeaders(!open));
    }

    public Observable<BaseResponse<Object>> updateGroup(String groupId, String name, String type,
                                                            List<Integer> ids) {
        // The group id is a String here but a long in addUser, deleteUser and queryGroupUsers;
        // each is joined into the address as text.
        String url = getApiAddress("INTERFACE_GROUPS") + "/" + groupId;
        Map<String,Object> params = new HashMap<>();
        params.put("name",name);
        params.put("type",type);
        params.put("userIds",ids);
        return netApi.updateGroup(url, createHeaders(true), params);
    }

    public Observable<BaseResponse<Object>> deleteGroup(String groupId) {
        String url = getApiAddress("INTERFACE_GROUPS") + "/" + groupId;
        return netApi.deleteGroup(url, createHeaders(true));
    }

    public Observable<BaseResponse<PageResult<CompanyUserInfo>>> employee(int currentPage,
                                                                              int pageSize) {
        String url = getApiAddress("INTERFACE_QUERY_COMPANY_USERS");
        // Company users are paged by currentPage and pageSize; the overload taking a department id
        // instead returns one department's users unpaged.
        return netApi.employee(url, createHeaders(true), currentPage, pageSize);
    }

    //获取申请token
    public Observable<BaseResponse<PaasAuthInfo>> paasOauth(){
        String url = getApiAddress("INTERFACE_QUERY_REGISTER_PAAS_AUTH_INFO");
        // The logged-in PaaS auth request uses authenticated headers. openPaasOauth fetches the
        // anonymous variant by appId without them.
        return netApi.paasOauth(url, createHeaders(true));
    }

    //openPaasToken
    public Observable<BaseResponse<PaasAuthInfo>> openPaasOauth(String appId){
        String url = getApiAddress("INTERFACE_QUERY_ANONYMOUS_PAAS_AUTH_INFO");
        return netApi.openPaasOauth(url, appId, createHeaders(false));
    }

    //即时会议
    public Flowable<BaseResponse<InstantMeetingInfo>> createInstantMeeting(
            String name,int type,int roomId, List<Long> ids,int resolution ) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("meetingName",name);
        // The body keys differ from the parameter names: roomId goes under "verifyMode",
        // resolution under "meetingTemplate", and ids under "userList".
        params.put("verifyMode",roomId);
        params.put("meetingTemplate",resolution);
        params.put("userList",ids);
        params.put("meetingType",type);
        String url = getApiAddress("INTERFACE_INSTANT_MEETING");
        return netApi.createInstantMeeting(url, createHeaders(true),params);
    }

    public Flowable<BaseResponse<InstantMeetingInfo>> createMeeting(String name,
                                                                         int roomId,
                                                                         List<Long> ids,
                                                                         int resolution) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("meetingName", name);
        params.put("verifyMode", roomId);
        params.put("meetingTemplate", resolution);
        // Uses the same endpoint as createInstantMeeting, but the meeting type is fixed to byte 2
        // and no user list is sent.
        params.put("meetingType", (byte) 2);
        String url = getApiAddress("INTERFACE_INSTANT_MEETING");
        return netApi.createInstantMeeting(url, createHeaders(true), params);
    }

    public Observable<BaseResponse<List<String>>> functions(){
        String url = getApiAddress("INTERFACE_MEETING_FUNCTION");
        return netApi.functions(url,createHeaders(true));
    }

    public Observable<BaseResponse<List<InstantMeetingInfo>>> instantMeetings(byte type){
        String url = getApiAddress("INTERFACE_INSTANT_MEETING");
        // Instant meetings are listed from the same address used to create them, filtered by the
        // byte type.
        return netApi.instantMeetings(url,type,createHeaders(true));
    }

    public Observable<BaseResponse<Object>> invite(int id,List<Long> userIds){
        // Invitations go to the instant-meeting-user address plus "/{id}/users", with the user id
        // list as the body.
        String url = getApiAddress("INTERFACE_ADD_INSTANT_MEETING_USER")+"/"+id+"/users";
        return netApi.invite(url,createHeaders(true),userIds);
    }

    public Observable<BaseResponse<List<CloudRoomInfo>>> cloudMeetingRooms(int type ,
                                                                                       int pageNum,
                                                                                       int pageSize){
        String url = getApiAddress("INTERFACE_QUERY_ALLMEETINGROOM");
        // The service takes the arguments in a different order from this method: page number, page
        // size, then type.
        return netApi.cloudMeetingRooms(url, pageNum,pageSize,type,createHeaders(true));
    }

    public Observable<BaseResponse<List<CompanyUserInfo>>> employee(long departmentId) {
        // Department members are fetched from the departments-users base plus
        // "/{departmentId}/users".
        String url = getApiAddress("INTERFACE_QUERY_DEPARTMENTS_USERS") + "/" + departmentId + "/users";
        return netApi.employee(url, createHeaders(true));
    }
}
