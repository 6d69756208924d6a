/*
 * Builds update-check request DTOs from a lazily created singleton that remembers the last
 * non-null partner id. buildUpdateRequest fills in the partner id, app key, current version,
 * locale code and product id, taking the last three from app utilities and the client
 * configuration.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.sdk.repository.request.UpdateRequestDto;
import com.drabefen.sdk.server.ServerManager;

public class UpdateRequestFactory {

    private static UpdateRequestFactory instance;
    /**
     * This holds the last non-null id passed to buildUpdateRequest and is reused when a later call
     * passes null.
     */
    Integer bpartnerId = null;

    private UpdateRequestFactory() {
    }

    public static UpdateRequestFactory getInstance() {
        if (instance == null) {
            instance = new UpdateRequestFactory();
        }
        return instance;
    }

    public Integer getBpartnerId() {
        return bpartnerId;
    }

    public UpdateRequestDto buildUpdateRequest(Integer blocParentId) {
        UpdateRequestDto request = new UpdateRequestDto();

        // Partner id precedence is the argument, then the remembered id, then 0. For example, a
        // call with 7 followed by a call with null sends 7 both times.
        if (blocParentId != null) {
            request.setBpartnerId(blocParentId);
            bpartnerId = blocParentId;
        } else {
            if (bpartnerId != null){
                request.setBpartnerId(bpartnerId);
            } else {
                request.setBpartnerId(0);
            }
        }

        // The app key comes from UmsConfig only when ServerManager.isCurFMServer() is true;
        // otherwise a fixed key string is sent.
        if (ServerManager.getInstance().isCurFMServer()){

            request.setAppkey(UmsConfig.getAppKey());
        } else {
            request.setAppkey("YOUR_APP_KEY");;
        }
        request.setCurversion(AppUtils.getVersionName());
        request.setLang(AppUtils.getLocaleCode());
        request.setProductid(ConfConfig.getInstance().readClientConfig().strProductID);

        return request;
    }
}
