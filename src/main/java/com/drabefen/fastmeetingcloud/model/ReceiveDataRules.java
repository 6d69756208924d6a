/*
 * Static helpers that decide whether incoming video should be received, combining a stored receive
 * setting, the current network type from NetUtils and a process-wide foreground flag. The setting
 * is read from and written to HstXmlUtil on every call, so no copy is cached here. A decision
 * reaches the rest of the app through notifyReceiveVideoTypeChanged, which updates VideoModel and
 * then posts a BaseDto with code 108 on the default EventBus. showGotoSettingDialog lets the user
 * open SettingDialog to change the setting.
 */
package com.drabefen.fastmeetingcloud.model;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.HstXmlUtil;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.SettingDialog;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.util.NetUtils;

import org.greenrobot.eventbus.EventBus;

public class ReceiveDataRules {

    private static final String TAG = "ReceiveDataRules";

    /**
     * Starts true, so receiving is allowed until setAppForeground(false) is called.
     */
    private static boolean isAppForeground = true;

    private ReceiveDataRules() {
        //no instance
    }

    public static int getReceiveType() {
        return HstXmlUtil.getReceiveVideo(AppEnvironment.getInstance().getContext());
    }

    public static boolean isAppForeground() {
        return isAppForeground;
    }

    public static boolean isLocalReceiveVideoDisable() {
        return HstXmlUtil.getReceiveVideo(AppEnvironment.getInstance().getContext()) == 0;
    }

    /**
     * Setting 0 gives false, 1 needs net type 1, 2 needs any type other than -1, and any other
     * value gives true. For example, setting 1 with net type 0 gives false, and setting 3 gives
     * true even with no network.
     */
    private static boolean isReceiveVideo(int customReceiveType) {
        boolean isContinueReceive = false;
        int netType = NetUtils.getNetType();
        switch (customReceiveType) {
            case 0:
                //不接收视频
                isContinueReceive = false;
                break;
            case 2:
                //网络状态-1为无连接网络，其他为有网络
                isContinueReceive = netType != -1;
                break;
            case 1:
                //判断当前网络模式是否能够继续接收视频
                //网络状态1为WIFI状态
                isContinueReceive = netType == 1;
                break;
            default:
                isContinueReceive = true;
                break;
        }

        return isContinueReceive;
    }

    /**
     * Both the stored setting and the foreground flag must allow video.
     */
    public static boolean isReceiveVideoEnable() {
        return isReceiveVideo(ReceiveDataRules.getReceiveType())
                && ReceiveDataRules.isAppForeground();
    }

    /**
     * Uses the given type instead of the stored one and does not save it, so callers persist it
     * with setReceiveType.
     */
    public static void notifyReceiveVideoTypeChanged(int customReceiveType) {
        notifyReceiveVideoTypeChanged(isReceiveVideo(customReceiveType));
    }

    public static boolean receiveVideoWifiAndData() {
        return HstXmlUtil.getReceiveVideo(AppEnvironment.getInstance().getContext()) == 2;
    }

    public static boolean receiveVideoWifiOnly() {
        return HstXmlUtil.getReceiveVideo(AppEnvironment.getInstance().getContext()) == 1;
    }

    public static void setAppForeground(boolean appForeground) {
        isAppForeground = appForeground;
    }

    public static void setReceiveType(int type) {
        HstXmlUtil.setReceiveVideo(AppEnvironment.getInstance().getContext(), type);
    }

    public static void showGotoSettingDialog(@NonNull Context context) {

        // The disabled message is chosen only when video is off and isMobileNetwork is false;
        // otherwise the receive message is shown.
        boolean noNetWorkEnable = !isReceiveVideoEnable() && !NetUtils.isMobileNetwork();
        int msg = noNetWorkEnable ? AppResources.StringRes2.video_disabled_message : AppResources.StringRes2.video_receive_message;
        DoubleButtonDialog dialog = new DoubleButtonDialog(context,
                AppResources.StringRes2.dialog_title,
                context.getString(msg),
                AppResources.StringRes2.cancel_text,
                AppResources.StringRes2.setting_button_text);

        dialog.setOnButtonClickListener(new DoubleButtonDialog.IOnClickListener() {

            @Override
            public void leftButtonClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void rightButtonClick(Dialog dialog) {
                dialog.dismiss();
                // The private-version flag is passed on to SettingDialog.
                boolean isPrivate = ThemeUtils.isPrivateVersion(context);
                new SettingDialog(context, isPrivate).show();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * VideoModel is updated before the event is posted, so subscribers see the new state.
     */
    public static void notifyReceiveVideoTypeChanged(boolean normalNetEnable) {
        VideoModel.getInstance().setReceiveState(normalNetEnable);
        // notify the UI show or not show the receive video.
        EventBus.getDefault().post(new BaseDto(108, Boolean.valueOf(normalNetEnable)));
    }
}
