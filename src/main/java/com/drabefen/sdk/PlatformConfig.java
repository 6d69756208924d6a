/*
 * Holds process-wide session state in a singleton: oauth credentials, login info, current user,
 * pre-room info, PaaS online parameters and status flags. PlatformConfig.init must create this
 * singleton before getInstance is called. Several values are backed by FastMeetingCache: their
 * setters write through to the cache, and their getters reload lazily from it while the field is
 * null, so the values outlive a new instance. When ServerManager reports a third-party meeting,
 * user info, login info, token and company id come from the static ThirdPlatformConfig instead.
 * releaseGlobalData resets the login-related parts on logout.
 */
package com.drabefen.sdk;

import com.drabefen.sdk.ThirdPlatformConfig;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.sdk.repository.bean.ConfigLocalDto;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.repository.bean.LoginResponse;
import com.drabefen.sdk.repository.bean.PreRoomInfo;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.FastMeetingCache;
import com.drabefen.sdk.utils.JsonUtils;

import java.util.Calendar;

public class PlatformConfig {

    /**
     * Fixed for the life of an instance; calling init again is the only way to change the oauth
     * values.
     */
    private final String oauthId;

    private final String oauthValue;

    /**
     * Replaced on each init, which drops all in-memory state of the previous instance; the
     * cache-backed values can still be reloaded afterwards.
     */
    private static PlatformConfig instance;

    /**
     * Static and recreated on every init alongside the instance; it serves the third-party branch
     * of the getters and setLocalConfig.
     */
    private static ThirdPlatformConfig thirdPlatformConfig;

    private LoginInfo loginInfo;

    private String userName;
    private String loginName;

    private String password;

    /**
     * Set to false by setLoginStatus, which at the same time drops the in-memory login info.
     */
    private boolean loginStatus;

    private boolean onlineStatus;

    private int companyId;

    private CurrentUserInfo currentUserInfo;

    private PreRoomInfo preRoomInfo;

    private LoginResponse loginResponse;

    private PaasOnlineParam paasOnlineParam;

    /**
     * Created per instance in the constructor; it is the store behind the lazy getters and the
     * write-through setters.
     */
    private FastMeetingCache fastMeetingCache;

    private PlatformConfig(String oauthId, String oauthValue) {
        this.oauthId = oauthId;
        this.oauthValue = oauthValue;
        this.fastMeetingCache = new FastMeetingCache();
    }

    public static void init(String oauthId, String oauthValue) {
        instance = new PlatformConfig(oauthId, oauthValue);

        // 初始化第三方平台配置
        thirdPlatformConfig = new ThirdPlatformConfig();

    }

    public static PlatformConfig getInstance() {
        if (instance == null) {
            // Any access before init fails here with a NullPointerException.
            throw new NullPointerException("call init() first");
        }
        return instance;
    }

    public int getCompanyId() {
        return companyId;
    }

    public CurrentUserInfo getCurrentUserInfo() {
        if(ServerManager.getInstance().isThirdMeeting()){
            return thirdPlatformConfig.getCurrentUserInfo();
        } else {
            // Loads only while the field is null. An empty cached string leaves the field null, so
            // null is returned. A cached JSON string is parsed once and then reused until
            // setCurrentUserInfo replaces it.
            if(currentUserInfo == null){
                String currentUserInfoStr = fastMeetingCache.getUserInfo();
                if(!currentUserInfoStr.isEmpty()){
                    currentUserInfo = JsonUtils.parseJson(currentUserInfoStr, CurrentUserInfo.class);
                }
            }
            return currentUserInfo;
        }
    }

    public FastMeetingCache getFastMeetingCache() {
        return fastMeetingCache;
    }

    public LoginInfo getLoginInfo() {
        if(ServerManager.getInstance().isThirdMeeting()){
            return thirdPlatformConfig.getLoginInfo();
        } else {
            // Same lazy reload as getCurrentUserInfo, using the cached login info string.
            if(loginInfo == null){
                String currentLoginInfoStr = fastMeetingCache.getLoginInfo();
                if(!currentLoginInfoStr.isEmpty()){
                    loginInfo = JsonUtils.parseJson(currentLoginInfoStr, LoginInfo.class);
                }
            }
            return loginInfo;
        }
    }

    public String getLoginName() {
        // Reloaded from the cache only while null; unlike the JSON-backed getters, the cached text
        // is used as it is.
        if(loginName == null){
            loginName = fastMeetingCache.getLoginName();
        }
        return loginName;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public String getName() {
        // Builds a fresh name on every call from the current time in milliseconds, so a reading of
        // 123456 gives "user_123456"; nothing is stored.
        return "user_" + Calendar.getInstance().getTimeInMillis();
    }

    public String getOauthId() {
        return oauthId;
    }

    public String getOauthValue() {
        return oauthValue;
    }

    public PaasOnlineParam getPaasOnlineParam() {
        // This lazy reload has no third-party branch, so it reads this instance's cache in both
        // modes.
        if(paasOnlineParam == null){
            String paasOnlineParamStr = fastMeetingCache.getPaasOnlineParam();
            if(!paasOnlineParamStr.isEmpty()){
                paasOnlineParam = JsonUtils.parseJson(paasOnlineParamStr, PaasOnlineParam.class);
            }
        }
        return paasOnlineParam;
    }

    public String getPassword() {
        // Kept only in memory, so it is null after a new init until setPassword runs again.
        return password;
    }

    public PreRoomInfo getPreRoomInfo() {
        return preRoomInfo;
    }

    /**
     * Third-party mode prefers the current user's company, then the pre-room info, then the stored
     * id. Normal mode reloads the current user from cache first; with neither current user nor
     * pre-room info available it throws NullPointerException.
     */
    public int getRealCompId(){
        if(ServerManager.getInstance().isThirdMeeting()){
            if(thirdPlatformConfig.getCurrentUserInfo() != null){
                return thirdPlatformConfig.getCurrentUserInfo().getCompanyId();
            } else if(thirdPlatformConfig.getPreRoomInfo() != null){
                return thirdPlatformConfig.getPreRoomInfo().getCompanyId();
            } else {
                return thirdPlatformConfig.getCompanyId();
            }

        } else {
            // getCurrentUserInfo is called here for its lazy cache load, so the currentUserInfo
            // field read in the else branch already holds the loaded value.
            if(getCurrentUserInfo() == null){
                return preRoomInfo.getCompanyId();
            } else {
                return currentUserInfo.getCompanyId();
            }
        }
    }

    public ThirdPlatformConfig getThirdPlatformConfig() {
        return thirdPlatformConfig;
    }

    public String getToken() {
        if (ServerManager.getInstance().isThirdMeeting()) {
            return thirdPlatformConfig.getToken();
        } else {
            // getLoginInfo both tests the field and loads it from the cache, which is why
            // loginInfo can be read directly afterwards; with no login info the token is an empty
            // string.
            if (getLoginInfo() != null) {
                return loginInfo.getToken();
            } else {
                return "";
            }
        }
    }

    public String getUserName() {
        return userName;
    }

    public boolean isLoginStatus() {
        return loginStatus;
    }

    public boolean isOnlineStatus() {
        return onlineStatus;
    }

    public void releaseGlobalData() {
        // Clears the user, login and pre-room info and the login response, sets login status false
        // and clears the third-party local config. The user and login setters also overwrite their
        // cached copies. Login name, password, company id, online status and PaaS parameters are
        // kept.
        setCurrentUserInfo(null);
        setLoginInfo(null);
        setPreRoomInfo(null);
        setLoginResponse(null);
        setLoginStatus(false);
        setLocalConfig(null);
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setCurrentUserInfo(CurrentUserInfo currentUserInfo) {
        this.currentUserInfo = currentUserInfo;
        // Write-through: the field and the cached JSON are updated together, including when the
        // value is null.
        fastMeetingCache.setUserInfo(JsonUtils.toJsonString(currentUserInfo));
    }

    public void setLocalConfig(ConfigLocalDto localConfig) {
        thirdPlatformConfig.setLocalConfig(localConfig);
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
        if (loginInfo != null) {
            // Stamped with the current time before serialization, so the cached JSON records when
            // the value was stored.
            loginInfo.setCurrentTimeStamp(System.currentTimeMillis());
        }
        fastMeetingCache.setLoginInfo(JsonUtils.toJsonString(loginInfo));
    }


    public void setLoginName(String loginName) {
        this.loginName = loginName;
        fastMeetingCache.setLoginName(loginName);
    }

    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
        // Only the field is dropped, not the cached copy, so a later getLoginInfo reloads it from
        // the cache unless setLoginInfo(null) has also overwritten the cache.
        if (!loginStatus) {
            loginInfo = null;
        }
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setPaasOnlineParam(PaasOnlineParam paasOnlineParam) {
        this.paasOnlineParam = paasOnlineParam;
        fastMeetingCache.setPaasOnlineParam(JsonUtils.toJsonString(paasOnlineParam));
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public void setPreRoomInfo(PreRoomInfo preRoomInfo) {
        // Held in memory only, unlike the user and login info setters; in normal mode
        // getRealCompId falls back to this value.
        this.preRoomInfo = preRoomInfo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
