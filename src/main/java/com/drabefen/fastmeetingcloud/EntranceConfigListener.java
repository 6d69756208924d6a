/*
 * Receives the result of the entrance-address lookup and passes it on to a ConfigCallback. On
 * failure, the numeric id goes to onConfigResult as text. On success, the reply is logged, and for
 * the "public" platform type the cached login info is loaded when ServerManager says the current
 * server is not the FM server. The raw address string and its parts then go to onAddressResult.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;
import com.drabefen.sdk.server.ServerManager;

/**
 * 获取 入口地址信息的回调
 */
public class EntranceConfigListener implements EntranceConfigNotify {

    public static final String ADDRESS_KEY = "address";

    com.drabefen.manager.Process.ConfigCallback callback;

    public EntranceConfigListener(com.drabefen.manager.Process.ConfigCallback callback) {
        this.callback = callback;
    }


    // 获取入口地址失败
    @Override
    public void onEntranceConfigFailed(int id) {
        Logger.info("ConfigCenter", "onEntranceConfigFailed result: " + id);
        callback.onConfigResult(false, id + "");
    }

    // 获取入口地址成功
    @Override
    public void onEntranceConfigRep(String platType, String platRevType, String serverInfo) {
        Logger.info("ConfigCenter", "onEntranceConfigRep platformType: " + platType + ". address: " + serverInfo);

        if ("public".equals(platType) && !ServerManager.getInstance().isCurFMServer()) {
            ConfDataContainer.getInstance().getLoginInfoFromCache();
        }

        // Addresses are separated by semicolons; for example "a;b" yields ["a", "b"], and a string
        // with no semicolon yields a single element.
        String[] servers = serverInfo.split(";");
        callback.onAddressResult(true, serverInfo, servers);
    }
}
