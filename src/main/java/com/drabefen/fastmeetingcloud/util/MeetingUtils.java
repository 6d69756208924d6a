/*
 * Static helpers for meeting state and stored preferences, all reached through AppEnvironment's
 * application context. They cover the camera decision from the audio-only flag, a one-time
 * mark-guide flag, a node id per room, and a share resolution stored under "Resolution".
 */
package com.drabefen.fastmeetingcloud.util;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.sdk.utils.ShareUtil;

public class MeetingUtils {

    public static boolean isNeedOpenCamera() {
        boolean ret = true;
        if (MeetingModel.getInstance().isAudioOnly()) {
            ret = false;
        }
        return ret;
    }

    public static boolean shouldShowMarkGuide() {
        return !XmlUtil.getMarkGuide(AppEnvironment.getInstance().getApplicationContext());
    }

    public static void setMarkGuideHaveShow() {
        XmlUtil.setMarkGuide(AppEnvironment.getInstance().getApplicationContext(), true);
    }

    /**
     * The key is String.valueOf(roomId), so room 123 is stored under "123"; set, get and clear
     * must all pass the same long.
     */
    public static void clearRoomNodeId(long roomId) {
        ShareUtil.removeShare(AppEnvironment.getInstance().getApplicationContext(),
                String.valueOf(roomId));
    }

    public static void setRoomNodeIdByRoomId(long roomId, String nodeId) {
        ShareUtil.setShare(AppEnvironment.getInstance().getApplicationContext(),
                String.valueOf(roomId), nodeId);
    }

    public static String getRoomNodeId(long roomId) {
        return ShareUtil.getString(AppEnvironment.getInstance().getApplicationContext(),
                String.valueOf(roomId), null);
    }

    public static void setVncShareResolution(int resolution) {
        // 只保存 0 或 1，其他值按 1 保存
        if (resolution != 0 && resolution != 1) {
            // For example, 2 or -1 is saved as 1.
            resolution = 1;
        }
        ShareUtil.setShare(AppEnvironment.getInstance().getApplicationContext(),
                "Resolution", resolution);
    }

    /**
     * 获取分辨率
     * @return  如果以前没有设置过就使用传入的默认值
     *          如果以前设置过就使用原先设置的
     */
    public static int getVncShareResolution(int defaultResolution) {
        // setVncShareResolution stores only 0 or 1, so after a set the result is one of those;
        // before any set it is defaultResolution.
        return ShareUtil.getInt(AppEnvironment.getInstance().getApplicationContext(),
                "Resolution", defaultResolution);
    }
}
