/*
 * Bootstraps the meeting SDK inside a host application. initSDK connects the UI layer's logging to
 * Logger and records the Application in AppEnvironment. It then runs doOnCreate, which queues
 * router and StrictMode setup and a FutureTask running init on the launcher thread pool, and
 * registers a connectivity receiver. init sets up file logging, UMS data and crash handling, then
 * raises the static completion flag and initializes shared preferences. setServer drives a
 * ServerSettingPresenterImpl through an anonymous view that supplies the caller's host and port
 * and reports completion to the listener. Every later step reads the Application from
 * AppEnvironment, so initSDK must run first.
 */
package com.drabefen.fastmeetingcloud.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.StrictMode;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.UiEntrance;
import com.drabefen.common.util.LauncherAppThreadPoolExecutor;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IServerSettingContract;
import com.drabefen.fastmeetingcloud.dialog.DialogHelper;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.model.LayoutSupportManager;
import com.drabefen.fastmeetingcloud.presenter.ServerSettingPresenterImpl;
import com.drabefen.fastmeetingcloud.receiver.NetworkReceiver;
import com.drabefen.fastmeetingcloud.util.AesUtil;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.util.PackageInfoUtil;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.log.LogCacheTree;
import com.drabefen.log.LogcatTree;
import com.drabefen.log.Logger;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.sdk.server.ConfigEntity;
import com.drabefen.sdk.server.ConfigService;
import com.drabefen.sdk.DevicePlatform;
import com.drabefen.manager.crash.AnalysisCrashInfoUpload;
import com.drabefen.manager.crash.CrashHandler;
import com.drabefen.manager.crash.CrashLogUpload;
import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.fastmeetingcloud.TaskExecutor;
import com.drabefen.manager.util.ClientConfigUtils;
import com.drabefen.manager.util.CommonConstants;
import com.drabefen.manager.util.DeviceUtils;
import com.drabefen.manager.util.ManifestUtils;
import com.drabefen.manager.util.SharedPreferencesUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.nativeapi.interfaces.NativeCrashHelper;
import com.drabefen.sdk.server.ServerAddressInfo;
import com.drabefen.sdk.utils.ShareUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.FutureTask;

public class CloudMeetingOpenApiImpl implements CloudMeetingOpenApi {
    /**
     * Tag for the crash-parameter and native-crash log lines below.
     */
    private static final String TAG = CloudMeetingOpenApiImpl.class.getSimpleName();

    /**
     * Static, so it is shared by every instance; only init sets it, to true, and nothing shown
     * resets it.
     */
    private static boolean isInitComplete;
    /**
     * Kept in fields so the receiver and its filter outlive registReceiver.
     */
    private NetworkReceiver networkChangeReceiver;
    private IntentFilter intentFilter;
    private static void setIsInitComplete(boolean isInitComplete) {
        CloudMeetingOpenApiImpl.isInitComplete = isInitComplete;
    }

    /**
     * Returns true as soon as init has set the flag, which happens before
     * SharedPreferencesUtils.init, so true does not mean preferences are ready.
     */
    public static boolean isIsInitComplete(){
        return isInitComplete;
    }

    /**
     * Protected; CloudMeetingOpenApiManager creates the one instance its proxy uses.
     */
    protected CloudMeetingOpenApiImpl() {

    }

    @Override
    public void initSDK(Application application) {
        //日志回调
        UiEntrance.getInstance().init(application);
        // The adapter field already exists here because field initializers run before any method.
        UiEntrance.getInstance().setLogger(meetingLogger);
        UiEntrance.NEUTRAL = false;
        // Must precede doOnCreate, because the queued tasks and init all read the Application back
        // from AppEnvironment.
        AppEnvironment.getInstance().init(application);
        doOnCreate();
    }

    @Override
    public void init() {
        initLogger();
        initUMS();
        initCrashHandle();
        setIsInitComplete(true);
        SharedPreferencesUtils.init(AppEnvironment.getInstance().getApplication());
    }

    @Override
    public void setServer(Activity activity, String host, String port, OnSetServerListener listener) {
        // True only when both host and port are non-empty; onBack receives this result.
        boolean check = !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port);
        new ServerSettingPresenterImpl(new IServerSettingContract.IServerSettingView() {
            @Override
            public void setPresenter(IServerSettingContract.IServerSettingPresenter presenter) {

            }

            @Override
            public void setServerAddress(String address) {

            }

            @Override
            public void setServerPort(String port) {

            }

            @Override
            public String getCurAddress() {
                // The presenter reads the address and port through these getters, so the caller's
                // values stand in for user input.
                return host;
            }

            @Override
            public String getCurPort() {
                return port;
            }

            @Override
            public void setServerSwitchButtonState(boolean checked) {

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
               // A null listener makes this throw NullPointerException when the presenter
               // finishes.
               listener.onSuccess();
            }

            @Override
            public void showServerHistoryListEmpty() {
                ToastUtils.shortToast(R.string.hst_no_server_history_list_empty);
            }

            @Override
            public void showServerList(List<ServerAddressInfo> list) {

            }

            @Override
            public void hideServerList() {

            }

            @Override
            public void showEntranceConfigFail() {
                ToastUtils.shortToast(activity.getString(R.string.RESULT_NET_ERROR_OR_NOT_SUPPORT));
            }

            @Override
            public void showUseSpecificAppDialog() {
                DialogHelper.showLowVersionApkDialog(activity, new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        setServerAddress("");
                        setServerPort("");
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        if (PackageInfoUtil.isPackageExist(activity, Constant.getLowVersionPackageName())){
                            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(
                                    Constant.getLowVersionPackageName());
                            activity.startActivity(launchIntent);
                        } else {
                            Uri uri = Uri.parse(Constant.getLowVersionDownloadUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        }).onBack(check);
    }

    private void doOnCreate() {
        DevicePlatform.setPlatform(Platform.ANDROID);
        // Both tasks run on the launcher pool, so ARouter and the VM policy may not be ready when
        // initSDK returns.
        LauncherAppThreadPoolExecutor.getInstance().addTask(this::initPhotoError).addTask(this::initArouter);
        LauncherAppThreadPoolExecutor.getInstance()
                .addInitTask(new FutureTask<>(this::init, true));
        // Runs on the calling thread straight away, without waiting for init.
        registReceiver();
        AndroidUiHelper.closeAndroidPApiWarningDialog();
    }

    private void initJni() {
        // Fills the native core and its cached login and network parameters from the bundled
        // server config and config.xml.
        Application application = AppEnvironment.getInstance().getApplication();

        ConfigEntity configEntity = ConfigService.loadConfig("android_server_config", application);

        // jni初始化库路径后缀要有路径符号
        final String databasePath = application.getFilesDir().getAbsolutePath() + "/";
        final String libDir = application.getApplicationInfo().nativeLibraryDir;
        final String configFileContent = ClientConfigUtils.readConfigToString(application,
                "config.xml");
        MeetingCore.getInstance().init(libDir, configFileContent, databasePath, CommonConstants.CLIENT_COMMON_LOG_DIR,
                1);

        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        // With isSaveDefaultServer set, the saved default server stays in use; otherwise the
        // config's serverIp becomes the last server address. The port override is switched off in
        // either case.
        if (configEntity.isSaveDefaultServer) {
            loginParam.isSetServerAddr = false;
        } else {
            loginParam.isSetServerAddr = true;
            loginParam.strLastServerAddr = configEntity.serverIp;
        }

        loginParam.isForceLoginPaas = false;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        NetworkParam networkParam = ConfConfig.getInstance().readNetworkParam();
        networkParam.isSetServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);

        // 设置设备ID
        ConfConfig.getInstance().setDeviceId(DeviceUtils.getDeviceId(application));

        new LayoutSupportManager(application);
    }

    private void initUMS() {
        // Any exception here, such as a missing package entry, is swallowed, so UMS simply stays
        // uninitialized.
        try {
            Application application = AppEnvironment.getInstance().getApplication();
            String packageName = application.getPackageName();
            String appVersion = application.getPackageManager().getPackageInfo(packageName, 0).versionName;
            // Application meta-data comes from GET_META_DATA and the version name from
            // getPackageInfo.
            UmsUtils.initUMSData(application.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData, appVersion);

        } catch (Exception ignored) {
        }
    }

    private void initPhotoError() {
        // Runs on the launcher pool and installs a VM policy built from this builder.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private void initArouter() {
        // Runs on the launcher pool.
        ARouter.init(AppEnvironment.getInstance().getApplication());
    }

    private void initLogger() {
        // Logs go both to logcat and to files in the device log directory. New lines are written
        // to applog1.txt, with applog0.txt as the backup file.
        LogCacheTree.LogCacheConfig config = new LogCacheTree.LogCacheConfig();
        config.logFileDir = CommonConstants.getDeviceLogDir();
        config.curWriteFile = "applog1.txt";
        config.backupFile = "applog0.txt";
        // 1024 * 1024 = 1,048,576 bytes per log file.
        config.maxLogFileLength = 1024 * 1024;
        config.maxLogMemoryCacheSize = 0;
        Logger.init(1024, new LogcatTree(2), new LogCacheTree(2, config));
    }

    private void registReceiver() {
        // Registered on the Application, so the receiver is tied to the process rather than to any
        // activity.
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkChangeReceiver = new NetworkReceiver();
        AppEnvironment.getInstance().getApplication().registerReceiver(networkChangeReceiver, intentFilter);
    }

    /**
     * Adapter passed to UiEntrance in initSDK; each level goes to the same level of Logger.
     */
    private Log.ILog meetingLogger = new Log.ILog() {

        @Override
        public void verbose(String tag, String msg) {
            Logger.verbose(tag, msg);
        }

        @Override
        public void debug(String tag, String msg) {
            Logger.debug(tag, msg);
        }

        @Override
        public void info(String tag, String msg) {
            Logger.info(tag, msg);
        }

        @Override
        public void warn(String tag, String msg) {
            Logger.warn(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            Logger.error(tag, msg);
        }
    };

    private void initCrashHandle() {
        // Installs both native and Java handlers and allows crash-log upload; a null crash path is
        // handed through to both uploaders.
        initCrashHandler(true, true, null,
                createCrashUploadParam());
    }

    private CrashUploadParam createCrashUploadParam() {
        // Upload settings come from the manifest (analysis URL, UMS key), from the decrypted FTP
        // values, and from crash user, room and company ids kept by ShareUtil, each of which
        // defaults to "".
        CrashUploadParam param = new CrashUploadParam();
        param.analysisBaseUrl = ManifestUtils.getAnalysisBaseUrl();
        param.appkey = ManifestUtils.getUmsAppKey();

        // The decrypted values are written back into Constant's static fields, and the param then
        // reads them from there.
        Constant.FTP_SERVER = AesUtil.decrypt("AES_KEY_PLACEHOLDER", Constant.FTP_SERVER);
        Constant.FTP_USERNAME = AesUtil.decrypt("AES_KEY_PLACEHOLDER", Constant.FTP_USERNAME);
        Constant.FTP_PASSWORD = AesUtil.decrypt("AES_KEY_PLACEHOLDER", Constant.FTP_PASSWORD);
        param.ftpServer = Constant.FTP_SERVER;
        param.ftpCrashDir = "android/crash";
        param.ftpUserName = Constant.FTP_USERNAME;
        param.ftpUserPwd = Constant.FTP_PASSWORD;
        param.ftpReportName = "Report.xml";
        Context context = AppEnvironment.getInstance().getApplicationContext();
        param.userId = ShareUtil.getString(context, "crashUserId", "");
        param.roomId = ShareUtil.getString(context, "crashRoomId", "");
        param.companyId = ShareUtil.getString(context, "crashCompanyId", "");

        android.util.Log.i(TAG, param.toString());
        return param;
    }

    protected final void initCrashHandler(boolean initNative, boolean isUploadLog,
                                          String crashFilePath, CrashUploadParam param) {
        // 1.初始化native c c++ crash handler
        if (initNative) {
            initNativeCrash();
        }
        // 2.初始化java crash handler Handler
        initJavaCrashHandler();
        TaskExecutor.getInstance().execute(() -> {
            // 3.初始化crash 信息上传
            initCrashInfoUpload(crashFilePath, param);
            // 4.初始化crash log上传
            initCrashLogUpload(isUploadLog, crashFilePath, param);

        });

    }

    protected void initCrashInfoUpload(String crashFilePath, CrashUploadParam param) {
        // Sends earlier crash information with the given parameters, using the Application
        // context.
        Context applicationContext = AppEnvironment.getInstance().getApplicationContext();
        AnalysisCrashInfoUpload analysisCrashInfoUpload = new AnalysisCrashInfoUpload();
        analysisCrashInfoUpload.uploadCrashInfo(applicationContext, crashFilePath, param);
    }

    protected void initCrashLogUpload(boolean isUploadLog, String crashFilePath, CrashUploadParam param) {
        // isUploadLog and the crash path are passed on unchanged to CrashLogUpload.
        Context applicationContext = AppEnvironment.getInstance().getApplicationContext();
        CrashLogUpload crashLogUpload = new CrashLogUpload();
        crashLogUpload.uploadCrashLog(applicationContext, isUploadLog, crashFilePath, param);
    }
    protected void initJavaCrashHandler() {

        // Installed on the calling thread, using the Application context.
        CrashHandler.getInstance().init(AppEnvironment.getInstance().getApplicationContext());
    }


    private void initNativeCrash() {
        // A missing directory is created first. If mkdirs fails, the native handler is never
        // installed; any exception is logged and not rethrown, so init carries on.
        try {
            String dirPath = CommonConstants.CLIENT_COMMON_NATIVE_CRASH_DIR;
            File dir = new File(dirPath);
            if (!dir.exists()) {//如果不存在,说明没有创建文件目录，就需要创建文件目录

                boolean mkResult = dir.mkdirs();//创建目录
                if (!mkResult) {
                    Logger.error("NativeCrashHelper", "create native crash dir fail, so return");
                    return;
                }
            }
            // On a native crash, the callback passes the same directory path to
            // nativeCrashCallback.
            NativeCrashHelper.getInstance().initNative(dirPath, () -> {
                nativeCrashCallback(dirPath);
            });
        } catch (Exception e) {
            Logger.error("NativeCrashHelper", "", e);
        }

    }


    /**
     * Static, so the lambda set up in initNativeCrash can reach it without an instance.
     */
    public static void nativeCrashCallback(String crashFilePath) {
        AppEnvironment.getInstance().getApplicationContext();
        onNativeCrashed(crashFilePath);
    }

    protected static void onNativeCrashed(String crashFilePath) {
        // Only writes the crash directory path to the error log.
        Logger.error(TAG, String.format("onNativeCrashed: crashFilePath=%s", crashFilePath));
    }

}
