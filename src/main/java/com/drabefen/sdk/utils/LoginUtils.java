/*
 * Maps login failure codes to localized login error messages.
 */
package com.drabefen.sdk.utils;

import android.content.Context;

import com.drabefen.fastmeetingcloud.ResourceIds;

/**
 * 登陆错误提示语
 */
public class LoginUtils {

    public static final int LOGIN_FAIL_CODE_MUST_UPDATE = 102;
    public static final int LOGIN_FAIL_CODE_CONNECT_FAILE = 101;
    public static final int LOGIN_FAIL_CODE_TIMEOUT = 666;

    /**
     * Private constructor, since the class only offers static members.
     */
    private LoginUtils() {
    }

    /**
     * Only the three constants above have their own text; any other code returns errorUnknown. 666
     * here gives loginErrTimeout, unlike ErrorUtil, which maps it to errorCode666.
     */
    public static String getLoginErr(Context context, int err) {
        String result;
        switch (err) {
            //连接失败
            case LOGIN_FAIL_CODE_CONNECT_FAILE:
                result = context.getString(ResourceIds.string.loginErrConnectFailed);
                break;
            case LOGIN_FAIL_CODE_MUST_UPDATE:
                result = context.getString(ResourceIds.string.loginErrMustUpdate);
                break;
            case LOGIN_FAIL_CODE_TIMEOUT:
                result = context.getString(ResourceIds.string.loginErrTimeout);
                break;
            default:
                result = context.getString(ResourceIds.string.errorUnknown);
                break;
        }
        return result;
    }
}
