/*
 * Declares the events a main meeting screen handles: audio and video parameter changes, recording
 * start and stop, users joining, updating, leaving and changing audio state, group-room creation,
 * switching and closing, screen sharing and its control, window state, a file list, whiteboards
 * with paging, and incoming chat messages. OnGetUser is the one method that returns a value,
 * giving the caller a RoomUserInfo looked up by user id.
 */
package com.drabefen.fastmeetingcloud.engine;

import com.drabefen.fastmeetingcloud.AudioSetting;
import com.drabefen.fastmeetingcloud.ChatMessage;
import com.drabefen.fastmeetingcloud.FileListItem;
import com.drabefen.fastmeetingcloud.GroupRoomInfo;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.RoomWndState;
import com.drabefen.fastmeetingcloud.VideoSetting;

public interface MainBaseEvent {
	public void OnSetAudioPrama(AudioSetting param);
	public void OnSetVedioPrama(VideoSetting param);
	public void OnStartRecMessage();
	public void OnStopRecMessage(String fileName);

	public void exitApp();
	public void onEnterSwitchRoom();
	public void OnNotifyDataChanged();
	public void OnUserLeaveColseVidio(RoomUserInfo roomUserInfo, int nsrcusrid);
	public void OnReqOnlineUserMessage(RoomUserInfo roomUserInfo);
	public void OnOnlineUserMessage(RoomUserInfo roomUserInfo);
	public void OnUpdateUser(RoomUserInfo roomUserInfo);
	public void OnRemoveUser(int nUserID);
	public void OnStopVNCState();
	public void OnVNCViewChange();
	public void OnCreateGroupRoom(GroupRoomInfo groupRoomInfo);
	public void OnSwitchGroupRoom(int nGroupRoomID);
	public void OnCloseGroupRoom(int nGroupRoomID);
	public void OnRoomClose();
	public void OnUserAudioState(RoomUserInfo roomUserInfo);

	public void OnDataStateUpdate(RoomUserInfo roomUserInfo, int nIndex);
	public void OnDataStateUpdateImg(RoomUserInfo roomUserInfo);
	//共享桌面：我共享或其他人共享
	public void shareScrren(int nUserId, int nDataType);
	//控制共享桌面
	public void shareScrrenControl(int nActivity, int nDataType, String param );
	public void roomWndChanged( RoomWndState param );
	public RoomUserInfo OnGetUser(int nUserId);
	public void OnOpenRemoteVideoResult(int groupId, int opType);
	public void OnCloseShowVideo(RoomUserInfo roomUserInfo, int windex);
	public void OnDisableOpen();

	/**
	 * File items are added, renamed and moved as FileListItem objects, but deleted by a string id
	 * for a file or a directory.
	 */
	public void addItem(FileListItem item);
	public void delFile(String ac);
	public void delDir(String dirId);
	public void reName(FileListItem item);
	public void moveFile(FileListItem item);
	public void clearLocalWB();
	/**
	 * Page counts are addressed by whiteboard id, while closeWB and selectWB take an index, so
	 * callers must not mix the two.
	 */
	public void setTotalPage(int wbId,int totalPage);
	public void setCurrPage(int wbId,int curpage);
	public void addWBFromSrv(int wbId, String id);
	public void closeWB(int index);
	public void selectWB(int index);
	public void updateImagView();
	public void updateImagViewZoomState();
	public void uploadFinish();

	public void OnReceiveChatMsg(ChatMessage msg);

}
