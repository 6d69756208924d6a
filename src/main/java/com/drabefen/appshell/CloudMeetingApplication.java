/*
 * Application start-up for the meeting app: onCreate initialises the meeting SDK, layout support
 * and the app initializer on the main thread. It then starts a background thread that copies the
 * bundled segment assets into app storage, writing only files not yet on disk.
 */
package com.drabefen.appshell;

import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.drabefen.fastmeetingcloud.MyApplication;
import com.drabefen.fastmeetingcloud.AppInitializer;
import com.drabefen.fastmeetingcloud.AssetUtils;
import com.drabefen.fastmeetingcloud.model.LayoutSupportManager;
import com.drabefen.fastmeetingcloud.MeetingSdkManager;
import com.bravodex.meetingui.MeetingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudMeetingApplication extends MyApplication {

    public static final String TAG = "CloudMeetingApplication";

    @Override
    public void onCreate() {
        // Placed before super.onCreate, so the manager is already disabled while the parent's
        // onCreate runs.
        MeetingManager.getInstance().setEnabled(false);
        super.onCreate();

        // 初始化流程
        MeetingSdkManager.getInstance().initSDK(this);

        new LayoutSupportManager(this);

        // From API 28, processes using WebView need separate data directories, and the process id
        // suffix gives each one its own; the call must come before any WebView is created in the
        // process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int myPid = android.os.Process.myPid();
            WebView.setDataDirectorySuffix(String.valueOf(myPid));
        }
        AppInitializer.INSTANCE.init(this);

        new Thread(this::initAIIdentifyData).start();
    }

    /**
     * Copies the bundled "segment" assets into the app's files directory when missing.
     */
    private void initAIIdentifyData() {
        // External app storage is preferred, with internal storage as the fallback; the copy is
        // skipped if both are null.
        File externalFile = this.getExternalFilesDir(null);
        File finalFile = externalFile;
        if (externalFile == null) {
            finalFile = this.getFilesDir();
        }
        if (null == finalFile) {
            return;
        }
        String basePath = finalFile.getAbsolutePath();
        List<String> sourcePaths = new ArrayList<>();
        List<String> targetPaths = new ArrayList<>();
        AssetManager assetManager = this.getApplicationContext().getAssets();
        try {
            String[] childFiles = assetManager.list("segment");
            if (null != childFiles) {
                for (String fileName : childFiles) {
                    String path = "segment" + File.separator + fileName;
                    sourcePaths.add(path);
                }
            } else {
                Log.e(TAG, "initAIIdentifyData . " + "segment" + " is null");
            }
        } catch (Exception e) {
            Log.e(TAG, "initAIIdentifyData.error = " + e.getMessage());
        }
        for (String source : sourcePaths) {
            // Targets mirror the asset layout under the base path, e.g. asset segment/a.bin
            // becomes basePath/segment/a.bin.
            String target = basePath + File.separator + source;
            targetPaths.add(target);
        }
        File modelDir = new File(basePath,  "segment");
        if (!modelDir.exists()) {
            modelDir.mkdir();
        }
        try {
            for (int i = 0; i < sourcePaths.size(); i++) {
                Log.e(TAG, "initAIIdentifyData.source_path =" + sourcePaths.get(i));
                File targetFile = new File(targetPaths.get(i));
                // Existing files are kept as they are, so a changed asset is not recopied; one
                // failed copy ends the loop for the remaining files.
                if (!targetFile.exists()) {
                    AssetUtils.copyAssetFile(this, targetPaths.get(i), sourcePaths.get(i));
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
