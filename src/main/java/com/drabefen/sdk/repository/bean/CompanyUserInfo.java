/*
 * Represents one user as a node of the organisation tree; the user ID doubles as the node ID and
 * is the sole basis of equality and hashing, and updateNode refreshes only the meeting state.
 */
package com.drabefen.sdk.repository.bean;

import android.text.TextUtils;

import com.bravodex.clientcommon.beans.IOrgNode;
import com.drabefen.fastmeetingcloud.OrgNodeHelper;

public class CompanyUserInfo  implements IOrgNode {

    // 排序
    private int sorting;
    // 部门ID
    private int depId;
    // 用户ID
    private long userId;
    // 用户名
    private String userName;
    // 姓名（显示名）
    private String displayName;
    // 会议状态
    private int meetingState;


    public int getDepId() {
        return depId;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }


    @Override
    public int getType() {
        return OrgNodeHelper.getNodeType(this);
    }

    /**
     * Falls back to userName when displayName is null or empty, so it can still return null or
     * empty.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(displayName)) {
            return this.userName;
        } else {
            return displayName;
        }
    }

    @Override
    public long getId() {
        return userId;
    }

    /**
     * The argument must be a CompanyUserInfo or the cast throws; only meetingState is copied, so
     * names, department and sorting keep this instance's values.
     */
    @Override
    public void updateNode(IOrgNode node) {
        CompanyUserInfo userInfo = (CompanyUserInfo) node;
        this.meetingState = userInfo.meetingState;

    }

    /**
     * Never empty: tries displayName, then userName, then the user ID in decimal, so with both
     * names empty and userId 42 it returns "42".
     */
    public String getName() {
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        } else if (!TextUtils.isEmpty(userName)) {
            return userName;
        } else {
            return new StringBuffer().append(userId).toString();
        }
    }


    public int getSorting() {
        return sorting;
    }

    public void setSorting(int sorting) {
        this.sorting = sorting;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int isMeetingState() {
        return meetingState;
    }

    public void setMeetingState(int meetingState) {
        this.meetingState = meetingState;
    }

    /**
     * Requires exactly the same class; only userId is compared, so names and meeting state do not
     * affect equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null){
            return false;
        }

        if (getClass() != o.getClass()){
            return false;
        }

        final CompanyUserInfo other = (CompanyUserInfo) o;
        if (this == other){
            return true;
        }

        return this.userId == other.getUserId();
    }

    @Override
    public int hashCode() {

        // XORs the high and low 32 bits of the ID, so equal IDs hash alike; userId 5 has a zero
        // high half and hashes to 5.
        return (int) (userId ^ (userId >>> 32));
    }
}
