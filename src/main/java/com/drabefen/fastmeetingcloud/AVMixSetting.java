package com.drabefen.fastmeetingcloud;

/**
 * The audio/video mix (recording synthesis) setting of the room (message 240,
 * MeetingCore.get/setAVMixSetting).
 */
public class AVMixSetting {
	/**
	 * Plain fields filled and read through MeetingCore; nothing here checks their ranges.
	 */
	public int nAudioEncoderID;
	public int nVideoWidth;
	public int nVideoHeight;
	public int nVideoFrameRate;
	public int nVideoBitrate;
	public int nVideoKeyFrameInterval;
}
