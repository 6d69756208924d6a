/*
 * Parses a launch URI into meeting login parameters and a list of server addresses. parserUri
 * records the URI scheme, then parser strips the scheme prefix, splits the rest on "/" into
 * key=value segments, and URL-decodes each value. A "link" value is turned into ServerAddressInfo
 * entries; every other key goes into a shared map that the public getters read. The map is never
 * cleared, so keys from earlier calls stay unless a later URI overwrites them. verifyParams then
 * checks that the collected fields form a usable guest, registered or private-server login.
 */
package com.drabefen.fastmeetingcloud.model;

import android.net.Uri;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.InputValidator2;
import com.drabefen.log.Logger;
import com.drabefen.sdk.server.ServerAddressInfo;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HstLinkParser {
    private static final String TAG = "HstLinkParser";
    private static final String LINK = "link";
    private static final String KEY_RPWD = "rpwd";
    private static final String KEY_RID = "rid";
    private static final String KEY_UNAME = "uname";
    private static final String KEY_SCHEME = "scheme";
    private static final String KEY_UTYPE = "utype";
    private static final String KEY_UPWD = "upwd";
    private static final String KEY_UMD5_PWD = "umd5pwd";
    private static final String FM_SCHEME = "launcher.fsm";
    private static final String PRIVATE_SCHEME = "launcher.fment";
    private static final int REGISTER_USER = 1;
    private static final int GUEST_USER = 0;

    /**
     * Holds raw decoded values keyed exactly as written in the URI, plus "scheme"; getters look
     * keys up case-sensitively, so "UNAME" would not be found.
     */
    private HashMap<String, String> dataHashMap = new HashMap<>();

    /**
     * Rebuilt on each "link" segment, so only the last link in a URI survives.
     */
    private List<ServerAddressInfo> servers = new ArrayList<>();

    /**
     * Logs every parsed pair and server, with upwd and rpwd values masked.
     */
    private void display() {
        for (String key : dataHashMap.keySet()) {
            String value = dataHashMap.get(key);
            //密码不写入日志
            if (KEY_UPWD.equalsIgnoreCase(key) || KEY_RPWD.equalsIgnoreCase(key)) {
                value = "******";
            }
            Logger.info(TAG, key + " : " + value);
        }
        for (ServerAddressInfo serverAddressInfo : servers) {
            Logger.info(TAG, serverAddressInfo.toString());
        }
    }


    private String getRealValue(String rawData) {
        if (!TextUtils.isEmpty(rawData)) {
            if (!rawData.contains("//")) {
                return null;
            }
            String[] rawArray = rawData.split("//");
            if (rawArray.length < 2) {
                return null;
            }
            //不要uri开头部分的url://
            return rawArray[1];
        }
        return null;
    }

    /**
     * Returns null for empty input and an empty string when decoding throws, so callers can
     * receive either for a bad value; URLDecoder also turns "+" into a space.
     */
    private String getURLDecoder(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String s = "";
        try {
            //utf-8解码，就不在涉及%转出字符
            s = URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
           Logger.error(TAG, e);
        }
        return s;
    }

    /**
     * Each ";"-separated entry needs at least two colons: "x:h:80" yields host "h" and port "80",
     * while "h:80" splits into two parts and is dropped.
     */
    private void parseHostAndPort(String literals) {
        if (literals == null) return;
        Logger.info(TAG, "link = " + literals);

        String[] serverArray = null;
        if (literals.contains(";")) {
            serverArray = literals.split(";");
        } else {
            serverArray = new String[]{literals};
        }

        servers.clear();
        for (String s : serverArray) {
            if (s.contains(":")) {
                String[] hostAndPort = s.split(":");
                //0空，1ip地址， 2端口号
                if (hostAndPort.length >= 3) {
                    servers.add(new ServerAddressInfo(hostAndPort[1], hostAndPort[2]));
                }
            }
        }
    }


    /**
     * Succeeds only when the stripped text contains "/", so a URI carrying a single parameter is
     * rejected.
     */
    private boolean parser(String uriString) {
        String realValue = getRealValue(uriString);
        if (TextUtils.isEmpty(realValue)) {
            return false;
        }

        if (realValue != null && realValue.contains("/")) {

            Logger.info(TAG, "parse the uri");

            String[] array = realValue.split("/");
            for (String s : array) {
                if (!TextUtils.isEmpty(s) && s.contains("=")) {
                    // Segments whose value itself contains "=" split into more than two parts and
                    // are silently skipped.
                    String[] param = s.split("=");
                    if (param.length == 2) {
                        String key = param[0];
                        String value = param[1];
                        String decodedValue = getURLDecoder(value);
                        // Decoding happens before the split, so a percent-encoded link such as
                        // "x%3Ah%3A80" still reaches parseHostAndPort as "x:h:80".
                        if (key.equalsIgnoreCase(LINK)) {
                            parseHostAndPort(decodedValue);
                        } else {
                            dataHashMap.put(key, decodedValue);
                        }
                    }
                }
            }

            display();

            return true;
        }
        return false;
    }

    /**
     * Unlike parser, stores values without URL decoding and treats "link" as an ordinary key.
     */
    private void parserLocal(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (!data.contains("/")) {
            return;
        }
        String[] array = data.split("/");
        for (String s : array) {
            if (s.contains("=")) {
                String[] param = s.split("=");
                if (param.length == 2) {
                    String key = param[0];
                    String value = param[1];
                    dataHashMap.put(key, value);
                }
            }
        }
    }

    /**
     * Order matters: the user name is required first, then type-specific checks, then a general
     * fallback and the private-server check.
     */
    private boolean verifyParams() {
        //验证查到用户名与链接
        if (TextUtils.isEmpty(getUserName())) {
            return false;
        }

        // 验证注册用户的密码与链接
        if (getUserType() == REGISTER_USER && getUserPassword() == null) {
            return false;
        }

        //验证访客用户会议号与链接
        if (getUserType() == GUEST_USER && getRoomId() == -1) {
            return false;
        }

        //验证会议号或是用户密码与链接
        if (getRoomId() == -1 || getUserType() == -1) {
            if (getUserPassword() == null) {
                return false;
            }
        }

        //验证私有化服务器地址
        if (isPrivateServer() && servers.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Yields 0 when the key is missing or not an integer.
     */
    public int getKeyUmd5Pwd() {
        int res = 0;
        try {
            String pwdMd5 = dataHashMap.get(KEY_UMD5_PWD);
            if (pwdMd5 != null) {
               res = Integer.parseInt(pwdMd5);
            }
        } catch (Exception e) {

        }
        return res;
    }

    /**
     * A missing or non-numeric rid gives -1, which verifyParams and isGuestLogin treat as absent.
     */
    public long getRoomId() {
        long res = -1;
        try {
            String roomId = dataHashMap.get(KEY_RID);
            if (roomId != null) {
               res = Long.parseLong(roomId);
            }
        } catch (Exception e) {

        }
        return res;
    }

    public String getRoomPassword() {
        return dataHashMap.get(KEY_RPWD);
    }

    /**
     * Returns the live list, which the next parse clears and refills.
     */
    public List<ServerAddressInfo> getServers() {
        return servers;
    }

    public String getUserName() {
        return dataHashMap.get(KEY_UNAME);
    }

    public String getUserPassword() {
        return dataHashMap.get(KEY_UPWD);
    }

    /**
     * -1 means the type is missing or unparseable; only 1 and 0 are given meaning here.
     */
    public int getUserType() {
        int res = -1;
        try {
            String utype = dataHashMap.get(KEY_UTYPE);
            if (utype != null) {
               res = Integer.parseInt(utype);
            }
        } catch (Exception e) {

        }
        return res;
    }

    public boolean isAccountLogin() {
        //根据用户类型或用户名与密码判断
        return (getUserType() == REGISTER_USER
                || (!TextUtils.isEmpty(getUserName()) && !TextUtils.isEmpty(getUserPassword())));
    }

    /**
     * utype=0 wins outright; otherwise a user name with a room id but no account credentials
     * counts as guest.
     */
    public boolean isGuestLogin() {
        return (getUserType() == GUEST_USER ||
                (!isAccountLogin() && !TextUtils.isEmpty(getUserName()) && getRoomId() != -1));
    }

    public boolean isPrivateServer() {
        //私有化服务器地址,采用独有的自定义scheme
        return PRIVATE_SCHEME.equalsIgnoreCase(dataHashMap.get(KEY_SCHEME));
    }

    /**
     * Any exception during parsing is logged and reported as failure rather than propagated.
     */
    public boolean parserUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        try {
            String scheme = uri.getScheme();
            // Stored before parsing so that isPrivateServer can be checked later in verifyParams.
            dataHashMap.put(KEY_SCHEME, scheme);
            String _uri = uri.toString();
            if (!TextUtils.isEmpty(_uri)) {
                boolean isOk = parser(_uri);
                if (!isOk) {
                    return false;
                }
            } else {
                return false;
            }
            return verifyParams();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return false;
    }

}
