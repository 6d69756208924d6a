/*
 * Builds the update-check request DTO, filling app key, version, locale, channel, app id and
 * product id from app config. The singleton remembers the last partner id across calls.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

import com.drabefen.fastmeetingcloud.AppUtils;
import com.drabefen.fastmeetingcloud.UmsConfig;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.sdk.repository.request.UpdateRequestDto;
import com.drabefen.sdk.server.ServerManager;

/**
 * @description: 升级中心数据封装
 */
public class UpdateCenterModel {
    private static UpdateCenterModel instance;

    Integer partnerId = null;

    private UpdateCenterModel() {
    }

    public static UpdateCenterModel getInstance() {
        if (instance == null) {
            instance = new UpdateCenterModel();
        }
        return instance;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    /**
     * The partner id falls back to the last non-null argument, then to 0. Calling with 7 stores
     * and sends 7, a later call with null still sends 7, and a first call with null sends 0.
     */
    public UpdateRequestDto getUpdateRequestDto(Integer bpartnerId) {
        UpdateRequestDto dto = new UpdateRequestDto();
        if (bpartnerId != null) {
            dto.setBpartnerId(bpartnerId);
            this.partnerId = bpartnerId;
        } else {
            if (this.partnerId != null) {
                dto.setBpartnerId(this.partnerId);
            } else {
                dto.setBpartnerId(0);
            }
        }
        // The app key comes from UmsConfig only on the public-cloud server; otherwise a fixed
        // literal is sent.
        if (ServerManager.getInstance().isCurFMServer()) {
            dto.setAppkey(UmsConfig.getAppKey());
        } else {
            dto.setAppkey("YOUR_APP_KEY");
        }
        dto.setCurversion(UmsConfig.getVersionName());
        dto.setLang(AppUtils.getLocaleCode());
        dto.setChannel(UmsConfig.getChannel());
        dto.setAppid(UmsConfig.getAppId());
        dto.setProductid(ConfConfig.getInstance().readClientConfig().strProductID);

        return dto;
    }
}
