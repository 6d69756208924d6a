/*
 * Static helpers that fetch server addresses and OAuth credentials from the ServerManager
 * singleton. Each address getter stores its result in a static field the first time that result is
 * non-empty. The Basic auth header is built from an id and value pair, with the pair chosen by
 * whether isCurFMServer reports true.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.text.TextUtils;

import com.drabefen.sdk.server.ServerManager;

/**
 * 获取值
 */
public class ValueHelper {

    /**
     * Static, so one cached value is shared by every caller, whatever Context is passed in.
     */
    private static String configCenterUrlCache;

    private static String findAccountUrlCache;

    private static String fmOauthIdCache;

    private static String fmOauthValueCache;

    private static String defaultOauthIdCache;

    private static String resetPwdUrlCache;

    private static String serverInterfaceUrl;

    private static String serverOauthUrl;

    private static String tryoutRoomIdCache;

    public static String buildBasicAuthHeader(Context context) {
        String s;
        // Both branches join id and value with a colon; for example, id "abc" and value "xyz" give
        // "abc:xyz" before encoding.
        if (ServerManager.getInstance().isCurFMServer()) {
            s = getFmOauthId(context).concat(":").concat(getFmOauthValue(context));
        } else {
            s = getDefaultOauthId(context).concat(":").concat(getDefaultOauthValue(context));
        }

        // getBytes uses the platform default charset, and the encoder's output bytes become the
        // text after the "Basic " prefix.
        byte[] bytes = Base64Encoder.encode(s.getBytes());
        return "Basic ".concat(new String(bytes));
    }

    public static String getConfigCenterUrl(Context context) {
        // Null and empty both count as not cached, so an empty address from ServerManager is
        // fetched again on the next call. Once the value is non-empty, it is kept for the life of
        // the process, and later calls do not ask ServerManager again.
        if (TextUtils.isEmpty(configCenterUrlCache)) {
            configCenterUrlCache = ServerManager.getInstance().getAddress("configCenterUrl");
        }
        return configCenterUrlCache;
    }

    /**
     * 获取找回账号的url
     *
     * @param context context
     * @return url
     */
    public static String getFindAccountUrl(Context context) {
        if (TextUtils.isEmpty(findAccountUrlCache)) {
            findAccountUrlCache = ServerManager.getInstance().getAddress("findAccoutUrl");
        }
        return findAccountUrlCache;
    }


    public static String getFmOauthId(Context context) {
        return ServerManager.getInstance().getOauthId();
    }

    public static String getFmOauthValue(Context context) {
        return ServerManager.getInstance().getOauthValue();
    }

    public static String getDefaultOauthId(Context context) {
        return ServerManager.getInstance().getOauthId();
    }

    public static String getDefaultOauthValue(Context context) {
        return ServerManager.getInstance().getOauthValue();
    }

    /**
     * 获取重置密码的url
     *
     * @param context context
     * @return url
     */
    public static String getResetPwdUrl(Context context) {
        if (TextUtils.isEmpty(resetPwdUrlCache)) {
            resetPwdUrlCache = ServerManager.getInstance().getAddress("WS_RESET_PWD");
        }
        return resetPwdUrlCache;
    }

    public static String getServerInterfaceUrl(Context context) {
        if (TextUtils.isEmpty(serverInterfaceUrl)) {
            serverInterfaceUrl = ServerManager.getInstance().getAddress("serverinterface");
        }
        return serverInterfaceUrl;
    }

    public static String getServerOauthUrl(Context context) {
        if (TextUtils.isEmpty(serverOauthUrl)) {
            serverOauthUrl = ServerManager.getInstance().getAddress("serverouth");
        }
        return serverOauthUrl;
    }

    public static String getTryoutRoomId(Context context) {
        if (TextUtils.isEmpty(tryoutRoomIdCache)) {
            tryoutRoomIdCache = ServerManager.getInstance().getAddress("tryoutRoomId");
        }
        return tryoutRoomIdCache;
    }

}
