/*
 * Application subclass that installs the crash handler and initialises the HstFile log when the
 * process starts. It also holds a password string and one shared window layout-params object for
 * other components to read.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.app.Application;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.log.HstFile;
import com.drabefen.manager.crash.CrashHandler;

public class CrashApplication extends Application {

    private String password;
    
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    public WindowManager.LayoutParams getMywmParams(){
        return wmParams;
    }
    public CrashApplication() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler crashHandler = CrashHandler.getInstance();
        // Application.onCreate runs before any activity or service of the process is created, so
        // both are ready before other components use them.
        crashHandler.init(getApplicationContext());
        HstFile.getInstance().init(getApplicationContext());
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
