package com.bravodex.clientcommon.beans;

/**
 * 用于统一不同目录类型的接口
 */
public interface IOrgNode {

    /**
     * 联系人
     */
    int CONTACT = 0;

    /**
     * 部门
     */
    int DEPARTMENT = 1;

    /**
     * Get the id of a node.
     *
     * @return id of a node in the organization list
     */
    long getId();

    /**
     * Get the type of node. The type of node contains CONTACT and DEPARTMENT.
     *
     * @return the type of node
     */
    int getType();

    /**
     * update data for this node.
     * @param node the node to update to
     */
    void updateNode(IOrgNode node);
}
