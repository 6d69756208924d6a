/*
 * Base for meeting-screen services that share a host room, a component registry and a layout
 * binding, and read colors and strings through the host's activity. Subclasses override the
 * lifecycle hooks, which here only write a debug log line tagged with the subclass's name.
 */
package com.drabefen.fastmeetingcloud;

import android.os.Build;

import com.bravodex.meetingui.Log;

public abstract class BaseMeetingService {
    /**
     * getClass() gives the runtime class, so each subclass logs under its own simple name rather
     * than this base's.
     */
    protected final String logTag = getClass().getSimpleName();

    protected MeetingRoom host;
    protected ComponentRegistry config;
    protected LayoutBinding sharedDependency;

    public BaseMeetingService(MeetingRoom host, LayoutBinding sharedDependency,
                              ComponentRegistry config) {
        this.host = host;
        this.config = config;
        this.sharedDependency = sharedDependency;
    }


    public int getColor(int id) {
        // On N and later the themed Context.getColor is used; earlier releases fall back to
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return host.getActivity().getColor(id);
        }
        else {
            return host.getActivity().getResources().getColor(id);
        }
    }

    public String getString(int id) {
        return host.getActivity().getString(id);
    }

    public void onCreate() {
       Log.debug(logTag, "onCreate()");
    }

    public void onDestroy() {
        Log.debug(logTag, "onDestroy()");
    }

    public void onPause() {
        Log.debug(logTag, "onPause()");
    }

    public void onRestart() {
        Log.debug(logTag, "onRestart()");
    }

    public void onResume() {
        Log.debug(logTag, "onResume()");
    }
}
