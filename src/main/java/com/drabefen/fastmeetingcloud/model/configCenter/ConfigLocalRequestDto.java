/*
 * Builds the request body for a configuration lookup that carries device details. The constructor
 * picks the app key by server mode, then gathers the app version, the feature version, a fresh
 * DeviceInfo and the client product ID. It finishes by stamping the current time and deriving a
 * signature from those values. Setters and getters expose the fields afterwards.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.fastmeetingcloud.Md5Utils;
import com.drabefen.fastmeetingcloud.UmsConfig;
import com.drabefen.fastmeetingcloud.domain.DeviceInfo;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.sdk.server.ServerManager;

public class ConfigLocalRequestDto {
    private String version;
    private String appkey;
    private String productid;
    private DeviceInfo deviceParams;
    private int featureVersion;
    private long timestamp;
    private String sign;

    /**
     * All fields are filled here in a fixed order, because the signature at the end reads appkey
     * and version, which must already be set by then.
     */
    public ConfigLocalRequestDto() {
        if (ServerManager.getInstance().isCurFMServer()) {
            // 当前正在使用的是线上现网，设置上线的
            setAppkey(UmsConfig.getAppKey());
        } else {
            // 当前是内网测试，设置内网测试的看参数
            setAppkey("YOUR_APP_KEY");
        }
        //version
        setVersion(UmsConfig.getVersionName());
        //featureVersion
        setFeatureVersion(ConfigModel.getInstance().getFeatureVersion());

        //DeviceInfo
        setDeviceParams(new DeviceInfo());

        //productid
        setProductid(ConfConfig.getInstance().readClientConfig().strProductID);

        //timestamp
        timestamp = System.currentTimeMillis();

        //sign
        String str = appkey + appkey + version + timestamp;
        // The signature is the uppercase MD5 hex of appkey twice, then version, then the
        // millisecond timestamp. It is computed only once, so later setAppkey or setVersion calls
        // leave it unchanged.
        sign = Md5Utils.md5Hex(str).toUpperCase();
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setDeviceParams(DeviceInfo deviceParams) {
        this.deviceParams = deviceParams;
    }

    public void setFeatureVersion(int featureVersion) {
        this.featureVersion = featureVersion;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppkey() {
        return appkey;
    }

    public DeviceInfo getDeviceParams() {
        return deviceParams;
    }

    public int getFeatureVersion() {
        return featureVersion;
    }

    public String getProductid() {
        return productid;
    }

    public String getVersion() {
        return version;
    }
}
