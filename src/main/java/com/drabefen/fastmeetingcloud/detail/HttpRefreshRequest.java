/*
 * Exchanges a refresh token for new tokens at the same /oauth2/token endpoint the login request
 * uses. setBodyData sets the refresh_token grant and the token. A success reply is parsed into the
 * same HttpLoginResponce type as a login reply. An error reply's error_description is forwarded
 * with its HTTP status, or a parse-error fallback is used when the body cannot be read.
 */
package com.drabefen.fastmeetingcloud.detail;

import com.drabefen.fastmeetingcloud.http.AuthConstant;
import com.drabefen.fastmeetingcloud.http.IHstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.http.TokenBaseHttp;
import com.drabefen.fastmeetingcloud.util.JSonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http 刷新 token请求
 *
 */
public class HttpRefreshRequest extends TokenBaseHttp {
	private String url = AuthConstant.URL_HEAD_LOGIN + "/oauth2/token";
	
	private NameValueList nameValueList;

	public HttpRefreshRequest(IHstContext hstContext, IResult mResultHandler) {
		super(hstContext, mResultHandler);
	}

	@Override
	public void doSucessFairData(int httpState, String result) {
		try {
			JSONObject json = new JSONObject(result);
			// The error field is read, but its value is not used.
			JSonUtil.getString(json, "error");
			String data = JSonUtil.getString(json, "error_description");
			// Failure is reported with the actual HTTP status and the server's description text.
			setFair(httpState, data);
		} catch (Exception e) {
			setFair(AuthConstant.JX_ERROR_STATE,
					AuthConstant.JX_ERROR_MSG);
		}
	}
	
	@Override
	public void doSucessResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String access_token = JSonUtil.getString(json, "access_token");
			String token_type = JSonUtil.getString(json, "token_type");
			String expires_in = JSonUtil.getString(json, "expires_in");
			String refresh_token = JSonUtil.getString(json, "refresh_token");
			// Reusing HttpLoginResponce means a refreshed token arrives in the same shape as one
			// from the first login.
			HttpLoginResponce httpLogin = new HttpLoginResponce(
					access_token, token_type, expires_in, refresh_token);
			setSucess(httpLogin);
		} catch (JSONException e) {
			e.printStackTrace();
			setFair(AuthConstant.JX_ERROR_STATE,
					AuthConstant.JX_ERROR_MSG);
		}
	}


	@Override
	public String getRequestType() {
		return "POST";
	}

	@Override
	public String getURI() {
		return url;
	}

	@Override
	public NameValueList getNameValueList() {
		return nameValueList;
	}
	
	/**
	 * 添加参数
	 * 
	 * @param refreshToken
	 */
	public void setBodyData(String refreshToken) {
		nameValueList = new NameValueList();
		// Unlike login, only the grant type and the refresh token are sent, with no username or
		// password.
		nameValueList.put("grant_type", "refresh_token");
		nameValueList.put("refresh_token", refreshToken);
	}

}
