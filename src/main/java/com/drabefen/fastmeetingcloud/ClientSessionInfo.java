/*
 * Holds the identity values sent with a client request, all gathered from app singletons when the
 * object is constructed. The constructor picks the server address from ServerIdProvider when the
 * current server is the FM server, otherwise a fixed literal. It then reads the client id, app
 * type, device info and product id, and derives an upper-case MD5 session token from those values
 * plus the creation timestamp. The setters change fields afterwards but never recompute
 * sessionToken, so the token reflects only the constructor's values.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.manager.model.configCenter.DeviceInfo;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.sdk.server.ServerManager;

/**
 * Description: 用来包装发送给服务端的请求
 */

public class ClientSessionInfo {
    private String serverAddress;
    private DeviceInfo deviceInfo;
    private int appType;
    private String productId;
    private String clientId;
    private String sessionToken;
    private long timestamp;

    public ClientSessionInfo() {
        // 更新serverId
        if (ServerManager.getInstance().isCurFMServer()) {
            setServerAddress(ServerIdProvider.getServerId());
        } else {
            setServerAddress("YOUR_APP_KEY");
        }

        setClientId(AppUtils.getClientId());
        setAppType(AppTypeManager.getInstance().getAppType());
        setDeviceInfo(new DeviceInfo());
        setProductId(ConfConfig.getInstance().readClientConfig().strProductID);

        // serverAddress and clientId must already be set here because the token is built from
        // them; the hash input is serverAddress, serverAddress again, clientId and this
        // millisecond timestamp, concatenated as strings.
        timestamp = System.currentTimeMillis();
        sessionToken = Md5Utils.md5Hex(serverAddress + serverAddress + clientId + timestamp);
        sessionToken = sessionToken.toUpperCase();
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public int getAppType() {
        return appType;
    }

    public String getProductId() {
        return productId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
