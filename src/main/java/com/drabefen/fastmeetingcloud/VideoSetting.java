/*
 * Holds video capture and encoding parameters as public mutable fields, with the defaults set in
 * the constructor, plus int constants for display modes and TIF_CSP formats.
 */
package com.drabefen.fastmeetingcloud;

public class VideoSetting {
	/**
	 * These display-mode values (1 to 3) overlap numerically with the TIF_CSP values below, which
	 * also start at 1, so an int alone can't tell which set it came from.
	 */
	public final static int VIDEO_DISPLAY_TILED				= 1;  //视频平铺
	public final static int VIDEO_DISPLAY_RATIOTILED		= 2;  //视频等比例平铺
	public final static int VIDEO_DISPLAY_RATIO		        = 3;  //视频等比例移动

	// video type defined here, for: video source, encoder and video window.
	public static  final int TIF_CSP_I420  	= 1;
	public static  final int TIF_CSP_YV12  	= 2;
	public static  final int TIF_CSP_YUYV  	= 3;
	public static  final int TIF_CSP_UYVY  	= 4;
	public static  final int TIF_CSP_RGB555 = 5;
	public static  final int TIF_CSP_RGB565 = 6;
	public static  final int TIF_CSP_RGB24 	= 7;
	public static  final int TIF_CSP_RGB32 	= 8;
	public static  final int TIF_CSP_NV12 	= 9;
	
    public int nCapDevIndex ;
	public int nInputIndex ;
	
	// video capture setting.
	public int nWidth ;
	public int nHeight ;
	public int nVSlip ;
	
	public int nCodec;
	public int nEncodeMode ;
	public int nFrameRate ;
	public int nKeyFrameInterval ;
	public int nBitrate ;
	public int nVBRQuality ;
	
	public VideoSetting() {
		// capture device defines.
		nCapDevIndex = 0;
		nInputIndex = 0;
		
		// video capture setting.
		nWidth		= 320;
		// The default capture size is 320 by 240.
		nHeight     = 240;
		nVSlip	    = 0;

		nCodec              = 3;

		nEncodeMode			= 2;
		nFrameRate	        = 15;
		nKeyFrameInterval	= 30;
		
		// This works out to 128000.
		nBitrate			= 1280 * 100;
		nVBRQuality			= 75;
	}
}
