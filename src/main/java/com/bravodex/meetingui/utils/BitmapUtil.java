/*
 * Saves a screenshot bitmap so it reaches the device gallery, by two separate routes. One route
 * writes a JPEG itself into a fixed folder under external storage and then registers it. The other
 * hands the bitmap and a timestamped name to BitmapUtils.saveBmp. Both routes report the outcome
 * to the user with a toast.
 */
package com.bravodex.meetingui.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixrodor.meeting.utils.BitmapUtils;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapUtil {

    private static final String TAG = BitmapUtil.class.getSimpleName();

    private static final String FILE_NAME = "hst_screenshot";

    /**
     * Writes the bitmap as a JPEG named by the current millisecond time, then inserts it into the
     * system gallery, broadcasts a media scan and shows the saved toast. If the output file cannot
     * be opened, the fail toast is shown and the method returns; other failures are only logged.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The millisecond clock names the file, as in <millis>.jpg; two saves within the same
        // millisecond would share a name, and the second write would replace the first file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. The stream is flushed and closed before the
            // gallery step, so the file is complete when it is read.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.debug(TAG, " FileNotFoundException" + e.getMessage());
            e.printStackTrace();
            ToastUtils.shortToast(context, R.string.meetingui_save_fail);
            return;
        } catch (IOException e) {
            Log.debug(TAG, " IOException " + e.getMessage());
            e.printStackTrace();
        }

        // 其次把文件插入到系统图库
        try {
            // insertImage copies the file into the media store with fileName as its title. The URI
            // it returns is not used, and a missing file is only logged.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            Log.debug(TAG, " FileNotFoundException" + e.getMessage());
            e.printStackTrace();
        }
        // 最后通知图库更新并提示成功
        Log.debug(TAG, "over");
        // The scan broadcast asks the media scanner to index the file that stays in
        // hst_screenshot, separately from the copy made by insertImage.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(file.getPath()))));
        ToastUtils.shortToast(context, R.string.meetingui_shared_screenshot_saved_album);
    }

    /**
     * Writing and gallery registration are left to BitmapUtils.saveBmp; its boolean result chooses
     * between the saved toast and the fail toast.
     */
    public static void saveToGallery(Context context, Bitmap bitmap) {
        // This pattern gives 17 digits, from year down to millisecond, so the file is named
        // hst_vnc_ plus those digits plus .jpg.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        String timestamp = formatter.format(curDate);

        if (BitmapUtils.saveBmp(context, bitmap, "hst_vnc_" + timestamp + ".jpg")) {
            ToastUtils.shortToast(context, R.string.meetingui_shared_screenshot_saved_album);
        } else {
            ToastUtils.shortToast(context, R.string.meetingui_save_fail);
        }
    }
}
