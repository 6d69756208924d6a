/*
 * Keeps a table of API names to request addresses in its own preference store, and replaces it as
 * a whole whenever a new non-empty table arrives.
 */
package com.drabefen.sdk.server;

import com.drabefen.sdk.utils.SharedPreferencesHelper;

import java.util.Map;

public class NetApiAddressCache {

    private SharedPreferencesHelper prefs;
    private static final String cacheName = "NetApiAddressCache";
    private static final String privateBaseUrlKey = "key_private_base_url";

    public NetApiAddressCache() {
        prefs = new SharedPreferencesHelper(cacheName);
    }

    /**
     * 该方法已被废弃
     */
    @Deprecated
    private void setPrivateBaseUrl(String baseUrl) {
        prefs.putString(privateBaseUrlKey, baseUrl);
    }

    /**
     * 该方法已被废弃
     */
    @Deprecated
    private String getPrivateBaseUrl() {
        return prefs.getString(privateBaseUrlKey, "");
    }

    /**
     * @param apiName     网关配置服务中下发的API名字
     * @param defaultAddr 默认地址
     * @return 请求API的地址
     */
    public String getApiAddress(String apiName, String defaultAddr) {
        // A name absent from the last table yields defaultAddr.
        return prefs.getString(apiName, defaultAddr);
    }

    public void updateAddress(Map<String, String> addresses) {
        // A null or empty map leaves the old table in place; otherwise clear runs first, so names
        // missing from the new map, including the private base URL key, are dropped.
        if (addresses != null && !addresses.isEmpty()) {
            prefs.clear();
            for (String apiName : addresses.keySet()) {
                prefs.putString(apiName, addresses.get(apiName));
            }
        }
    }
}
