/*
 * Starts PhoneService whenever this receiver gets a broadcast, so call-state monitoring is
 * running; it does not check which action arrived.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootBroadcastReceiver extends BroadcastReceiver {  
      
    @Override  
    public void onReceive(Context context, Intent intent) {  
        Log.v("MainActivity", "---BootBroadcastReceiver");  
        Intent service = new Intent(context, PhoneService.class);  
        // 启动服务   
        context.startService(service);  
    }  
}
