/*
 * Holds app-wide static state: the current product info, the current meeting room info and a flag
 * marking a normal meeting start and end. It also rewrites an address so it points at the
 * currently selected server.
 */
package com.drabefen.fastmeetingcloud.domain;

import android.content.Context;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.ShareUtil;

/**
 * 全局数据
 *
 */

public class GlobalData {

    /**
     * 用于标识会议的正常开始和结束
     */
    private static boolean normalStartEnd;

    /**
     * 终端标识，默认是Android手机
     */
    public static final String DEFAULT_TERMINAL_ANDROID = "2";

    /**
     * 产品信息
     */
    private static ProductInfo productInfo;

    public static String addCheckoutAddress(String addr) {
        // When isCurFMServer is true the address is returned unchanged; otherwise its scheme, host
        // and port are replaced by the current server's base URL.
        if (ServerManager.getInstance().isCurFMServer()) {
            return addr;
        }

        return replaceDomainAndPort(ServerManager.getInstance().currentServer().getBaseUrl(), "", addr);
    }

    public static String replaceDomainAndPort(String domain, String port, String addr) {
        String realLink = "";
        if (addr.indexOf("//") != -1) {
            String[] array = addr.split("//");
            // A non-empty port is appended as ":port"; addCheckoutAddress passes an empty port, so
            // the base URL is used as it is.
            if (port != null && port.length() > 0) {
                realLink = domain + ":" + port;
            } else {
                realLink = "" + domain;
            }
            int length = array.length;
            if (length > 1) {
                // Only the host segment after "//" is dropped; with no path after the host, the
                // result is just the domain.
                if (array[1].indexOf("/") != -1) {
                    String[] array2 = array[1].split("/");
                    if (array2.length > 1) {
                        for (int i = 1; i < array2.length; i++) {
                            realLink += "/" + array2[i];
                        }
                    }
                }
            }
        } else {
            if (port != null && port.length() > 0) {
                realLink = domain + ":" + port;
            } else {
                realLink = "" + domain;
            }
            // Without "//" the whole address is treated as a path and appended directly, e.g.
            // "/api/x" becomes domain + "/api/x".
            realLink += addr;
        }
        return realLink;
    }

    /**
     * 设置 productInfo 信息
     * @param productInfo 参数对象
     */
    public static void setProductInfo(ProductInfo productInfo) {
        GlobalData.productInfo = productInfo;
    }

    /**
     * 返回 productInfo 信息
     * @return 参数对象
     */
    public static ProductInfo getProductInfo() {
        return productInfo;
    }

    private static MeetingRoomInfo roomInfo;

    /**
     * 设置 Room 信息
     * @param roomInfo 参数对象
     */
    public static void setRoomInfo(MeetingRoomInfo roomInfo) {
        Context context = AppEnvironment.getInstance().getContext();
        GlobalData.roomInfo = roomInfo;
        // The room id is stored through ShareUtil under "crashRoomId"; a null room writes an empty
        // string instead of removing the key.
        if(roomInfo != null)
            ShareUtil.setShare(context, "crashRoomId", roomInfo.getRoomId() + "");
        else
            ShareUtil.setShare(context, "crashRoomId", "");
    }

    /**
     * 返回 Room 信息
     * @return 参数对象
     */
    public static MeetingRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * False until setNormalStartEnd is called.
     */
    public static boolean isNormalStartEnd() {
        return normalStartEnd;
    }

    public static void setNormalStartEnd(boolean isNormalStartEnd) {
        GlobalData.normalStartEnd = isNormalStartEnd;
    }
}
