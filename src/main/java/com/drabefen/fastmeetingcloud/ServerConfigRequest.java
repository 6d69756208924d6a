/*
 * Sends configuration, update, meeting-room and device-report requests over OkHttp through
 * BaseHttpRequest. Each instance method stores the caller's HttpResult with setResultCallback,
 * resolves an address, builds a request and passes it to enqueueCall with a per-call timeout
 * value. Most addresses come from ServerManager by key, and isCurFMServer chooses between the
 * public and the private key or path. An address that OkHttp rejects is reported through onFailure
 * with code -1 and an empty message instead of throwing. uploadDeviceInfo compares current device
 * info with a copy stored in a file, posts only when they differ, and stores the new copy only
 * after a response with code "0".
 */
package com.drabefen.fastmeetingcloud;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.configCenter.DeviceInfo;
import com.drabefen.sdk.repository.request.UpdateRequestDto;
import com.drabefen.sdk.server.ServerManager;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ServerConfigRequest extends BaseHttpRequest {

    private static final String TAG = "BaseHttpNet";

    /**
     * These paths are appended to the caller-supplied base in postServerAddresses: the v2 path for
     * the FM server and the fmapi path otherwise.
     */
    private static final String SERVER_ADDRESSES_PATH_V2 = "/conf/v2/servers/addresses";
    private static final String SERVER_ADDRESSES_PATH_FMAPI = "/fmapi/servers/addresses";

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Computed when the class initializes, so AppContextHolder must already hold a context before
     * this class is first used, or initialization fails.
     */
    private static final String DEVICE_INFO_FILE_PATH = AppContextHolder.getInstance().getContext()
            .getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "DeviceInfo.obj";

    public static void uploadDeviceInfo(long duration) {
        final DeviceInfo deviceInfo = new DeviceInfo();

        Logger.debug(TAG, deviceInfo.toString());

        // 从文件中解码得到的 DeviceInfo 可能为空
        DeviceInfo savedDeviceInfo = null;
        // If the stored object is null or of another type, savedDeviceInfo stays null, so the
        // equals check below fails and the upload proceeds.
        Object storedObject = DeviceInfoStorage.readObject(new File(DEVICE_INFO_FILE_PATH));
        if (storedObject != null && storedObject instanceof DeviceInfo) {
            savedDeviceInfo = (DeviceInfo) storedObject;
        }

        if (deviceInfo.equals(savedDeviceInfo)) {
            // 新、旧设备信息相同，不需要上报
            Logger.debug(TAG, "old and new info equal, return");
            return;
        }

        Logger.debug(TAG, savedDeviceInfo != null ? savedDeviceInfo.toString() : "savedDeviceInfo is null");

        ServerConfigRequest serverConfigRequest = new ServerConfigRequest();
        DevicesReportDto devicesReportDto = new DevicesReportDto(duration);
        // deviceInfo is final so the callback can persist exactly the info that was compared.
        serverConfigRequest.postDevices(devicesReportDto, new HttpResult() {
            @Override
            public void onSuccess(String path, String responseContent) {
                try {
                    Gson gson = new Gson();
                    Logger.debug(TAG, "responseContent = " + responseContent);
                    // The body is read as a flat string map: a body of {"code":"0"} counts as
                    // success and writes the file. Any other code leaves the file unchanged, so
                    // the next call uploads again.
                    Map<String, String> responseMap = gson.fromJson(responseContent,
                            new TypeToken<Map<String,String>>(){}.getType());
                    if (responseMap != null && responseMap.get("code") != null
                            && responseMap.get("code").equals("0")) {
                        Logger.info(TAG, "upload device info success");
                        DeviceInfoStorage.writeObject(deviceInfo, new File(DEVICE_INFO_FILE_PATH));
                    }
                } catch (Exception e) {
                    // A value that is a JSON object or array makes fromJson throw, and that is
                    // only logged.
                    Logger.error(TAG, e);
                }
            }

            @Override
            public void onFailure(String url, int errorCode, String errorMsg ) {
                Logger.info(TAG, "upload is error = " + errorCode);
            }
        });
    }

    public void queryLocalFeatures(HttpResult httpResult, ClientSessionInfo clientSessionInfo,
                                   String serverAddress) {
        // With no callback nothing is sent and no failure is reported.
        if (null == httpResult) {
            return;
        }
        setResultCallback(httpResult);

        // The callback is already stored, but with no session info no request is made, so it is
        // never invoked.
        if (null == clientSessionInfo) {
            return;
        }

        //server address
        String address;
        // The FM server uses the public local-features key and any other server uses the private
        // one; the serverAddress argument is not read.
        if (ServerManager.getInstance().isCurFMServer()) {
            address = ServerManager.getInstance().getAddress(
                    "CONFIG_QUERY_LOCALFEATURES");
        } else {
            address = ServerManager.getInstance().getAddress(
                    "PRIVATE_CONFIG_LOCALFEATURES");
        }

        Request.Builder builder = new Request.Builder();
        // OkHttp throws IllegalArgumentException for a malformed URL; that becomes an onFailure
        // with code -1.
        try {
            builder.url(address);
        } catch (IllegalArgumentException e) {
            httpResult.onFailure(address, -1, new String());
            return;
        }
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        // Asks the server to close the connection after this exchange instead of keeping it alive.
        builder.addHeader("connection", "close");
        Gson gson = new Gson();
        String json = gson.toJson(clientSessionInfo);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        builder.post(body);
        enqueueCall(builder.build(), 3000);
    }

    public void queryNetFeatures(HttpResult httpResult, NetFeaturesDto netFeaturesDto,
                                   String serverAddress) {
        if (null == httpResult) {
            return;
        }
        setResultCallback(httpResult);

        if (null == netFeaturesDto) {
            return;
        }

        //server address
        String address;
        // The same public or private key choice as queryLocalFeatures, here for net features.
        if (ServerManager.getInstance().isCurFMServer()) {
            address = ServerManager.getInstance().getAddress(
                    "CONFIG_QUERY_NETFEATURES");

        } else {
            address = ServerManager.getInstance().getAddress(
                    "PRIVATE_CONFIG_NETFEATURES");
        }

        Request.Builder builder = new Request.Builder();
        try {
            builder.url(address);
        } catch (IllegalArgumentException e) {
            httpResult.onFailure(address, -1, new String());
            return;
        }
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");

        Gson gson = new Gson();
        String json = gson.toJson(netFeaturesDto);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        builder.post(body);
        enqueueCall(builder.build(), 3000);
    }


    public void queryMeetingRoomInfo(HttpResult httpResult, String roomId) {
        if (null == httpResult) {
            return;
        }

        setResultCallback(httpResult);

        RequestBody requestBody = null;
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // roomId must be non-null, because OkHttp's FormBody.Builder.add rejects null.
        bodyBuilder.add("roomId", roomId);
        requestBody = bodyBuilder.build();

        String address = ServerManager.getInstance().getAddress(
                "INTERFACE_QUERY_MEETINGROOMINFO_NEW");

        // This builder only validates the address; the request actually sent is built again by
        // requestBuild below.
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(address);
        } catch (IllegalArgumentException e) {
            httpResult.onFailure(address, -1, new String());
            return;
        }

        Request.Builder requestBuild = new Request.Builder();
        requestBuild.url(address);

        if (null != requestBody) {
            requestBuild.post(requestBody);
        }

        // The Authorization header value is computed by resolveAuthorization for this address.
        requestBuild.addHeader("Authorization", resolveAuthorization(address));

        // Uses a shorter timeout value (2000) than the other queries (3000).
        enqueueCall(requestBuild.build(), 2000);
    }

    public void postServerAddresses(HttpResult httpResult, ServerAddressesDto serverAddressesDto,
                                    String serverAddress) {
        if (null == httpResult) {
            return;
        }
        setResultCallback(httpResult);

        if (null == serverAddressesDto) {
            return;
        }

        String address;
        if (ServerManager.getInstance().isCurFMServer()) {
            // Unlike the other queries, the address is the caller's base plus a fixed path; base X
            // becomes X/conf/v2/servers/addresses on the FM server.
            address = serverAddress + SERVER_ADDRESSES_PATH_V2;
        }else {
            address = serverAddress + SERVER_ADDRESSES_PATH_FMAPI;
        }

        Request.Builder builder = new Request.Builder();
        try {
            builder.url(address);
        } catch (IllegalArgumentException e) {
            httpResult.onFailure(address, -1, new String());
            return;
        }
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");

        Gson gson = new Gson();
        String json = gson.toJson(serverAddressesDto);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        builder.post(body);

        enqueueCall(builder.build(), 3000);
    }

    public void checkUpdate(HttpResult httpResult, final UpdateRequestDto updateRequestDto,
                            final String serverAddress) {
        if (null == httpResult) {
            return;
        }
        setResultCallback(httpResult);

        if (null == updateRequestDto) {
            return;
        }
        RequestBody body;
        Gson gson = new Gson();

        String address;

        // The FM server gets the JSON wrapped in a form field named content, and other servers get
        // the raw JSON as the body; no Accept or Content-Type headers are added here.
        if (ServerManager.getInstance().isCurFMServer()) {

            FormBody.Builder formBuilder = new FormBody.Builder();
            String json = gson.toJson(updateRequestDto);
            formBuilder.add("content", json);

            body = formBuilder.build();
            address = ServerManager.getInstance().getAddress(
                    "ANALYSIS_CHECK_UPDATE");
        } else {
            address = ServerManager.getInstance().getAddress(
                    "PRIVATE_CONFIG_CHECKUPDATE");

            String json = gson.toJson(updateRequestDto);
            body = RequestBody.create(JSON_MEDIA_TYPE, json);
        }

        Request.Builder builder = new Request.Builder();
        try {
            builder.url(address);
        } catch (IllegalArgumentException e) {
            httpResult.onFailure(address, -1, new String());
            return;
        }
        builder.addHeader("connection", "close");
        builder.post(body);

        enqueueCall(builder.build(), 3000);
    }

    public void postDevices(DevicesReportDto devicesReportDto, HttpResult httpResult) {
        // Both nulls are checked before setResultCallback, so a rejected call stores no callback.
        if (null == devicesReportDto || null == httpResult) {
            return;
        }

        setResultCallback(httpResult);
        Gson gson = new Gson();
        String json = gson.toJson(devicesReportDto);
        Logger.debug(TAG, json);
        String address = ServerManager.getInstance().getAddress(
                "ANALYSIS_POST_DEVICES");

        Request.Builder builder = new Request.Builder();
        try {
            builder.url(address);
        } catch (IllegalArgumentException e) {
            httpResult.onFailure(address, -1, new String());
            return;
        }

        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        builder.post(body);

        // Device reports use the longest timeout value in this class (15000).
        enqueueCall(builder.build(), 15000);

    }
}
