/*
 * Sends the open registration POST for a new user account and parses the outcome. setBodyData,
 * either from a RegisterModel or from separate strings plus an agent code, fills eight form
 * fields. The reply's top-level fields always become an HttpRegisterResponce. Per-field error
 * messages are attached only when resCode equals CODE_REGISET_ERROR. A JSON parse failure goes to
 * setFair with the shared parse-error values.
 */
package com.drabefen.fastmeetingcloud.detail;

import com.drabefen.fastmeetingcloud.http.AuthConstant;
import com.drabefen.fastmeetingcloud.http.AuthSourceBaseHttp;
import com.drabefen.fastmeetingcloud.http.IHstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.model.RegisterModel;
import com.drabefen.fastmeetingcloud.util.JSonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRegisterRequest extends AuthSourceBaseHttp {
	// /open/userservice/register
	private String url = AuthConstant.URL_HEAD_SOURCE + "/open/userservice/register";
	/**
	 * Null until setBodyData runs, and replaced whole on each call.
	 */
	private NameValueList nameValueList;

	public HttpRegisterRequest(IHstContext hstContext, IResult mResultHandler) {
		super(hstContext, mResultHandler);
	}

	@Override
	public void doSucessResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			int resCode = JSonUtil.getInt(json, "resCode");
			String resMessage = JSonUtil.getString(json, "resMessage");
			String productName = JSonUtil.getString(json, "productName");
			int tryDays = JSonUtil.getInt(json, "tryDays");
			int tryPoint = JSonUtil.getInt(json, "tryPoint");
			// productName, tryDays, tryPoint and roomId are read from the top level, next to
			// resCode, not from a nested object.
			int roomId = JSonUtil.getInt(json, "roomId");
			
			HttpRegisterResponce httpRegisterResponce = null;
			
			// Only the registration-error code carries an errorInfo object, so every other code
			// skips it and uses the constructor without errorInfo.
			if (resCode == AuthConstant.CODE_REGISET_ERROR) {
				// This uses org.json's getJSONObject directly, which throws JSONException when
				// errorInfo is absent, so that case ends in the parse-error failure.
				JSONObject subObj = json.getJSONObject("errorInfo");

				String userNameMsg = JSonUtil.getString(subObj, "userNameMsg");
				String emailMsg = JSonUtil.getString(subObj, "emailMsg");
				String mobileMsg = JSonUtil.getString(subObj, "mobileMsg");
				String verifyCodeMsg = JSonUtil.getString(subObj, "verifyCodeMsg");
				RegisterErrorInfo errorInfo = new RegisterErrorInfo(userNameMsg, emailMsg, mobileMsg, verifyCodeMsg);
				// The error constructor keeps the trial and room fields as well, so callers get
				// them in both cases.
				httpRegisterResponce = new HttpRegisterResponce(resCode, resMessage, productName, tryDays, tryPoint, roomId, errorInfo);
			} else {
				httpRegisterResponce = new HttpRegisterResponce(resCode, resMessage, productName, tryDays, tryPoint, roomId);
			}
			setSucess(httpRegisterResponce);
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
	 * 添加 Bodydata
	 * 
	 * @param model
	 *            实体bean
	 * @param agentCode
	 */
	public void setBodyData(RegisterModel model, String agentCode) {
		// A null model leaves the current list untouched; the agent code is used only when a model
		// is present.
		if (model != null) {
			setBodyData(model.getName(), model.getPassword(), model.getNickName(), model.getCompany(), model.getEmail(), model.getPhone(),
					model.getVerity(), agentCode);
		}
	}

	/**
	 * 添加 Bodydata
	 * 
	 * @param userName
	 * @param password
	 * @param displayName
	 * @param companyName
	 * @param email
	 * @param mobile
	 * @param verifyCode
	 * @param agentCode
	 */
	public void setBodyData(String userName, String password, String displayName, String companyName, String email, String mobile, String verifyCode, String agentCode) {
		// All eight fields are put without any empty check, so null or blank values are passed on
		// as given.
		nameValueList = new NameValueList();
		nameValueList.put("userName", userName);
		nameValueList.put("password", password);
		nameValueList.put("displayName", displayName);
		nameValueList.put("companyName", companyName);
		nameValueList.put("email", email);
		nameValueList.put("mobile", mobile);
		nameValueList.put("verifyCode", verifyCode);
		nameValueList.put("agentCode", agentCode);
	}

}
