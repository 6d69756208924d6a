package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.AppCache;
import com.drabefen.fastmeetingcloud.R;

/**
 * The settings of the join screen (SettingActivity): whether a meeting is joined with the
 * microphone and with the camera on (AppCache). Smallest form, written from its caller: the boxes
 * are read again on refreshSettings.
 */
public class JoinMeetingSettingLayout extends LinearLayout {
    private final CheckBox audioCheck;
    private final CheckBox videoCheck;

    public JoinMeetingSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        audioCheck = new CheckBox(context);
        audioCheck.setText(R.string.join_setting_audio);
        videoCheck = new CheckBox(context);
        videoCheck.setText(R.string.join_setting_video);
        addView(audioCheck);
        addView(videoCheck);
        audioCheck.setOnCheckedChangeListener((v, checked) -> AppCache.setCustomAudioState(checked));
        videoCheck.setOnCheckedChangeListener((v, checked) -> AppCache.setCustomVideoState(checked));
    }

    public void refreshSettings() {
        audioCheck.setChecked(AppCache.isCustomAudioEnable());
        videoCheck.setChecked(AppCache.isCustomVideoEnable());
    }
}
