/*
 * Orders room users for display: the local user first, then users with bDataState 2, then by
 * bUserState ascending, seat number ascending, bUserLevel descending, bUserRight descending and
 * nickname ignoring case. Every decision past the special cases is logged at warn level.
 */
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
    public int compare(RoomUserInfo user1, RoomUserInfo user2) {
        // The local user sorts first, ahead of any other key.
        if (user2.nUserID == this.localUserID) {
            Log.w("RoomUserComparator", "nUserID2 == localUserID; obj2id :" + user2.nUserID + ";obj1id :" + user1.nUserID);
            return 1;
        }
        if (user1.nUserID == this.localUserID) {
            Log.w("RoomUserComparator", "nUserID1 == localUserID; obj2id :" + user2.nUserID + ";obj1id :" + user1.nUserID);
            return -1;
        }

        // A user with bDataState 2 sorts ahead of everyone except the local user, and user2 is
        // checked first.
        if (hasMainSpeak(user2) && !hasMainSpeak(user1)) {
            return 1;
        }
        if (hasMainSpeak(user1) && !hasMainSpeak(user2)) {
            return -1;
        }
        // Each key is a plain difference, where a negative value puts user1 first: bUserState 1
        // against 3 gives -2, and seats 5 and 0 give 5 - 10001 = -9996.
        int stateOrder = user1.bUserState - user2.bUserState;
        // 未设置座位号(0)的用户排在后面
        int UserSeatList = ((user1.nSeatList == 0) ? 10001 : user1.nSeatList)
                - ((user2.nSeatList == 0) ? 10001 : user2.nSeatList);
        // Level and right are subtracted the other way round, so the higher value sorts first.
        int UserLevel = user2.bUserLevel - user1.bUserLevel;
        int UserRight = user2.bUserRight - user1.bUserRight;
        int UserNickName = user1.strNickName.compareToIgnoreCase(user2.strNickName);
        // Keys are checked in nesting order; the first nonzero difference decides, and the
        // nickname only breaks a tie on all four.
        if (stateOrder == 0) {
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
        Log.w("RoomUserComparator", "a= " + stateOrder);
        return stateOrder;
    }
}
