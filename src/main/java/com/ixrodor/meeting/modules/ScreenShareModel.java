/*
 * Runs the local screen share. startAppShare stores the projection and notification details and
 * asks the permission engine for the share right. A matching, error-free reply binds
 * VncSendService. onServiceConnected then starts capture and the VNC host, reports the local
 * user's VNC state, opens a share tab and sets sharing before telling listeners of success. While
 * sharing, frames and size changes arrive through the ScreenCaptureListener methods and go to
 * VncViewMP. stopAppShare undoes these steps and releases the right; each failure is reported to
 * the listeners with its result code.
 */
package com.ixrodor.meeting.modules;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Size;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.annotation.ScreenShareResultCode;
import com.ixrodor.meeting.entities.ScreenShareOptions;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.interfaces.ICameraModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.listeners.ScreenSharingCreateListener;
import com.ixrodor.meeting.utils.ScreenUtils;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.util.ArrayList;

/**
 * 屏幕共享业务逻辑处理
 *
 */
class ScreenShareModel extends ModelBase implements VncSendService.ScreenCaptureListener {

    /**
     * A plain ArrayList with no locking; the add method refuses duplicates, so each listener gets
     * a result once.
     */
    private final ArrayList<ScreenSharingCreateListener> listeners = new ArrayList<>();

    /**
     * Read when the service connects, so options set after that apply only to a later share.
     */
    private ScreenShareOptions options;

    private VncShareBean shareBean;
    /**
     * True only between a successful onServiceConnected and stopAppShare; it gates frame
     * forwarding and stopping.
     */
    private boolean sharing;
    /**
     * The projection and notification values are held from startAppShare until the service
     * connects and passes them to the binder.
     */
    private Intent projectionIntent;
    private int projectionResultCode;
    private Notification notification;
    private int notificationId;
    private String notificationChannelId;

    private VncSendService.MyBinder serviceBinder;
    private Context context;

    private IUserModel userModel;
    private ShareModel shareModel;
    private ICameraModel cameraModel;

    private void sendShareRightRelease() {
        RolePermissionEngine.RightRequest response = new RolePermissionEngine.RightRequest() {
            @Override
            public void onResult(int errType, long userID, long nRightID, long nRightIndex, long dwOptValue) {

            }
        };
        // Same request as requestShareRight but with operate 0; its result callback does nothing.
        response.setOperate((byte) 0);
        response.setRequestType((byte) 4);
        response.setRightIndex(0L);
        response.setUserId(((IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL"))
                .getLocalUser().getUserId());
        RolePermissionEngine.getInstance().sendCmd(response);
    }

    private void notifyShareResult(@ScreenShareResultCode int resultCode, Object... args) {
        for (ScreenSharingCreateListener listener : listeners) {
            // Result code 0 means success. Any other code goes to onShareScreenFailed with the
            // extra arguments, for example errType and the responding user id for code 1.
            if (resultCode == 0) {
                listener.onShareScreenSuccessfully();
            } else {
                listener.onShareScreenFailed(resultCode, args);
            }
        }
    }

    private void requestShareRight() {
        RolePermissionEngine.RightRequest response = new RolePermissionEngine.RightRequest() {

            @Override
            public void onResult(int errType, long userID, long nRightID, long nRightIndex, long dwOptValue) {
                // 只处理屏幕共享权限申请的结果
                if (nRightID != 1L || nRightIndex != 4L) {
                    return;
                }
                if (errType != 0) {
                    notifyShareResult(1, errType, getRespondingUserId());
                    return;
                }

                Intent intent = new Intent(context, VncSendService.class);
                // When the bind succeeds, the share continues in serviceConnection. A refused bind
                // reports code 2, and nothing else is started.
                boolean bindResult = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                if (!bindResult) {
                    notifyShareResult(2);
                }
            }
        };
        response.setOperate((byte) 1);
        response.setRequestType((byte) 4);
        response.setRightIndex(0L);
        // This also refreshes the userModel field that onServiceConnected later reads for the
        // local user id.
        userModel = MeetingModule.getInstance().queryInterface("USER_MODEL");
        response.setUserId(userModel.getLocalUser().getUserId());
        RolePermissionEngine.getInstance().sendCmd(response);
    }

    void addScreenSharingCreateListener(ScreenSharingCreateListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    @Override
    public void init() {
        // These defaults apply until setScreenShareOptions supplies non-null options.
        options = new ScreenShareOptions();
        options.title = "Shared desktop";
        options.sharpness = 1;
    }

    @Override
    public void initRelatedModel() {
        userModel = getProxy().queryInterface("USER_MODEL");
        shareModel = getProxy().queryInterface("SHARE_MODEL");
        cameraModel = getProxy().queryInterface("CAMERA_MODEL");
    }

    public boolean isSharing() {
        return sharing;
    }

    @Override
    public void onConfigurationChanged(Size captureSize) {
        VncViewMP.getInstance().setVncConfig(captureSize.getWidth(), captureSize.getHeight());
    }

    @Override
    public void onReceiveData(byte[] data) {
        // Frames that arrive before sharing is set at the end of onServiceConnected, or after
        // stopAppShare clears it, are dropped.
        if (data != null && sharing) {
            VncViewMP.getInstance().setData(data);
        }
    }

    @Override
    public void release() {
        // With no active share, nothing is stopped and the listeners are kept.
        if (!sharing) {
            return;
        }
        if (context != null) {
            stopAppShare(context);
        }

        listeners.clear();
    }

    void removeScreenSharingCreateListener(ScreenSharingCreateListener listener) {
        listeners.remove(listener);
    }

    public void setScreenShareOptions(ScreenShareOptions options) {
        if (options == null) {
            return;
        }
        this.options = options;
    }

    public void startAppShare(Context context, Intent projectionIntent, int projectionResultCode,
                              Notification notification, int notificationId, String notificationChannelId) {
        this.context = context;
        this.projectionIntent = projectionIntent;
        this.projectionResultCode = projectionResultCode;
        this.notification = notification;
        this.notificationId = notificationId;
        this.notificationChannelId = notificationChannelId;
        requestShareRight();
    }

    public int stopAppShare(Context context) {
        if (!sharing) {
            return 0;
        }

        // Cleared first, so onReceiveData stops forwarding and onServiceDisconnected won't stop
        // capture a second time.
        sharing = false;
        if (serviceBinder != null) {
            serviceBinder.stopScreenCapture();
        }

        // shareBean is set whenever sharing is true, because onServiceConnected creates it before
        // setting the flag.
        getConfState().userVNCState(shareBean.getUserId(), (byte) 0);

        VncViewMP.getInstance().stopVncHost();

        sendShareRightRelease();

        // This must be the context that bound the service, since Android unbinds a connection only
        // through the context that bound it.
        context.unbindService(serviceConnection);

        return 0;
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBinder = (VncSendService.MyBinder) service;

            // 根据sharpness选项设置真正发送画面的尺寸大小
            Size captureSize = ScreenUtils.captureSize(context, options.sharpness);
            serviceBinder.setQuality(captureSize, options.sharpness);

            // The listener is registered before capture starts, so size and frame callbacks reach
            // this model from the start.
            serviceBinder.setScreenCaptureListener(ScreenShareModel.this);

            serviceBinder.setNotification(notification, notificationId, notificationChannelId);
            boolean result = serviceBinder.startScreenCapture(context, projectionIntent, projectionResultCode);
            if (result) {
                // On success the VNC host starts before the state report and share tab; the
                // sharing flag and the success callback come last.
                VncViewMP.getInstance().startVncHost(captureSize.getWidth(), captureSize.getHeight());
                getConfState().userVNCState(userModel.getLocalUser().getUserId(), (byte) 2);

                // 使用选项中的标题构造新的共享对象
                shareBean = new VncShareBean(false);
                shareBean.setUserId(userModel.getLocalUser().getUserId());
                shareBean.setTitle(options.title);
                shareModel.addShareTab(shareBean);
                shareModel.switchShareTab(shareBean);

                sharing = true;
                notifyShareResult(0);
            } else {
                // On failure the right is released and the service unbound; sharing stays false
                // and no tab is added.
                sendShareRightRelease();
                context.unbindService(serviceConnection);
                notifyShareResult(3);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Capture is stopped only for an active share; this does not change sharing.
            if (isSharing()) {
                serviceBinder.stopScreenCapture();
            }
            serviceBinder = null;
        }
    };

}
