/*
 * Sends the authenticated POST that deletes a room by id. setBodyData must be called first to fill
 * the single roomId field. The reply's resCode and resMessage are wrapped in a plain Responce and
 * passed to setSucess.
 */
package com.drabefen.fastmeetingcloud.detail;

import com.drabefen.fastmeetingcloud.http.AuthConstant;
import com.drabefen.fastmeetingcloud.http.AuthSourceBaseHttp;
import com.drabefen.fastmeetingcloud.http.IHstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.util.JSonUtil;

import org.json.JSONObject;

public class HttpDeleteRoomRequse extends AuthSourceBaseHttp {
	private String url = AuthConstant.URL_HEAD_SOURCE + "/security/roomservice/delete";
	private NameValueList nameValueList;

	public HttpDeleteRoomRequse(IHstContext hstContext,
			IResult mResultHandler) {
		super(hstContext, mResultHandler);
	}

	@Override
	public void doSucessResult(String result) {
		// Unlike the other requests here, this catches every Exception, so any failure while
		// reading the reply ends in the shared parse-error failure.
		try {
			JSONObject json = new JSONObject(result);
			int resCode = JSonUtil.getInt(json, "resCode");
			String resMessage = JSonUtil.getString(json, "resMessage");
			Responce responce = new Responce(resCode, resMessage);
			setSucess(responce);
		} catch (Exception e) {
			e.printStackTrace();
			setFair(AuthConstant.JX_ERROR_STATE,
					AuthConstant.JX_ERROR_MSG);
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
	 * 添加 bodydata
	 * 
	 * @param roomId
	 */
	public void setBodyData(String roomId) {
		// A fresh list holds only the roomId, passed as the caller's string.
		nameValueList = new NameValueList();
		nameValueList.put("roomId", roomId);
	}

}
