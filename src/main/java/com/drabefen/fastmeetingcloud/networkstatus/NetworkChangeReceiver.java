/*
 * Relays system connectivity-change broadcasts to a NetworkStatusInfo, which then recomputes its
 * cached network type. The relay is gated by an enable flag that starts false, so broadcasts do
 * nothing until setEnableFlag(true) is called.
 */
package com.drabefen.fastmeetingcloud.networkstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkChangeReceiver extends BroadcastReceiver
{
    private NetworkStatusInfo networkStatus = null;
    private boolean           enableFlag    = false;

    public NetworkChangeReceiver(NetworkStatusInfo newnetworkStatus)
    {
        super();
        this.networkStatus = newnetworkStatus;
    }

    public boolean getEnableFlag()
    {
        return (this.enableFlag);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Other actions, and any broadcast arriving while disabled, are ignored. Passing true
        // forces a full refresh even if a status was already recorded.
        if (enableFlag && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
            networkStatus.updateConnectStatus(true);
        }
    }

    public void setEnableFlag(boolean flag)
    {
        this.enableFlag = flag;
    }

}
