/*
 * Translates between the meeting engine's audio and video settings and the stored ConfigEntity, in
 * both directions. OnSetAudioPrama and OnSetVedioPrama take settings coming from the engine. The
 * video path first matches the size to a camera preview size and then to the largest fitting
 * standard size, pushes the result to LocalVideoView and MeetingCore, and saves the config.
 * settingAudio and settingAudioFromLocal go the other way: they turn the stored codec label into
 * an engine codec id and may rebuild the video settings. Both directions share two string formats:
 * audio labels such as "24K Codec" and video sizes such as "640*480".
 */
package com.drabefen.fastmeetingcloud.engine;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.drabefen.fastmeetingcloud.AudioSetting;
import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.VideoSetting;
import com.drabefen.fastmeetingcloud.adapter.LocalVideoView;
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.util.CaculateVideoParamsUtils;
import com.drabefen.fastmeetingcloud.util.SystemInitor;
import com.drabefen.fastmeetingcloud.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateMeetingInfo {
    
	private static final String TAG = "UpdateMeetingInfo";
	
	/**
	 * Holds the standard "W*H" size list and is refreshed from SystemInitor on each use. Entries
	 * are walked in order and the last one that fits is chosen, so their order decides the result.
	 */
	private static List<String> videosizeStandard = new ArrayList<String>();
	
	/**
	 * Maps the engine codec id to the kbps label kept in config: 4 and 8 give 8, 5 and 9 give 12,
	 * 6 gives 24 and 7 gives 32, so nCodec 6 is saved as "24K Codec". Any other id leaves
	 * audioNCodec at 0, and then nothing is written or saved.
	 */
	public static void OnSetAudioPrama(AudioSetting audioSetting,Context context){
		ConfigEntity configEntity = ConfigService.LoadConfig(context);
		int audioNCodec = 0;
		switch (audioSetting.nCodec) {
		case 4:
			audioNCodec = 8;
			break;
		case 8:
			audioNCodec = 8;
			break;

		case 5:
			audioNCodec = 12;
			break;

		case 9:
			audioNCodec = 12;
			break;

		case 6:
			audioNCodec = 24;
			break;
		case 7:
			audioNCodec = 32;
			break;

		default:
			break;
		}
		
		if(audioNCodec != 0){
			Log.v(TAG,"update OnSetAudioPrama.nCodec="+audioNCodec);
			configEntity.audioNCodec = audioNCodec+"K Codec";
			ConfigService.SaveConfig(context);
		}
	}
	
	public static void OnSetVedioPrama(VideoSetting vedioSetting,Context context){
		
		// A 1920*1080 request is replaced by 1280*720 before any matching.
		if("1920*1080".equals(vedioSetting.nWidth+"*"+vedioSetting.nHeight)){
			vedioSetting.nWidth = 1280;
			vedioSetting.nHeight = 720;
		}
		
		setVideoPreviewSize(vedioSetting,context);
		
		int w= vedioSetting.nWidth;
		int h= vedioSetting.nHeight;
		
		videosizeStandard = SystemInitor.getInstance().getVideosizeStandard();
		
		List<String> resultList = new ArrayList<String>();
		
		
		// Keeps every standard size that fits inside the preview size in both dimensions. With a
		// list of "320*240", "640*480", "1280*720" and a preview of 800*600, the first two fit and
		// 640*480, the last of them, is used. If none fits, the preview size is kept.
		for (int i = 0; i < videosizeStandard.size(); i++) {
			
			String str[] = videosizeStandard.get(i).split("\\*");
			int wi = Integer.valueOf(str[0]);
			int hi = Integer.valueOf(str[1]);
			
			if(wi<=w && hi<=h){
				resultList.add(videosizeStandard.get(i));
			}
		}
		
		if(resultList.size()>0){
			String str[] = resultList.get(resultList.size() - 1).split("\\*");
			vedioSetting.nWidth = Integer.valueOf(str[0]);
			vedioSetting.nHeight = Integer.valueOf(str[1]);
		}
		
		// The key frame interval is twice the frame rate, so 15 gives 30.
		vedioSetting.nKeyFrameInterval = vedioSetting.nFrameRate * 2;
		LocalVideoView.instance.reSetVedioPrama(vedioSetting);
		MeetingCore.GetInstance().setVideoSetting(vedioSetting, 9);
		
		ConfigEntity configEntity = ConfigService.getConfigEntityInstance();
		configEntity.vedioFrameRate = vedioSetting.nFrameRate;
		// Config stores the bitrate divided by 1000, so 128000 becomes 128.
		configEntity.vedioBitrate = vedioSetting.nBitrate/1000;
		configEntity.vedioSize = vedioSetting.nWidth+"*"+vedioSetting.nHeight;
		configEntity.nCodec = vedioSetting.nCodec;
		Log.v(TAG,"update OnSetVedioPrama configEntity="+configEntity);
		ConfigService.SaveConfig(context);
		
		// The display mode is pushed to the engine only when not in server login mode.
		if(!configEntity.serverLoginMode){
			MeetingCore.GetInstance().setVideoDisplayMode(configEntity.vedioModel);
		}
	}
	
	/**
	 * Replaces the requested size with one of the camera's supported preview sizes. It uses an
	 * exact match when one exists; otherwise it uses the size picked during the scan, which starts
	 * from the first listed size. It does nothing when the camera reports no list, and a non-null
	 * list must hold at least one size.
	 */
	private static void setVideoPreviewSize(VideoSetting vedioSetting,Context context){
		
		List<Camera.Size> previewSizes = LocalVideoView.instance.getSupportedPreviewSizes();
		if(previewSizes != null){
			boolean isFind = false;
			
			Log.v(TAG,"-----------previewSizes.size="+previewSizes.size());
			
			int w = previewSizes.get(0).width;
			int h = previewSizes.get(0).height;
			
			int dw = 0;
            int dh = 0;
			
			for(int i=0;i<previewSizes.size();i++){
				 Camera.Size size = previewSizes.get(i);
				 Log.v(TAG,"SupportedPreviewSizes.....w="+size.width+",h"+size.height);
				 
				 // dw and dh hold the distances of the previous size, not of the best so far, so a
				 // size is taken when it is no farther than its predecessor in both width and
				 // height. At the first size both are 0, so only an exact match passes. For a
				 // 640*480 target over 1280*720, 800*600, 640*360: 800*600 is taken (160,120
				 // against 640,240), then 640*360 (0,120 against 160,120), and 640*360 is kept
				 // because no exact match exists.
				 if(Math.abs(size.width-vedioSetting.nWidth)<=dw  && Math.abs(size.height-vedioSetting.nHeight)<=dh){
					 w = size.width;
					 h = size.height;
				 }
				 
				 dw = Math.abs(size.width-vedioSetting.nWidth);
				 dh = Math.abs(size.height-vedioSetting.nHeight);
				 
				 if(size.width==vedioSetting.nWidth && size.height==vedioSetting.nHeight){
					 isFind = true;
					 vedioSetting.nWidth = size.width;
					 vedioSetting.nHeight = size.height;
					 Log.v(TAG,"[find]... setPreviewSize.w="+vedioSetting.nWidth+",h="+vedioSetting.nHeight);
					 break;
				 }
			}
			
			if(!isFind){
				Log.v(TAG,"[no find]... setPreviewSize.w="+w+",h="+h);
				vedioSetting.nWidth = w;
				vedioSetting.nHeight = h;
			}
		}
	}
	
	/**
	 * Applies the stored audio codec to the engine first. It then rebuilds video from the engine's
	 * current setting unless the change was audio only, speech mode is on, or the engine has no
	 * video setting yet. The rebuild uses the same preview and standard-size matching as
	 * OnSetVedioPrama and saves into the given config.
	 */
	public static void settingAudio(ConfigEntity configEntity, boolean isAudioChange, Context context) {
		AudioSetting audioSetting = new AudioSetting();
		VideoSetting vedioSetting = new VideoSetting();
		
		VideoSetting oldVedioSetting = MeetingCore.GetInstance().getVideoSetting();
		
		if("".equals(configEntity.audioNCodec)){
			audioSetting.nCodec = 6;
		}else{
			// The label is cut before its "K", so "12K Codec" gives 12 and codec id 5. Unknown
			// numbers fall back to id 6, as an empty label does.
			int audioNcodec = Integer.valueOf(configEntity.audioNCodec.substring(0,configEntity.audioNCodec.indexOf("K")));
			Log.v(TAG,"setAudioSetting audioNcodec="+audioNcodec);
			switch (audioNcodec) {
			case 8:
				audioSetting.nCodec = 4;
				break;
			case 12:
				audioSetting.nCodec = 5;
				break;
			case 24:
				audioSetting.nCodec = 6;
				break;
			case 32:
				audioSetting.nCodec = 7;
				break;
			default:
				audioSetting.nCodec = 6;
				break;
			}
		}
		
		Log.v(TAG,"update AudioSetting.nCodec="+audioSetting.nCodec);
		MeetingCore.GetInstance().setAudioSetting(audioSetting);
		
		Log.v(TAG,"update AudioSetting width="+vedioSetting.nWidth+",height="+vedioSetting.nHeight+",nBitrate"+vedioSetting.nBitrate+",nFrameRate="+vedioSetting.nFrameRate);
		
		// Zero fields of the old setting fall back to 10 fps, a 128000 bitrate and a 320*240 size.
		if (!isAudioChange && !XmlUtil.getSpeechMode(context) && null != oldVedioSetting) {
	        // 动态设置视频参数
			vedioSetting.nFrameRate = oldVedioSetting.nFrameRate == 0 ? 10 : oldVedioSetting.nFrameRate;
			vedioSetting.nBitrate = oldVedioSetting.nBitrate == 0 ? 128000 : oldVedioSetting.nBitrate;
			vedioSetting.nWidth = oldVedioSetting.nWidth == 0 ? 320 : oldVedioSetting.nWidth;
			vedioSetting.nHeight = oldVedioSetting.nHeight == 0 ? 240 : oldVedioSetting.nHeight;
			vedioSetting.nCodec = 6;
			// The calculator limits set next take these values, with the bitrate in thousands,
			// before the size is matched to the camera.
			vedioSetting.nKeyFrameInterval = vedioSetting.nFrameRate * 2;
			
			//计算码率
			CaculateVideoParamsUtils.getInstance().setMaxBitrate(
					vedioSetting.nBitrate / 1000);
			CaculateVideoParamsUtils.getInstance().setnMaxVideoWidth(
					vedioSetting.nWidth);
			CaculateVideoParamsUtils.getInstance().setnMaxVideoHeight(
					vedioSetting.nHeight);
			CaculateVideoParamsUtils.getInstance().setMaxFrameRate(
					vedioSetting.nFrameRate);
			
			setVideoPreviewSize(vedioSetting,context);
			
			int w= vedioSetting.nWidth;
			int h= vedioSetting.nHeight;
			
			videosizeStandard = SystemInitor.getInstance().getVideosizeStandard();
			
			List<String> resultList = new ArrayList<String>();
			
			for (int i = 0; i < videosizeStandard.size(); i++) {
				
				String str[] = videosizeStandard.get(i).split("\\*");
				int wi = Integer.valueOf(str[0]);
				int hi = Integer.valueOf(str[1]);
				
				if(wi<=w && hi<=h){
					resultList.add(videosizeStandard.get(i));
				}
			}
			
			if(resultList.size()>0){
				String str[] = resultList.get(resultList.size() - 1).split("\\*");
				vedioSetting.nWidth = Integer.valueOf(str[0]);
				vedioSetting.nHeight = Integer.valueOf(str[1]);
			}
			LocalVideoView.instance.reSetVedioPrama(vedioSetting);

			MeetingCore.GetInstance().setVideoSetting(vedioSetting, 9);

			configEntity.vedioFrameRate = vedioSetting.nFrameRate;
			configEntity.vedioBitrate = vedioSetting.nBitrate / 1000;
			configEntity.vedioSize = vedioSetting.nWidth + "*"
					+ vedioSetting.nHeight;
			configEntity.nCodec = vedioSetting.nCodec;
			Log.v(TAG, "update OnSetVedioPrama configEntity=" + configEntity);
			ConfigService.SaveConfig(context);

			if (!configEntity.serverLoginMode) {
				MeetingCore.GetInstance().setVideoDisplayMode(
						configEntity.vedioModel);
			}
		}
	}
	
	
	/**
	 * Rebuilds audio and, outside speech mode, video purely from the stored config. It does no
	 * preview matching, no standard-size snapping and no saving. Unlike settingAudio, it applies
	 * video before audio and never reads isAudioChange.
	 */
	public static void settingAudioFromLocal(ConfigEntity configEntity,
			boolean isAudioChange, Context context) {
		AudioSetting audioSetting = new AudioSetting();
		
		VideoSetting vedioSetting = new VideoSetting();
		
		// As in settingAudio, an empty label falls back to 24K; otherwise the label must contain
		// a "K" preceded by a number.
		int audioNcodec = "".equals(configEntity.audioNCodec) ? 24 : Integer.valueOf(configEntity.audioNCodec.substring(
				0, configEntity.audioNCodec.indexOf("K")));
		Log.v(TAG, "setAudioSetting audioNcodec=" + audioNcodec);
		switch (audioNcodec) {
		case 8:
			audioSetting.nCodec = 4;
			break;
		case 12:
			audioSetting.nCodec = 5;
			break;
		case 24:
			audioSetting.nCodec = 6;
			break;
		case 32:
			audioSetting.nCodec = 7;
			break;
		default:
			audioSetting.nCodec = 6;
			break;
		}
		
		if (!XmlUtil.getSpeechMode(context)) {
			    vedioSetting.nFrameRate = configEntity.vedioFrameRate;
	            // adjustBitrate returns thousands for the stored size, and the result is scaled
	            // back by 1000. The size string must be "W*H" or the parse below fails.
	            vedioSetting.nBitrate = CaculateVideoParamsUtils.getInstance().adjustBitrate(configEntity.vedioSize) * 1000;
	            String  vSize[] = configEntity.vedioSize.split("\\*");
				vedioSetting.nWidth = Integer.valueOf(vSize[0]);
				vedioSetting.nHeight = Integer.valueOf(vSize[1]);
				vedioSetting.nCodec = 6;
				vedioSetting.nKeyFrameInterval = vedioSetting.nFrameRate * 2;
				
				// The video view is updated only if one exists, while the engine is updated either
				// way.
				if (LocalVideoView.instance != null) {
					LocalVideoView.instance.reSetVedioPrama(vedioSetting);
				}
				MeetingCore.GetInstance().setVideoSetting(vedioSetting, 9);
				
				if(!configEntity.serverLoginMode){
					MeetingCore.GetInstance().setVideoDisplayMode(configEntity.vedioModel);
				}
		}
		
		Log.v(TAG,"update AudioSetting.nCodec="+audioSetting.nCodec);
		MeetingCore.GetInstance().setAudioSetting(audioSetting);
		
		Log.v(TAG,"update AudioSetting width="+vedioSetting.nWidth+",height="+vedioSetting.nHeight+",nBitrate"+vedioSetting.nBitrate+",nFrameRate="+vedioSetting.nFrameRate);
	}
}
