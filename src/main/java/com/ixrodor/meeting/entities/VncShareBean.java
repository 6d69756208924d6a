/*
 * Holds state for one application share: the constructor fixes id 2 and the app-share data type,
 * and the class adds an audio id, a share status and audio and video activity flags. The receive
 * flag is given at construction and can be changed later through its setter. toString prints only
 * this class's own fields.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * VNC app share info
 */
public class VncShareBean extends BaseShareBean {
	protected byte audioId;
	protected int shareStatus;
	private boolean receive;
	private boolean audioActive;
	private boolean videoActive;


	/**
	 * Every instance gets the same id 2L and the app-share type, whatever receive is.
	 */
	public VncShareBean(boolean receive) {
		super();
		setId(2L);
		setType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
		this.receive = receive;
	}

	public byte getAudioId() {
		return audioId;
	}

	public int getShareStatus() {
		return shareStatus;
	}

	public boolean isAudioActive() {
		return audioActive;
	}

	public boolean isReceive() {
		return receive;
	}

	public boolean isVideoActive() {
		return videoActive;
	}

	public void setAudioActive(boolean audioActive) {
		this.audioActive = audioActive;
	}

	public void setAudioId(byte audioId) {
		this.audioId = audioId;
	}

	public void setReceive(boolean receive) {
		this.receive = receive;
	}

	public void setShareStatus(int shareStatus) {
		this.shareStatus = shareStatus;
	}

	public void setVideoActive(boolean videoActive) {
		this.videoActive = videoActive;
	}

	@Override
	public String toString() {
		return "VncShareBean{" +
				"audioId=" + audioId +
				", shareStatus=" + shareStatus +
				", receive=" + receive +
				", audioActive=" + audioActive +
				", videoActive=" + videoActive +
				'}';
	}
}
