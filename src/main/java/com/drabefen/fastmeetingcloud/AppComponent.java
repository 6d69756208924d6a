package com.drabefen.fastmeetingcloud;

/**
 * Singleton created when Instance is first loaded. Fields are not synchronized, and they stay null
 * until setConfigs and again after clear.
 */
public class AppComponent {
    private MeetingModel2 userInfo;
    private MeetingRoom serverConfig;
    private MeetingView roomInfo;

    public static AppComponent getInstance() {
        return Instance.instance;
    }


    public MeetingModel2 getUserInfo() {
        return userInfo;
    }


    public MeetingRoom getServerConfig() {
        return serverConfig;
    }

    public MeetingView getRoomInfo() {
        return roomInfo;
    }

    public void setConfigs(MeetingModel2 userInfo, MeetingRoom serverConfig, MeetingView roomInfo) {
        this.serverConfig = serverConfig;
        this.userInfo = userInfo;
        this.roomInfo = roomInfo;
    }


    public void clear(){
        serverConfig = null;
        userInfo = null;
        roomInfo = null;
    }

    private static class Instance {
        private static AppComponent instance = new AppComponent();
    }
}
