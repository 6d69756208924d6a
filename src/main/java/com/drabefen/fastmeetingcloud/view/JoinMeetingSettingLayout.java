package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The settings page before sign-in (SettingActivity, from the sign-in and join screens): the whole
 * SettingLayout, server row included. Written from its caller (refreshSettings is SettingLayout's);
 * the hooks that RoomListSettingLayout fills in are left as they come, but for the user-centre row,
 * which it hides as RoomListSettingLayout and MeetingSettingLayout do (signed out there is no token).
 */
public class JoinMeetingSettingLayout extends SettingLayout {

    public JoinMeetingSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void initSettingsSection() { }
    @Override protected void openVirtualBackground() { }
    @Override protected void openAdvanced() { }
    @Override protected void openLog() { }
    @Override protected void openCallSettings() { }
    @Override protected void openHelp() { }
    @Override public void onNetTypeChanged(int netType) { }
    @Override protected void initNetwork() { userCenterRow.setVisibility(GONE); }
    @Override protected void initMeeting() { }
    @Override protected void initUser() { }
}
