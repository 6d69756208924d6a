/*
 * Builds an OAuth2 refresh-token POST request to the login host's token endpoint and turns the
 * JSON reply into a login response. getNameValueList returns null until setBodyData has been
 * called. On success, the four token fields are read and passed to setSucess.
 */
package com.drabefen.fastmeetingcloud.ui;

import com.drabefen.fastmeetingcloud.detail.HttpLoginResponce;
import com.drabefen.fastmeetingcloud.detail.NameValueList;
import com.drabefen.fastmeetingcloud.http.AuthConstant;
import com.drabefen.fastmeetingcloud.http.IHstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.http.TokenBaseHttp;
import com.drabefen.fastmeetingcloud.util.JSonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRefreshTokenRequest extends TokenBaseHttp {
	/**
	 * The login host prefix joined with the OAuth2 token path.
	 */
	private String url = AuthConstant.URL_HEAD_LOGIN + "/oauth2/token";
	private NameValueList nameValueList;

	public HttpRefreshTokenRequest(IHstContext pContext, IResult pResult) {
		super(pContext, pResult);
	}

	@Override
	public void doSucessResult(String pResult) {

		try {
			JSONObject temp = new JSONObject(pResult);
			String access_token = JSonUtil.getString(temp, "access_token");
			String token_type = JSonUtil.getString(temp, "token_type");
			String expires_in = JSonUtil.getString(temp, "expires_in");
			String refresh_token = JSonUtil.getString(temp, "refresh_token");

			// All four values are kept as strings, including expires_in.
			HttpLoginResponce responce = new HttpLoginResponce(access_token,
					token_type, expires_in, refresh_token);
			setSucess(responce);
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that is not a JSON object reports the fixed parse-error state and message
			// instead of success.
			setFair(AuthConstant.JX_ERROR_STATE, AuthConstant.JX_ERROR_MSG);
		}

	}

	@Override
	public String getRequestType() {
		return "POST";
	}

	@Override
	public String getURI() {
		// 刷新的线上地址
		return url;
	}

	/**
	 * 
	 * @param refresh_token
	 *            授权使用的
	 */
	public void setBodyData(String refresh_token) {
		// Each call replaces the previous list, so only the latest refresh token is sent.
		nameValueList = new NameValueList();
		nameValueList.put("grant_type", "refresh_token");
		nameValueList.put("refresh_token", refresh_token);
	}

	@Override
	public void doSucessFairData(int state, final String msg) {

	}

	@Override
	public NameValueList getNameValueList() {
		return nameValueList;
	}

}
