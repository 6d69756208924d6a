/*
 * Collects what the flow tasks fetch (entrance configuration, addresses, logins, tokens, user and
 * room info, PaaS authorisation, features) so that an implementation can store it. Each method
 * receives one task's result.
 */
package com.drabefen.sdk.flow;

import com.drabefen.sdk.repository.bean.ActiveDeviceModel;
import com.drabefen.sdk.repository.bean.ConfigLocalDto;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.repository.bean.NetCharacteristic;
import com.drabefen.sdk.repository.bean.PaasAuthInfo;
import com.drabefen.sdk.repository.bean.PreRoomInfo;
import com.drabefen.sdk.repository.bean.ServerAddress;

import java.util.List;
import java.util.Map;

/**
 * Receives what the flow tasks fetched, so that it can be stored.
 */
public interface FlowResultListener {
    /**
     * ConfigCenterTask passes the entrance answer's version as the second argument.
     */
    void onEntranceConfigRep(String platformType, String platformName, String configAddress);

    void onGetAddress(List<ServerAddress> list, String[] configCenter, String callBackUrl, boolean recall);

    void onLogin(LoginInfo loginInfo, String userName, String password, String account);

    void onPrivateLogin(String userName, String account, String password);

    void refreshToken(LoginInfo loginInfo);

    void onGetUserInfo(CurrentUserInfo currentUserInfo);

    void onGetRoomInfo(PreRoomInfo roomInfo);

    void onThirdGetRoomInfo(PreRoomInfo roomInfo);

    void onPaasOauth(PaasAuthInfo paasResponse);

    void onGetPlatformName(Map<String, List<String>> kv);

    void onGetNetConfig(List<NetCharacteristic> configs);

    void onGetLocalConfig(ConfigLocalDto configLocalDto);

    /**
     * Given a default no-op body, so implementations need not handle device activation.
     */
    default void onActive(ActiveDeviceModel activeDevice) {
    }
}
