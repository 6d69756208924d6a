/*
 * Computes a bitrate for a requested "W*H" resolution by scaling the room's maximum bitrate from
 * MeetingCore's RoomSetting down by how much smaller the target is than the room's maximum
 * resolution. The result has a floor that grows with target size and frame rate. The lazily
 * created singleton also holds width, height, bitrate and frame-rate fields, which only their own
 * setters and getters touch; adjustBitrate neither reads nor writes them.
 */
package com.drabefen.fastmeetingcloud.util;

import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.RoomSetting;

public class CaculateVideoParamsUtils {
	private static CaculateVideoParamsUtils instance;
	
	private static int LOG_BASE = 3;
	private static int VIDEO_MINBITRATE_REFWIDTH = 320;
	private static int VIDEO_MINBITRATE_REFHEIGHT = 240;
	private static int VIDEO_MINBITRATE = 10;
	
	/**
	 * 视频分辨率
	 */
	private int nMaxVideoWidth;
	private int nMaxVideoHeight;
	/**
	 * 最大带宽
	 */
	private int maxBitrate;
	/**
	 * 帧率
	 */
	private int maxFrameRate;
	
	private CaculateVideoParamsUtils() {
		
	}
	public static CaculateVideoParamsUtils getInstance() {
		if (instance == null) {
			instance = new CaculateVideoParamsUtils();
		}
		return instance;
	}
	
	/**
	 * Returns the pixel count of a "W*H" string, e.g. "640*480" gives 307200; returns 0 when the
	 * string is empty or has no '*', and Integer.parseInt throws NumberFormatException if either
	 * side is not an integer.
	 */
	public static int getmultiply(String multiplication) {
		int result = 0;
		if (!TextUtils.isEmpty(multiplication) && multiplication.contains("*")) {
			String[] split = multiplication.split("\\*");
			
			result = Integer.parseInt(split[0]) * Integer.parseInt(split[1]);
		}
		return result;
	}
	
	public int adjustBitrate(String multiplication) {
		int targetWidth = 0;
		int targetHeight = 0;
		if (!TextUtils.isEmpty(multiplication) && multiplication.contains("*")) {
			String[] split = multiplication.split("\\*");
			targetWidth = Integer.parseInt(split[0]);
			targetHeight = Integer.parseInt(split[1]);
		}
	
		RoomSetting instance = MeetingCore.GetInstance().getRoomSetting();
		int nMaxVideoFrameRate = instance.nMaxVideoFrameRate;
		int nMaxVideoBitrate = instance.nMaxVideoBitrate;
		int nMaxVideoWidth = instance.nMaxVideoWidth;
		int nMaxVideoHeight = instance.nMaxVideoHeight;
		
    		//The minimum resolution (320*240).
    		int nVideoMinBitrate = VIDEO_MINBITRATE_REFWIDTH * VIDEO_MINBITRATE_REFHEIGHT;
    		// If parsing did not happen, both sizes are 0. The first log below is then negative
    		// infinity, so the floor is 0, and the second divisor is infinite or NaN, so the
    		// method returns 0.
    		int nTargetVideoPixels = targetWidth * targetHeight;
    		
    		// reduce logarithmic operation with the base of log_base.
    		double reduceFps = Math.pow(2.0, Math.log((double) nTargetVideoPixels / nVideoMinBitrate) / Math.log(LOG_BASE));
    		
    		// The floor is 2^(log3(target/76800)) × 10 × frame rate, capped at the room maximum
    		// bitrate. For 640*480 the ratio is 4, 2^(log3 4) ≈ 2.40, and at 15 fps the floor is
    		// (int)(2.40×10×15) = 359.
    		int minBitrate = (int) (reduceFps * VIDEO_MINBITRATE * nMaxVideoFrameRate);
    		if(minBitrate > nMaxVideoBitrate){
    			minBitrate = nMaxVideoBitrate;
    		}
    		
    		int nDeviceVideoPixels = nMaxVideoWidth * nMaxVideoHeight;
    		// Each tripling of the pixel ratio halves the bitrate. With a 1280*720 room limit and
    		// a 640*480 target the ratio is 3 and the divisor is 2, so a maximum of 1000 becomes
    		// 500. A target larger than the room limit gives a divisor below 1 and a result above
    		// the room maximum.
    		reduceFps = Math.pow(2.0, Math.log((double) nDeviceVideoPixels / nTargetVideoPixels) / Math.log(LOG_BASE));
    		int maxBitrate = (int) (nMaxVideoBitrate / reduceFps);
    		
    		// The floor wins only when it is higher; in the example above 500 exceeds 359 and is
    		// returned.
    		if (maxBitrate < minBitrate) {
				maxBitrate = minBitrate;
			}
		return maxBitrate;
	}
	public int getMaxBitrate() {
		return maxBitrate;
	}
	public int getMaxFrameRate() {
		return maxFrameRate;
	}
	public int getnMaxVideoHeight() {
		return nMaxVideoHeight;
	}
	public int getnMaxVideoWidth() {
		return nMaxVideoWidth;
	}
	public void setMaxBitrate(int maxBitrate) {
		this.maxBitrate = maxBitrate;
	}
	public void setMaxFrameRate(int maxFrameRate) {
		this.maxFrameRate = maxFrameRate;
	}
	public void setnMaxVideoHeight(int nMaxVideoHeight) {
		this.nMaxVideoHeight = nMaxVideoHeight;
	}
	public void setnMaxVideoWidth(int nMaxVideoWidth) {
		this.nMaxVideoWidth = nMaxVideoWidth;
	}
	
}
