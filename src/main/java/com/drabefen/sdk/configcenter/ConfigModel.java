package com.drabefen.sdk.configcenter;

import com.drabefen.sdk.repository.bean.ConfigLocalDto;
import com.drabefen.sdk.utils.JsonUtils;
import com.drabefen.sdk.utils.SharedPreferencesHelper;

/**
 * The local features of the config centre: kept across restarts (as JSON in MMKV id "ConfigModel")
 * so that the next query can ask only for changes (featureVersion), and the set in force for the
 * meeting engine.
 */
public class ConfigModel {
    private static final String KEY_LOCAL_CONFIG = "localConfig";
    private static ConfigModel instance;

    private final SharedPreferencesHelper prefs = new SharedPreferencesHelper("ConfigModel");
    private ConfigLocalDto applied;

    public static synchronized ConfigModel getInstance() {
        if (instance == null) {
            instance = new ConfigModel();
        }
        return instance;
    }

    /**
     * Makes the next query fetch every feature again.
     */
    public void freshFeatureVersion() {
        ConfigLocalDto dto = getLocalConfigFromFile();
        if (dto == null) {
            return;
        }
        dto.setFeatureVersion(0);
        setLocalConfigToFile(dto);
    }

    /**
     * The feature version of the kept features, 0 when none are kept (the next query asks for all).
     */
    public int getFeatureVersion() {
        ConfigLocalDto dto = getLocalConfigFromFile();
        return dto == null ? 0 : dto.getFeatureVersion();
    }

    public ConfigLocalDto getLocalConfigFromFile() {
        String json = prefs.getString(KEY_LOCAL_CONFIG, "");
        return json.isEmpty() ? null : JsonUtils.parseJson(json, ConfigLocalDto.class);
    }

    public void setLocalConfigToFile(ConfigLocalDto dto) {
        if (dto != null) {
            prefs.putString(KEY_LOCAL_CONFIG, JsonUtils.toJsonString(dto));
        }
    }

    /**
     * Puts the features in force; a null set leaves the one in force.
     */
    public void setToFrameCore(ConfigLocalDto dto) {
        if (dto != null) {
            applied = dto;
        }
    }
}
