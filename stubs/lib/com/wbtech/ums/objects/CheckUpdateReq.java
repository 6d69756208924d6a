// Plain stand-in for the UMS analytics agent's update request (com.wbtech.ums.objects.CheckUpdateReq).
package com.wbtech.ums.objects;

public class CheckUpdateReq {
    public String appID;
    public String appKey;
    public String channel;
    public String lang;
    public String curVersion;
}
