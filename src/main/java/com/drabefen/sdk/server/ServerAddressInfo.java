/*
 * Describes one server by host, port, type, version and base URL, serialized by Gson under the
 * same key names; the host alone decides equality, which lets the address cache match and
 * deduplicate entries by host.
 */
package com.drabefen.sdk.server;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 服务器地址信息
 */
public class ServerAddressInfo implements Serializable {

    @SerializedName("host")
    private String host;

    @SerializedName("port")
    private String port;

    @SerializedName("serverType")
    private String serverType;

    @SerializedName("serverVersion")
    private String serverVersion;

    @SerializedName("baseUrl")
    private String baseUrl;

    /**
     * Only host and port are given here; the other three fields become empty strings, not null.
     */
    public ServerAddressInfo(String host, String port) {
        this(host, port, "", "", "");
    }

    public ServerAddressInfo(String host, String port, String serverType, String serverVersion, String baseUrl) {
        this.host = host;
        this.port = port;
        this.serverType = serverType;
        this.serverVersion = serverVersion;
        this.baseUrl = baseUrl;
    }

    /**
     * Equality depends only on host, matching ServerAddressCache lookups; an instance with a null
     * host equals only itself.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof ServerAddressInfo) {
            return this == obj || (this.host != null && this.host.equals(((ServerAddressInfo) obj).host));
        }
        return false;
    }

    /**
     * A null or empty host falls back to identity hashing; otherwise the host's string hash is
     * used, so two instances with the same non-empty host hash alike.
     */
    @Override
    public int hashCode() {
        if (TextUtils.isEmpty(this.host)) {
            return super.hashCode();
        } else {
            return this.host.hashCode();
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getServerType() {
        return serverType;
    }

    public String getServerVersion() {
        return serverVersion;
    }
}
