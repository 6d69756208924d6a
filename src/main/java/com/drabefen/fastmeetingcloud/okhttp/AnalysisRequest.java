/*
 * Builds and starts OkHttp POST requests for device-info and echo-delay uploads, the update check,
 * server-address lookup and config-center queries, choosing public-cloud or private endpoints by
 * ServerManager.isCurFMServer. Each instance method stores the caller's callback in the inherited
 * httpCallback field, serializes its DTO to JSON with Gson, adds a close-connection header and
 * passes the request to the inherited startRequest. A null callback or DTO ends a call without
 * sending anything. A URL that OkHttp rejects is reported as fail(null, 2333), and no request is
 * started.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.DeviceInfoStorage;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.domain.AudioEchoInfo;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.fastmeetingcloud.domain.DeviceInfo;
import com.drabefen.fastmeetingcloud.domain.DeviceInfoRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigLocalRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetRequestDto;
import com.drabefen.sdk.repository.request.ServerAddressRequestDto;
import com.drabefen.log.Logger;
import com.drabefen.sdk.repository.request.UpdateRequestDto;
import com.drabefen.sdk.server.ServerManager;

import java.io.File;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AnalysisRequest extends HttpRequest {

    private static final String TAG = "AnalysisRequest";

    /**
     * Every JSON body built here uses this media type; the update check's public-cloud form is the
     * only body that is not JSON.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * 上传设备比特信息
     */
    private static final String UPLOAD_DEVICE_INFO = "/clients/devices";

    /**
     * 上传回声延迟
     */
    private static final String AUDIO_ECHO = "/analysis/v1/clients/echo-delay";

    /**
     * http检查升级地址
     */
    private static final String HTTP_REQUEST_CHECK_UPDATE = "/checkUpdate";

    /**
     * 公有云服务器地址获取
     */
    private static final String CONFIG_SERVER_ADDRESS_PUBLIC = "/conf/v2/servers/addresses";

    /**
     * Resolved once when the class loads, so AppEnvironment must already hold a context before
     * anything touches this class.
     */
    private static final String DEVICE_INFO_FILE = AppEnvironment.getInstance().getContext().getFilesDir().
            getAbsolutePath() + File.separator + "DeviceInfo.obj";

    /**
     * 公有云配置中心 本地配置 (批量获取)
     */
    private static final String LOCAL_CONFIG = "/v1/features/local";
    /**
     * 公有云配置中心 网络配置 (批量获取)
     */
    private static final String NET_CONFIG = "/v1/features/net";

    /**
     * 私有云服务器地址
     */
    private static final String CONFIG_SERVER_ADDRESS_PRIVATE = "/fmapi/servers/addresses";


    /**
     * Uploads device info only when it differs from the copy saved after the last successful
     * upload. The file is written only on a success response, so a failed upload is retried on the
     * next call.
     */
    public static void uploadDeviceInfoIfNeed() {
        DeviceInfo deviceInfo = new DeviceInfo();
        Logger.debug(TAG, deviceInfo.toString());

        // 第一次创建的时候，可能是还没有对象，
        File file = new File(DEVICE_INFO_FILE);
        Object object = DeviceInfoStorage.readObject(file);
        DeviceInfo savedDeviceInfo = null;
        // Anything other than a DeviceInfo from readObject, null included, leaves savedDeviceInfo
        // null. Under the equals contract null does not match, so the first run uploads.
        if (object instanceof DeviceInfo) {
            savedDeviceInfo = (DeviceInfo) object;
        }

        if (deviceInfo.equals(savedDeviceInfo)) {
            Logger.debug(TAG, "old and new info equal, return");
            return;
        }

        Logger.debug(TAG, (savedDeviceInfo == null ? "savedDeviceInfo is null" : savedDeviceInfo.toString()));

        // The request body is a freshly built DeviceInfoRequestDto, separate from the DeviceInfo
        // used for the change check, and a new AnalysisRequest carries this callback.
        new AnalysisRequest().uploadDeviceInfo(new DeviceInfoRequestDto(),
                new HttpCallback() {
                    @Override
                    public void success(Call call, Response response) {
                        try {
                            Gson gson = new Gson();
                            // The body is read once as a string; any read or parse exception lands
                            // in the catch below, so the local copy stays unwritten.
                            String responseContent = response.body().string();
                            Logger.debug(TAG, "responseContent = " + responseContent);
                            BaseResponse baseResponse
                                    = gson.fromJson(responseContent, BaseResponse.class);
                            // Only code 0 counts as success; a null parse result or any other code
                            // leaves the saved file as it is.
                            if (baseResponse != null && baseResponse.getCode() == 0) {
                                Logger.info(TAG, "upload device info success");
                                // 仅在上传成功后，才将DeviceInfo 写入本地文件
                                DeviceInfoStorage.writeObject(deviceInfo, new File(DEVICE_INFO_FILE));

                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }

                    @Override
                    public void fail(Call call, int errorCode) {
                        Logger.info(TAG, "upload is error = " + errorCode);
                    }

                    @Override
                    public boolean fail(Call call, Response response) {
                        // Non-success responses go to HttpCallbackHelper, and its boolean result
                        // is returned to whoever called fail.
                        return HttpCallbackHelper.handleResponse(this, call, response);
                    }
                });
    }

    /**
     * Both server modes carry the same Gson JSON of the DTO; only the wrapping and the
     * ServerManager address key differ.
     */
    public void getUpdateRequest(HttpCallback httpCallback, UpdateRequestDto updateRequestDto) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;

        if (updateRequestDto == null) {
            return;
        }

        Gson gson = new Gson();
        String url;
        RequestBody requestBody;
        if(ServerManager.getInstance().isCurFMServer()) {
            // 公有云模式使用表单，添加content字段
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("content", gson.toJson(updateRequestDto));
            requestBody = builder.build();
            url = ServerManager.getInstance().getAddress("ANALYSIS_CHECK_UPDATE");
        } else {
            // 私有云模式请求body为json字符串
            requestBody = RequestBody.create(JSON, gson.toJson(updateRequestDto));
            url = ServerManager.getInstance().getAddress("PRIVATE_CONFIG_CHECKUPDATE");
        }
        Request.Builder requestBuilder = new Request.Builder();
        try {
            requestBuilder.url(url);
        } catch (IllegalArgumentException | NullPointerException e) {
            this.httpCallback.fail(null, 2333);
            return;
        }
        requestBuilder.addHeader("connection", "close");
        requestBuilder.post(requestBody);

        Request request = requestBuilder.build();
        startRequest(request, 2);
    }


    /**
     *  获取服务器地址
     */
    public void getServerAddress(HttpCallback httpCallback,
                                 ServerAddressRequestDto dto,
                                 String baseAddress) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;

        if (dto == null) {
            return;
        }

        String url = null;
        if(ServerManager.getInstance().isCurFMServer()) {
            url = baseAddress + CONFIG_SERVER_ADDRESS_PUBLIC;
        } else {
            url = baseAddress + CONFIG_SERVER_ADDRESS_PRIVATE;
        }

        Request.Builder requestBuilder = new Request.Builder();
        try {
            requestBuilder.url(url);
        } catch (IllegalArgumentException e) {
            this.httpCallback.fail(null, 2333);
            return;
        }

        // Logs the URL and the header lines before adding them; the body itself is not logged,
        // only a fixed label.
        Logger.info(TAG, url);
        Logger.info(TAG, "Accept:application/json");
        Logger.info(TAG, "Content-Type:application/json");
        Logger.info(TAG, "connection:close");
        requestBuilder.addHeader("Accept", "application/json");
        requestBuilder.addHeader("Content-Type", "application/json");
        requestBuilder.addHeader("connection", "close");

        Gson gson = new Gson();
        String content = gson.toJson(dto);
        RequestBody body = RequestBody.create(JSON, content);
        Logger.info(TAG, "body:content");
        requestBuilder.post(body);

        Request request = requestBuilder.build();
        startRequest(request, 100);
    }

    /**
     * 获取本地配置表
     */
    public void getLocalConfigFromConfigCenter(HttpCallback httpCallback,
                                               ConfigLocalRequestDto requestDto) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;

        if (requestDto == null) {
            return;
        }

        // The address key depends on server mode. Apart from the keys and startRequest's second
        // argument, this request matches getNetConfigFromConfigCenter.
        String URL = "";
        if (ServerManager.getInstance().isCurFMServer()) {
            URL = ServerManager.getInstance().getAddress("CONFIG_QUERY_LOCALFEATURES");
        } else {
            URL = ServerManager.getInstance().getAddress("PRIVATE_CONFIG_LOCALFEATURES");
        }

        Request.Builder requestBuilder = new Request.Builder();
        try {
            requestBuilder.url(URL);
        } catch (IllegalArgumentException e) {
            this.httpCallback.fail(null, 2333);
            return;
        }

        requestBuilder.addHeader("Accept", "application/json");
        requestBuilder.addHeader("Content-Type", "application/json");
        requestBuilder.addHeader("connection", "close");

        Gson gson = new Gson();
        String content = gson.toJson(requestDto);
        RequestBody body = RequestBody.create(JSON, content);
        requestBuilder.post(body);

        Request request = requestBuilder.build();
        startRequest(request, 30);
    }

    /**
     * 获取远端配置表
     */
    public void getNetConfigFromConfigCenter(HttpCallback httpCallback,
                                               ConfigNetRequestDto requestDto) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;

        if (requestDto == null) {
            return;
        }

        String URL = "";
        if (ServerManager.getInstance().isCurFMServer()) {
            URL = ServerManager.getInstance().getAddress("CONFIG_QUERY_NETFEATURES");
        } else {
            URL = ServerManager.getInstance().getAddress("PRIVATE_CONFIG_NETFEATURES");
        }

        Request.Builder requestBuilder = new Request.Builder();
        try {
            requestBuilder.url(URL);
        } catch (IllegalArgumentException e) {
            this.httpCallback.fail(null, 2333);
            return;
        }

        requestBuilder.addHeader("Accept", "application/json");
        requestBuilder.addHeader("Content-Type", "application/json");
        requestBuilder.addHeader("connection", "close");

        // Gson serializes the DTO's fields into the JSON body, and the Content-Type header repeats
        // the body's media type.
        Gson gson = new Gson();
        String content = gson.toJson(requestDto);
        RequestBody body = RequestBody.create(JSON, content);
        requestBuilder.post(body);

        Request request = requestBuilder.build();
        startRequest(request, 60);
    }

    /**
     * Unlike the other senders, this one checks both nulls before storing the callback, so a null
     * DTO leaves any earlier httpCallback in place.
     */
    public void uploadDeviceInfo(DeviceInfoRequestDto deviceRequestDto,
                                 HttpCallback httpCallback) {
        if (deviceRequestDto == null || httpCallback == null) {
            return;
        }

        this.httpCallback = httpCallback;
        Gson gson = new Gson();
        String josnString = gson.toJson(deviceRequestDto);

        Logger.debug(TAG, josnString);

        String uploadUrl
                = ServerManager.getInstance().getAddress("ANALYSIS_POST_DEVICES");

        Request.Builder requestBuilder = new Request.Builder();
        try {
            requestBuilder.url(uploadUrl);
        } catch (IllegalArgumentException e) {
            // The failure goes to the parameter, which is the same object just stored in
            // httpCallback.
            httpCallback.fail(null, 2333);
            return;
        }

        requestBuilder.addHeader("Accept", "application/json");
        requestBuilder.addHeader("Content-Type", "application/json");
        // 不保持连接
        requestBuilder.addHeader("connection", "close");
        requestBuilder.post(RequestBody.create(JSON, josnString));
        Request request = requestBuilder.build();

        startRequest(request, 15);
    }

    /**
     * Clears httpCallback, so no callback stored by an earlier call on this instance stays
     * attached. A rejected URL is only logged, since there is no callback to notify.
     */
    public void uploadAudioEcho(AudioEchoInfo audioEchoInfo) {
        if (audioEchoInfo == null) {
            return;
        }
        httpCallback = null;
        Gson gson = new Gson();
        String jsonString = gson.toJson(audioEchoInfo);
        String uploadUrl
                = ServerManager.getInstance().getAddress("ANALYSIS_POST_ECHODELAY");

        Request.Builder requestBuilder = new Request.Builder();
        try {
            requestBuilder.url(uploadUrl);
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, e);
            return;
        }

        RequestBody requestBody =
                RequestBody.create(JSON, jsonString);

        requestBuilder.addHeader("Accept", "application/json");
        requestBuilder.addHeader("Content-Type", "application/json");
        // 不保持连接
        requestBuilder.addHeader("connection", "close");
        requestBuilder.post(requestBody);
        Request request = requestBuilder.build();

        startRequest(request, 3);
    }
}
