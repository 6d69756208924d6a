/*
 * Tracks up to five recently used servers, most recent first, persisted as a JSON list in a
 * dedicated preference store and loaded once in the constructor. saveOrUpdateServer and remove
 * change the in-memory list and then rewrite the whole JSON. A set of public server hosts and a
 * manual-setup flag share the store but are read and written directly.
 */
package com.drabefen.sdk.server;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.drabefen.sdk.kit.logger.Log;
import com.drabefen.sdk.utils.JsonUtils;
import com.drabefen.sdk.utils.SharedPreferencesHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 上次登陆服务器地址管理类，最多5条
 */
class ServerAddressCache {
    private static final String serverAddressesPrefName = "SDK_ServerAddresses";
    private static final String serverAddressKey = "SDK_ServerAddress";
    /**
     * 公有服务器地址
     */
    private static final String publicServerAddressKey = "SDK_PublicServerAddress";
    private static final String manualSetupKey = "UserSet";
    private static final int MAX_SERVERS = 5;
    /**
     * Index 0 is the current server; this in-memory list is what save serializes.
     */
    private List<ServerAddressInfo> servers = new ArrayList<>(MAX_SERVERS);
    private SharedPreferencesHelper prefs;

    public ServerAddressCache() {
        prefs = new SharedPreferencesHelper(serverAddressesPrefName);

        String serversString = prefs.getString(serverAddressKey, "");
        if (!TextUtils.isEmpty(serversString)) {
            Type type = new TypeToken<List<ServerAddressInfo>>() {
            }.getType();
            // A null parse result leaves the list empty.
            List<ServerAddressInfo> server = (List<ServerAddressInfo>) JsonUtils.parseJson(serversString, type);
            if (server != null) {
                servers.addAll(server);
            }
        }

    }

    private ServerAddressInfo findServer(String serverUrl) {
        if (servers.isEmpty()) {
            return null;
        }

        for (ServerAddressInfo serverAddressInfo : servers) {
            // Entries with a null host never match, so a null serverUrl finds nothing.
            if (serverAddressInfo.getHost() != null && serverAddressInfo.getHost().equals(serverUrl)) {
                return serverAddressInfo;
            }
        }
        return null;
    }

    private void save() {
        String serversString = JsonUtils.toJsonString(servers);
        prefs.putString(serverAddressKey, serversString);
    }

    public void addPublicServer(String serverHost) {
        // Reads, extends and writes back the whole set; a repeated host is absorbed by the set.
        Set<String> publicServers = prefs.getStringSet(publicServerAddressKey, new HashSet<>());
        publicServers.add(serverHost);
        prefs.putStringSet(publicServerAddressKey, publicServers);
    }

    public ServerAddressInfo currentServer() {
        if (servers.isEmpty()) {
            return null;
        }
        return servers.get(0);
    }

    public List<ServerAddressInfo> getAddresses() {
        Log.info("ServerAddressCache", "getAddresses: " + servers);
        List<ServerAddressInfo> addresses = new ArrayList<>(servers.size());
        for (ServerAddressInfo addr : servers) {
            // Null entries from the stored JSON are skipped, and changing the returned copy does
            // not touch the cache.
            if (addr != null) {
                addresses.add(addr);
            }
        }
        return addresses;
    }

    public Set<String> getPublicServer() {
        return prefs.getStringSet(publicServerAddressKey, new HashSet<>());
    }

    public boolean isManualSetup() {
        return prefs.getBoolean(manualSetupKey, false);
    }

    public void remove(ServerAddressInfo info) {
        if (servers.isEmpty()) {
            return;
        }
        ServerAddressInfo needRemove = null;
        for (ServerAddressInfo server : servers) {
            // Matching uses ServerAddressInfo.equals, so an entry with the same host but another
            // port is removed; save runs even when nothing matched.
            if (server.equals(info)) {
                needRemove = server;
                break;
            }
        }
        servers.remove(needRemove);
        save();
    }

    public void saveOrUpdateServer(ServerAddressInfo newServer) {
        ServerAddressInfo addr = findServer(newServer.getHost());

        // With [A,B,C,D,E], adding a new F drops E and gives [F,A,B,C,D]; re-saving C moves it to
        // the front as [C,A,B,D,E], using the new object so its other fields are refreshed.
        if (addr == null) {
            // 新的服务器地址，添加到第一个，删除最后一个
            if (servers.size() >= MAX_SERVERS) {
                servers.remove(MAX_SERVERS - 1);
            }
        } else {
            servers.remove(addr);
        }
        servers.add(0, newServer);
        save();
    }

    public void setManualSetup(boolean isSetup) {
        prefs.putBoolean(manualSetupKey, isSetup);
    }
}
