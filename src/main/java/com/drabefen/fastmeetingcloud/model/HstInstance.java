/*
 * Keeps data shared across screens in one eagerly created object: the current meeting, login and
 * user-right responses, display metrics and a data-switch flag. Its size helpers turn the screen
 * width into pop-up and dialog widths. They use DisplayMetrics when it is set, and otherwise a
 * cached Display taken from the first Activity passed in. setSwitchData also refreshes the switch
 * pop-up on MainActivity's shared instance.
 */
package com.drabefen.fastmeetingcloud.model;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.detail.HttpLoginResponce;
import com.drabefen.fastmeetingcloud.detail.HttpUserRightResponce;
import com.drabefen.fastmeetingcloud.ui.MainActivity;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;

/**
 * 单例类 管理共有数据
 */
public class HstInstance {
    private MeetingModel meetingModel;
    private Display display;
    private HttpLoginResponce loginResponce;
    private HttpUserRightResponce userRightResponce;
    private DisplayMetrics displayMetrics;
    private boolean isSwitchData = false; //判断是否有切换数据状态
    private boolean isGrouop = false;  //判断是否有分组讨论
    /**
     * Built at class load, so getInstace never returns null and its synchronized modifier only
     * guards the read.
     */
    private static HstInstance instance = new HstInstance();

    public static synchronized HstInstance getInstace() {
        return instance;
    }

    public int getPopMenuWidth() {
        // Needs setDisplayMetrics first; with no metrics, or a width below 100 pixels, a fixed 400
        // is used. Example: widthPixels 1080 gives 1080 / 3 = 360.
        return (displayMetrics != null && displayMetrics.widthPixels >= 100) ? displayMetrics.widthPixels / 3 : 400;
    }

    public int getPopSwitchWidth() {
        return (displayMetrics != null && displayMetrics.widthPixels >= 100) ? displayMetrics.widthPixels / 3 : 300;
    }

    public int getPopShareWidth() {
        return (displayMetrics != null && displayMetrics.widthPixels >= 100) ? displayMetrics.widthPixels / 3 : 300;
    }

    public int getPopAttendWidth() {
        // Integer math multiplies before dividing: 1080 * 4 / 7 = 4320 / 7, truncated to 617.
        return (displayMetrics != null && displayMetrics.widthPixels >= 100) ? displayMetrics.widthPixels * 4 / 7 : 600;
    }

    public int getPopMenuSize(Activity activity) {
        // Half the display width on phones and a third otherwise; for example, 1200 pixels gives
        // 600 or 400.
        if (DeviceUtil.isPortBySize(activity)) { //手机
            return getDisplay(activity).getWidth() * 1 / 2;
        } else {
            return getDisplay(activity).getWidth() / 3;
        }
    }

    public MeetingModel getMeetingModel() {
        return meetingModel;
    }

    public Display getDisplay(Activity activity) {
        // Cached from the first Activity seen; later calls reuse it even when a different Activity
        // is passed.
        if (display == null) {
            display = activity.getWindowManager().getDefaultDisplay();
        }
        return display;
    }

    public void setMeetingModel(MeetingModel meetingModel) {
        this.meetingModel = meetingModel;
    }

    public HttpLoginResponce getLoginResponce() {
        return loginResponce;
    }

    public void setLoginResponce(HttpLoginResponce loginResponce) {
        this.loginResponce = loginResponce;
    }

    public HttpUserRightResponce getUserRightResponce() {
        return userRightResponce;
    }

    public void setUserRightResponce(HttpUserRightResponce userRightResponce) {
        this.userRightResponce = userRightResponce;
    }

    public void updateOnlieNum(int num) {
        if (meetingModel != null) {
            meetingModel.setMeetOnlineNum(num);
        }
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    /**
     * A phone in portrait uses three quarters of the display width, a phone in landscape half, and
     * a tablet a third. Height wraps content and the view is centred. Example: a 720-pixel
     * portrait phone gets 720 * 3 / 4 = 540.
     */
    public FrameLayout.LayoutParams setDiloagLayoutParam(Activity activity) {
        FrameLayout.LayoutParams layoutParams;
        int width;
        if (DeviceUtil.isPortBySize(activity)) { //手机
            int interval;
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
                width = getDisplay(activity).getWidth() * 3 / 4;
            } else { //横屏
                interval = 2;
                width = getDisplay(activity).getWidth() / interval;
            }
        } else { //平板
            width = getDisplay(activity).getWidth() / 3;
        }
        layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * Same width rules as setDiloagLayoutParam, but returns LinearLayout parameters for a
     * LinearLayout parent.
     */
    public LinearLayout.LayoutParams getDefaultDialogSize(Activity activity) {
        LinearLayout.LayoutParams layoutParams;
        int width;
        if (DeviceUtil.isPortBySize(activity)) { //手机
            int interval;
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
                width = getDisplay(activity).getWidth() * 3 / 4;
            } else { //横屏
                interval = 2;
                width = getDisplay(activity).getWidth() / interval;
            }
        } else { //平板
            width = getDisplay(activity).getWidth() / 3;
        }
        layoutParams = new LinearLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    public void setSwitchData(boolean switchData, boolean isfresh) {
        isSwitchData = switchData;
        // MainActivity.instance is dereferenced before any check, so it must exist. The pop-up is
        // refreshed only when isfresh is true and the pop-up has been created.
        if(MainActivity.instance.switchPopWindow!=null&&isfresh){
            MainActivity.instance.switchPopWindow.update();
        }

    }

    public boolean isSwitchData() {
        return isSwitchData;
    }

}
