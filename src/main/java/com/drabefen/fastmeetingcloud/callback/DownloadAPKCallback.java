package com.drabefen.fastmeetingcloud.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shows the progress of an update download (DownloadManager.downloadAPK) and opens the installer
 * when it ends. A forced update leaves the app no way on; an optional one lets it continue.
 */
public class DownloadAPKCallback {

    public interface DismissCallback {
        void canContinueAfterDismiss(boolean canContinue);
    }

    private final Activity activity;
    private final boolean forced;
    private DismissCallback dismissCallback;
    private ProgressDialog progressDialog;

    public DownloadAPKCallback(Activity activity, boolean forced) {
        this.activity = activity;
        this.forced = forced;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void onStart() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();
    }

    public void onProgress(int percent) {
        if (progressDialog != null) {
            progressDialog.setProgress(percent);
        }
    }

    public void onSuccess(File file) {
        dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // From Android 7 a file:// Uri may not leave the app: the installer reads the package
        // through the FileProvider (res/xml/file_paths) instead.
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file)
                        : Uri.parse("file://" + file.toString()),
                "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    public void onFailure() {
        dismiss();
    }

    private void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (dismissCallback != null) {
            dismissCallback.canContinueAfterDismiss(!forced);
        }
    }
}
