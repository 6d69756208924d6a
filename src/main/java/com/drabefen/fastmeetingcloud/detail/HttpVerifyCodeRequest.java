/*
 * Requests an SMS verification code for a mobile number. setBodyData must run first to put the
 * mobile parameter in place, since getNameValueList returns null until then. The reply carries
 * only resCode and resMessage, which doSucessResult wraps in a plain Responce for setSucess, or
 * reports a parse error through setFair.
 */
package com.drabefen.fastmeetingcloud.detail;

import com.drabefen.fastmeetingcloud.http.AuthConstant;
import com.drabefen.fastmeetingcloud.http.AuthSourceBaseHttp;
import com.drabefen.fastmeetingcloud.http.IHstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.util.JSonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpVerifyCodeRequest extends AuthSourceBaseHttp {
	private String url = AuthConstant.URL_HEAD_SOURCE
			+ "/open/smsservice/getverifycode"; // 获取短信验证码
	private NameValueList nameValueList;

	public HttpVerifyCodeRequest(IHstContext context,
			IResult result) {
		super(context, result);
	}

	@Override
	public void doSucessResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			int resCode = JSonUtil.getInt(json, "resCode");
			String resMessage = JSonUtil.getString(json, "resMessage");
			Responce responce = new Responce(resCode, resMessage);
			setSucess(responce);
		} catch (JSONException e) {
			e.printStackTrace();
			setFair(AuthConstant.JX_ERROR_STATE, AuthConstant.JX_ERROR_MSG);
		}

	}

	@Override
	public NameValueList getNameValueList() {
		return nameValueList;
	}

	@Override
	public String getRequestType() {
		return "POST";
	}

	@Override
	public String getURI() {
		return url;
	}

	/**
	 * Replaces any earlier list, so only the latest mobile number is sent.
	 */
	public void setBodyData(String mobile) {
		nameValueList = new NameValueList();
		nameValueList.put("mobile", mobile);
	}

}
