/*
 * Receives WeChat SDK callback intents; on a successful authorization it exchanges the returned
 * code for an access token, stores the token as the platform login and posts an EventBus event.
 * onCreate and onNewIntent both pass their intent to the SDK's handleIntent, which calls back
 * onReq or onResp on this activity. onResp routes by error code, requestAccessToken starts the
 * HTTP exchange, and the callback field parses the reply and closes the activity.
 */
package com.drabefen.fastmeetingcloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.WXManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.log.Logger;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.repository.bean.LoginResponse;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";
	/**
	 * Runs when the token request completes. getString throws if access_token or openid is
	 * missing, and that exception, like bad JSON, is only printed, which leaves the activity open.
	 */
	private HttpCallback callback = new HttpCallback() {

		@Override
		public void success(Call call, Response response) {
			try {
				String string = response.body().string();
				JSONObject jsonObject = new JSONObject(string);
				String accessToken = jsonObject.getString("access_token");
				String openId = jsonObject.getString("openid");
				LoginResponse loginResponse = new LoginResponse();
				loginResponse.setToken(accessToken);
				loginResponse.setOpenId(openId);
				loginResponse.setType(LoginResponse.LoginType.WeChat);
				PlatformConfig.getInstance().setLoginResponse(loginResponse);
				
				finish();
				// Posted after setLoginResponse, so any subscriber that reacts to this event
				// already finds the new login in PlatformConfig.
				EventBus.getDefault().post(new BaseDto(245));
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void fail(Call call, int resId) {
			finish();
		}
		
		@Override
		public boolean fail(Call call, Response response) {
			// Delegates error responses to the shared helper and returns its result; unlike the
			// other fail overload, it does not finish this activity.
			return HttpCallbackHelper.handleResponse(this, call, response);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WXManager.getInstance(this).getApi().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A callback intent that arrives while this activity already exists goes through the same
		// SDK handler.
		WXManager.getInstance(this).getApi().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Logger.info(TAG, "onReq()");
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		// ERR_UNSUPPORT only logs and leaves this activity open; the other error codes close it.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Logger.info(TAG, "onResp() ERR_AUTH_DENIED");
			finish();
			break;
		case BaseResp.ErrCode.ERR_BAN:
			Logger.info(TAG, "onResp() ERR_BAN");
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// Only authorization responses carry a code to exchange; any other successful response
			// just closes the activity.
			if (resp instanceof SendAuth.Resp) {
				requestAccessToken((SendAuth.Resp) resp);
			} else {
				finish();
			}
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			Logger.info(TAG, "onResp() ERR_SENT_FAILED");
			finish();
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			Logger.info(TAG, "onResp() ERR_UNSUPPORT");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			finish();
			break;
		case BaseResp.ErrCode.ERR_COMM:
			Logger.info(TAG, "onResp() ERR_COMM");
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Combines the app id and secret held by WXManager with the code from the SDK; the reply is
	 * delivered to the callback field.
	 */
	private void requestAccessToken(SendAuth.Resp resp) {
		String appid = WXManager.getInstance(this).getAppId();
		String secret = WXManager.getInstance(this).getAppSecret();
		String code = resp.code;
		HttpRequest httpRequest = new HttpRequest(this);
		httpRequest.requestWXTokent(appid, secret, code, callback);
	}

}
