// Plain stand-in for the UMS analytics agent's update callback (com.wbtech.ums.objects.CheckUpdateCallBack).
package com.wbtech.ums.objects;

public interface CheckUpdateCallBack {
    void fetchedUpdateInfo(CheckUpdateRet ret);
}
