/*
 * Fetches a product reminder for an agent through an authenticated POST. setBodyData sets the
 * single agentCode field. The reply's resCode, resMessage, remindInfo and telephone become an
 * HttpRemaidResponce passed to setSucess. A JSON parse failure is reported with the shared
 * parse-error values.
 */
package com.drabefen.fastmeetingcloud.detail;

import com.drabefen.fastmeetingcloud.http.AuthConstant;
import com.drabefen.fastmeetingcloud.http.AuthSourceBaseHttp;
import com.drabefen.fastmeetingcloud.http.IHstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.util.JSonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRemaidRequest extends AuthSourceBaseHttp {
	
	/**
	 * Endpoint formed by appending the product remind path to the shared source host prefix.
	 */
	private String url = AuthConstant.URL_HEAD_SOURCE + "/security/productservice/remind";
	
	/**
	 * Null until setBodyData is called.
	 */
	private NameValueList nameValueList;
	public HttpRemaidRequest(IHstContext hstContext,
			IResult mResultHandler) {
		super(hstContext, mResultHandler);
	}
	@Override
	public void doSucessResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			int resCode = JSonUtil.getInt(obj, "resCode");
			String resMessage = JSonUtil.getString(obj, "resMessage");
			// The reminder text and telephone are top-level fields, read next to the result code.
			String remindInfo = JSonUtil.getString(obj, "remindInfo");
			String telephone = JSonUtil.getString(obj, "telephone");
			HttpRemaidResponce httpRemaidResponce = new HttpRemaidResponce(resCode, resMessage, remindInfo, telephone);
			setSucess(httpRemaidResponce);
		} catch (JSONException e) {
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
	 * 添加 参数
	 * 
	 * @param agentCode
	 */
	public void setBodyData(String agentCode) {
		// Each call builds a new list with only the agent code.
		nameValueList = new NameValueList();
		nameValueList.put("agentCode", agentCode);
	}

}
