/*
 * Builds the request body for a partner-specific configuration fetch. The constructor records the
 * partner id, picks the app key by server mode, reads the app version and client product ID, then
 * stamps the current time and signs the result. configVersion defaults to "2.0" unless
 * setConfigVersion replaces it.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.fastmeetingcloud.Md5Utils;
import com.drabefen.fastmeetingcloud.UmsConfig;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.sdk.server.ServerManager;

public class ConfigNetRequestDto {

    private String version;
    private String appkey;
    private String productid;
    private int bpartnerId;
    private String configVersion = "2.0";

    private long timestamp;
    private String sign;

    public ConfigNetRequestDto(int partnerId) {
        setBpartnerId(partnerId);
        if (ServerManager.getInstance().isCurFMServer()) {
            // 当前正在使用的是线上现网，设置上线的
            setAppkey(UmsConfig.getAppKey());
        } else {
            // 当前是内网测试，设置内网测试的看参数
            setAppkey("YOUR_APP_KEY");
        }
        //version
        setVersion(UmsConfig.getVersionName());
        //productid
        setProductid(ConfConfig.getInstance().readClientConfig().strProductID);
        //timestamp
        timestamp = System.currentTimeMillis();
        // This uses the same signing rule as the device-based request: appkey repeated, then
        // version and timestamp, hashed to MD5 hex in uppercase. Partner id and configVersion are
        // not part of the signature, and it is not recomputed if setters change fields later.
        String str = appkey + appkey + version + timestamp;
        sign = Md5Utils.md5Hex(str).toUpperCase();
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public void setBpartnerId(int bpartnerId) {
        this.bpartnerId = bpartnerId;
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

    public int getBpartnerId() {
        return bpartnerId;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public String getProductid() {
        return productid;
    }

    public String getVersion() {
        return version;
    }

}
