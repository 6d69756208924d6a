package com.bravodex.clientcommon.beans;

/**
 * A department of the company tree, as the web API answers it (NetApi.departments): its id, its
 * name and how many users it holds. In the contact lists it is a DEPARTMENT node.
 */
public class DepartmentInfo implements IOrgNode {
    private long depId;
    private String depName;
    private int userCount;

    public long getDepId() {
        return depId;
    }

    public String getDepName() {
        return depName;
    }

    public int getUserCount() {
        return userCount;
    }

    @Override
    public long getId() {
        return depId;
    }

    @Override
    public int getType() {
        return DEPARTMENT;
    }

    @Override
    public void updateNode(IOrgNode node) {
        if (node instanceof DepartmentInfo) {
            DepartmentInfo other = (DepartmentInfo) node;
            depName = other.depName;
            userCount = other.userCount;
        }
    }
}
