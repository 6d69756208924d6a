/*
 * Sends new meeting settings for one room and turns the reply into an HttpRoomInfoResponce that
 * wraps a RoomItemResponce. Callers fill the POST parameters with one of the setBodyData overloads
 * before the request runs, either from a CreateMeetModel or field by field. getNameValueList then
 * returns those parameters and getURI the fixed update endpoint. doSucessResult reads resCode and
 * resMessage and the nested roomInfo object, then passes the result to setSucess, or calls setFair
 * with the parse-error constants on a JSONException.
 */
package com.drabefen.fastmeetingcloud.detail;

import com.drabefen.fastmeetingcloud.http.AuthConstant;
import com.drabefen.fastmeetingcloud.http.AuthSourceBaseHttp;
import com.drabefen.fastmeetingcloud.http.IHstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.model.CreateMeetModel;
import com.drabefen.fastmeetingcloud.util.JSonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUpdateRoomRequest extends AuthSourceBaseHttp {
	
	private String url = AuthConstant.URL_HEAD_SOURCE
			+ "/security/roomservice/update"; // 更新会议设置
	/**
	 * Null until a setBodyData overload runs.
	 */
	private NameValueList nameValueList;

	public HttpUpdateRoomRequest(IHstContext context, IResult result) {
		super(context, result);
	}

	@Override
	public void doSucessResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			int resCode = JSonUtil.getInt(json, "resCode");
			String resMessage = JSonUtil.getString(json, "resMessage");
			// Every room field below is read from this nested object, not from the top level of
			// the reply.
			JSONObject roomInfo = JSonUtil.getJSONObject(json, "roomInfo");

			int roomId = JSonUtil.getInt(roomInfo, "roomId");
			String roomName = JSonUtil.getString(roomInfo, "roomName");
			int curUserCount = JSonUtil.getInt(roomInfo, "curUserCount");
			int maxUserCount = JSonUtil.getInt(roomInfo, "maxUserCount");
			String regUserAttendURL = JSonUtil.getString(roomInfo,
					"regUserAttendURL");
			String nonRegUserAttendURL = JSonUtil.getString(roomInfo,
					"nonRegUserAttendURL");
			// The two password flags stay strings, the same form in which setBodyData sends them.
			String ifChairPwd = JSonUtil.getString(roomInfo, "ifChairPwd");
			String ifRoomPwd = JSonUtil.getString(roomInfo, "ifRoomPwd");
			int verifyMode = JSonUtil.getInt(roomInfo, "verifyMode");
			int userRight = JSonUtil.getInt(roomInfo, "userRight");
                          
			// The id, name, counts and both attend URLs go to the CreateInfoResponce part; the
			// flags, verifyMode and userRight are held by RoomItemResponce itself.
			RoomItemResponce roomItem = new RoomItemResponce( roomId,  roomName,
					 curUserCount, maxUserCount, regUserAttendURL,
					 nonRegUserAttendURL, ifChairPwd, ifRoomPwd, verifyMode,userRight);
			HttpRoomInfoResponce httpResponce = new HttpRoomInfoResponce(
					resCode, resMessage,roomItem);
			
			setSucess(httpResponce);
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
	 * With a null model nothing is set, so parameters from an earlier call stay in place.
	 */
	public void setBodyData(String roomId, CreateMeetModel model) {
		if(model != null){
			setBodyData(roomId, model.getRoomName(), model.getVerifyMode(),
					model.getMaxUserCount(), model.getIfRoomPwd(),
					model.getPassword(), model.getIfChairPwd(),
					model.getChairPassword());
		}
	}
	
	/**
	 * verifyMode is sent as a string here although the reply parses it as an int; maxUserCount is
	 * turned into decimal text by NameValueList.put.
	 */
	public void setBodyData(String roomId, String roomName, String verifyMode,
			int maxUserCount, String ifRoomPwd, String password,
			String ifChairPwd, String chairPassword) {
		// A new list on each call, so a second call replaces the parameters rather than adding to
		// them.
		nameValueList = new NameValueList();
		nameValueList.put("roomId", roomId);
		nameValueList.put("roomName", roomName);
		nameValueList.put("verifyMode", verifyMode);
		nameValueList.put("maxUserCount", maxUserCount);
		nameValueList.put("ifRoomPwd", ifRoomPwd);
		nameValueList.put("password", password);
		nameValueList.put("ifChairPwd", ifChairPwd);
		nameValueList.put("chairPassword", chairPassword);

	}

}
