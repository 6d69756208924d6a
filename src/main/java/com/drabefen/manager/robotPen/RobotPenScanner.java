/*
 * Scans for pens over Bluetooth LE and keeps the results in one PenDevice list, each entry tagged
 * 0 when just seen by the scan or 6 when it is the pen RobotPenModel reports as connected.
 * checkBluetooth reports whether an adapter, Bluetooth and the runtime permissions are ready,
 * starting the enable or permission request when not. startScan stops any running scan, prunes the
 * list and starts scanning through the library callback, whose onResult adds new addresses and
 * pushes the whole list to the result listener.
 */
package com.drabefen.manager.robotPen;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresPermission;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.robotpen.pen.model.RobotDevice;
import cn.robotpen.pen.scan.RobotScanCallback;

import com.drabefen.fastmeetingcloud.PenDevice;
import com.drabefen.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

// 扫描远端蓝牙设备
public class RobotPenScanner {

    private static final String TAG = "RobotPenScanner";

    // 未找到可用蓝牙适配器
    public static final int NO_ADAPTER = -1;
    public static final int RESULT_FAILED = -2;
    // 权限已获得
    public static final int PERMISSION_GRANTED = 1;
    // 权限申请中
    public static final int PERMISSION_REQUESTED = 2;
    // 需要打开蓝牙
    public static final int REQUEST_ENABLE_BLUETOOTH = 6;

    // 扫描处理类
    private DeviceScanCallback callback;
    // 蓝牙适配器
    private BluetoothAdapter bluetoothAdapter;

    /**
     * One live list: the scan callback, refreshDevices, stopScan and getDevices all work on it,
     * and the listener receives it rather than a copy.
     */
    private ArrayList<PenDevice> devices;

    private IScanResultListener resultListener;

    public interface IScanResultListener {
        void updateRobotDevices(ArrayList<PenDevice> robotDevices);
    }

    public RobotPenScanner() {
        devices = new ArrayList<>();
        callback = new DeviceScanCallback();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

        // 蓝牙扫描结果
        private class DeviceScanCallback extends RobotScanCallback {

            private DeviceScanCallback() {
                super();
            }

            @Override
            public void onResult(BluetoothDevice device, int rssi, boolean is4_0) {
                // Deduplicates by address, so a pen seen again is neither re-added nor
                // re-reported; rssi and the is4_0 flag are not kept.
                for (int i = 0; i < devices.size(); i++) {
                    if (devices.get(i).getAddress().equals(device.getAddress())) {
                        return;
                    }
                }

                // New entries carry state 0, which refreshDevices treats as a scan result to drop
                // on the next scan.
                devices.add(new PenDevice(device.getName(), device.getAddress(), 0));
                if (resultListener != null) {
                    resultListener.updateRobotDevices(devices);
                }
            }


            @Override
            public void onFailed(int error) {
            }
        }

    private void refreshDevices() {
        // 清除扫描到的设备
        Iterator<PenDevice> iterator = devices.iterator();
        while (iterator.hasNext()) {
            PenDevice device = iterator.next();
            // Drops scan-only entries and keeps the rest, e.g. [A(0), B(6)] becomes [B(6)].
            if (device.getState() == 0) {
                iterator.remove();
            }
        }
        // 已连接设备
        RobotDevice connectedDevice =
                RobotPenModel.getInstance().getConnectedDevice();
        // Adds the connected pen as state 6 unless its address is already listed, so it shows even
        // when the scan misses it; e.g. with C connected, [B(6)] becomes [B(6), C(6)].
        if (connectedDevice != null && findDevice(connectedDevice.getAddress()) == null) {
            devices.add(new PenDevice(connectedDevice.getName(), connectedDevice.getAddress(), 6));
        }

        if (resultListener != null) {
            resultListener.updateRobotDevices(devices);
        }
    }

    public int checkBluetooth(Activity activity) {
        // Checks run in order and the first one that fails decides the result: no adapter, then
        // Bluetooth off, then permissions.
        if (bluetoothAdapter == null) {
            return NO_ADAPTER;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The returned constant is also the request code, so the activity's onActivityResult
            // sees 6 for this request.
            activity.startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
            return REQUEST_ENABLE_BLUETOOTH;
        }
        // From Android 12 the scan needs BLUETOOTH_SCAN and reading a found pen's name
        // BLUETOOTH_CONNECT.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[] { Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT }
                : new String[] { Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? Manifest.permission.ACCESS_FINE_LOCATION
                        : Manifest.permission.BLUETOOTH_ADMIN };
        // The first missing permission triggers a request for the whole array with request code 0;
        // e.g. on API 30 only ACCESS_FINE_LOCATION is checked.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 0);
                return PERMISSION_REQUESTED;
            }
        }
        return PERMISSION_GRANTED;
    }

    public PenDevice findDevice(String address) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getAddress().equals(address)) {
                return devices.get(i);
            }
        }
        return null;
    }

    public ArrayList<PenDevice> getDevices() {
        // Returns the live list, so callers see later scan results and pruning.
        return devices;
    }

    public boolean isBluetoothEnabled() {
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        }
        return false;
    }

    public void setScanResultListener(IScanResultListener resultListener) {
        this.resultListener = resultListener;
    }

    // 扫描BLE设备
    @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN)
    public void startScan() {
        // 停止扫描
        stopScan(false);

        // 刷新设备
        refreshDevices();

        // The library hands the platform callback over as Object; it is cast to ScanCallback only
        // after the null check.
        Object scanCallback = callback.getScanCallback();

        if (!isBluetoothEnabled() || scanCallback == null) {
            Logger.error(TAG, "startScan fail, isBluetoothEnable: " + isBluetoothEnabled());
            return;
        }
        // Stopping first with isClear false keeps the same callback from being registered twice
        // and leaves the list for refreshDevices to prune.
        bluetoothAdapter.getBluetoothLeScanner().startScan((ScanCallback) scanCallback);
    }

    // 暂停BLE设备的扫描
    @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN)
    public void stopScan(boolean isClear) {
        if (isClear) {
            // Clearing happens before the Bluetooth check, so the list empties even when the scan
            // cannot be stopped.
            devices.clear();
        }
        Object scanCallback = callback.getScanCallback();
        if (!isBluetoothEnabled() || scanCallback == null) {
            Logger.error(TAG, "stopScan fail, isBluetoothEnable: " + isBluetoothEnabled());
            return;
        }
        bluetoothAdapter.getBluetoothLeScanner().stopScan((ScanCallback) scanCallback);
    }
}
