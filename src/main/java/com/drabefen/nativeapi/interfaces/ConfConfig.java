/*
 * Native-backed singleton for the engine's stored settings. ConfDataContainer reads login and
 * network parameters from it only while its own cache is empty, and saves its cached login
 * parameters back through writeLoginParam.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.VideoParam;

/**
 * The engine's stored configuration: login, network, video and client config.
 */
public class ConfConfig {
    private static final ConfConfig instance = new ConfConfig();

    public static ConfConfig getInstance() {
        return instance;
    }

    public native ClientConfig readClientConfig();

    /**
     * ConfDataContainer treats a null result as no stored login and caches a new LoginParam
     * instead.
     */
    public native LoginParam readLoginParam();

    public native void writeLoginParam(LoginParam loginParam);

    public native NetworkParam readNetworkParam();

    public native VideoParam readVideoParam(byte channel);

    public native void setDeviceId(String deviceId);
}
