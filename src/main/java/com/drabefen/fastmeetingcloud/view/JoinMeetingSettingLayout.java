package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The settings page before sign-in (SettingActivity, from the sign-in and join screens): the rows of
 * the home settings tab (RoomListSettingLayout: About, Feedback, privacy settings, the virtual
 * background; no user centre), but the server row stays, as signed out the server is chosen here.
 */
public class JoinMeetingSettingLayout extends RoomListSettingLayout {

    public JoinMeetingSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initSettingsSection() {
        // Replaces RoomListSettingLayout's step without calling it: only hiddenRow is hidden here.
        this.hiddenRow.setVisibility(GONE);
    }
}
