/*
 * Requests one page of rooms for the current user and turns the JSON reply into an
 * HttpRoomListResponce; the rooms are either those the user attends or those the user created. The
 * type given to the constructor picks the endpoint in getURI. setBodyData fills the POST
 * parameters that getNameValueList hands over. doSucessResult reads resCode, resMessage,
 * totalCount and each roomList entry into a RoomInfoResponce, then passes the result to setSucess,
 * or calls setFair with the parse-error constants on a JSONException.
 */
package com.drabefen.fastmeetingcloud.detail;

import com.drabefen.fastmeetingcloud.http.AuthConstant;
import com.drabefen.fastmeetingcloud.http.AuthSourceBaseHttp;
import com.drabefen.fastmeetingcloud.http.IHstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.util.JSonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRoomListRequest extends AuthSourceBaseHttp {
	public static final int	TYPE_ATTEND	= 1; // 参与的会议
	public static final int	TYPE_CREATE	= 2; // 创建的会议

	/**
	 * Set once in the constructor; only TYPE_ATTEND and TYPE_CREATE map to an endpoint in getURI.
	 */
	private int type;
	
	private String url_attend = AuthConstant.URL_HEAD_SOURCE
			+ "/security/roomlookupservice/having"; // 获取用户参加的会议列表
	private String url_create = AuthConstant.URL_HEAD_SOURCE
			+ "/security/roomlookupservice/mycreate"; // 获取用户创建的会议
	/**
	 * Stays null until setBodyData runs, so getNameValueList returns null before then.
	 */
	private NameValueList nameValueList;

	public HttpRoomListRequest(IHstContext context, int type,
			IResult result) {
		super(context, result);
		this.type = type;
	}

	@Override
	public void doSucessResult(String result) {
		try {
			JSONObject response = new JSONObject(result);
			int roomID;
			String roomName;
			int curUserCount;
			int maxUserCount;
			String roomNodeID;
			// Stays null when the reply has no roomList array, so getRoomList on the response can
			// return null; an empty array gives an empty list.
			ArrayList<RoomInfoResponce> list = null;
			int resCode = JSonUtil.getInt(response, "resCode");
			String resMessage = JSonUtil.getString(response, "resMessage");
			int totalCount = JSonUtil.getInt(response, "totalCount");
			JSONArray ar = JSonUtil.getJSONArray(response, "roomList");
			if (ar != null) {
				int length = ar.length();
				if (length >= 0) {
					list = new ArrayList<RoomInfoResponce>();
					for (int i = 0; i < length; i++) {
						JSONObject json = ar.getJSONObject(i);
						roomID = JSonUtil.getInt(json, "roomId");
						roomName = JSonUtil.getString(json, "roomName");
						curUserCount = JSonUtil.getInt(json, "curUserCount");
						maxUserCount = JSonUtil.getInt(json, "maxUserCount");
						roomNodeID = JSonUtil.getString(json, "roomNodeID");
						RoomInfoResponce responce = new RoomInfoResponce(
								roomID, roomName, curUserCount, maxUserCount,roomNodeID);
						list.add(responce);
					}
				}
			}
			HttpRoomListResponce listResponce = new HttpRoomListResponce(
					resCode, resMessage, totalCount, list);
			setSucess(listResponce);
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
		if(type == TYPE_ATTEND){
			return url_attend;
		}else if(type == TYPE_CREATE){
			return url_create;
		}
		// Any type other than the two constants gives no endpoint.
		return null;
	}

	/**
	 * Each call builds a new list and replaces the earlier parameters; for example ("a", 1, 20)
	 * becomes roomName=a&curPage=1&pageSize=20 through NameValueList.toStr.
	 */
	public void setBodyData(String roomName, int curPage, int pageSize) {
		nameValueList = new NameValueList();
		nameValueList.put("roomName", roomName);
		nameValueList.put("curPage", curPage);
		nameValueList.put("pageSize", pageSize);
	}
}
