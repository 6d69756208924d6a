package com.drabefen.fastmeetingcloud;

import com.drabefen.fastmeetingcloud.util.MeetingUtils;

/**
 * Room node ids kept per room id, the camera and mark-guide choices and the screen-share
 * resolution: util.MeetingUtils under the names the room list and meeting screens use.
 */
public final class RoomNodeStore {

    private RoomNodeStore() {
    }

    /**
     * put, saveRoomNode and saveRoomNodeId all write through the same MeetingUtils call.
     */
    public static void put(long roomId, String nodeId) {
        MeetingUtils.setRoomNodeIdByRoomId(roomId, nodeId);
    }

    public static void saveRoomNode(long roomId, String nodeId) {
        MeetingUtils.setRoomNodeIdByRoomId(roomId, nodeId);
    }

    public static void saveRoomNodeId(long roomId, String nodeId) {
        MeetingUtils.setRoomNodeIdByRoomId(roomId, nodeId);
    }

    public static String getRoomNodeId(long roomId) {
        return MeetingUtils.getRoomNodeId(roomId);
    }

    /**
     * Every method forwards to MeetingUtils. Nothing is cached here, so reads see the latest
     * write.
     */
    public static boolean isCameraRequired() {
        return MeetingUtils.isNeedOpenCamera();
    }

    public static boolean shouldShowMarkGuide() {
        return MeetingUtils.shouldShowMarkGuide();
    }

    public static void setMarkGuideShown() {
        MeetingUtils.setMarkGuideHaveShow();
    }

    /** The saved screen-share resolution (0 or 1), or the given default while none is saved. */
    public static int getNode(int defaultResolution) {
        return MeetingUtils.getVncShareResolution(defaultResolution);
    }
}
