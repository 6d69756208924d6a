/*
 * Collects the parameters of the online presence login in private fields with plain getters and
 * setters, which are filled one by one before the object is used.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * Parameters of the online (presence) login.
 */
public class PaasOnlineParam {
    /**
     * Ids are held as int, so they must fit in 32 bits; a caller that takes the long user ids used
     * by other types here has to narrow them.
     */
    private int userId;
    private int companyId;
    private String appId;
    /**
     * Every String defaults to null, and nothing in this class checks that the token, appId or
     * other fields are set before the object is passed on.
     */
    private String token;
    private String mutexTerminal;
    private String deviceId;
    private String serverAddrLink;
    private boolean registerUser;

    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public int getCompanyId() { return companyId; }
    public void setCompanyId(int companyId) { this.companyId = companyId; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getMutexTerminal() { return mutexTerminal; }
    public void setMutexTerminal(String mutexTerminal) { this.mutexTerminal = mutexTerminal; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getServerAddrLink() { return serverAddrLink; }
    public void setServerAddrLink(String serverAddrLink) { this.serverAddrLink = serverAddrLink; }
    public boolean isRegisterUser() { return registerUser; }
    public void setRegisterUser(boolean registerUser) { this.registerUser = registerUser; }
}
