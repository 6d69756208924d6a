/*
 * Application base class that keeps a static application context, sets up the meeting core engine
 * from an asset file and cached login and network parameters, and wires crash capture and upload.
 * Subclasses call initMeetingCore with a licence key and handleCrash during startup. handleCrash
 * may prepare a native crash directory, then installs the Java crash handler, then uploads crash
 * analysis info and crash logs on a TaskExecutor thread. The static context is set in onCreate and
 * read by getAppContext and bringAppToFront, so those only work after onCreate has run.
 */
package com.drabefen.manager.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.drabefen.fastmeetingcloud.MeetingCoreConfig;
import com.drabefen.fastmeetingcloud.TaskExecutor;
import com.drabefen.log.Logger;
import com.drabefen.sdk.server.ConfigEntity;
import com.drabefen.sdk.server.ConfigService;
import com.drabefen.manager.crash.AnalysisCrashInfoUpload;
import com.drabefen.manager.crash.CrashHandler;
import com.drabefen.manager.crash.CrashLogUpload;
import com.drabefen.manager.crash.CrashLogUtil;
import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.INativeCrashNotify;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.nativeapi.interfaces.NativeCrashHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

public class BaseApplication extends Application implements INativeCrashNotify {

    /**
     * Assigned once in onCreate and null before that, so the static helpers that read it must not
     * run earlier.
     */
    private static Context appContext;

    /**
     * Joins the asset's lines with no line separators between them. A read failure is only logged,
     * and the method returns whatever text was collected before the failure.
     */
    private String readAssetFile(String filename) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(getAssets().open(filename)));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
        } catch (Exception e) {
            Logger.debug("BaseApplication", "error");
        }finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Logger.debug("BaseApplication", "error");
                }
            }
        }
        return builder.toString();
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void initNativeCrashHelper() {
        try {
            // The directory is specific to the app version and the OS release, e.g. version 2.1 on
            // Android 10 gives the base path plus "/2.1_10".
            String path = CrashHandler.FSMEETING_NATIVE_CRASH_PATH + File.separator + CrashLogUtil.getAppVersionName() + "_" + Build.VERSION.RELEASE;
            File file = new File(path);
            if (!file.exists()) {
                // If the directory cannot be created, the native helper is never initialised and
                // native crashes are not captured.
                if (!file.mkdirs()){
                    Logger.error("NativeCrashHelper", "create native crash dir fail, so return");
                    return;
                }
            }
            NativeCrashHelper.getInstance().initNative(path, this);
        } catch (Exception e) {
            Logger.error("NativeCrashHelper", "", e);
        }
    }

    /**
     * Counts as foreground only when a running process with this app's own process name has
     * IMPORTANCE_FOREGROUND. A null process list is treated as background.
     */
    public static boolean isAppInForeground(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Analysis info is uploaded before the crash log. Both run on the executor thread started by
     * handleCrash.
     */
    private void doUploadCrash(String exceptionInfo, CrashUploadParam param, boolean isFirstLaunch) {
        // 上传崩溃分析信息
        uploadAnalysisCrashInfo(exceptionInfo, param);
        // 上传Crash日志
        uploadCrashLog(isFirstLaunch, exceptionInfo, param);
    }

    public static void bringAppToFront() {
        // Relies on appContext being set in onCreate. It scans up to 100 running tasks and brings
        // forward the first one whose top activity belongs to this package.
        if (!isAppInForeground(getAppContext())) {
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningTaskInfo taskInfo : am.getRunningTasks(100)) {
                if (taskInfo.topActivity.getPackageName().equals(appContext.getPackageName())) {
                    am.moveTaskToFront(taskInfo.id, 0);
                    break;
                }
            }
        }
    }

    /**
     * The core is initialised with the config.xml asset text and the files directory plus a
     * trailing slash. The login and network parameters are then read from ConfConfig, adjusted,
     * and written back to the cache.
     */
    protected void initMeetingCore(String licenceKey, int cutApi) {
        // 加载本地配置文件
        ConfigEntity config = ConfigService.loadConfig(null, this);
        String filesDir = getFilesDir().getAbsolutePath();
        String apiTxt = readAssetFile("config.xml");
        MeetingCore.getInstance().init(licenceKey, apiTxt, filesDir + "/", MeetingCoreConfig.initParam, cutApi);
        // 读取默认设置的登录服务器地址
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        // When the default server is saved, no explicit address is set. Otherwise the configured
        // serverIp becomes the last server address used for login.
        if (config.isSaveDefaultServer) {
            loginParam.isSetServerAddr = false;
        } else {
            loginParam.isSetServerAddr = true;
            loginParam.strLastServerAddr = config.serverIp;
        }
        loginParam.isForceLoginPaas = false;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        // 不指定服务器端口
        NetworkParam params = ConfConfig.getInstance().readNetworkParam();
        params.isSetServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(params);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ScreenDeskUtil.registerActivityLifecycle(this);
    }

    /**
     * Final so subclasses cannot reorder the steps: the native helper, then the Java crash
     * handler, then the uploads. The uploads run off the calling thread, so startup does not wait
     * on them.
     */
    protected final void handleCrash(boolean initNativeCrash, boolean isFirstLaunch, String exceptionInfo, CrashUploadParam param) {
        if (initNativeCrash) {
            initNativeCrashHelper();
        }

        initCrashHandler();

        TaskExecutor.getInstance().execute(() -> doUploadCrash(exceptionInfo, param, isFirstLaunch));
    }

    protected void uploadAnalysisCrashInfo(String exceptionInfo, CrashUploadParam param) {
        AnalysisCrashInfoUpload analysisCrashInfoUpload = new AnalysisCrashInfoUpload();
        analysisCrashInfoUpload.uploadCrashInfo(getApplicationContext(), exceptionInfo, param);
    }

    protected void uploadCrashLog(boolean isFirstLaunch, String exceptionInfo, CrashUploadParam param) {
        CrashLogUpload crashLogUpload = new CrashLogUpload();
        crashLogUpload.uploadCrashLog(getApplicationContext(), isFirstLaunch, exceptionInfo, param);
    }

    protected void initCrashHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    /**
     * A default no-op hook for subclasses. Nothing in this class calls it.
     */
    protected void onCrashEvent(boolean isNative, String exceptionStack) {
        // 子类可覆写
    }

    @Override
    public void onNativeCrash() {
        Logger.info("NativeCrashHelper", "onNativeCrash");
    }

}
