/*
 * Provides the in-meeting settings screen: offline-user display, meeting sound, video capture
 * size, and links to the about and media composition screens. initUi binds the views and reads the
 * ConfigEntity. initData then builds the list of video sizes and sets the staged frame rate,
 * bitrate and audio codec. The back key and backOperate run the same commit step. It copies staged
 * values that differ into the configuration, saves, reapplies audio settings, returns result code
 * 204 and finishes. The sound switch is also stored on every tap, outside ConfigEntity.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.CustomerAlertDialog;
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.engine.UpdateMeetingInfo;
import com.drabefen.fastmeetingcloud.util.SystemInitor;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class MainTopRightSetting extends BaseActivity {

    private static final String TAG = "MainTopRightSetting";

    private RelativeLayout videoLayout;
    private RelativeLayout soundLayout;
    private TextView tvVideo;
    private SwitchButton showOfflineUser;
    private SwitchButton soundSwitchButton;

    private AlertDialog.Builder builderVideo = null;

    /**
     * Sizes offered by click_video, filled in initData either from the server-limited standard
     * list or, in server login mode, from the composite list.
     */
    private String[] itemsVideo;

    /**
     * Audio codec labels; initData uses index 1 as the server-login default and index 2 as the
     * client-login default when no codec is saved.
     */
    private String[] items = { "8K Codec", "12K Codec", "24K Codec", "32K Codec" };

    /**
     * Staged values compared with ConfigEntity on exit; in this class they are set only in
     * initData.
     */
    private int frameValue;
    private int bitValue;
    private String audioValue;

    private ConfigEntity configEntity;
    /**
     * Static reference to the current screen, assigned in onCreate.
     */
    public static MainTopRightSetting instance = null;
    
    private List<String> videosizeStandard = new ArrayList<String>();
    
    private List<String> videosizeSuportStandard = new ArrayList<String>();
    
    private boolean isPurAudioProduct;

    @Override
    public void backOperate(View view) {
        // Same commit logic as the back-key branch of onKeyDown; a change to one should be made to
        // the other.
        boolean isChange = false;
        if (configEntity.showOfflineUser != showOfflineUser.isChecked()) {
            configEntity.showOfflineUser = showOfflineUser.isChecked();
            isChange = true;
            // Turning the option on asks the core for the offline user list; turning it off clears
            // them through MainActivity.instance, which must not be null.
            if (showOfflineUser.isChecked()) {
                MeetingCore.GetInstance().reqOfflineUserList();
            } else {
                MainActivity.instance.OnRemoveAllOfflineUser();
            }
        }
        
        if (configEntity.vedioFrameRate != frameValue) {
            configEntity.vedioFrameRate = frameValue;
            isChange = true;
        }

        if (configEntity.vedioBitrate != bitValue) {
            configEntity.vedioBitrate = bitValue;
            isChange = true;
        }

        if (!configEntity.audioNCodec.equals(audioValue)) {
            configEntity.audioNCodec = audioValue;
            isChange = true;
        }
        
        // The size check ignores case, so the config is updated only when the label text really
        // differs.
        if (!configEntity.vedioSize.equalsIgnoreCase(tvVideo.getText().toString())) {
            configEntity.vedioSize = tvVideo.getText().toString();
            isChange = true;
        }
        
        // The video model is forced to 2 on every exit, so any other stored value on its own
        // triggers a save.
        if (configEntity.vedioModel != 2) {
            configEntity.vedioModel = 2;
            isChange = true;
        }
        // Saving and reapplying audio settings happen only when at least one field above changed.
        if (isChange) {
            Log.v(TAG, "save systemSetting --" + configEntity);
            ConfigService.SaveConfig(MainTopRightSetting.this);
            UpdateMeetingInfo.settingAudioFromLocal(configEntity, isPurAudioProduct, MainTopRightSetting.this);
        }
        
        // Meeting sound lives in XmlUtil storage, not in ConfigEntity; click_sound has usually
        // written it already, so this only catches a mismatch.
        if (soundSwitchButton.isChecked() != XmlUtil.getSoundSwitch(MainTopRightSetting.this)) {
            XmlUtil.setSoundSwitch(MainTopRightSetting.this, soundSwitchButton.isChecked());
        }

        // Result code 204 lets the calling screen tell that settings were closed through this
        // path.
        MainTopRightSetting.this.setResult(204);
        MainTopRightSetting.this.finish();
    }

    public void click_about(View view) {
        Intent intent = new Intent(MainTopRightSetting.this, AboutActivity.class);
        startActivity(intent);
    }

    public void click_media(View view) {
        Log.v(TAG, "点击了>调节媒体合成参数");
        Intent intent = new Intent();
        intent.setClass(MainTopRightSetting.this, SettingMediaSynthetic.class);
        startActivity(intent);
    }

    public void click_offLine(View view) {
        if (showOfflineUser.isChecked()) {
            showOfflineUser.setChecked(false);
        } else {
            showOfflineUser.setChecked(true);
        }
    }

    public void click_sound(View view) {
        boolean isCheck = soundSwitchButton.isChecked();
        soundSwitchButton.setChecked(!isCheck);
        // The new state is stored at once, so it persists even if the screen closes without the
        // back handling.
        XmlUtil.setSoundSwitch(getApplicationContext(), !isCheck);
    }

    public void click_video(View view) {
        Log.v(TAG, "点击了>视频采集大小");
        // The label text must match an entry exactly: with items {"320*240","640*480"} and label
        // "640*480", checkedItem ends at 1.
        String curVideosize = tvVideo.getText().toString();
        int checkedItem = 0;
        // If the current size is not in itemsVideo, checkedItem ends up equal to its length, so no
        // item is pre-selected.
        for (String itemStr : itemsVideo) {
            if (itemStr.equals(curVideosize)) {
                break;
            }
            checkedItem++;
        }

        AlertDialog.Builder builder = new CustomerAlertDialog.Builder(MainTopRightSetting.this);
        builder.setTitle(R.string.sys_set_caiji);
        builder.setSingleChoiceItems(itemsVideo, checkedItem,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking a size only changes the label; the config takes it from tvVideo
                        // when the screen is closed.
                        tvVideo.setText(itemsVideo[which]);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public void initUi(){
    	// The starting intent must carry extras with isPurAudioProduct, since getExtras() is
    	// dereferenced directly.
    	isPurAudioProduct = getIntent().getExtras().getBoolean("isPurAudioProduct");
        configEntity = ConfigService.getConfigEntityInstance();
        getTopNavigation().setTitle(R.string.sys_set_title);
        videoLayout = (RelativeLayout) findViewById(R.id.sett_layout_video);
        soundLayout = (RelativeLayout) findViewById(R.id.sett_layout_metting_sound);
        // Speech mode or an audio-only product hides both the video size row and the sound row.
        if (XmlUtil.getSpeechMode(getApplicationContext()) || isPurAudioProduct) {
            videoLayout.setVisibility(View.GONE);
            soundLayout.setVisibility(View.GONE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
            soundLayout.setVisibility(View.VISIBLE);
        }
        tvVideo = (TextView) findViewById(R.id.sett_video_title);
        
        
        showOfflineUser = (SwitchButton) findViewById(R.id.sett_metting_user);
        showOfflineUser.setChecked(configEntity.showOfflineUser);
        
        soundSwitchButton = (SwitchButton) findViewById(R.id.sett_metting_sound);
        soundSwitchButton.setChecked(XmlUtil.getSoundSwitch(getApplicationContext()));
        Log.v(TAG, "" + configEntity.showOfflineUser);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUi looks up views, and initUi must run before
        // initData, which reads configEntity and tvVideo.
        setContentView(R.layout.system_setting);

        instance = this;
        initUi();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, so auto-repeat events from a held key do not
        // commit or finish twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            boolean isChange = false;
            if (configEntity.showOfflineUser != showOfflineUser.isChecked()) {
                configEntity.showOfflineUser = showOfflineUser.isChecked();
                isChange = true;
                if (showOfflineUser.isChecked()) {
                    MeetingCore.GetInstance().reqOfflineUserList();
                } else {
                    MainActivity.instance.OnRemoveAllOfflineUser();
                }
            }

            if (configEntity.vedioFrameRate != frameValue) {
                configEntity.vedioFrameRate = frameValue;
                isChange = true;
            }

            if (configEntity.vedioBitrate != bitValue) {
                configEntity.vedioBitrate = bitValue;
                isChange = true;
            }
            
            if (!configEntity.audioNCodec.equals(audioValue)) {
                configEntity.audioNCodec = audioValue;
                isChange = true;
            }

            if (!configEntity.vedioSize.equalsIgnoreCase(tvVideo.getText().toString())) {
                configEntity.vedioSize = tvVideo.getText().toString();
                isChange = true;
            }
            if (configEntity.vedioModel != 2) {
                configEntity.vedioModel = 2;
                isChange = true;
            }

            if (isChange) {
                Log.v(TAG, "save systemSetting --" + configEntity);
                ConfigService.SaveConfig(MainTopRightSetting.this);
                UpdateMeetingInfo.settingAudioFromLocal(configEntity, isPurAudioProduct, MainTopRightSetting.this);
            }

            if (soundSwitchButton.isChecked() != XmlUtil.getSoundSwitch(MainTopRightSetting.this)) {
                XmlUtil.setSoundSwitch(MainTopRightSetting.this, soundSwitchButton.isChecked());
            }
            
            MainTopRightSetting.this.setResult(204);
            MainTopRightSetting.this.finish();
        }
        // Returns false for every key, including after the back key has committed and finished.
        return false;
    }

    public void initData() {
        
        // The server maximum is stored as "W*H"; the asterisk is escaped for the regex split, so
        // "1280*720" gives 1280 and 720, and a non-numeric part throws NumberFormatException.
        String[] serverVideoSize = configEntity.serverVideoSize.split("\\*");
        
        
        int width = Integer.valueOf(serverVideoSize[0]);
            
        int height = Integer.valueOf(serverVideoSize[1]);
        
        
        
    	videosizeStandard = SystemInitor.getInstance().getVideosizeStandard();
    	
    	// 只保留不超过服务器支持大小的视频尺寸
    	for (int i=0; i<videosizeStandard.size(); i++) {
    	    
    		String[] videoSize = videosizeStandard.get(i).split("\\*");
            
        	int videoWidth = Integer.valueOf(videoSize[0]);
        	
        	int videoHeight = Integer.valueOf(videoSize[1]);
        	
        	// Both sides must fit: with a 1280*720 maximum, 640*480 is kept while 1920*1080 and
        	// 1280*960 are dropped.
        	if (videoWidth <= width && videoHeight <= height) {
        		videosizeSuportStandard.add(videosizeStandard.get(i));
        	}
        }
    	
        itemsVideo = SystemInitor.toStringArray(videosizeSuportStandard);
        
        // An empty saved codec is treated as a first run. Server mode picks item 1 of the
        // composite list, "12K Codec", 5 fps and bitrate 64. Client mode keeps the saved size and
        // rates with "24K Codec".
        if ("".equals(configEntity.audioNCodec)) {
            if (configEntity.serverLoginMode) {
                itemsVideo = SystemInitor.toStringArray(SystemInitor.getInstance().getVideosizeComposite());
                // Requires the composite list to hold at least two sizes, or this index throws.
                tvVideo.setText(itemsVideo[1]);
                audioValue = items[1];
                frameValue = 5;
                bitValue = 64;
            } else {
                tvVideo.setText(configEntity.vedioSize);  // 视频采集大小
                audioValue = items[2];
                frameValue = configEntity.vedioFrameRate;
                bitValue = configEntity.vedioBitrate;
            }
        } else {
            if (configEntity.serverLoginMode) {
                // In server login mode the composite list replaces the filtered list, so the
                // server-size limit is not applied to what click_video offers.
                itemsVideo = SystemInitor.toStringArray(SystemInitor.getInstance().getVideosizeComposite());
            }
            // A saved 1920*1080 is shown as 1280*720; on exit the label then differs from the
            // config, so 1280*720 is stored and the config is saved.
            if ("1920*1080".equals(configEntity.vedioSize)) {
                tvVideo.setText("1280*720");
            } else {
                tvVideo.setText(configEntity.vedioSize);
            }
            audioValue = configEntity.audioNCodec;
            frameValue = configEntity.vedioFrameRate;
            bitValue = configEntity.vedioBitrate;
        }
    }

}
