// Plain stand-in for the UMS analytics agent's update answer (com.wbtech.ums.objects.CheckUpdateRet).
package com.wbtech.ums.objects;

public class CheckUpdateRet {
    /** 0 when the server answered. */
    public int retCode;
    public boolean hasNewVersion;
    public boolean optionalUpdate;
    public String updateUrl;
    public String title;
    public String desc;
}
