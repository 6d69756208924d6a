package com.drabefen.fastmeetingcloud;

import com.bravodex.clientcommon.beans.IOrgNode;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

/**
 * Kind of a node of the company tree: a user is a contact, anything else a department.
 */
public final class OrgNodeHelper {

    private OrgNodeHelper() {
    }

    /**
     * A null node, and any node that is not a CompanyUserInfo, counts as a department.
     */
    public static int getNodeType(IOrgNode node) {
        return node instanceof CompanyUserInfo ? IOrgNode.CONTACT : IOrgNode.DEPARTMENT;
    }
}
