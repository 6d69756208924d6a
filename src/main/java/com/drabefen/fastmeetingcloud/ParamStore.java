package com.drabefen.fastmeetingcloud;

/**
 * The web-bridge store as the meeting UI and CustomDialog name it: the same values, bridge class
 * and page as ActivityStackManager (GroupRoomModel fills it there, GroupMeetingInterface reads it
 * here).
 */
public class ParamStore {
    /**
     * Holds no state of its own. Every call goes straight to ActivityStackManager, so values
     * written under either name are seen through both.
     */
    private static final ParamStore instance = new ParamStore();

    public static ParamStore getInstance() {
        return instance;
    }

    public Object getParam(String key) {
        return ActivityStackManager.getInstance().getData(key);
    }

    public void sendToWeb(String message) {
        ActivityStackManager.getInstance().callJs(message);
    }

    /**
     * Passes the class on to ActivityStackManager.setTargetClass. Nothing is kept here.
     */
    public void add(Class<?> clazz) {
        ActivityStackManager.getInstance().setTargetClass(clazz);
    }
}
