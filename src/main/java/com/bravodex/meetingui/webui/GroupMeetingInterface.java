/*
 * Bridges the group-meeting web page and the native app. The ParamStore singleton is both the
 * source of values and the channel for replies. initPage and joinLeaveGroupMeeting are logged as
 * calls from the page, and getGroupMeetings as a push to it. The first two fill this object's
 * inherited header and parameter map, serialize it with toJson and pass the text to
 * ParamStore.sendToWeb. The join call sends no JSON and instead raises an in-app local broadcast.
 * Every reply is built on this same instance, so calls share one paramMap.
 */
package com.bravodex.meetingui.webui;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.MeetingManager;
import com.drabefen.fastmeetingcloud.ParamStore;
import com.drabefen.webview.webinterface.BaseProtocol;
import com.drabefen.webview.webinterface.IGroupMeetingInfo;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class GroupMeetingInterface extends BaseProtocol implements IGroupMeetingInfo {
    public static final String MODULE_NAME = "groupMeeting";
    public static final String ACTION_GET_GROUP_MEETINGS = "getGroupMeetings";
    public static final String ACTION_JOIN_LEAVE_GROUP_MEETING = "joinLeaveGroupMeeting";

    public static final String ACTION_JOIN_GROUP_MEETING_BROADCAST = "com.bravodex.groupmeeting.join";
    public static final String EXTRA_ROOM_ID = "room_id";

    /**
     * The same key is used to read the list from ParamStore and to label it in the JSON sent to
     * the page.
     */
    public static final String KEY_ROOM_LIST = "roomList";

    private final String logTag = GroupMeetingInterface.class.getSimpleName();


    @Override
    public void getGroupMeetings() {
        ParamStore p = ParamStore.getInstance();
        ArrayList<?> roomList = new ArrayList<>();
        // A missing key, or any value that is not an ArrayList, leaves roomList as the empty list,
        // so the page always receives a roomList entry.
        Object object = p.getParam(KEY_ROOM_LIST);
        if (object instanceof ArrayList) {
            roomList = (ArrayList<?>) object;
        }

        GroupMeetingInterface dataInfo = this;
        dataInfo.initHeader(MODULE_NAME, ACTION_GET_GROUP_MEETINGS);
        // The map is shared across calls, so clearing it drops keys left by an earlier message and
        // only roomList is sent.
        dataInfo.paramMap.clear();
        dataInfo.paramMap.put(KEY_ROOM_LIST, roomList);
        dataInfo.setParams(dataInfo.paramMap);
        String ret = dataInfo.toJson();
        Log.info(logTag, "getGroupMeetings(N->H):" + ret);
        p.sendToWeb(ret);
    }

    @Override
    public void initPage() {
        Log.info(logTag, "GroupMeetingInfo H5->Native initPage");
        ParamStore p = ParamStore.getInstance();
        // Each key must already be stored with this exact type. The long and int casts unbox, so a
        // missing key throws NullPointerException, and an Integer stored under userId throws
        // ClassCastException.
        String token = (String) p.getParam("token");
        String interfaceDomain = (String) p.getParam("interfaceDomain");
        String oauthVerify = (String) p.getParam("oauthVerify");
        long userId = (long) p.getParam("userId");
        String userName = (String) p.getParam("userName");
        // roomId is read through String.valueOf, so any stored type whose text is a number works:
        // Integer 42 and String "42" both give 42L. A missing key becomes "null" and throws
        // NumberFormatException.
        long roomId = Long.parseLong(String.valueOf(p.getParam("roomId")));
        String groupId = (String) p.getParam("groupId");
        String inviteRoomId = (String) p.getParam("inviteRoomId");
        String secret = (String) p.getParam("secret");
        int isAnonymous = (int) p.getParam("isAnonymous");
        int isAdministrator = (int) p.getParam("isAdministrator");
        int canOperateGroupMeeting = (int) p.getParam("canOperateGroupMeeting");
        int isSupportContact = (int) p.getParam("isSupportContact");
        Map<String, ?> configInfo = (Map<String, ?>) p.getParam("configInfo");

        GroupMeetingInterface dataInfo = this;
        dataInfo.initHeader(MODULE_NAME, "initPage");
        dataInfo.paramMap.put("token", token);
        dataInfo.paramMap.put("interfaceDomain", interfaceDomain);
        dataInfo.paramMap.put("oauthVerify", oauthVerify);
        dataInfo.paramMap.put("userId", userId);
        dataInfo.paramMap.put("userName", userName);
        dataInfo.paramMap.put("roomId", roomId);
        dataInfo.paramMap.put("groupId", groupId);
        dataInfo.paramMap.put("inviteRoomId", inviteRoomId);
        dataInfo.paramMap.put("secret", secret);
        dataInfo.paramMap.put("isAnonymous", isAnonymous);
        dataInfo.paramMap.put("isAdministrator", isAdministrator);
        dataInfo.paramMap.put("canOperateGroupMeeting", canOperateGroupMeeting);
        dataInfo.paramMap.put("isSupportContact", isSupportContact);
        dataInfo.paramMap.put("configInfo", configInfo);
        dataInfo.setParams(dataInfo.paramMap);
        p.sendToWeb(dataInfo.toJson());
        Log.info(logTag, "GroupMeetingInfo Native->H5 initPage");
   }

    /**
     * Broadcasts a join request carrying the first argument as the room id.
     */
    @Override
    public void joinLeaveGroupMeeting(long changeType, int reserve, JSONArray additionalRoomIdes) {
        Log.info(logTag, "GroupMeetingInfo H5->Native joinLeaveGroupMeeting");
        Intent intent = new Intent();
        // The value is stored as a long extra, so receivers must read it with getLongExtra.
        intent.putExtra(EXTRA_ROOM_ID, changeType);
        intent.setAction(ACTION_JOIN_GROUP_MEETING_BROADCAST);
        // The broadcast stays inside the app process and reaches only receivers registered with
        // LocalBroadcastManager for ACTION_JOIN_GROUP_MEETING_BROADCAST.
        LocalBroadcastManager.getInstance(MeetingManager.getInstance().getContext()).sendBroadcast(intent);
    }
}
