/*
 * Builds values for requests: a Basic credential from the id and value held by SystemInitor, a
 * Bearer credential from the stored login response's access token, and a language tag from the
 * device's default Locale.
 */
package com.drabefen.fastmeetingcloud.util;

import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.model.HstInstance;

import java.util.Locale;

import org.apache.commons.codec.binary.Base64;

public class AuthUtil {
    
    /**
     * 生成认证信息
     */
    public static String getAuthOgnization() {
        String outhId = SystemInitor.getInstance().getOuthId();
        String outhValue = SystemInitor.getInstance().getOuthValue();

        // Joined as "id:value" before Base64 encoding; getBytes uses the platform default charset.
        String outhString = outhId.concat(":").concat(outhValue);

        byte[] encodedBytes = Base64.encodeBase64(outhString.getBytes());
        String encoded = new String(encodedBytes);

        return "Basic ".concat(encoded);
    }
    
    /**
     * 获得语言环境
     */
    public static String getLanguageEnv() {
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        // Lowercased so "CN" and "TW" match the literals below; Chinese with any other country
        // keeps plain "zh" rather than becoming "en-us".
        String country = l.getCountry().toLowerCase(Locale.CHINA);

        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-cn";
            } else if ("tw".equals(country)) {
                language = "zh-tw";
            }
        } else {
            language = "en-us";
        }
        return language;
    }

    /**
     * 获取token格式: Bearer access_token
     * */
    public static String getSourceOgnization() {
        String accessToken = null;
        if (HstInstance.getInstace().getLoginResponce() != null) {
            accessToken = HstInstance.getInstace().getLoginResponce().getAccessToken();
        }
        // Stays null when there is no login response or the token is empty, so callers get null
        // rather than a bare "Bearer ".
        String auth = null;
        if (!TextUtils.isEmpty(accessToken)) {
            auth = "Bearer ".concat(accessToken);
        }
        return auth;
    }
}
