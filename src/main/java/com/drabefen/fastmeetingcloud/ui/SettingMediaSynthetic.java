/*
 * Shows and edits the mixed audio/video encoding settings held by MeetingCore. onCreate registers
 * this activity as the settings listener and requests the current setting on a worker thread.
 * onGetAVMixSetting stores the result in the static setting and posts SHOW, whose handler fills
 * the codec and size labels and both seek bars. User edits live only in those labels and in
 * frameValue and bitValue until backOperate compares them with setting, writes back any changed
 * fields, calls setAVMixSetting if anything differed, and closes.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.AVMixSetting;
import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.engine.SeetingBaseEvent;
import com.drabefen.fastmeetingcloud.util.SystemInitor;

import java.util.Arrays;

public class SettingMediaSynthetic extends BaseActivity implements SeetingBaseEvent {

	/**
	 * Labels for the audio codec dialog; backOperate parses the number before "K" to pick an
	 * encoder id.
	 */
	private String[] items = { "6K Codec", "12K Codec", "24K Codec", "32K Codec" };

	private String[] itemsVideo;
	public static SettingMediaSynthetic instance;
	/**
	 * Last setting delivered by onGetAVMixSetting; it stays null until that callback arrives, and
	 * backOperate edits this same object before saving it.
	 */
	private static AVMixSetting setting;

	private static TextView tvAudio;
	private static TextView tvVideo;
	/**
	 * Frame rate chosen on the seek bar, never below 1.
	 */
	private static int frameValue;
	private TextView tvFrame;
	/**
	 * Bitrate chosen on the seek bar in kbps, never below 10; setting stores bits per second, so
	 * backOperate multiplies by 1000.
	 */
	private static int bitValue;
	private TextView tvBit;

	private static final String TAG = "SettingMediaSynthetic";
	private AlertDialog.Builder builder = null;
	private AlertDialog.Builder builderVideo = null;
	private static final int SHOW = 1;
	/**
	 * Runs the SHOW view updates on the handler's thread rather than on whichever thread delivers
	 * onGetAVMixSetting.
	 */
	private static final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW:
				// Map the audio encoder id to the codec label shown in the list
				int value = 6;
				// Encoder id 6 shows as 24K, 7 as 32K and 9 as 12K; any other id, including 8,
				// keeps the 6K default.
				switch (setting.nAudioEncoderID) {
				case 6: {
					value = 24;
				}
					break;
				case 7: {
					value = 32;
				}
					break;
				case 9: {
					value = 12;
				}
					break;
				}

				tvAudio.setText(value + "K Codec");
				tvVideo.setText(setting.nVideoWidth + "*" + setting.nVideoHeight);
				seekbarFrame.setProgress(setting.nVideoFrameRate);
				frameValue = setting.nVideoFrameRate;
				// The bitrate is converted to kbps for the seek bar, so 512000 becomes progress
				// 512.
				seekbarBit.setProgress(setting.nVideoBitrate / 1000);
				bitValue = setting.nVideoBitrate / 1000;
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_media_synthetic);
		getTopNavigation().setTitle(R.string.sys_set_params);
		itemsVideo = SystemInitor.toStringArray(SystemInitor.getInstance().getVideosizeStandard());
		instance = this;
		MeetingCore.GetInstance().SeetingBaseEvent(this);

		tvAudio = (TextView) findViewById(R.id.sett_audio_title);
		tvVideo = (TextView) findViewById(R.id.sett_media_vedio_title);

		tvFrame = (TextView) findViewById(R.id.sett_media_frame_title);
		// Placeholder labels shown until SHOW fills in the stored values.
		tvFrame.setText("10" + getString(R.string.sys_set_dw));
		tvBit = (TextView) findViewById(R.id.sett_media_bit_title);
		tvBit.setText("100" + UNIT_BIT);

		// The request runs off the UI thread, and the answer arrives through onGetAVMixSetting
		// rather than as a return value.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					MeetingCore.GetInstance().getAVMixSetting();
				} catch (Exception e) {
					Log.e(TAG, "getAVMixSetting exception", e);
				}
			}
		}).start();

		seekbarFrame = (SeekBar) findViewById(R.id.podplayer_seekBar2);
		seekbarFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 0 is clamped to 1 fps, so the saved frame rate is never zero.
				if (progress <= 1) {
					tvFrame.setText("1" + getString(R.string.sys_set_dw));
					frameValue = 1;
				} else {
					tvFrame.setText(progress + getString(R.string.sys_set_dw));
					frameValue = progress;
				}
			}
		});

		seekbarBit = (SeekBar) findViewById(R.id.podplayer_seekBar1);
		seekbarBit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Values up to 10 are clamped to 10 kbps, so dragging to 0 still saves 10000 bps.
				if (progress <= 10) {
					tvBit.setText("10" + UNIT_BIT);
					bitValue = 10;
				} else {
					tvBit.setText(progress + UNIT_BIT);
					bitValue = progress;
				}
			}
		});

	}

	private static SeekBar seekbarFrame;
	private static SeekBar seekbarBit;
	private static final String UNIT_BIT = "kbps";

	public void click_audio(View view) {
		Log.v(TAG, "点击了>音频解码器");
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sys_set_clodc);
		int index = 0;
		// Preselects the row that matches the current label and falls back to the first row when
		// the search returns a negative index.
		index = Arrays.binarySearch(items, tvAudio.getText().toString());
		if (index < 0)
			index = 0;
		builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvAudio.setText(items[which]);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	public void click_video(View view) {
		Log.v(TAG, "点击了>视频采集大小");
		builderVideo = new AlertDialog.Builder(this);
		builderVideo.setTitle(R.string.sys_set_caiji);
		int index = 0;
		index = Arrays.binarySearch(itemsVideo, tvVideo.getText().toString());
		builderVideo.setSingleChoiceItems(itemsVideo, index, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvVideo.setText(itemsVideo[which]);
				dialog.dismiss();
			}
		});
		builderVideo.setNegativeButton(R.string.cancel, null);
		builderVideo.show();
	}

	@Override
	public void onGetAVMixSetting(AVMixSetting syntheticSetting) {
		setting = syntheticSetting;
		Log.v(TAG, "AudioEncoder=" + syntheticSetting.nAudioEncoderID + ",frame=" + syntheticSetting.nVideoFrameRate
				+ ",bit" + syntheticSetting.nVideoBitrate);
		handler.sendEmptyMessage(SHOW);
	}

	@Override
	public void backOperate(View view) {
		boolean flag = false;
		// With no delivered setting there is nothing to compare or save, so the screen just
		// closes.
		if (setting == null) {
			finish();
			return;
		}
		if (setting.nVideoFrameRate != frameValue) {
			setting.nVideoFrameRate = frameValue;
			// The key frame interval is kept at twice the frame rate; for example, 15 fps gives
			// 30.
			setting.nVideoKeyFrameInterval = frameValue * 2;
			flag = true;
		}

		if (setting.nVideoBitrate != bitValue * 1000) {
			setting.nVideoBitrate = bitValue * 1000;
			flag = true;
		}

		if (!tvAudio.getText().equals(setting.nAudioEncoderID + "K Codec")) {
			// Map the selected codec label back to its encoder id
			int value = Integer.valueOf(tvAudio.getText().toString().substring(0, tvAudio.getText().toString().indexOf("K")));
			switch (value) {
			case 6:
				setting.nAudioEncoderID = 8;
				flag = true;
				break;
			case 12:
				setting.nAudioEncoderID = 9;
				flag = true;
				break;
			case 24:
				setting.nAudioEncoderID = 6;
				flag = true;
				break;
			case 32:
				setting.nAudioEncoderID = 7;
				flag = true;
				break;
			default:
				setting.nAudioEncoderID = 8;
				flag = true;
			}
		}
		if (!tvVideo.getText().toString().equalsIgnoreCase(setting.nVideoWidth + "*" + setting.nVideoHeight)) {
			// Width and height are read from fixed character positions, so "640*480" gives 640 and
			// 480; both dimensions must be exactly three digits to parse.
			setting.nVideoWidth = Integer.valueOf(tvVideo.getText().toString().substring(0, 3));
			setting.nVideoHeight = Integer.valueOf(tvVideo.getText().toString().substring(4, 7));
			flag = true;
		}

		// setAVMixSetting is called once, and only when at least one field changed.
		if (flag) {
			Log.v(TAG, "save syntheticSetting --" + setting.nAudioEncoderID + ",frame=" + setting.nVideoFrameRate + ",bit"
					+ setting.nVideoBitrate);
			MeetingCore.GetInstance().setAVMixSetting(setting);
		}
		finish();
	}

	@Override
	public void onClose() {

	}
}
