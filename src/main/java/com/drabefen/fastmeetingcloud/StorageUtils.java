/*
 * Reads storage volume information from StorageManager by calling getVolumeState and
 * getVolumePaths through reflection, looking each method up by name at run time.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

/**
 * 存储工具类
 */
public class StorageUtils {

    /**
     * Throws so that the class cannot be instantiated, even through reflection.
     */
    private StorageUtils() {
        throw new UnsupportedOperationException();
    }


    /**
     * 判断挂载点状态
     */
    public static boolean isVolumeMounted(@NonNull Context mContext, @NonNull String mountPoint) {
        StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        try {
            // Any failure, such as the method not existing or the call throwing, is logged and
            // reported as not mounted.
            Method getVolumeState = storageManager.getClass().getMethod("getVolumeState", String.class);
            String state = (String) getVolumeState.invoke(storageManager, mountPoint);
            return Environment.MEDIA_MOUNTED.equals(state);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取所有存储挂载点
     */
    public static String[] getVolumePaths(@NonNull Context mContext) throws Exception {
        // Unlike isVolumeMounted, this lets reflection failures propagate to the caller.
        StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        Method getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");
        return (String[]) getVolumePaths.invoke(storageManager);
    }


}
