/*
 * Keeps a process-wide cached view of the active network. Init builds the single instance, which
 * at once classifies the current connection and registers a NetworkChangeReceiver, so later
 * connectivity broadcasts call updateConnectStatus again. Classification reads the active
 * NetworkInfo, turns it into an upper-case label (WIFI, a carrier APN name, or the type name) and
 * maps that label onto NetType. getNetType, isWap, isCmWap and isWifi read the cached result,
 * whereas isConnected and getNetStatus query the system afresh on each call. getInstance returns
 * null until Init has run.
 */
package com.drabefen.fastmeetingcloud.networkstatus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabefen.fastmeetingcloud.util.JPayTools;

/*
 * 保存当前网络状态的类
 * */
public class NetworkStatusInfo {
    // 移动 CMNET 或 CMWAP，联通 UNINET 或 UNIWAP，电信为 CTNET 或 CTWAP
    public enum NetType {
        undefine,
        wifi,
        cmwap, // 中国移动
        cmnet, // 中国移动
        uniwap, // 中国联通
        uninet, // 中国联通
        ctwap, // 中国电信
        ctnet, // 中国电信
        _3gwap, // 3G wap
        _3gnet,// 3G
    }

    private Context     context    = null;
    /**
     * True once a refresh found an active network; this lets updateConnectStatus(false) skip
     * querying again.
     */
    private boolean     bUpdate    = false;
    private boolean     bWifi      = false;
    private NetType     netType;
    /**
     * Set only by Init; calling Init again replaces it and registers another receiver.
     */
    private static NetworkStatusInfo instance   = null;
    NetworkChangeReceiver             receiver;

    private NetworkStatusInfo(Context context) {
        super();
        this.context = context;
        bUpdate = false;
        // Runs before the receiver exists, so the first classification does not wait for any
        // broadcast.
        updateConnectStatus(true);
        RegisterNetworkChangedReceiver();
        receiver.setEnableFlag(true);
    }

    public static void Init(Context context) {
        instance = new NetworkStatusInfo(context);
    }

    // 创建接收器，并向系统注册
    private void RegisterNetworkChangedReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver(this);
        context.registerReceiver(receiver, intentFilter);

        receiver.setEnableFlag(true);
    }

    public static NetworkStatusInfo getInstance() {
        return instance;
    }

    /**
     * 获取当前的网络状态
     */
    public String getNetStatus() {
        String status = getNetworkType(context);
        // A null label (no active network) becomes "", which updateConnectStatus treats as
        // disconnected.
        return status == null ? "" : status;
    }

    public NetType getNetType() {
        return netType;
    }

    NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; both callers check for
        // that.
        return cm.getActiveNetworkInfo();
    }

    String getNetworkType(Context context) {
        NetworkInfo nwInfo = getNetworkInfo(context);
        return nwInfo == null ? null : getNetworkType(nwInfo);
    }

    @SuppressLint("DefaultLocale")
    String getNetworkType(NetworkInfo nwInfo) {
        String type = null;
        if (nwInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "WIFI";
        } else {
            // For mobile networks the extra info usually holds the APN name. Matching is by
            // substring after upper-casing, so "cmnet" becomes "CMNET" and "3gwap" becomes
            // "3GWAP". A value that matches none of the tokens is returned upper-cased as it is.
            type = nwInfo.getExtraInfo();
            if (type == null) {
                // Without extra info the type name, such as "MOBILE", is used; updateConnectStatus
                // maps that to NetType.undefine.
                type = nwInfo.getTypeName().toUpperCase();
            } else {
                type = type.toUpperCase();
                if (type.contains("CMNET")) {
                    type = "CMNET";
                } else if (type.contains("CMWAP")) {
                    type = "CMWAP";
                } else if (type.contains("UNINET")) {
                    type = "UNINET";
                } else if (type.contains("UNIWAP")) {
                    type = "UNIWAP";
                } else if (type.contains("CTNET")) {
                    type = "CTNET";
                } else if (type.contains("CTWAP")) {
                    type = "CTWAP";
                } else if (type.contains("3GWAP")) {
                    type = "3GWAP";
                } else if (type.contains("3GNET")) {
                    type = "3GNET";
                }
            }
        }
        return type;
    }


    public boolean isCmWap() {
        if (netType == NetType.cmwap) {
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * 判定是否网络已经就绪
     *
     * @return boolean 返回是否已经正常连接上网络。
     */
    public boolean isConnected() {
        NetworkInfo nwInfo = getNetworkInfo(context);
        // A non-null info may still be connecting, so isConnected() is checked as well. The type
        // in the log is the cached one and can lag behind the live network.
        boolean bIsConnected = nwInfo != null && nwInfo.isConnected();

        if (bIsConnected) {
            JPayTools.ShowLog("Network", "network [" + getNetType() + "] is connected.", true);
        }

        return (bIsConnected);
    }

    /**
     * 是否为WAP网络，包括中国移动、联通和3G的WAP
     */
    public boolean isWap() {
        // Only these three types count as WAP; ctwap gives false here.
        if ((netType == NetType.cmwap) || (netType == NetType.uniwap)
                || (netType == NetType._3gwap)) {
            return (true);
        } else {
            return (false);
        }
    }

    public boolean isWifi() {
        return bWifi;
    }

    /**
     * Recomputes the cached type and Wi-Fi flag from the live network. With bDo false it returns
     * early if an earlier refresh succeeded. Returns false when there is no context or no active
     * network, and true otherwise. It is synchronized so that concurrent callers cannot interleave
     * the resetting and setting of the fields.
     */
    public synchronized boolean updateConnectStatus(boolean bDo) {
        if (context == null) {
            return false;
        }

        if (bDo == false && bUpdate == true) {
            return true;
        }

        // Fields are reset first, so a failed lookup leaves undefine and not-Wi-Fi in place of the
        // previous network.
        bUpdate = false;
        netType = NetType.undefine;
        bWifi = false;

        String open = getNetStatus();
        if ("".equals(open)) {
            return (bUpdate);
        }

        if ("WIFI".equals(open)) {
            netType = NetType.wifi;
            bWifi = true;
        } else if ("CMWAP".equals(open)) {
            netType = NetType.cmwap;
        } else if ("CMNET".equals(open)) {
            netType = NetType.cmnet;
        } else if ("UNIWAP".equals(open)) {
            netType = NetType.uniwap;
        } else if ("UNINET".equals(open)) {
            netType = NetType.uninet;
        } else if ("CTWAP".equals(open)) {
            netType = NetType.ctwap;
        } else if ("CTNET".equals(open)) {
            netType = NetType.ctnet;
        } else if ("3GWAP".equals(open)) {
            netType = NetType._3gwap;
        } else if ("3GNET".equals(open)) {
            netType = NetType._3gnet;
        }
        // Set even when the label matched no NetType, so such a network counts as updated with
        // type undefine.
        bUpdate = true;

        return (true);
    }
}
