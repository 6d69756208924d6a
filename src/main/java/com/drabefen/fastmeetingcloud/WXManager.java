/*
 * Holds one WeChat IWXAPI built from the Context first passed to getInstance, along with fixed app
 * id and secret strings, and sends a WeChat login authorization request through that API.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXManager {
    private IWXAPI api;
    private static WXManager instance = null;

    private final String appId = "YOUR_WECHAT_APP_ID";
    private final String appSecret = "YOUR_WECHAT_APP_SECRET";

    private WXManager(){

    }

    public static WXManager getInstance(Context context) {
        if (instance == null){
            // Later calls ignore their Context and return the first instance.
            instance = new WXManager(context);
        }
        return instance;
    }

    private WXManager(Context context) {
        api = WXAPIFactory.createWXAPI(context, appId, false);
    }

    public IWXAPI getApi() {
        return api;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void sendLoginRequest() {
        SendAuth.Req req = new SendAuth.Req();
        // The userinfo scope asks for profile access. The state string is returned with WeChat's
        // response, so the reply can be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "fsmeeting_wx_login";
        api.sendReq(req);
    }
}
