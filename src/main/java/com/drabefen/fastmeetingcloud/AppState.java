/*
 * Bootstraps the meeting SDK and exposes a server-setting entry point through CloudMeetingOpenApi.
 * initSDK connects the meeting UI manager's log calls to Logger, initializes AppEnvironment and
 * queues background work. The queued init runs logging, manifest metadata, meeting core and crash
 * reporting in that order, then raises the static initialized flag. Later steps read what earlier
 * ones set, such as UmsConfig values and AppEnvironment's application. setServer wraps a fixed ip
 * and port in a throwaway view and hands it to ActivityHelper, which reports back through the
 * listener.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.MeetingManager;
import com.drabefen.fastmeetingcloud.contract.IServerSettingContract;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialogHelper;
import com.drabefen.fastmeetingcloud.model.LayoutSupportManager;
import com.drabefen.fastmeetingcloud.sdk.CloudMeetingOpenApi;
import com.drabefen.fastmeetingcloud.sdk.OnSetServerListener;
import com.drabefen.log.LogCacheTree;
import com.drabefen.log.LogcatTree;
import com.drabefen.log.Logger;
import com.drabefen.sdk.server.ConfigEntity;
import com.drabefen.sdk.server.ConfigService;
import com.drabefen.sdk.DevicePlatform;
import com.drabefen.manager.crash.AnalysisCrashInfoUpload;
import com.drabefen.manager.crash.CrashHandler;
import com.drabefen.manager.crash.CrashLogUpload;
import com.drabefen.manager.crash.CrashLogUtil;
import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.nativeapi.interfaces.NativeCrashHelper;
import com.drabefen.sdk.server.ServerAddressInfo;
import com.drabefen.sdk.utils.CommonConstants;
import com.drabefen.sdk.utils.ShareUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.FutureTask;

public class AppState implements CloudMeetingOpenApi {

    private static final String TAG = "qi";

    /**
     * Static, so the flag is shared by every AppState instance; it is only set to true, at the end
     * of init.
     */
    private static boolean initialized;

    private IntentFilter intentFilter;


    public static boolean isInitialized() {
        return initialized;
    }

    private static void setInitialized(boolean initialized) {
        AppState.initialized = initialized;
    }

    /**
     * 初始化 SDK
     */
    @Override
    public void initSDK(Application application){
        // The manager is initialized before the logger is attached and before AppEnvironment, so
        // everything after this line can use both.
        MeetingManager.getInstance().init(application);
        MeetingManager.getInstance().setLogger(logListener);
        MeetingManager.sEnabled = false;
        AppEnvironment.getInstance().init(application);
        startInitTasks();
    }

    // Log printing implementation interface
    private Log.ILog logListener = new Log.ILog() {
        @Override
        public void verbose(String TAG, String msg) {
            Logger.verbose(TAG, msg);
        }

        @Override
        public void debug(String TAG, String msg) {
            Logger.debug(TAG, msg);
        }

        @Override
        public void info(String TAG, String msg) {
            Logger.info(TAG, msg);
        }

        @Override
        public void warn(String TAG, String msg) {
            Logger.warn(TAG, msg);
        }

        @Override
        public void error(String TAG, String msg) {
            Logger.error(TAG, msg);
        }
    };

    protected AppState() {

    }

    private void startInitTasks() {
        // The platform is set on the calling thread before any background task is queued, so those
        // tasks see ANDROID.
        DevicePlatform.setPlatform(Platform.ANDROID);

        // Both tasks are chained on the shared executor; init is queued separately as an init
        // task.
        BackgroundExecutor.getInstance()
                .addTask(this::disableFileUriExposure)
                .addTask(this::initPlatformServices);

        // The FutureTask's result is fixed at true, so waiting on it only signals that init
        // finished and carries no status.
        BackgroundExecutor.getInstance().addInitTask(new FutureTask<>(this::init, true));
        KeyboardUtils.init();
    }

    private void initPlatformServices() {
        Application application = AppEnvironment.getInstance().getApplication();
        ServiceStarter.startServices(application);
    }

    @Override
    public void init() {
        initLogging();

        applyAppMetaData();

        initMeetingCore();

        initWithCrashUpload();
        // The flag goes up before SettingsStore.init, so a caller may see isInitialized() true
        // while the settings store is still being set up.
        setInitialized(true);

        SettingsStore.init(AppEnvironment.getInstance().getApplication());
    }

    private void initWithCrashUpload() {
        initCrashReporting(true, true, null, buildCrashUploadParam());
    }

    /**
     * Native handling, when requested, is installed first, then the Java CrashHandler. Report
     * upload runs on TaskExecutor so the caller is not blocked; async is passed through to the log
     * upload only.
     */
    protected final void initCrashReporting(
            boolean initNativeCrash,
            boolean async,
            String metaData,
            CrashUploadParam crashUploadParam) {
        if (initNativeCrash) {
            initNativeCrashHandler();
        }

        // Runs even when native setup returned early or threw, because that method catches its own
        // failures.
        initCrashHandler();

        TaskExecutor.getInstance()
                .execute(() -> uploadCrashReports(metaData, crashUploadParam, async));
    }

    private void uploadCrashReports(
            String metaData,
            CrashUploadParam crashUploadParam,
            boolean async) {

        // Analysis info is sent before the crash log; both use the same metaData and parameters,
        // which are null and built here when called from init.
        uploadAnalysisInfo(metaData, crashUploadParam);

        uploadCrashLog(async, metaData, crashUploadParam);
    }

    private CrashUploadParam buildCrashUploadParam() {
        CrashUploadParam crashUploadParam = new CrashUploadParam();

        // Both values come from UmsConfig, which applyAppMetaData filled from manifest metadata
        // earlier in init.
        crashUploadParam.analysisBaseUrl = UmsConfig.getBaseUrl();
        crashUploadParam.appkey = UmsConfig.getAppKey();

        // Each resolved value is written back into the static AppConfig field, so later readers of
        // AppConfig get the resolved text, not the original.
        AppConfig.cipherTextPrimary = ConfigResolver.resolve(
                "YOUR_CIPHER_KEY", AppConfig.cipherTextPrimary);
        AppConfig.cipherTextSecondary = ConfigResolver.resolve(
                "YOUR_CIPHER_KEY", AppConfig.cipherTextSecondary);
        AppConfig.cipherTextTertiary = ConfigResolver.resolve(
                "YOUR_CIPHER_KEY", AppConfig.cipherTextTertiary);

        crashUploadParam.ftpServer = AppConfig.cipherTextPrimary;
        crashUploadParam.ftpCrashDir = "android/crash";

        crashUploadParam.ftpUserName = AppConfig.cipherTextSecondary;
        crashUploadParam.ftpUserPwd = AppConfig.cipherTextTertiary;
        crashUploadParam.ftpReportName = "Report.xml";

        Context context = AppEnvironment.getInstance().getApplicationContext();

        // Missing preference keys give empty strings, so all three ids are always non-null.
        crashUploadParam.userId = ShareUtil.getString(context, "crashUserId", "");
        crashUploadParam.roomId = ShareUtil.getString(context, "crashRoomId", "");
        crashUploadParam.companyId = ShareUtil.getString(context, "crashCompanyId", "");

        Log.info(TAG, crashUploadParam.toString());
        return crashUploadParam;
    }

    protected void uploadAnalysisInfo(String fatalInfo,
                                      CrashUploadParam crashUploadParam) {
        Context context = AppEnvironment.getInstance().getApplicationContext();
        (new AnalysisCrashInfoUpload())
                .uploadCrashInfo(context, fatalInfo, crashUploadParam);
    }

    protected void uploadCrashLog(boolean async,
                                   String metaData,
                                   CrashUploadParam crashUploadParam) {
        Context context = AppEnvironment.getInstance().getApplicationContext();
        (new CrashLogUpload())
                .uploadCrashLog(context, async, metaData, crashUploadParam);
    }

    protected void initCrashHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        Context appContext = AppEnvironment.getInstance().getApplicationContext();
        crashHandler.init(appContext);
    }

    private void initNativeCrashHandler() {
        try {
            // For example, version name 3.1 on Android 12 gives a folder under the native crash
            // root ending in 3.1_12, so each app and OS pair gets its own directory.
            String path = CrashHandler.FSMEETING_NATIVE_CRASH_PATH +
                    File.separator +
                    CrashLogUtil.getAppVersionName() +
                    "_" +
                    Build.VERSION.RELEASE;
            File folder = new File(path);
            if (!folder.exists()) {
                // If the folder cannot be created, no native handler is registered and native
                // crashes go unrecorded by this path.
                if (!folder.mkdirs()) {
                    String tag = "NativeCrashHelper";
                    Logger.error(tag, "create native crash dir fail, so return");
                    return;
                }
            }

            String nativeCrashDir = path;
            // The callback captures the folder path, and that path is what gets logged when a
            // native crash is reported.
            NativeCrashHelper.getInstance().initNative(nativeCrashDir,
                    () -> onNativeCrash(nativeCrashDir));
        } catch (Exception e) {
            String tag = "NativeCrashHelper";
            Logger.error(tag, "", e);
        }
    }

    // Installs an empty VM policy; the detection is added only after the policy was built
    private void disableFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private static void onNativeCrash(String crashFilePath) {
        handleNativeCrash(crashFilePath);
    }

    /**
     * Logs the crash folder at error level through logNativeCrash.
     */
    public static void handleNativeCrash(String crashFilePath) {
        AppEnvironment.getInstance().getApplicationContext();
        logNativeCrash(crashFilePath);
    }

    protected static void logNativeCrash(String crashFilePath) {
        Logger.error(TAG, String.format("onNativeCrashed: crashFilePath=%s", crashFilePath));
    }

    private void applyAppMetaData() {
        try {
            Context context = AppEnvironment.getInstance().getApplication();
            PackageManager packageManager = context.getPackageManager();
            String appPackageName = context.getPackageName();
            // Flag 0 is enough here because only versionName is needed; the second lookup asks for
            // GET_META_DATA to get the manifest bundle.
            PackageInfo appPackageInfo = packageManager.getPackageInfo(
                    appPackageName, 0);
            String versionName = appPackageInfo.versionName;

            ApplicationInfo info = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            UmsConfig.initUmsData(info.metaData, versionName);
        } catch (Exception ignored) {
        }
    }

    private void initMeetingCore() {
        Context context = AppEnvironment.getInstance().getApplication();
        // Read before the core is initialized so its server choice can be applied to the cached
        // login parameters below.
        ConfigEntity configEntity = ConfigService.loadConfig("android_server_config", context);
        // The trailing slash makes the data path a directory prefix for the native core.
        String dataPath = context.getFilesDir().getAbsolutePath() + "/";
        String libPath = context.getApplicationInfo().nativeLibraryDir;
        String configContent = ClientInfo.readAssetText(context, "config.xml");
        MeetingCore.getInstance().init(libPath,
                configContent,
                dataPath,
                CommonConstants.CLIENT_COMMON_LOG_DIR,
                1);


        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();


        // When the default server is kept, no address is forced; otherwise the configured serverIp
        // becomes the last-used server address.
        if (configEntity.isSaveDefaultServer) {
            loginParam.isSetServerAddr = false;
        } else {
            loginParam.isSetServerAddr = true;
            loginParam.strLastServerAddr = configEntity.serverIp;
        }
        loginParam.isForceLoginPaas = false;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        // Do not set the port when logging in
        NetworkParam netParam = ConfConfig.getInstance().readNetworkParam();
        netParam.isSetServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(netParam);

        ConfConfig.getInstance().setDeviceId(DeviceUtil.getDeviceId(context));
        new LayoutSupportManager(context);
    }

    private void initLogging() {
        LogCacheTree.LogCacheConfig logCacheConfig = new LogCacheTree.LogCacheConfig();
        // The log folder is derived from the current activity, which may still be unset this early
        // in startup.
        logCacheConfig.logFileDir = CommonConstants.getDeviceLogDir(
                AppEnvironment.getInstance().getCurrentActivity());
        logCacheConfig.curWriteFile = "applog1.txt";
        logCacheConfig.backupFile = "applog0.txt";
        // Each file is capped at 1024 * 1024 = 1,048,576 bytes. applog1 is written and applog0 is
        // the backup, so about 2 MiB is kept on disk.
        logCacheConfig.maxLogFileLength = 1024 * 1024;
        // Zero disables the in-memory cache.
        logCacheConfig.maxLogMemoryCacheSize = 0;
        Logger.init(1024,
                new LogcatTree(2),
                new LogCacheTree(2, logCacheConfig));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setServer(final Activity activity, final String ip, final String port, final OnSetServerListener listener) {
        // isBack is true only when both ip and port are non-empty; an empty or null port with a
        // valid ip gives false.
        boolean isBack = !(TextUtils.isEmpty(ip) || TextUtils.isEmpty(port));
        // Most view methods are no-ops because no screen backs this view; it only feeds the given
        // ip and port and maps outcomes to toasts or the listener.
        ActivityHelper activityHelper = new ActivityHelper(new IServerSettingContract.IServerSettingView() {
            @Override
            public void showEntranceConfigFail() {
                ToastUtils2.showShort(activity.getString(AppResources.StringRes2.entranceConfigFail));
            }

            @Override
            public void setPresenter(IServerSettingContract.IServerSettingPresenter presenter) {
            }

            @Override
            public void showServerSettingIllegal() {
                ToastUtils2.showShort(AppResources.StringRes2.serverSettingIllegal);
            }

            @Override
            public void showServerList(List<ServerAddressInfo> serverList) {

            }

            @Override
            public void hideServerList() {
            }

            @Override
            public String getCurAddress() {
                return ip;
            }

            @Override
            public String getCurPort() {
                return port;
            }

            @Override
            public void setServerAddress(String adr) {
            }

            @Override
            public void setServerPort(String port) {
            }

            @Override
            public void setServerSwitchButtonState(boolean isFormal) {
            }

            @Override
            public void setServerInputAndSoftInputEnable() {
            }

            @Override
            public void setServerInputAndSoftInputDisable() {
            }

            @Override
            public boolean isChecked() {
                return false;
            }

            @Override
            public void quitServerSetting() {
                // The listener is called here without a null check, so a null listener throws at
                // this point.
                listener.onSuccess();
            }

            @Override
            public void showServerHistoryListEmpty() {
                ToastUtils2.showShort(AppResources.StringRes2.serverHistoryEmpty);
            }

            @Override
            public void showUseSpecificAppDialog() {
                DoubleButtonDialogHelper.showEndMeetingDialog(activity, new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        // The setters above are empty, so this button in effect only dismisses the
                        // dialog.
                        setServerAddress("");
                        setServerPort("");
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // Launches the secondary app if it is installed; otherwise opens its
                        // download URL with ACTION_VIEW.
                        if (PackageUtil.isPackageInstalled(activity, AppConfig.getSecondaryPackageName())) {
                            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(AppConfig.getSecondaryPackageName());
                            activity.startActivity(launchIntent);
                        } else {
                            Uri uri = Uri.parse(AppConfig.getSecondaryApkUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        });
        // Starts the server-setting flow, passing whether both fields were supplied.
        activityHelper.onBack(isBack);
    }
}
