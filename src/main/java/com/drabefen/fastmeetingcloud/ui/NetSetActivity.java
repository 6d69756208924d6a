/*
 * Settings screen with a speech on/off switch and an update check. The switch starts from
 * XmlUtil's stored speech mode, and its listener writes each change back right away. The update
 * row hands this activity to UpdateManager and starts a check. Leaving by the back button or the
 * back key sets serverLoginMode to false and IsSaveDefaultServer to true, then saves the config.
 * After that, the login screens use SystemInitor's server address.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.UpdateManager;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.SwitchButton;

public class NetSetActivity extends BaseActivity {

    private static final String TAG = "NetSetActivity";
    private SwitchButton speechSwitchButton;
    /**
     * Config returned by LoadConfig in initUI. It is changed and saved when the screen is left.
     */
    private ConfigEntity configEntity;

    public void backOperate(View v) {
        try {
            // Forces the default server when leaving, so login_meeting on both login screens takes
            // SystemInitor's address.
            configEntity.serverLoginMode = false;
            configEntity.IsSaveDefaultServer = true;
            ConfigService.SaveConfig(this);
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * The switch first reflects the stored mode. The listener then saves every change through
     * XmlUtil.
     */
    public void initSpeech() {
        speechSwitchButton.setChecked(XmlUtil
                .getSpeechMode(getApplicationContext()));
        speechSwitchButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        XmlUtil.setSpeechMode(getApplicationContext(), isChecked);
                    }
                });

    }

    public void initUI() {
        findViewById(R.id.networksetting).setBackgroundResource(
                R.drawable.settings_background);

        configEntity = ConfigService.getConfigEntityInstance();
        speechSwitchButton = (SwitchButton) findViewById(R.id.net_switch_speech);

        // This LoadConfig result is the object that backOperate and onKeyDown change and save.
        configEntity = ConfigService.LoadConfig(this);
        initSpeech();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_set_update:
                // Update check using mode 1 and this activity, with both flags passed to
                // checkUpdate set to true.
                UpdateManager mUpdateManager = UpdateManager.getInstance();
                mUpdateManager.setActivity(this);
                mUpdateManager.setUpdateMode(1);
                mUpdateManager.checkUpdate(true, true);
                break;
            case R.id.network_set_speech:
                // Tapping the speech row flips the switch to the opposite state.
                if (this.speechSwitchButton.isChecked()) {
                    this.speechSwitchButton.setChecked(false);
                } else {
                    this.speechSwitchButton.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.setSceernOrient(this, R.layout.network_setting);
        this.getTopNavigation().setTitle(R.string.login_btn_setting);
        initUI();
        Log.v(TAG, "NetSetActivity onCreate...");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event applies the same reset and save as backOperate.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            configEntity.serverLoginMode = false;
            configEntity.IsSaveDefaultServer = true;
            ConfigService.SaveConfig(this);
            finish();
        }
        return false;
    }


}
