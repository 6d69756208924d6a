/*
 * Supplies repository subclasses with the shared RetrofitRxApiClient, with endpoint addresses and
 * the company id read from ServerManager, and with request headers. Each createHeaders overload
 * fills Authorization, Connection and Accept-Language, and the overloads differ only in where
 * Authorization comes from: the stored login's Bearer token, Basic credentials from
 * ServerManager's OAuth id and value, or values the caller passes.
 */
package com.drabefen.sdk.repository;

import android.util.ArrayMap;

import com.drabefen.fastmeetingcloud.Base64Encoder;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.kit.http.RetrofitRxApiClient;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.server.ServerManager;

import java.util.Locale;
import java.util.Map;

public class BaseRepository {

    protected RetrofitRxApiClient rxApiClient = RetrofitRxApiClient.getInstance();

    protected Map<String, String> createHeaders(boolean isTypeAccessToken) {
        Map<String, String> headers = new ArrayMap<>();
        // Passing true gives a Bearer token from the current login, or an empty value if nobody is
        // logged in. Passing false gives Basic credentials built from ServerManager's OAuth id and
        // value.
        headers.put("Authorization", isTypeAccessToken ? getAccessToken() : getAuthorization());
        headers.put("Connection", "keep-alive");
        headers.put("Accept-Language", getAcceptLanguageForHttpHeader());
        return headers;
    }

    protected Map<String, String> createHeaders(String oAuthId, String oAuthValue) {
        Map<String, String> headers = new ArrayMap<>();
        headers.put("Authorization", getAuthorization(oAuthId, oAuthValue));
        headers.put("Connection", "keep-alive");
        headers.put("Accept-Language", getAcceptLanguageForHttpHeader());
        return headers;
    }

    protected Map<String, String> createHeaders(String accessToken) {
        Map<String, String> headers = new ArrayMap<>();
        headers.put("Authorization", getAccessToken(accessToken));
        headers.put("Connection", "keep-alive");
        headers.put("Accept-Language", getAcceptLanguageForHttpHeader());
        return headers;
    }

    protected String getApiAddress(String apiAction) {
        return ServerManager.getInstance().getAddress(apiAction);
    }


    protected String getPrivateAddress(String privateAction) {
        return ServerManager.getInstance().getPrivateAddress(privateAction);
    }

    protected String getAccessToken() {
        String accessToken = "";
        LoginInfo loginInfo = PlatformConfig.getInstance().getLoginInfo();
        // With no login info or no token, the header value stays an empty string rather than null.
        if (loginInfo != null && loginInfo.getToken() != null) {
            accessToken = "Bearer ".concat(loginInfo.getToken());
        }
        return accessToken;
    }

    /**
     * The token must be non-null, because String.concat throws NullPointerException on a null
     * argument.
     */
    protected String getAccessToken(String token) {
        return "Bearer ".concat(token);
    }

    protected String getAuthorization() {
        String oauthId = ServerManager.getInstance().getOauthId();
        String oauthValue = ServerManager.getInstance().getOauthValue();
        // Joins the two values as id:value, encodes the bytes with Base64Encoder and prefixes
        // Basic. getBytes uses the platform default charset.
        byte[] authorizationBytes = Base64Encoder.encode((oauthId.concat(":").concat(oauthValue)).getBytes());
        return "Basic ".concat(new String(authorizationBytes));
    }

    protected String getAuthorization(String oAuthId, String oAuthValue) {
        byte[] authorizationBytes = Base64Encoder.encode((oAuthId.concat(":").concat(oAuthValue)).getBytes());
        return "Basic ".concat(new String(authorizationBytes));
    }

    protected int getCompanyId() {
        return ServerManager.getInstance().getCompanyId();
    }

    protected String getAcceptLanguageForHttpHeader() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Lowercasing under a fixed locale keeps the comparison independent of the device locale.
        // For example, zh_CN gives zh-cn; zh_TW, zh_HK or zh with no country gives zh-tw; any
        // other language, such as fr_FR, gives en-us.
        String country = locale.getCountry().toLowerCase(Locale.CHINA);
        if (language.equals("zh")) {
            if (country.equals("cn")) {
                return "zh-cn";
            } else {
                return "zh-tw";
            }
        }
        return "en-us";
    }
}
