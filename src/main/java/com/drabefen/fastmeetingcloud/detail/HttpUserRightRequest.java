/*
 * Asks the server for the current user's usage rights and turns the reply into an
 * HttpUserRightResponce holding resCode, resMessage and userLevel. doSucessResult stores that
 * response on the HstInstance singleton and also passes it to setSucess, so other code can read
 * the level later. A JSONException goes to setFair with the parse-error constants.
 */
package com.drabefen.fastmeetingcloud.detail;

import com.drabefen.fastmeetingcloud.http.AuthConstant;
import com.drabefen.fastmeetingcloud.http.AuthSourceBaseHttp;
import com.drabefen.fastmeetingcloud.http.IHstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.model.HstInstance;
import com.drabefen.fastmeetingcloud.util.JSonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询使用权限
 * 
 */
public class HttpUserRightRequest extends AuthSourceBaseHttp {
	private String url = AuthConstant.URL_HEAD_SOURCE
			+ "/security/userrightservice/getuserright"; // 获取用户使用权限

	public HttpUserRightRequest(IHstContext context,
			IResult result) {
		super(context, result);
	}

	@Override
	public void doSucessResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			int resCode = JSonUtil.getInt(json, "resCode");
			String resMessage = JSonUtil.getString(json, "resMessage");
			int userLevel = JSonUtil.getInt(json, "userLevel");
			
			HttpUserRightResponce responce = new HttpUserRightResponce(
					resCode, resMessage, userLevel);
			// The singleton keeps this reply for later readers, apart from the result callback.
			HstInstance.getInstace().setUserRightResponce(responce);
			setSucess(responce);
		} catch (JSONException e) {
			e.printStackTrace();
			setFair(AuthConstant.JX_ERROR_STATE, AuthConstant.JX_ERROR_MSG);
		}

	}

	@Override
	public NameValueList getNameValueList() {
		// No body parameters are supplied for this request.
		return null;
	}

	@Override
	public String getRequestType() {
		return "POST";
	}

	@Override
	public String getURI() {
		return url;
	}
}
