/*
 * Receives the result of a department tree request: either the department with its child nodes, or
 * an error code and message.
 */
package com.bravodex.meetingui;

import com.bravodex.clientcommon.beans.DepartmentInfo;
import com.bravodex.clientcommon.beans.IOrgNode;

import java.util.List;

public interface AddressBookCallback {
    /**
     * 请求部门树结果回调
     */
    void onTreeLoadResult(DepartmentInfo department, List<IOrgNode> list);

    /**
     * 请求部门树失败回调
     */
    void onFailed(int errCode, String errMsg);
}
