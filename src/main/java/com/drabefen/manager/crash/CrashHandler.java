/*
 * Installs itself as the process-wide handler for uncaught exceptions and, when one arrives,
 * gathers app version data and every field of Build into a map, writes that map plus the stack
 * traces to a timestamped crash file, then asks ActivityManager2 to exit the app. init must run
 * first: it stores the Context used for package lookups and CrashLogUtil calls, and keeps the
 * previously installed handler. The crash time saved through CrashLogUtil is what CrashLogUpload
 * reads on a later start to find and upload the file written here.
 */
package com.drabefen.manager.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.drabefen.fastmeetingcloud.ActivityManager2;
import com.drabefen.log.Logger;
import com.drabefen.sdk.DevicePlatform;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.sdk.utils.CommonConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Java异常捕获类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    /**
     * The crash and cache directories sit under a per-platform folder of FSMEETING_DIR, and the
     * native dump folder sits inside the crash folder.
     */
    public static final String DEVICE_PLATFORM_DIR = CommonConstants.FSMEETING_DIR
            + File.separator + DevicePlatform.getPlatformName();
    public static final String FSMEETING_CRASH_DIR = DEVICE_PLATFORM_DIR
            + File.separator + "crash";
    public static final String FSMEETING_CACHE_DIR = DEVICE_PLATFORM_DIR
            + File.separator + "cache";

    public static final String FSMEETING_NATIVE_CRASH_PATH = FSMEETING_CRASH_DIR
            + File.separator + "native";

    public static final String NATIVE = "native";

    // CrashHandler 实例
    private static CrashHandler instance = new CrashHandler();
    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /** 程序的Context */
    private Context context;
    /**
     * Filled by collectDeviceInfo and read by saveCrashInfo2File; it lives on the singleton, so
     * entries from an earlier crash in the same process would be overwritten key by key rather
     * than cleared.
     */
    private Map<String, String> infos = new HashMap<>();

    /**
     * Version name comes from CrashLogUtil while the version code comes from the PackageInfo, and
     * both are stored only when the package lookup succeeds; a lookup failure is logged and device
     * fields are still collected.
     */
    private void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName =  CrashLogUtil.getAppVersionName();
                String versionCode = "" + pi.versionCode;
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "an error occured when collect package info", e);
        }

        // 使用反射来收集设备信息.在Build类中包含各种设备信息,
        // 例如: 系统版本号,设备生产商 等帮助调试程序的有用信息
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // get(null) reads the static value; a field whose value is null makes toString
                // throw, and the per-field catch lets the remaining fields still be collected.
                infos.put(field.getName(), field.get(null).toString());
                Logger.debug(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Logger.error(TAG, "an error occured when collect crash info", e);
            }
        }
    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     */
    private boolean handleException(Throwable ex) {
        // Returning false sends a null throwable on to the handler saved in init.
        if (ex == null) {
            return false;
        }
        // 收集设备参数信息
        collectDeviceInfo(context);
        // 保存日志文件
        saveCrashInfo2File(ex);
        // 退出应用
        ActivityManager2.getInstance().exitApp();

        // Any non-null throwable reports true, so the saved default handler is not called for it.
        return true;
    }

    /**
     * 保存错误信息到文件中
     *
     * @return 返回文件名称
     */
    @SuppressLint("SdCardPath")
    private String saveCrashInfo2File(Throwable ex) {

        // One key=value line per map entry; HashMap gives no fixed order, so the line order can
        // differ between reports.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");

        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Walks the cause chain, appending each cause's own trace after the top-level trace.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
	    sb.append(writer.toString());
        FileOutputStream fos = null;
        try {
            long crashTime = System.currentTimeMillis();
            // Time and local user are stored before the file is written, because the uploader
            // rebuilds the file name from this stored time.
            CrashLogUtil.setCrashTime(context, crashTime);
            CrashLogUtil.saveUserInfo(context, UserManager.getInstance().getLocalUser());
            String crashFileName = CrashLogUtil.getCrashFileName(crashTime);

            Logger.verbose(TAG, "Environment.getExternalStorageState()=" + Environment.getExternalStorageState());
            // The file is written only when external storage is mounted; otherwise the report goes
            // only to the log, yet the name is still returned.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                final String filePath = FSMEETING_CRASH_DIR;
                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Logger.verbose(TAG, "file path = " + filePath);
                fos = new FileOutputStream(filePath + File.separator + crashFileName);
                fos.write(sb.toString().getBytes());
            }
            Logger.error(TAG, "错误" + sb.toString());

            return crashFileName;
        } catch (Exception e) {
            Logger.error(TAG, "an error occured while writing file...", e);
        } finally {
            if (null != fos){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when an exception was caught while saving, so null means the save failed.
        return null;
    }

    /**
     * 初始化, 注册Context对象, 获取系统默认的UncaughtException处理器,设置该CrashHandler为程序的默认处理器
     */
    public void init(Context ctx) {
        context = ctx;
        // The current default must be read before replacing it; if uncaughtException ran before
        // init, defaultHandler would still be null.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Delegation happens only when handleException returns false, which in this class means
        // the throwable was null.
        if (!handleException(ex)) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        }
    }

}
