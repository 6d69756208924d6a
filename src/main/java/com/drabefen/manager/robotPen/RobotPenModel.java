/*
 * Keeps one process-wide link to the pen service library and relays pen events to the UI. A caller
 * binds with bindPenService, passing an activity and a RobotPen object; when the service connects,
 * the connection callback stores the remote interface, registers that object as callback and as
 * binder death recipient, and reads the already connected device. handlePenState,
 * notifyPositionChange and notifyBatteryChange take pen events, update connectedDevice and
 * pendingAddress, and fan out to the registered listeners. connectDevice and handlePenState
 * together switch pens: a new address is parked while the old pen disconnects. release undoes the
 * binding and clears the listener lists.
 */
package com.drabefen.manager.robotPen;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.content.ContextCompat;

import cn.robotpen.pen.IRemoteRobotService;
import cn.robotpen.pen.RobotPenService;
import cn.robotpen.pen.RobotPenServiceImpl;
import cn.robotpen.pen.model.RobotDevice;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RobotPenModel {

    private static final String TAG = "RobotPenModel";

    /**
     * Passed to the remote service both as callback and as binder death recipient; replaced on
     * each bindPenService call and reused by reconnectPen.
     */
    private RobotPen deathRecipient;

    /**
     * Mirrors the pen the remote service reports as connected, null when none; set on service
     * connect and on state 6, cleared on state 0 for the same address and in release.
     */
    private RobotDevice connectedDevice;

    private IPenBatteryChangerListener batteryChangeListener;

    /**
     * Address to connect once the current pen has dropped; the empty string means nothing is
     * waiting.
     */
    private String pendingAddress = "";

    private IRemoteRobotService remoteService;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info(TAG, ">>>>>>>>>>>>>>>>>>>>>>> onServiceConnected");
            // A RemoteException at any of the three calls below skips the ones after it, while
            // remoteService stays set.
            remoteService = IRemoteRobotService.Stub.asInterface(service);
            try {
                remoteService.registCallback(deathRecipient);
                connectedDevice = remoteService.getConnectedDevice();
                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                if (e.getMessage() != null) {
                    Logger.error(TAG, e.getMessage());
                } else {
                    Logger.error(TAG, "Romote connected fail,cannot catch exception message!");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only drops the remote reference; connectedDevice keeps its last value.
            remoteService = null;
            Logger.info(TAG, ">>>>>>>>>>>>>>>>>>>>>>> onServiceDisconnected");
        }
    };

    /**
     * Weak so the singleton does not keep the activity alive; once it is collected, unbinding and
     * rebinding skip the activity work.
     */
    private WeakReference<Activity> activityRef;

    private RobotPenService penService;

    private ArrayList<IPenStateChangedListener> stateListeners = new ArrayList<>();

    private ArrayList<IPenPositionChangedListener> positionListeners = new ArrayList<>();

    private static RobotPenModel instance;

    /**
     * If the library constructor throws, penService stays null and bindPenService binds nothing
     * until startPenService creates one.
     */
    private RobotPenModel() {
        Context context = AppEnvironment.getInstance().getContext().getApplicationContext();
        try {
            penService = new RobotPenServiceImpl(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the first call; release clears state but keeps this same instance.
     */
    public static RobotPenModel getInstance() {
        if (null == instance) {
            instance = new RobotPenModel();
        }
        return instance;
    }

    // 处理pen的状态改变，发消息到UI
    public interface IPenStateChangedListener {
        void onPenStateChanged(int state, String address);
    }

    // 处理pen的位置改变
    public interface IPenPositionChangedListener {
        void onPenPositionChanged(int x, int y, int screenWidth, int screenHeight,
                                  byte action);
    }

    // pen的电池状态，用于UI通知
    public interface IPenBatteryChangerListener {
        void onBatteryChange(int level);
    }

    private static void notifyStateListener(IPenStateChangedListener listener, int state,
                                            String address) {
        listener.onPenStateChanged(state, address);
    }

    /**
     * 手写板被移除，清除所有手写板相关信息
     */
    static void release() {
        if (instance == null) {
            return;
        }
        // The local device is cleared before the disconnect request, so a later state 0 for it has
        // nothing left to clear.
        if (instance.remoteService != null) {
            try {
                if (instance.connectedDevice != null) {
                    instance.connectedDevice = null;
                    instance.remoteService.disconnectDevice();
                }
                instance.remoteService.unRegistCallback(instance.deathRecipient);
            } catch (RemoteException e) {
                Logger.error(TAG, e.getMessage());
            }
            // Unlinking sits in its own try so it still runs when the disconnect or unregister
            // call failed.
            try {
                instance.remoteService.asBinder().unlinkToDeath(instance.deathRecipient, 0);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
            instance.remoteService = null;
        }

        // Unbinding needs the stored activity; the battery listener and penService are left as
        // they are.
        instance.unbindPenService();
        instance.stateListeners.clear();
        instance.positionListeners.clear();
    }

    // 启动手写板服务，权限获取失败无法连接，
    private void startPenService() {
        Context context = AppEnvironment.getInstance().getContext().getApplicationContext();
        try {
            // A fresh library object replaces penService on every call, before the permission
            // check, so penService is non-null afterwards unless the constructor throws, even when
            // the service is not started.
            penService = new RobotPenServiceImpl(context);
            if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(
                    context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.d("Debug", "启动手写板服务失败::没有权限");
                return;
            }
            Log.d("Debug", "启动手写板服务::startRobotPenService");
            penService.startRobotPenService(context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑RobotPenServiceImpl服务
     */
    private void unbindPenService() {
        try {
            if (null != activityRef && activityRef.get() != null) {
                if (null != penService) {
                    penService.unBindRobotPenService(activityRef.get(), serviceConnection);
                }
            }
        } catch (IllegalArgumentException e) {
            // Swallowed so release still goes on to clear the listener lists.
            e.printStackTrace();
        }
    }

    public void setBatteryChangeListener(IPenBatteryChangerListener batteryChangeListener) {
        this.batteryChangeListener = batteryChangeListener;
    }

    public void addPositionListener(IPenPositionChangedListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener added twice is notified once
        // per event.
        if (!positionListeners.contains(listener)) {
            positionListeners.add(listener);
        }
    }

    public void addStateListener(IPenStateChangedListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    /**
     * 绑定手写板服务
     * RobotPenService
     */
    public void bindPenService(Activity activity, RobotPen recipient) {
        // Recipient and activity are stored even when permissions are missing, so reconnectPen can
        // bind with them later.
        deathRecipient = recipient;
        activityRef = new WeakReference<>(activity);
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (null != penService) {
                penService.bindRobotPenService(activity, serviceConnection);
            }
        }
    }

    public boolean connectDevice(String address) {
        try {
            // Without a bound remote service this only starts the service and returns false; the
            // caller has to call again after the service connects.
            if (remoteService == null) {
                startPenService();
                return false;
            }
            // 手写板已连接
            if (connectedDevice != null) {
                // Switching pens: the current pen is disconnected and the new address parked, and
                // handlePenState connects it on state 0; e.g. connected to A, connectDevice(B)
                // disconnects A and parks B, then state 0 for A calls connectDevice(B), which now
                // takes the else branch.
                remoteService.disconnectDevice();
                pendingAddress = address;
            } else {
                boolean result = remoteService.connectDevice(address);
                Log.d("Debug", "连接手写板：" + result);
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            }
        } catch (RemoteException e) {
            Logger.error(TAG, e.getMessage());
            return false;
        }
        // True means a connect or disconnect request reached the service, not that a pen is
        // connected; the outcome comes through handlePenState.
        return true;
    }

    public void disconnectDevice() {
        if (connectedDevice == null || remoteService == null) {
            return;
        }
        try {
            remoteService.disconnectDevice();
        } catch (RemoteException e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    public void renameDevice(String name) {
        try {
            if (connectedDevice != null && remoteService != null) {
                remoteService.editDeviceName(name);
            }
        } catch (RemoteException e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    public RobotDevice getConnectedDevice() {
        return connectedDevice;
    }

    /**
     * Goes to the single battery listener; a later setBatteryChangeListener replaces it and null
     * silences it.
     */
    public void notifyBatteryChange(int battery) {
        if (batteryChangeListener != null) {
            batteryChangeListener.onBatteryChange(battery);
        }
    }


    /**
     * 手写板的位置信息触发
     */
    public void notifyPositionChange(int rawX, int rawY, int screenWidth, int screenHeight,
                                     byte action) {
        // Each listener gets its own PenPositionTask built from the same sample.
        for (IPenPositionChangedListener listener : positionListeners) {
            PenPositionTask task = PenPositionTask.create(rawX, rawY, screenWidth, screenHeight,
                    action, listener);
            task.execute();
        }
    }

    // 签字笔的状态给到ui层
    public void handlePenState(int state, String address) {
        try {
            // Only states 0 and 6 change the stored device; every other state is just forwarded to
            // the listeners.
            switch (state) {
                // 连接错误或者断开连接
                case 0:
                    // 断开连接
                    if (connectedDevice != null && connectedDevice.getAddress().equals(address)) {
                        connectedDevice = null;
                    }
                    // 蓝牙适配器未开启
                    if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        // With Bluetooth off the service is told to disconnect and any parked
                        // address is left waiting.
                        remoteService.disconnectDevice();
                        break;
                    }
                    // 连接等待中的手写板
                    if (!pendingAddress.isEmpty() && !address.equals(pendingAddress)) {
                        connectDevice(pendingAddress);
                    }
                    break;
                // 连接成功
                case 6:
                    // On connect the parked address is done, and the device object is read back
                    // from the service rather than built here.
                    pendingAddress = "";
                    connectedDevice = remoteService.getConnectedDevice();
                    break;
            }
        } catch (RemoteException e) {
            Logger.error(TAG, e.getMessage());
        }

        // 调整到主线程
        Handler handler = new Handler(Looper.getMainLooper());

        // 通知手写板状态变更
        for (IPenStateChangedListener listener : stateListeners) {
            // Listeners are told even if the state handling threw; each gets its own post to the
            // main looper, in list order.
            handler.post(() -> notifyStateListener(listener, state, address));
        }
    }

    public void removePositionListener(IPenPositionChangedListener listener) {
        positionListeners.remove(listener);
    }

    public void removeStateListener(IPenStateChangedListener listener) {
        stateListeners.remove(listener);
    }

    public void reconnectPen() {
        // Acts only when both the remote link and the library object are gone; startPenService
        // then creates penService and the stored activity and recipient are bound again.
        if (remoteService == null && penService == null) {
            startPenService();
            final Activity activity = activityRef.get();
            if (activity != null) {
                bindPenService(activity, deathRecipient);
            }
        }
    }
}
