package com.drabefen.fastmeetingcloud.util;

import android.util.Log;

import com.drabefen.fastmeetingcloud.RoomUserInfo;

import java.util.Comparator;

public class RoomUserComparator implements Comparator<RoomUserInfo> {
    private int localUserID;

    public RoomUserComparator(int localuserid) {
        this.localUserID = localuserid;
    }

    private boolean hasMainSpeak(RoomUserInfo user) {
        if ((user != null) && (user.bDataState == 2)) {
            return true;
        }
        return false;
    }

    @Override
    public int compare(RoomUserInfo obj1, RoomUserInfo obj2) {
        // The local user always sorts first. When both arguments are the local user this returns
        // 1, so the comparator is not symmetric in that case.
        if (obj2.nUserID == this.localUserID) {
            Log.w("RoomUserComparator", "nUserID2 == localUserID; obj2id :" + obj2.nUserID + ";obj1id :" + obj1.nUserID);
            return 1;
        }
        if (obj1.nUserID == this.localUserID) {
            Log.w("RoomUserComparator", "nUserID1 == localUserID; obj2id :" + obj2.nUserID + ";obj1id :" + obj1.nUserID);
            return -1;
        }

        // A user with bDataState 2 sorts ahead of everyone except the local user, and obj2 is
        // checked first.
        if (hasMainSpeak(obj2) && !hasMainSpeak(obj1)) {
            return 1;
        }
        if (hasMainSpeak(obj1) && !hasMainSpeak(obj2)) {
            return -1;
        }
        // Order of keys: lower state first, then lower seat, then higher level, then higher right,
        // then nickname ignoring case.
        int userstaes = obj1.bUserState - obj2.bUserState;
        // 未设置座位号(0)的用户排在后面
        int UserSeatList = ((obj1.nSeatList == 0) ? 10001 : obj1.nSeatList)
                - ((obj2.nSeatList == 0) ? 10001 : obj2.nSeatList);
        int UserLevel = obj2.bUserLevel - obj1.bUserLevel;
        int UserRight = obj2.bUserRight - obj1.bUserRight;
        int UserNickName = obj1.strNickName.compareToIgnoreCase(obj2.strNickName);
        if (userstaes == 0) {
            if (UserSeatList == 0) {
                if (UserLevel == 0) {
                    if (UserRight == 0) {
                        Log.w("RoomUserComparator", "e= " + UserNickName);
                        return UserNickName;
                    }
                    Log.w("RoomUserComparator", "d= " + UserRight);
                    return UserRight;
                }
                Log.w("RoomUserComparator", "c= " + UserLevel);
                return UserLevel;
            }
            Log.w("RoomUserComparator", "b= " + UserSeatList);
            return UserSeatList;
        }
        Log.w("RoomUserComparator", "a= " + userstaes);
        return userstaes;
    }
}
