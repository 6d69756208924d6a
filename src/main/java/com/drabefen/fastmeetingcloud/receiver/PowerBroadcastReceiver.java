/*
 * Shuts the app down on any broadcast it receives. It leaves the meeting, releases the meeting
 * core, resets the step counter, closes the main and chat screens if they exist, and finally kills
 * the process.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.ui.ChatActivity;
import com.drabefen.fastmeetingcloud.ui.MainActivity;

/**
 * 收到广播后退出会议并结束进程
 */
public class PowerBroadcastReceiver extends BroadcastReceiver {
    public PowerBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("MainActivity", "enter onReceive..ACTION_SCREEN_=" + intent.getAction());
        MeetingCore.GetInstance().logout();
        MeetingCore.Release();
        MeetingCore.appStep = 0;
        if (null != MainActivity.instance) {
            MainActivity.instance.finish();
        }
        if(null != ChatActivity.instance){
            ChatActivity.instance.kill();
        }
        // Comes last so that the logout and cleanup above get to run first.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
