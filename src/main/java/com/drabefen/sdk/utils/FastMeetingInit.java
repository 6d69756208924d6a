package com.drabefen.sdk.utils;

import android.app.Application;

import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.sdk.DevicePlatform;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.server.ServerManager;
import com.tencent.mmkv.MMKV;

/**
 * SDK start-up (FastMeetingSDK.init): the platform, the MMKV store the SDK's caches live in, the
 * client credentials and the server addresses.
 */
public final class FastMeetingInit {

    private FastMeetingInit() {
    }

    public static void init(Application application, String oauthId, String oauthValue, Platform platform) {
        // Set first so anything loaded afterwards, such as the CommonConstants paths, sees this
        // platform.
        DevicePlatform.setPlatform(platform);
        // Must come before any FastMeetingCache use, since its store lives in MMKV.
        MMKV.initialize(application);
        PlatformConfig.init(oauthId, oauthValue);
        ServerManager.getInstance().init(application);
    }
}
