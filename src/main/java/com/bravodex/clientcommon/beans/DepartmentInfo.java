package com.bravodex.clientcommon.beans;

import java.util.ArrayList;

/**
 * A department of the company tree, as the web API answers it (NetApi.departments): its id, its
 * name, how many users it holds, its parent and its sub-departments (AddressBook builds the tree).
 * In the contact lists it is a DEPARTMENT node.
 */
public class DepartmentInfo implements IOrgNode {
    private long depId;
    private String depName;
    private int userCount;
    private long parentDepId;
    private int subNodeCount;
    /**
     * Null until setSubDepartments is called; the getter hands out this same list, not a copy.
     */
    private ArrayList<DepartmentInfo> subDepartments;

    public long getDepId() {
        return depId;
    }

    public String getDepName() {
        return depName;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setDepId(long depId) {
        this.depId = depId;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setParentDepId(long parentDepId) {
        this.parentDepId = parentDepId;
    }

    public int getSubNodeCount() {
        return subNodeCount;
    }

    public void setSubNodeCount(int subNodeCount) {
        this.subNodeCount = subNodeCount;
    }

    public ArrayList<DepartmentInfo> getSubDepartments() {
        return subDepartments;
    }

    public void setSubDepartments(ArrayList<DepartmentInfo> subDepartments) {
        this.subDepartments = subDepartments;
    }

    @Override
    public long getId() {
        return depId;
    }

    @Override
    public int getType() {
        return DEPARTMENT;
    }

    /**
     * Refreshes this node from another department. Only the name and the user count are copied;
     * id, parent and sub-departments stay as they are. A node of any other type is ignored.
     */
    @Override
    public void updateNode(IOrgNode node) {
        if (node instanceof DepartmentInfo) {
            DepartmentInfo other = (DepartmentInfo) node;
            depName = other.depName;
            userCount = other.userCount;
        }
    }
}
