package com.drabefen.fastmeetingcloud;

import com.drabefen.nativeapi.adaptor.LocalConfig;
import com.drabefen.sdk.configcenter.ConfigChannelModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's reading of the config centre. The network features live in the sdk's
 * ConfigChannelModel (feature "FSP": the online/PaaS service); every flag that needs the online
 * service (online status, login, contacts, quick call) reads it. The local configs last handed
 * over are kept here.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    /**
     * Guarded by this object's lock.
     */
    private final List<LocalConfig> localConfigs = new ArrayList<>();

    public static ConfigManager getInstance() {
        return instance;
    }

    public synchronized void setLocalConfigs(List<LocalConfig> configs) {
        localConfigs.clear();
        // The old entries are dropped before the new ones are copied in. configs must not be null.
        localConfigs.addAll(configs);
    }

    public void clear() {
        // This clears the sdk's ConfigChannelModel only. The local configs kept here stay.
        ConfigChannelModel.getInstance().clear();
    }

    /**
     * Nothing left to re-read: setting a server (SetServerFlow) drops the features, and the sign-in's
     * feature steps fetch them from the config centre anew.
     */
    public void refresh() {
    }

    public boolean isPaasEnabled() {
        // Every online flag below returns this one value, so they cannot differ unless one gets
        // its own reading.
        return ConfigChannelModel.getInstance().getFspConfigState();
    }

    public boolean isOnlineRequired() {
        return isPaasEnabled();
    }

    public boolean requiresOnlineStatus() {
        return isPaasEnabled();
    }

    public boolean needsOnlineStatus() {
        return isPaasEnabled();
    }

    public boolean isLoginRequired() {
        return isPaasEnabled();
    }

    public boolean isContactsEnabled() {
        return isPaasEnabled();
    }

    public boolean isQuickCallEnabled() {
        return isPaasEnabled();
    }

    /** No feature in the tree names a device mode, so the account pages (schedule) are shown. */
    public boolean isDeviceMode() {
        // This is always false, so every device-mode branch is skipped.
        return false;
    }
}
