package com.drabefen.sdk.configcenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Network features of the config centre for the current server (code -> value). Feature "FSP"
 * switches the online (PaaS) service, "SS" the server-side sign-in; "1" or "true" is on.
 */
public class ConfigChannelModel {
    /**
     * One map serves the whole process. clear drops the features of a previous server.
     */
    private static final ConfigChannelModel INSTANCE = new ConfigChannelModel();

    private final Map<String, String> configMap = new HashMap<>();

    public static ConfigChannelModel getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        configMap.clear();
    }

    public synchronized void setConfigByMap(Map<String, String> map) {
        // putAll merges the new map into the old one. Keys missing from the new map keep their old
        // values, so call clear first to replace everything.
        configMap.putAll(map);
    }

    public synchronized Map<String, String> getConfigMap() {
        // Returns a copy, so callers can neither change the map nor read it outside the lock.
        return new HashMap<>(configMap);
    }

    public boolean getFspConfigState() {
        return isOn("FSP");
    }

    public boolean getSSConfigState() {
        return isOn("SS");
    }

    private synchronized boolean isOn(String code) {
        String value = configMap.get(code);
        // A missing feature (null) is off. "TRUE" is on, but "yes" or "2" is off.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
