/*
 * Static checks on room user state. Each test looks for the value 2 in bDataState, bWBMarkState or
 * a video channel's bState, and reads the local user and user list from MainActivity's shared
 * instance.
 */
package com.drabefen.fastmeetingcloud.model;

import android.view.View;

import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.ui.MainActivity;

import java.util.ArrayList;

/**
 * 权限判断
 */
public class HstPermisson {
    public static final int VIDEO_ENABLE = 1;
    public static final int VIDEO_UNENABLE = 2;
    public static final int VIDEO_NULL = 3;
    public static boolean hasWbMark() { //是否有标注权限
        RoomUserInfo userInfo = MainActivity.instance.localUserInfo;
        // With no local user yet, marking is allowed.
        if (userInfo == null) {
            return true;
        }
        // Marking is granted when either the data state or the mark state is 2.
        if (userInfo.bDataState == 2) {
            return true;
        } else if (userInfo.bWBMarkState == 2) {
            return true;
        }
        return false;
    }

    public static boolean hasCamera(RoomUserInfo info) {
        // Both info and its videoChannelList must be non-null.
        return info.videoChannelList.size() > 0;
    }

    /**
     * 是否 有视频广播
     */
    public static boolean hasVideoBroadCast(RoomUserInfo userInfo) {
        if (userInfo.videoChannelList != null) {
            for (int i = 0; i < userInfo.videoChannelList.size(); i++) {
                RoomUserInfo.VideoChannel videoChannel = userInfo.videoChannelList.get(i);
                if (videoChannel != null && videoChannel.bState == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasUserData() {
        // An absent or empty list yields false; otherwise the method returns true as soon as any
        // user has bDataState 2.
        ArrayList<RoomUserInfo> roomUserInfos = MainActivity.instance.userList;
        if (roomUserInfos == null || roomUserInfos.isEmpty()) {
            return false;
        }
        for (RoomUserInfo roomUserInfo : roomUserInfos) {
            if (roomUserInfo.bDataState == 2) {
                return true;
            }
        }
        return false;
    }

    public static void setEnableState(View view, boolean state) {
        if (view == null) {
            return;
        }
        view.setEnabled(state);
    }
}
