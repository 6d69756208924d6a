/*
 * Builds authenticated requests for the meeting backend and returns them as RxJava Flowables for
 * the caller to subscribe to. Each static request method first gets headers from createHeaders,
 * which reads the login token through the shared instance. It then resolves the endpoint URL from
 * ServerManager: either a named address, or, for meeting-record endpoints, a base URL chosen by
 * whether the current server is the newer kind. The netApi and fileShareApi proxies come from the
 * shared HstClient, once when the singleton is built and again on every updateBaseUrl call. Calls
 * made after that use the freshly created proxies.
 */
package com.drabefen.fastmeetingcloud.okhttp.retrofit;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.bravodex.clientcommon.beans.DepartmentInfo;
import com.drabefen.sdk.repository.bean.GroupInfo;
import io.reactivex.Flowable;
import com.drabefen.manager.beans.InstantMeetingDto;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;
import com.drabefen.fastmeetingcloud.domain.fileshare.FileRecordResponse;
import com.drabefen.fastmeetingcloud.domain.fileshare.FileShareResponse;
import com.drabefen.fastmeetingcloud.okhttp.bean.BaseDto;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.ContactPageData;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.server.ServerManager;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络接口请求类
 */
public class NetApiManager {

    /**
     * Lazily creates the one shared instance through the holder class; the JVM initializes Holder
     * on first access, so no explicit locking is needed.
     */
    public static NetApiManager getInstance() {
        return NetApiManager.Holder.INSTANCE;
    }

    private static class Holder {
        private static final NetApiManager INSTANCE = new NetApiManager();
    }

    /**
     * Proxy for the meeting, record, contact and group endpoints; replaced each time updateBaseUrl
     * runs.
     */
    private NetAPI netApi;
    /**
     * Proxy for the file share and recording list calls, which take only headers and a body here,
     * with no URL passed in.
     */
    private NetApiFileShare fileShareApi;

    /**
     * Builds the Authorization value from the stored login token. A token abc gives "Bearer abc";
     * no login info or an empty token gives the bare scheme "Bearer", so the header is still sent.
     */
    private String getAccessToken() {
        LoginInfo loginInfo =  PlatformConfig.getInstance().getLoginInfo();
        if (loginInfo == null) {
            return "Bearer";
        }

        String result = loginInfo.getToken();
        if (TextUtils.isEmpty(result)) {
            return "Bearer";
        }

        return "Bearer " + result;
    }

    private String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Recreates both proxies from the shared client, so static calls made afterwards go through
     * the newly created proxies.
     */
    public void updateBaseUrl() {
        fileShareApi = client.createApi(NetApiFileShare.class);
        netApi = client.createApi(NetAPI.class);
    }

    private final HstClient client = HstClient.getInstance();

    /**
     * Field initializers run before this body, so client is already set when updateBaseUrl builds
     * the proxies.
     */
    public NetApiManager() {
        updateBaseUrl();
    }

    /**
     * Builds the two headers sent on every request, reaching the token through getInstance because
     * this method is static. An exception while building is printed, and the map is returned with
     * whatever entries were put before it.
     */
    private static Map<String, String> createHeaders() {
        ArrayMap<String, String> headers = new ArrayMap<>(4);
        try {
            headers.put("Authorization", NetApiManager.getInstance().getAccessToken());
            headers.put("Accept", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return headers;
    }

    /**
     * 使用newServer，新接口域名的组成有些不同：
     * 老接口需追加 "/meeting-resource-server" 前缀，新接口直接使用 baseUrl
     */
    public static String getInterfacePrefix(String baseUrl, boolean newServer) {
        // For the old server, a base "B" becomes "B/meeting-resource-server"; the new server's
        // base is used unchanged.
        if (newServer) {
            return baseUrl;
        }

        return baseUrl + "/meeting-resource-server";
    }

    /**
     * The instant-meeting URL comes straight from the named address and does not depend on the
     * server kind.
     */
    public static Flowable<BaseDto<InstantMeetingDto>> getMeetingInstanceList(int page) {
        Map<String, String> headers = createHeaders();

        ServerManager serverManager = ServerManager.getInstance();
        boolean isNewServer = serverManager.isCurFMServer();
        String url = serverManager.getAddress("INTERFACE_INSTANT_MEETING");

        return NetApiManager.getInstance().netApi.getMeetingInstance(url, headers, page);
    }

    /**
     * Record endpoints build their URL by server kind. The newer server uses the
     * INTERFACE_HOMEPAGE address; the older one uses the current server's base URL plus the legacy
     * prefix. Both then add /security/meeting/record.
     */
    public static Flowable<BaseDto<List<JoinMeetingRecord>>> fetchJoinConfRecord(int page) {
        Map<String, String> headers = createHeaders();

        ServerManager serverManager = ServerManager.getInstance();
        boolean isNewServer =  serverManager.isCurFMServer();
        String url;
        if (isNewServer) {
            url = serverManager.getAddress("INTERFACE_HOMEPAGE") + "/security/meeting/record";
        } else {
            url = getInterfacePrefix(serverManager.currentServer().getBaseUrl(), isNewServer) + "/security/meeting/record";
        }

        return NetApiManager.getInstance().netApi.fetchJoinConfRecord(url, headers, page);
    }

    /**
     * Clears all join records through the same record URL used for fetching them, with no id.
     */
    public static Flowable<BaseDto> clearJoinConfRecord() {
        Map<String, String> headers = createHeaders();

        ServerManager serverManager = ServerManager.getInstance();
        boolean isNewServer =  serverManager.isCurFMServer();
        String url;
        if (isNewServer) {
            url = serverManager.getAddress("INTERFACE_HOMEPAGE") + "/security/meeting/record";
        } else {
            url = getInterfacePrefix(serverManager.currentServer().getBaseUrl(), isNewServer) + "/security/meeting/record";
        }

        return getInstance().netApi.clearJoinConfRecord(url, headers);
    }

    public static Flowable<BaseDto> delJoinConfRecord(int infoId) {
        Map<String, String> headers = createHeaders();

        ServerManager serverManager = ServerManager.getInstance();
        boolean isNewServer =  serverManager.isCurFMServer();

        String url;
        if (isNewServer) {
            // infoId is appended as the last path segment, e.g. id 12 gives
            // ".../security/meeting/record/12".
            url = serverManager.getAddress("INTERFACE_HOMEPAGE") + "/security/meeting/record/" + infoId;
        } else {
            url = getInterfacePrefix(serverManager.currentServer().getBaseUrl(), isNewServer) + "/security/meeting/record/" + infoId;
        }

        return getInstance().netApi.delJoinConfRecord(url, headers);
    }

    /**
     * Sends only the record's joinValue, as a one-entry map, so other record fields are not
     * transmitted; record must be non-null.
     */
    public static Flowable<BaseDto> reportJoinConfRecord(JoinMeetingRecord record) {
        Map<String, String> headers = createHeaders();

        ServerManager serverManager = ServerManager.getInstance();
        boolean isNewServer =  serverManager.isCurFMServer();
        String url;
        if (isNewServer) {
            url = serverManager.getAddress("INTERFACE_HOMEPAGE") + "/security/meeting/record";
        } else {
            url = getInterfacePrefix(serverManager.currentServer().getBaseUrl(), isNewServer) + "/security/meeting/record";
        }

        ArrayMap<String, String> map = new ArrayMap<>(1);
        map.put("joinValue", record.joinValue);

        return getInstance().netApi.reportJoinConfRecord(url, headers, map);
    }

    /**
     * Requests one page of company users; AddressBook asks for page 1 first and then for the
     * remaining pages in batches.
     */
    public static Flowable<BaseDto<ContactPageData>> fetchCompanyContacts(int pageNo, int pageSize) {
        ServerManager serverManager = ServerManager.getInstance();
        boolean isNewServer =  serverManager.isCurFMServer();

        String url = serverManager.getAddress("INTERFACE_QUERY_COMPANY_USERS");
        Map<String, String> headers = createHeaders();

        return getInstance().netApi.fetchCompanyContacts(url, headers, pageNo, pageSize);
    }

    public static Flowable<BaseDto<DepartmentInfo>> fetchDepartmentTree(Integer pageNo) {
        ServerManager serverManager = ServerManager.getInstance();
        boolean isNewServer =  serverManager.isCurFMServer();

        String url = serverManager.getAddress("INTERFACE_QUERY_COMPANY_DEPARTMENTS");
        Map<String, String> headers = createHeaders();

        return getInstance().netApi.fetchDepartmentTree(url, headers, pageNo);
    }

    /**
     * A null or empty groupType requests every group; otherwise the type is appended as a query
     * string as is, so "x" gives address + "?type=x".
     */
    public static Flowable<BaseDto<List<GroupInfo>>> queryGroup(String groupType) {
        ServerManager serverManager = ServerManager.getInstance();
        boolean isNewServer =  serverManager.isCurFMServer();
        String url = serverManager.getAddress("INTERFACE_GROUPS");

        if (!TextUtils.isEmpty(groupType)) {
            String field = "?type=";
            url = url + field + groupType;
        }

        Map<String, String> headers = createHeaders();

        return getInstance().netApi.queryGroup(url, headers);
    }

    /**
     * Member URL is the groups address plus "/" + groupId + "/users", so id 7 gives ".../7/users".
     */
    public static Flowable<BaseDto<List<CompanyUserInfo>>> queryGroupMembers(long groupId) {
        ServerManager serverManager = ServerManager.getInstance();
        boolean isNewServer =  serverManager.isCurFMServer();
        String url = serverManager.getAddress("INTERFACE_GROUPS")
                + "/" + groupId + "/users";
        Map<String, String> headers = createHeaders();
        return getInstance().netApi.queryGroupMembers(url, headers);
    }

    /**
     * 分享文件到个人
     *
     * @param fromUserId 分享人userId
     * @param toUserIds 接受人userId
     * @param rescIds 发送文件id
     */
    public static Flowable<ResponseBody> shareToOther(long fromUserId, JSONArray rescIds,
                                                           JSONArray toUserIds) {
        Map<String, String> headers = createHeaders();

        // A JSONException while filling the body is printed, and the partly filled object is still
        // sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromUserId", fromUserId);
            jsonObject.put("rescIds", rescIds);
            jsonObject.put("toUserIds", toUserIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is sent as application/json text built from the object's string form.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                                        jsonObject.toString());

        return getInstance().fileShareApi.shareToOther(headers, body);
    }

    /**
     * 获取分享列表（第一页）
     */
    public static Flowable<FileShareResponse> getShareTaskList() {
        Map<String, String> headers = createHeaders();

        JSONObject jsonObject = new JSONObject();
        try {
            // Always asks for page 1, so later pages of share tasks cannot be reached through this
            // method.
            jsonObject.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());

        return getInstance().fileShareApi.getShareTaskList(headers, body);
    }

    /**
     * 获取录制列表
     */
    public static Flowable<FileRecordResponse> getRecordTaskList() {
        Map<String, String> headers = createHeaders();

        // Same single-page body as getShareTaskList, sent to the recording list call instead.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());

        return getInstance().fileShareApi.getRecordTaskList(headers, body);
    }

}
