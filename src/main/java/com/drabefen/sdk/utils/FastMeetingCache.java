/*
 * Wraps one SharedPreferencesHelper store opened under CACHE_NAME, with one getter and one setter
 * per key that pass plain strings straight through. The store only holds text, so the user and
 * login info arrive here already turned into JSON and are parsed by the caller. The user name and
 * the password have setters but no getters in this class.
 */
package com.drabefen.sdk.utils;

/**
 * What the SDK keeps across restarts (MMKV id "FastMeetingCache"): the signed-in user's info, token
 * and names as JSON or text, the online parameters and the server type. Missing values read as "".
 */
public class FastMeetingCache {
    /**
     * The store's id; pointing it at another name makes every getter read that store's values,
     * which are empty until something is saved there.
     */
    private static final String CACHE_NAME = "FastMeetingCache";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_LOGIN_INFO = "loginInfo";
    private static final String KEY_LOGIN_NAME = "loginName";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_PAAS_ONLINE_PARAM = "paasOnlineParam";
    private static final String KEY_SERVER_TYPE = "serverType";

    /**
     * Every accessor goes through this one helper, with each key below used by exactly one getter
     * and setter pair.
     */
    private final SharedPreferencesHelper prefs = new SharedPreferencesHelper(CACHE_NAME);

    /**
     * Returns the JSON text exactly as setUserInfo stored it; an empty result means nothing is
     * saved, so check for it before parsing.
     */
    public String getUserInfo() {
        return prefs.getString(KEY_USER_INFO, "");
    }

    /**
     * Replaces whatever value was stored under the key before; nothing is merged.
     */
    public void setUserInfo(String userInfo) {
        prefs.putString(KEY_USER_INFO, userInfo);
    }

    public String getLoginInfo() {
        return prefs.getString(KEY_LOGIN_INFO, "");
    }

    public void setLoginInfo(String loginInfo) {
        prefs.putString(KEY_LOGIN_INFO, loginInfo);
    }

    public String getLoginName() {
        return prefs.getString(KEY_LOGIN_NAME, "");
    }

    public void setLoginName(String loginName) {
        prefs.putString(KEY_LOGIN_NAME, loginName);
    }

    public void setUserName(String userName) {
        prefs.putString(KEY_USER_NAME, userName);
    }

    public void setPassword(String password) {
        prefs.putString(KEY_PASSWORD, password);
    }

    public String getPaasOnlineParam() {
        return prefs.getString(KEY_PAAS_ONLINE_PARAM, "");
    }

    public void setPaasOnlineParam(String paasOnlineParam) {
        prefs.putString(KEY_PAAS_ONLINE_PARAM, paasOnlineParam);
    }

    /**
     * The server type is kept as text, and an empty result means no type has been saved yet.
     */
    public String getServerType() {
        return prefs.getString(KEY_SERVER_TYPE, "");
    }

    public void setServerType(String serverType) {
        prefs.putString(KEY_SERVER_TYPE, serverType);
    }
}
