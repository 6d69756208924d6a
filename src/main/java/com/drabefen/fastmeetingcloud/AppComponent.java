/*
 * Process-wide holder for three objects that setConfigs stores together and clear drops together.
 * getInstance returns one instance, created lazily through the holder-class idiom.
 */
package com.drabefen.fastmeetingcloud;

public class AppComponent {
    private ComponentRegistry userInfo;
    private MeetingRoom serverConfig;
    private LayoutBinding roomInfo;

    public static AppComponent getInstance() {
        return Instance.instance;
    }


    public ComponentRegistry getMeetingComponent() {
        return userInfo;
    }


    public MeetingRoom getServerConfig() {
        return serverConfig;
    }

    public LayoutBinding getRoomInfo() {
        return roomInfo;
    }

    /**
     * Getters return null until this runs and again after clear.
     */
    public void setConfigs(ComponentRegistry userInfo, MeetingRoom serverConfig, LayoutBinding roomInfo) {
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
