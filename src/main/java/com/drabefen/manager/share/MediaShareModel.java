/*
 * Keeps one shared media-share entry in ShareManager and drives audio and video receiving for it
 * through MultiAvmp, AudioDevice and VideoRenderManager. updateMediaShare adds the entry when the
 * sharing user starts audio or video, and clears shareStarted when they stop. The start and stop
 * methods set the per-item receiving flags and the model's audioActive and remoteVideoActive.
 * removeShareDataIfIdle drops the entry only once the share has ended and both streams are
 * stopped. State changes reach listeners on the main thread, either directly or through the
 * main-looper handler.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.drabefen.fastmeetingcloud.AppContextHolder;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.ResourceIds3;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.MultiAvmp;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 视频共享相关功能管理类
 */

public class MediaShareModel {

	/**
	 * Lazily created by getInstance and cleared by release; a later getInstance builds a fresh
	 * model with an empty listener list.
	 */
	private static MediaShareModel instance;
	
	/**
	 * Must be set through setConfState before shareUserMedia is called, since that method calls it
	 * without a null check.
	 */
	private MeetingRoomConfState confState;
	
	private List<MediaStateChangeListener> listeners = null;
	
	// 视频开关
	private boolean videoEnabled = true;
	
	/**
	 * True while a remote video stream for the share entry is being received; it is one of the
	 * three flags that must all be false before the entry is removed.
	 */
	private boolean remoteVideoActive = false;
	private boolean audioActive = false;
	private boolean shareStarted = false;
	
	/**
	 * 添加媒体共享相关的列表数据
	 */
	private void addShareData(UserModel2 baseUser, byte audio, byte video){
		// Only the first MEDIASHARE item is ever read, so a new item is built only when the list
		// is empty; an item that already exists keeps its stored user and share ids.
		RoomWndState.DataType gridListType = RoomWndState.DataType.DATA_TYPE_MEDIASHARE;
		List<ShareItem> shareData = ShareManager.getShareItems(gridListType);
		if (shareData.size() == 0) {
			Context context = AppContextHolder.getInstance().getContext();
			MediaShareData shareItem = new MediaShareData();
			shareItem.setDataType(gridListType);
			shareItem.setName(context
					.getString(ResourceIds3.string.media_share_title));
			shareItem.setUserId(baseUser.getUserId());
			shareItem.setSelected(false);
			shareItem.audioShareId = audio;
			shareItem.videoShareId = video;
			shareItem.userId = baseUser.getUserId();
			ShareManager.addShareItem(shareItem);
		}
		// Marks the share as live, also when the item was kept from an earlier share, so
		// removeShareDataIfIdle keeps the item until the share ends and both streams stop.
		shareStarted = true;
	}

	/**
	 * Private so that instances come only from getInstance.
	 */
	private MediaShareModel() {
		listeners = new ArrayList<MediaShareModel.MediaStateChangeListener>();
	}
	
	public static MediaShareModel getInstance() {
		if (instance == null) {
			instance = new MediaShareModel();
		}
		return instance;
	}
	
	/**
	 * After release, the old instance's listeners field is null, so addListener, removeListener
	 * and listener dispatch on it do nothing.
	 */
	public static void release() {
		if (instance != null) {
			instance.listeners.clear();
			instance.listeners = null;
			instance = null;
		}
	}
	
	/**
	 * 移除媒体共享相关的列表数据（音视频均未接收且共享已结束时）
	 */
	private void removeShareDataIfIdle(boolean terminate){
		// Example: the user stops sharing while audio is still received, so shareStarted is false
		// and audioActive is true and the item stays; the later stopAudioRecv clears audioActive,
		// calls this again and the item is removed.
		if (!shareStarted && !audioActive && !remoteVideoActive){
			ShareManager.removeItems(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
		}
	}
	
	public void addListener(MediaStateChangeListener listener) {
		if (listeners == null) {
			return;
		}
		listeners.add(listener);
	}
	
	public void removeListener(MediaStateChangeListener listener) {
		if (listeners == null) {
			return;
		}
		listeners.remove(listener);
	}
	
	public synchronized void attachView(SurfaceView videoArea, VideoRenderNotify vRenderNotify) {
		// Stopping first clears videoReceiving, so the startVideoRecv below passes its guard and
		// binds the stream to the new view instead of the old one.
		stopVideoRecv();
		if (videoArea == null || vRenderNotify == null) {
			return;
		}
		List<ShareItem> shareData = ShareManager.getShareItems(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
		if (shareData != null && shareData.size() > 0) {
			MediaShareData data = (MediaShareData) shareData.get(0);
			startVideoRecv(data.userId, data.videoShareId, videoArea, vRenderNotify);
		}
	}

	// 共享用户相关媒体流操作接口
	public void shareUserMedia(long baseUserID, byte audioShareID,
			byte videoShareID, byte audioOption) {
		confState.userMediaShare(baseUserID, audioShareID, videoShareID,
				audioOption);
	}
	
	public void clearShareData() {
		ShareManager.clearItems(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
	}
	
	public void setConfState(MeetingRoomConfState confState) {
		this.confState = confState;
	}
	
	public void setVideoEnabled(boolean videoEnabled) {
		this.videoEnabled = videoEnabled;
	}
	
	/**
	 * Uses the caller's user id but the audio id passed in; the audioReceiving flag stops a second
	 * call from adding a second AudioDevice source.
	 */
	public synchronized void startAudioRecv(long baseUserID, byte audioID) {
		List<ShareItem> shareData = ShareManager.getShareItems(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
		if (shareData.size() <= 0) {
			return;
		}
		MediaShareData data = (MediaShareData) shareData.get(0);
		if(audioID != 0 && !data.audioReceiving) {
			long playId = AudioDevice.getInstance().addSource();
			MultiAvmp.getInstance().startRecvMedia(baseUserID,
					(byte) 1, audioID, playId);
			data.audioReceiving = true;
			audioActive = true;
		}
	}
	
	public synchronized void startVideoRecv(long baseUserID, byte videoID, SurfaceView view, VideoRenderNotify renderNotify) {
		// Audio-only meetings and a disabled video switch both return before any render is
		// created, and the item's flags stay unchanged.
		if (MeetingModel.getInstance().isAudioOnly()) {
			// 不显示视频内容
			return ;
		}
		if (baseUserID == 0  || view == null || renderNotify == null || !videoEnabled) {
			return;
		}
		List<ShareItem> shareData = ShareManager.getShareItems(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
		if (shareData == null || shareData.size() <= 0) {
			return;
		}
		MediaShareData data = (MediaShareData) shareData.get(0);
		if (videoID != 0 && !data.videoReceiving) {
			// The render is created first because its id is what startRecvMedia is given to play
			// into.
			long playID = VideoRenderManager.getInstance().addRemoteRender(
					baseUserID, videoID, view, renderNotify);
			VideoRenderManager.getInstance().setRemoteRenderDisplayMode(playID,
					3);
			MultiAvmp.getInstance().startRecvMedia(baseUserID,
					(byte) 2, videoID, playID);
			data.videoReceiving = true;
			remoteVideoActive = true;
			// Stored so that stopVideoRecv can remove this render later.
			data.renderId = playID;
		}
	}
	
	/**
	 * Uses the ids stored on the item, not caller values; it does nothing unless audio is
	 * currently being received.
	 */
	public synchronized void stopAudioRecv() {
		List<ShareItem> shareData = ShareManager.getShareItems(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
		if (shareData != null && shareData.size() > 0) {
			MediaShareData data = (MediaShareData) shareData.get(0);
			if (data.audioShareId != 0 && data.audioReceiving) {
				MultiAvmp.getInstance().stopRecvMedia(data.userId,
						(byte) 1, data.audioShareId);
				data.audioReceiving = false;
				audioActive = false;
				removeShareDataIfIdle(false);
			}
		}
	}
	
	public synchronized void stopVideoRecv() {
		List<ShareItem> shareData = ShareManager.getShareItems(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
		if (shareData != null && shareData.size() > 0) {
			MediaShareData data = (MediaShareData) shareData.get(0);
			if (data.videoShareId != 0 && data.videoReceiving) {
				// The stream is stopped before its render is removed, so frames are not delivered
				// to a removed render.
				MultiAvmp.getInstance().stopRecvMedia(data.userId,
						(byte) 2, data.videoShareId);
				VideoRenderManager.getInstance().removeRemoteRender(data.renderId);
				data.videoReceiving = false;
				remoteVideoActive = false;
				removeShareDataIfIdle(false);
			}
		}
	}
	
	public synchronized void updateMediaShare(UserModel2 baseUser, byte audioShareID, byte videoShareID) {
		Logger.info("3.20x", "baseUser:" + baseUser.getName()
				+ ",audioShareID:" + audioShareID + ",videoShareID:"
				+ videoShareID);
		List<ShareItem> shareItems = ShareManager.getShareItems(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
		MediaShareData shareData = null;
		if (shareItems.size() > 0) {
			shareData = (MediaShareData) shareItems.get(0);
		}
		// Changes from a user other than the one who owns the current entry are ignored entirely,
		// and listeners are not notified either.
		if (shareData == null || shareData.userId == baseUser.getUserId()) {
			if (baseUser.isSharingAudio()) {
				addShareData(baseUser, audioShareID, videoShareID);
			} else if (baseUser.isSharingVideo()) {
				addShareData(baseUser, audioShareID, videoShareID);
			} else {
				// The entry may survive this if a stream is still received; the matching stop
				// method removes it later.
				shareStarted = false;
				removeShareDataIfIdle(true);
			}
			if (listeners != null) {
				// Off the main thread, only primitive ids are passed through the handler's Bundle,
				// and the user is looked up again when the message is handled.
				if (ActivityUtils.isMainThread()) {
					for (MediaStateChangeListener listener : listeners) {
						listener.mediaShareStateChange(baseUser,
								audioShareID, videoShareID);
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putLong(MediaStateChangeListener.BASE_USER_ID, baseUser.getUserId());
					bundle.putByte(MediaStateChangeListener.AUDIO_SHARE_ID, audioShareID);
					bundle.putByte(MediaStateChangeListener.VIDEO_SHARE_ID, videoShareID);
					Message msg = new Message();
					msg.setData(bundle);
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}
	}
	
	

	/**
	 * Bound to the main looper, so listeners are always called on the UI thread; the lock matches
	 * the synchronized methods, so dispatch does not interleave with them.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			synchronized (MediaShareModel.this) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				long userid = bundle.getLong(MediaStateChangeListener.BASE_USER_ID);
				UserModel2 baseUser = UserModel3.getInstance().getUserById(userid);
				// If the user has left by the time the message runs, the notification is dropped.
				if (baseUser == null) {
					return ;
				}
				if (listeners != null) {
					byte audioShareID = bundle.getByte(MediaStateChangeListener.AUDIO_SHARE_ID);
					byte videoShareID = bundle.getByte(MediaStateChangeListener.VIDEO_SHARE_ID);
					Iterator<MediaStateChangeListener> iterator = listeners.iterator();
					while (iterator.hasNext()) {
						MediaShareModel.MediaStateChangeListener listener = iterator.next();
						listener.mediaShareStateChange(baseUser,
								audioShareID, videoShareID);
					}
				}
			}
			
		}
	};
	
	/**
	 * The constants are the Bundle keys used to carry a state change from a worker thread to the
	 * handler.
	 */
	public interface MediaStateChangeListener {
		public  final String BASE_USER_ID = "baseUserId";
		public  final String AUDIO_SHARE_ID = "audioShareId";
		public  final String VIDEO_SHARE_ID = "videoShareId";

		public void mediaShareStateChange(UserModel2 baseUser,
				byte audioShareID, byte videoShareID) ;
	}
}
