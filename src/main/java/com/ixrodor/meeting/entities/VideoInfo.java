/*
 * A per-stream video tile record that pairs a user with a media id, a layout position, fullscreen
 * and receive flags, a polling state and a highlight flag stamped with the time it was set. copyTo
 * copies every field into a given or new instance, with the user and polling state shared by
 * reference. Equality and hashing read only the media id and the user id, so two records for the
 * same user stream match whatever their position or flags. As a Comparator it orders records by
 * highlight timestamp.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.VideoPollingState;

import java.util.Comparator;

public class VideoInfo implements Comparator<VideoInfo> {
	public static final int CLOSE = 8;
	public static final int OPEN = 6;
	protected byte mediaId;
	protected int position;
	protected boolean isFullScreen;
	protected boolean isReceiveVideo;
	private BaseUser videoUser;
	private VideoPollingState pollingState;
	//尖嘴模式焦点
	protected boolean isHighlight = false;
	/**
	 * Stays -1 until setIsHighlight(true) stamps the wall clock; clearing the highlight keeps the
	 * last stamp, so compare still places a formerly highlighted record by when it was last
	 * highlighted.
	 */
	protected long isHighlightTime = -1;


	public VideoInfo copyTo(){
		return copyTo(null);
	}

	/**
	 * Fills the target passed in, or a new instance when it is null, so callers can reuse an
	 * object; the user and polling state are assigned by reference, not duplicated.
	 */
	public VideoInfo copyTo(VideoInfo videoInfo){
		if(videoInfo == null){
			videoInfo = new VideoInfo();
		}
		videoInfo.mediaId = mediaId;
		videoInfo.position = position;
		videoInfo.isFullScreen = isFullScreen;
		videoInfo.isReceiveVideo = isReceiveVideo;
		videoInfo.videoUser = videoUser;
		videoInfo.pollingState = pollingState;

		videoInfo.isHighlight = isHighlight;
		videoInfo.isHighlightTime = isHighlightTime;
		return videoInfo;
	}

	/**
	 * Position, flags and highlight are ignored, so a copyTo result equals its source; videoUser
	 * must be set on both objects, since getUserId reads through it.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof VideoInfo
				&& mediaId == ((VideoInfo) o).mediaId
				&& getUserId() == ((VideoInfo) o).getUserId();
	}

	public boolean getIsHighlight() {
		return isHighlight;
	}

	public byte getMediaId() {
		return mediaId;
	}

	public VideoPollingState getPollingState() {
		return pollingState;
	}

	public int getPosition() {
		return position;
	}

	public long getUserId() {
		return videoUser.getUserId();
	}

	public BaseUser getVideoUser() {
		return videoUser;
	}

	/**
	 * Adds the media id to the user id and narrows to int, e.g. user 100 with media 2 gives 102;
	 * it reads the same two values as equals, so equal records hash alike.
	 */
	@Override
	public int hashCode() {
		return (int) (getUserId() + mediaId);
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}

	public boolean isLocalUser() {
		return videoUser.isLocalUser();
	}

	public boolean isReceiveVideo() {
		return isReceiveVideo;
	}

	public void setFullScreen(boolean fullScreen) {
		isFullScreen = fullScreen;
	}

	/**
	 * Only a true value refreshes the timestamp; passing false leaves the previous time in place.
	 */
	public void setIsHighlight(boolean isHighlight) {
		this.isHighlight = isHighlight;
		if(isHighlight){
			this.isHighlightTime = System.currentTimeMillis();
		}
	}

	public void setMediaId(byte mediaId) {
		this.mediaId = mediaId;
	}

	public void setPollingState(VideoPollingState pollingState) {
		this.pollingState = pollingState;
	}
	public void setPosition(int position) {
		this.position = position;
	}

	public void setReceiveVideo(boolean receiveVideo) {
		isReceiveVideo = receiveVideo;
	}

	/**
	 * Assigns the same field as setVideoUser.
	 */
	public void setUser(BaseUser user) {
		videoUser = user;
	}

	public void setVideoUser(BaseUser videoUser) {
		this.videoUser = videoUser;
	}

	@Override
	public String toString() {
		return "VideoInfo{" +
				"videoUser=" + (videoUser != null ? videoUser.getNickName() : "null") +
				", userId=" + getUserId() +
				", mediaId=" + mediaId +
				", position=" + position +
				", isLocalUser=" + isLocalUser() +
				", isFullScreen=" + isFullScreen +
				", isReceiveVideo=" + isReceiveVideo +
				", isFocus=" + isHighlight +
				'}';
	}

	/**
	 * Reads only its two arguments, never this instance, so any VideoInfo can serve as the
	 * comparator.
	 */
	@Override
	public int compare(VideoInfo o1, VideoInfo o2) {
		// Orders by highlight time, earliest first; equal times, such as two items at -1, compare
		// as 0.
		return Long.compare(o1.isHighlightTime, o2.isHighlightTime);
	}
}
