package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.sdk.repository.bean.ConfigLocalDto;

/**
 * Answer of the config centre's local-features query (ConfigModel.obtainLocalConfig).
 */
public class ConfigLocalResultDto {
    /**
     * Filled from the JSON answer; null when the answer carries no result.
     */
    private ConfigLocalDto result;

    public ConfigLocalDto getResult() {
        return result;
    }
}
