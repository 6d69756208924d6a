/*
 * Requests an OAuth2 access token with the password grant from the login host's /oauth2/token
 * endpoint. setBodyData fills the grant type and the credentials. A successful reply is parsed
 * into an HttpLoginResponce carrying the access token, its type, its lifetime and a refresh token.
 * An error reply goes through doSucessFairData, which forwards the server's error_description with
 * the real HTTP status.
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
 * http login 请求
 *
 */
public class HttpLoginRequest extends TokenBaseHttp {

	private String url = AuthConstant.URL_HEAD_LOGIN + "/oauth2/token";
	
	private NameValueList nameValueList;
	
	
	public HttpLoginRequest(IHstContext hstContext, IResult mResultHandler) {
		super(hstContext, mResultHandler);
	}

	@Override
	public void doSucessResult(String result) {
		
		try {
			JSONObject json = new JSONObject(result);
			String access_token = JSonUtil.getString(json, "access_token");
			String token_type = JSonUtil.getString(json, "token_type");
			// expires_in is read as a string, so the lifetime reaches HttpLoginResponce
			// unconverted.
			String expires_in = JSonUtil.getString(json, "expires_in");
			String refresh_token = JSonUtil.getString(json, "refresh_token");
			HttpLoginResponce httpLogin = new HttpLoginResponce(access_token, token_type, expires_in, refresh_token);
			setSucess(httpLogin);
		} catch (JSONException e) {
			e.printStackTrace();
			setFair(AuthConstant.JX_ERROR_STATE,
					AuthConstant.JX_ERROR_MSG);
		}
	}
	
	@Override
	public void doSucessFairData(int httpState, String result) {
		try {
			JSONObject json = new JSONObject(result);
			// The error value is read, but its result is discarded.
			JSonUtil.getString(json, "error");
			String data = JSonUtil.getString(json, "error_description");
			// The real HTTP status is kept together with the server's description, so the handler
			// can tell, for example, a 400 from a 401.
			setFair(httpState, data);
		} catch (Exception e) {
			// If the error body is not JSON, the shared parse-error code and message stand in for
			// the status and text.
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
	 * 添加 Bodydata
	 * 
	 * @param userName
	 * @param password
	 */
	public void setBodyData(String userName, String password) {
		nameValueList = new NameValueList();
		// The fixed password grant type asks the token endpoint to check the username and password
		// directly.
		nameValueList.put("grant_type", "password");
		nameValueList.put("username", userName);
		nameValueList.put("password", password);
	}

}
