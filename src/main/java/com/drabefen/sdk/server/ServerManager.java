/*
 * Central singleton that chooses the server the SDK talks to and resolves API addresses for it.
 * init builds the server, API-address, third-party and FTP caches, loads the asset network config,
 * registers the configured public servers, then reapplies either the last manual server or the
 * default public one. Server choice is written into the login and network parameters held by
 * ConfDataContainer, and isCurFMServer reads those back to tell public from private servers.
 * Lookups use third-party addresses when third mode is on, else the updated API cache, then the
 * asset config, prefixing relative paths with the private base on private servers.
 */
package com.drabefen.sdk.server;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.sdk.kit.logger.Log;
import com.drabefen.sdk.repository.bean.FtpInfo;
import com.drabefen.sdk.repository.bean.ServerAddress;
import com.drabefen.sdk.utils.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerManager {

    /**
     * Holder class that is initialised only when getInstance first touches it, so the single
     * instance is created lazily without explicit locking.
     */
    private static class Singleton {
        private static final ServerManager instance = new ServerManager();
    }

    public static ServerManager getInstance() {
        return Singleton.instance;
    }

    private static final String TAG = "ServerManager";

    /**
     * 默认端口
     */
    public static final String DEFAULT_PORT = "1089";

    /**
     * 服务器连接状态
     * 1 连接上，2 断开，其他 无状态
     */
    private int serverState = 0;
    /**
     * Holds saved server entries, the public server list and the manual-setup flag that init,
     * getPrivateAddress, getErrAddress and resetServer consult.
     */
    private ServerAddressCache serverAddressCache;
    /**
     * API addresses pushed in by updateAddress; resolveAddress checks this cache before falling
     * back to the asset config.
     */
    private NetApiAddressCache netApiAddressCache;

    // 私有化地址配置中NetApiAddress
    private Map<String, String> assetNetworkConfig;

    /**
     * When its third flag is on, getAddress returns its addresses and skips every other lookup
     * step.
     */
    private ThirdServerManager thirdServerManager;

    private FtpAddressCache ftpAddressCache;

    /**
     * Set once by init; a non-null value means initialisation has already happened.
     */
    private Context appContext;

    /**
     * Methods below dereference the caches built here, so init has to run first; a second call
     * returns at once because appContext is already set. The caches are created before
     * loadAssetNetworkConfig and addDefaultPublicServers write into them, and the manual-setup
     * branch runs last because it reads the saved server entries. If manual setup is flagged but
     * no current server exists, the state falls back to the default public server.
     */
    public void init(@NonNull Context context) {
        android.util.Log.e("TAG", "initServer");
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        serverAddressCache = new ServerAddressCache();
        netApiAddressCache = new NetApiAddressCache();
        thirdServerManager = new ThirdServerManager();
        ftpAddressCache = new FtpAddressCache();
        loadAssetNetworkConfig();
        addDefaultPublicServers();

        if (isManualSetup()) {
            // 手动设置过服务器时，使用最后一次服务器作为默认地址
            ServerAddressInfo serverAddressInfo = currentServer();
            if (serverAddressInfo == null) {
                setCurDefaultFmServer();
            } else {
                // Reapplies the saved host and port through the two-argument overload, which marks
                // the setup as manual again; the port is turned into a string only to be parsed
                // back inside setManualServer.
                setManualServer(serverAddressInfo.getHost(), serverAddressInfo.getPort() + "");
            }
        } else {
            setCurDefaultFmServer();
        }
    }

    /**
     * 加载配置文件中的NetApiAddress地址配置
     */
    private void loadAssetNetworkConfig() {
        // Later read by resolveAddress as its fallback and by the private-server branches for
        // configCenterUrl and the oauth keys.
        assetNetworkConfig = FileUtils.readAssetNetworkXml(appContext);
    }

    /**
     * 加载默认的公有服务器地址
     */
    private void addDefaultPublicServers() {
        // A null list from the client config leaves the public list as it is; otherwise each entry
        // is added as given.
        String[] defaultServers = ConfConfig.getInstance().readClientConfig().lsDefServer;
        if (defaultServers == null) {
            return;
        }
        for (String server : defaultServers) {
            serverAddressCache.addPublicServer(server);
        }
    }

    public void addPublicServer(String ip) {
        serverAddressCache.addPublicServer(ip);
    }

    /**
     * 保存或更新服务器地址
     */
    public void addServer(String host, String port, String serverType
            , String serverVersion, String url) {
        ServerAddressInfo serverAddressInfo = new ServerAddressInfo(host, port, serverType
                , serverVersion, url);
        serverAddressCache.saveOrUpdateServer(serverAddressInfo);
    }

    public List<ServerAddressInfo> addresses() {
        return serverAddressCache.getAddresses();
    }

    public void clearFtpAddress() {
        ftpAddressCache.setFtpInfo(null);
    }

    public ServerAddressInfo currentServer() {
        return serverAddressCache.currentServer();
    }

    public String getAddress(String key) {
        return getAddress(true, key);
    }

    /**
     * isFromPrivateServer only controls whether a relative address gets the private base prefix.
     * Example: on a private server a resolved value "/meeting/list" becomes getPrivateAddress() +
     * "/meeting/list", while a value starting with "https" is returned unchanged because it begins
     * with "http". On a public server, or when the result is empty, no prefix is ever added.
     */
    public String getAddress(boolean isFromPrivateServer, String key) {
        // Third-party mode short-circuits everything, including the prefix step below.
        if (thirdServerManager.isThird()) {
            return thirdServerManager.getAddress(key);
        }

        String serverAddress = resolveAddress(key);
        boolean isFmServer = getInstance().isCurFMServer();
        if (!isFmServer
                && !TextUtils.isEmpty(serverAddress)
                && !serverAddress.startsWith("http")
                && !serverAddress.startsWith("ftp")
                && !serverAddress.startsWith("tcp")
                && !serverAddress.startsWith("kcp")
                && !serverAddress.startsWith("udp")
                && isFromPrivateServer) {
            serverAddress = getInstance().getPrivateAddress() + serverAddress;
        }

        return serverAddress;
    }

    /**
     * Returns an empty string when no current server is saved.
     */
    public String getBaseUrl() {
        if (currentServer() == null) {
            return "";
        }
        return currentServer().getBaseUrl();
    }

    /**
     * Third-party meetings take the company id from the third-platform config instead of the main
     * platform config.
     */
    public int getCompanyId() {
        if (isThirdMeeting()) {
            return PlatformConfig.getInstance().getThirdPlatformConfig().getCompanyId();
        }
        return PlatformConfig.getInstance().getCompanyId();
    }

    /**
     * Uses the dedicated ErrorReportAddress table only for an automatically selected public
     * server; a manual or private server resolves the key like getAddress but without the private
     * prefix.
     */
    public String getErrAddress(String key) {
        String url;
        if (!isManualSetup() && isCurFMServer()) {
            url = ErrorReportAddress.getAddress(key);
        } else {
            url = resolveAddress(key);
        }
        return url;
    }

    public FtpInfo getFtpInfo() {
        return ftpAddressCache.getFtpInfo();
    }

    /**
     * 返回后台管理页地址
     *
     * @return 后台管理页地址
     */
    public String getHomePageAddr() {
        // On a public server the homepage key is resolved normally; on a private server the base
        // prefix itself is the homepage.
        if (getInstance().isCurFMServer()) {
            return getAddress(true, "INTERFACE_HOMEPAGE");
        }
        // 如果是私有服务器，返回私有化地址
        return getInstance().getPrivateAddress();
    }

    /**
     * The oauth id comes from PlatformConfig on public servers and from the asset key
     * private_outhid otherwise.
     */
    public String getOauthId() {
        if (isCurFMServer()) {
            return PlatformConfig.getInstance().getOauthId();
        }
        // 如果是私有服务器，OauthId 从 asset 配置中读取
        return assetNetworkConfig.get("private_outhid");
    }

    /**
     * Same split as getOauthId, using the asset key private_outhvalue for private servers.
     */
    public String getOauthValue() {
        if (isCurFMServer()) {
            return PlatformConfig.getInstance().getOauthValue();
        }
        // 如果是私有服务器，OauthValue 从 asset 配置中读取
        return assetNetworkConfig.get("private_outhvalue");
    }

    /**
     * 获取私有化地址基础路径（前缀），用作 url 拼接
     *
     * @return 私有化地址基础路径
     */
    public String getPrivateAddress() {
        // Without manual setup the base comes from the asset configCenterUrl; with it, from the
        // current saved server's base URL.
        if (!isManualSetup()) {
            // 没有手动设置服务器，则返回 asset 中的 configCenterUrl
            return assetNetworkConfig.get("configCenterUrl");
        } else {
            // 手动设置服务器，则返回 本地缓存服务器 地址
            return currentServer().getBaseUrl();
        }
    }

    /**
     * 返回 asset 配置中 key 对应的地址
     *
     * @return 配置的地址
     */
    public String getPrivateAddress(String key) {
        return assetNetworkConfig.get(key);
    }

    /**
     * 获取服务器连接状态
     * null 无状态 false 断开 true 连接上
     */
    public Boolean getServerState() {
        switch (serverState) {
            case 1:
                return true;
            case 2:
                return false;
            default:
                break;
        }
        return null;
    }

    /**
     * Queries the update cache with an empty default, so a missing or empty entry both fall
     * through to the asset config; the result can still be null if neither source has the key.
     * Each outcome is logged.
     */
    private String resolveAddress(String key) {
        String url = netApiAddressCache.getApiAddress(key, "");
        if (TextUtils.isEmpty(url)) {
            Log.error(TAG, "getAddress key=" + key + " url is null");
            // 缓存中没有时取本地文件中的地址
            url = assetNetworkConfig.get(key);
        }
        Log.debug(TAG, "getAddress key=" + key + " url=" + url);
        return url;
    }

    /**
     * 是否当前为 FM 公有服务器
     * <p>
     * 未设置服务器地址，或当前地址属于公有服务器列表时为 FM 服务器
     *
     * @return true FM, false Private
     */
    public boolean isCurFMServer() {
        // Public when no server address has been set, or when the last set address is in the
        // public server list; any other set address counts as private. Example: after
        // setCurDefaultFmServer, isSetServerAddr is false, so this returns true.
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        if (!loginParam.isSetServerAddr || serverAddressCache.getPublicServer().contains(loginParam.strLastServerAddr)) {
            return true;
        }
        return false;
    }

    public boolean isManualSetup() {
        return serverAddressCache.isManualSetup();
    }

    public boolean isThirdMeeting() {
        return thirdServerManager.isThird();
    }

    public void removeServer(@NonNull ServerAddressInfo serverAddressInfo) {
        serverAddressCache.remove(serverAddressInfo);
    }

    /***
     * 重置服务器信息
     */
    public void resetServer() {
        if (isManualSetup()) {
            // 重置为手动设置的服务器
            ServerAddressInfo serverAddressInfo = serverAddressCache.getAddresses().get(0);
            setManualServer(serverAddressInfo.getHost(), serverAddressInfo.getPort(), false);
        } else {
            // 恢复默认服务器
            setCurDefaultFmServer();
        }
    }

    public void saveFtpAddress(List<ServerAddress.Address> list) {
        ftpAddressCache.saveFtpAddress(list);
    }

    /**
     * 设置默认公有服务器
     */
    public void setCurDefaultFmServer() {
        // Clears the server address, login link and last server in the cached login params and the
        // config entity's serverIp, turns off the custom port, stores both parameter sets back
        // into the container and calls saveLoginParamFromCache, then refreshes the feature
        // version; the manual flag is cleared last so isManualSetup reads false afterwards.
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.isSetServerAddr = false;
        loginParam.strLoginAddrLink = "";
        loginParam.strLastServerAddr = "";
        ConfigService.getConfigEntityInstance().serverIp = "";
        loginParam.isForceLoginPaas = false;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        // 重置默认为空
        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        networkParam.isSetServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);

        ConfDataContainer.getInstance().saveLoginParamFromCache();
        ConfigModel.getInstance().freshFeatureVersion();

        // 重置状态
        serverAddressCache.setManualSetup(false);
    }

    /**
     * 设置手动选择的服务器
     *
     * @param host 会议地址
     * @param port 端口号，无法解析时使用 1089
     * @param update 是否标记为手动设置服务器
     * @exception IllegalArgumentException 参数异常
     */
    public void setManualServer(String host, String port, boolean update) {
        // A null or empty host is rejected before any state is changed.
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("input host is illegal!");
        }

        // An unparsable port falls back to 1089, the same value as DEFAULT_PORT, while a parsed
        // value outside 0 to 65535 throws. Example: "abc" gives 1089, "70000" and "-1" throw, "0"
        // is accepted.
        int p;
        try {
            p = Integer.parseInt(port);
        } catch (Exception e) {
            e.printStackTrace();
            p = 1089;
        }
        if (p < 0 || p > 65535) {
            throw new IllegalArgumentException("input port is illegal!");
        }

        // 设置服务器地址
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.isSetServerAddr = true;
        loginParam.strLoginAddrLink = "";
        loginParam.strLastServerAddr = host;
        loginParam.isForceLoginPaas = false;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        // 设置服务端口号
        NetworkParam networkParam = ConfDataContainer.getInstance()
                .getLoginNetworkParamFromCache();
        networkParam.isSetServerPort = true;
        networkParam.dwServerPort = p;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();

        // 重设ip地址
        ConfigService.getConfigEntityInstance().serverIp = host;

        // Only an update value of true marks the setup as manual; resetServer passes false so
        // reapplying a server does not change the flag.
        if (update) {
            serverAddressCache.setManualSetup(true);
        }
    }

    /**
     * Overload for callers choosing a server; it always marks the setup as manual.
     */
    public void setManualServer(String host, String port) {
        setManualServer(host, port, true);
    }

    /**
     * 1 means connected and 2 disconnected; any other value makes getServerState return null.
     */
    public void setServerState(int serverState) {
        this.serverState = serverState;
    }

    /**
     * 设置当前是否为第三方会议
     */
    public void setThird(boolean isThird) {
        thirdServerManager.setThird(isThird);
    }

    /**
     * 设置第三方的NetApiAddress
     *
     * @param thirdNetApiAddresses 第三方的NetApiAddress
     */
    public void setThirdNetApiAddress(Map<String, String> thirdNetApiAddresses) {
        // Supplying third-party addresses also switches third mode on, so getAddress starts
        // returning them right away.
        thirdServerManager.setThird(true);
        thirdServerManager.setThirdNetApiAddress(thirdNetApiAddresses);
    }

    /**
     * 设置当前第三方地址
     *
     * @param url 第三方URL
     */
    public void setThirdUrl(String url) {
        // Only hands the URL to ThirdServerManager; the third flag is not changed here.
        thirdServerManager.setUrlAndHost(url);
    }

    /**
     * 更新NetApiAddress
     *
     * @param netApiAddresses Map<String, String>
     */
    public void updateAddress(Map<String, String> netApiAddresses) {
        // Third mode is turned off before the empty check, so a null or empty map still ends third
        // mode while leaving the cached addresses untouched.
        thirdServerManager.setThird(false);

        if (netApiAddresses == null || netApiAddresses.isEmpty()) {
            return;
        }

        Log.debug(TAG, "updateAddress size=" + netApiAddresses.size());
        netApiAddressCache.updateAddress(netApiAddresses);
    }

    private ServerManager() {
    }
}
