package com.drabefen.fastmeetingcloud;

import android.net.Uri;

/**
 * Where the camera writes a photo taken for the whiteboard: the Uri of ImageFileUtils'
 * capture file, which MobileMeetingActivity reads back when the capture returns.
 */
public class PhotoHelper {

    public static Uri getCaptureUri() {
        return Uri.fromFile(ImageFileUtils.getCaptureImageFile());
    }
}
