package com.bravodex.meetingui.activity;

/**
 * Result of a permission request made through PermissionRequestActivity.
 */
public interface PermissionCallback {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Called when the request ends without an answer, in place of the result.
     */
    void onPermissionsRequestCanceled(int requestCode, String[] permissions);
}
