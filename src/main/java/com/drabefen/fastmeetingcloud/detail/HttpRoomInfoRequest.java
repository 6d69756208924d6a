/*
 * Fetches one room's details through an authenticated POST keyed by room id. setBodyData fills
 * roomId first. doSucessResult parses the roomInfo object into a RoomItemResponce inside an
 * HttpRoomInfoResponce. This is the same parsing and result type the create-room request uses.
 */
package com.drabefen.fastmeetingcloud.detail;

import com.drabefen.fastmeetingcloud.http.AuthConstant;
import com.drabefen.fastmeetingcloud.http.AuthSourceBaseHttp;
import com.drabefen.fastmeetingcloud.http.IHstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.util.JSonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRoomInfoRequest extends AuthSourceBaseHttp {
	
	private String url = AuthConstant.URL_HEAD_SOURCE + "/security/roomservice/getroominfo";
	/**
	 * Null until setBodyData runs.
	 */
	private NameValueList nameValueList;

	public HttpRoomInfoRequest(IHstContext hstContext,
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
			// verifyMode and userRight are read as ints, while the flag fields ifChairPwd and
			// ifRoomPwd are kept as strings.
			int verifyMode = JSonUtil.getInt(subObj, "verifyMode");
			int userRight = JSonUtil.getInt(subObj, "userRight");

			RoomItemResponce responce = new RoomItemResponce(roomId, roomName, curUserCount, maxUserCount, regUserAttendURL, nonRegUserAttendURL, ifChairPwd,
					ifRoomPwd, verifyMode, userRight);
			HttpRoomInfoResponce httpResponce = new HttpRoomInfoResponce(resCode, resMessage, responce);
			setSucess(httpResponce);
		} catch (JSONException e) {
			// No stack trace is printed here, so a parse failure shows only as the shared error
			// code and message.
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
	 * @param roomId
	 */
	public void setBodyData(String roomId) {
		// The room id travels as a string form field, the only field sent.
		nameValueList = new NameValueList();
		nameValueList.put("roomId", roomId);
	}

}
