/*
 * Calls onStart on the calling thread, then streams the response body into the file in 8 KB chunks
 * on a new thread. Every later callback is posted to the main looper, so they run in order on the
 * UI thread. A failed status, a missing body or any exception ends with onFailure, and a full copy
 * ends with onSuccess.
 */
package com.drabefen.fastmeetingcloud.model;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.callback.DownloadAPKCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an update package to a file on a background thread; progress and outcome go to the
 * callback on the main thread.
 */
public class DownloadManager {

    public static void downloadAPK(String url, File file, DownloadAPKCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        // Runs before the thread starts and on the caller's own thread, so it is not posted.
        callback.onStart();
        new Thread(() -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    main.post(callback::onFailure);
                    return;
                }
                // -1 when the size is unknown; then no progress is posted, only the outcome.
                long total = body.contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // Computed in long arithmetic so large files don't overflow, e.g. 4096
                            // of 16384 bytes gives 25. A progress post follows every chunk, so the
                            // same percent can arrive more than once.
                            int percent = (int) (done * 100 / total);
                            main.post(() -> callback.onProgress(percent));
                        }
                    }
                }
                // Posted after the file stream has closed, so the file is complete when onSuccess
                // runs.
                main.post(() -> callback.onSuccess(file));
            } catch (Exception e) {
                // Any failure, including one midway through the copy, ends in onFailure; whatever
                // was written stays in the file.
                e.printStackTrace();
                main.post(callback::onFailure);
            }
        }).start();
    }
}
