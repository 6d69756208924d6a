/*
 * Classifies the device as a phone or a tablet from its diagonal screen size in inches. It uses
 * that to choose orientation, layout and the screen dimensions stored in ScreenInfo. deviceSize
 * fills the shared static dm, which setScreenResolution then reads, so dm holds metrics only after
 * a size check has run with a non-null activity.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import com.drabefen.fastmeetingcloud.domain.ScreenInfo;

/**
 * Device相关操作
 */
public class DeviceUtil {
  
  /**
   * Replaced on every deviceSize call with a non-null activity; null until the first such call.
   */
  public static DisplayMetrics dm;
  
  /** Phone and Pad判断SIZE */
  public static final int SIZE_PAD_MAX = 17;
  
  /**
   * Diagonal in inches below which the device counts as a phone.
   */
  public static final double SIZE_PHONE_MAX = 6.8;
  
  /**
   * 判断屏幕尺寸大小
   * 
   * @param activity
   * @return
   */
private static double deviceSize(final Activity activity) {
    // A null activity gives size 0, which isPortBySize then treats as a phone.
    if (null == activity) {
        return 0;
    }
	dm = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    
    // Pixels divided by dpi give inches per axis, and the diagonal follows by Pythagoras: 1080/400
    // = 2.7 and 1920/400 = 4.8 give about 5.5 inches.
    double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
    double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
    double screenInches = Math.sqrt(x + y);// 屏幕尺寸
    
    { // 测试用
        Log.d("debug", "Screen inches : " + screenInches);
    }
    
    return screenInches;
   }

  /**
   * 判断当前设备是手机还是平板
   * 
   * @param activity
   * @return 平板返回 False，手机返回 True
   */
  public static boolean isPortBySize(Activity activity) {
	  return deviceSize(activity) < SIZE_PHONE_MAX;
   }
  
  /**
   * 根据屏幕尺寸设置屏幕方向，并设置布局
   * 
   * @param layoutId
   *          布局资源 id
   */
  public static void setSceernOrient(Activity activity, int layoutId) {
    if (null == activity) {
      return;
    }
    
    // Phones are locked to portrait and tablets to landscape before the layout is set.
    boolean isHandset = isPortBySize(activity);
    activity.setRequestedOrientation(isHandset ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    
    activity.setContentView(layoutId);
    
  }
  
  public static void setSceernOrient(Activity activity, int portLayoutId, int landLayoutId) {
    if (null == activity) {
      return;
    }
    
    boolean isHandset = isPortBySize(activity);
    final int layoutId = isHandset ? portLayoutId : landLayoutId;
    activity.setRequestedOrientation(isHandset ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    
    activity.setContentView(layoutId);
  }
  
  /**
   * 根据 Size 设置 宽和高为固定值
   * 
   * @param activity
   * @param portraitLayout
   *          true 表示竖屏， false 表示 横屏
   */
  public static void setScreenResolution(Activity activity, boolean portraitLayout) {
    
    // Reads the dm that this size check has just filled. A phone in landscape swaps width and
    // height so that ScreenInfo matches the requested orientation; tablets copy the metrics
    // unchanged.
    boolean isHandset = isPortBySize(activity);
    if (isHandset) {
      
      if (portraitLayout) {
        
        ScreenInfo.WIDTH = dm.widthPixels;
        ScreenInfo.HEIGHT = dm.heightPixels;
      } else {
        ScreenInfo.WIDTH = dm.heightPixels;
        ScreenInfo.HEIGHT = dm.widthPixels;
      }
    } else {
      ScreenInfo.WIDTH = dm.widthPixels;
      ScreenInfo.HEIGHT = dm.heightPixels;
    }
  }
  
}
