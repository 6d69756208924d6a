package com.drabefen.fastmeetingcloud.model.configCenter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.drabefen.fastmeetingcloud.domain.DeviceInfo;
import com.drabefen.nativeapi.interfaces.ConfigChannel;

/**
 * Answers the engine's property questions for the config-centre conditions with this device's
 * parameters, by the names they are sent under (ConfigLocalRequestDto.deviceParams).
 */
public class ConfigGetDeviceParam implements ConfigChannel.PropGetInterface {
    @Override
    public String getProp(String key) {
        // A fresh DeviceInfo is serialised on each call, and the key is matched against the JSON
        // names Gson gives its fields.
        JsonElement value = new Gson().toJsonTree(new DeviceInfo()).getAsJsonObject().get(key);
        // An absent or JSON-null field answers the empty string, never null.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
