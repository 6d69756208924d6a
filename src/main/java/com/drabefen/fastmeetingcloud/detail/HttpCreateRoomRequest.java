/*
 * Builds and parses the authenticated POST that creates a meeting room. A caller constructs it
 * with a context and a result handler, then calls one of the setBodyData overloads to fill the
 * form fields. The getters expose the method, the endpoint and those fields. When a reply arrives,
 * doSucessResult turns its JSON into a RoomItemResponce wrapped in an HttpRoomInfoResponce and
 * hands it to setSucess. A JSON parse error is reported through setFair instead.
 */
package com.drabefen.fastmeetingcloud.detail;

import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.http.AuthConstant;
import com.drabefen.fastmeetingcloud.http.AuthSourceBaseHttp;
import com.drabefen.fastmeetingcloud.http.IHstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.model.CreateMeetModel;
import com.drabefen.fastmeetingcloud.util.JSonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCreateRoomRequest extends AuthSourceBaseHttp {
	/**
	 * Endpoint formed by appending the create path to the shared source host prefix.
	 */
	private String url = AuthConstant.URL_HEAD_SOURCE + "/security/roomservice/create";
	/**
	 * Stays null until a setBodyData call builds it, so getNameValueList returns null before then.
	 */
	private NameValueList nameValueList;

	public HttpCreateRoomRequest(IHstContext hstContext,
			IResult mResultHandler) {
		super(hstContext, mResultHandler);
	}

	@Override
	public void doSucessResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			//总结果
			int resCode = JSonUtil.getInt(json, "resCode");
			String resMessage = JSonUtil.getString(json, "resMessage");
			//子结果
			JSONObject subObj = JSonUtil.getJSONObject(json, "roomInfo");
			int roomId = JSonUtil.getInt(subObj, "roomId");
			String roomName = JSonUtil.getString(subObj, "roomName");
			int curUserCount = JSonUtil.getInt(subObj, "curUserCount");
			int maxUserCount = JSonUtil.getInt(subObj, "maxUserCount");
			String regUserAttendURL = JSonUtil.getString(subObj, "regUserAttendURL");
			String nonRegUserAttendURL = JSonUtil.getString(subObj, "nonRegUserAttendURL");
			String ifChairPwd = JSonUtil.getString(subObj, "ifChairPwd");
			String ifRoomPwd = JSonUtil.getString(subObj, "ifRoomPwd");
			int verifyMode = JSonUtil.getInt(subObj, "verifyMode");
			int userRight = JSonUtil.getInt(subObj, "userRight");

			// The parsed room is packed into the same response type that the room-info request
			// produces, so a handler can treat both replies alike.
			RoomItemResponce responce = new RoomItemResponce(roomId, roomName, curUserCount, maxUserCount, regUserAttendURL, nonRegUserAttendURL, ifChairPwd,
					ifRoomPwd, verifyMode, userRight);
			HttpRoomInfoResponce httpResponce = new HttpRoomInfoResponce(resCode, resMessage, responce);
			setSucess(httpResponce);
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException is reported with the shared parse-error code and message, not the
			// server's resCode.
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
	 */
	public void setBodyData(CreateMeetModel model) {
		// A null model changes nothing, so any list from an earlier call, or null, stays in place.
		if (model != null) {

			setBodyData(model.getRoomName(), model.getVerifyMode(), model
					.getMaxUserCount(), model.getIfRoomPwd(), model
					.getPassword(), model.getIfChairPwd(), model
					.getChairPassword());
		}
	}

	/**
	 * 添加 Bodydata
	 * 
	 * @param roomName
	 * @param verifyMode
	 * @param maxUserCount
	 * @param ifRoomPwd
	 * @param password
	 * @param ifChairPwd
	 * @param chairPassword
	 */
	public void setBodyData(String roomName, String verifyMode,
			int maxUserCount, String ifRoomPwd, String password,
			String ifChairPwd, String chairPassword) {
		// Each call starts a fresh list, so fields from an earlier call are dropped rather than
		// merged.
		nameValueList = new NameValueList();
		nameValueList.put("roomName", roomName);
		nameValueList.put("verifyMode", verifyMode);
		nameValueList.put("maxUserCount", maxUserCount);
		nameValueList.put("ifRoomPwd", ifRoomPwd);
		// TextUtils.isEmpty is true for both null and "", so the password field is left out of the
		// form entirely unless a value is given.
		if (!TextUtils.isEmpty(password)) {
			nameValueList.put("password", password);
		}
		nameValueList.put("ifChairPwd", ifChairPwd);
		// The chair password follows the same rule: it is sent only when non-empty, while the
		// ifChairPwd flag is always sent.
		if (!TextUtils.isEmpty(chairPassword)) {
			nameValueList.put("chairPassword", chairPassword);
		}
	}

}
