// Plain stand-in for the RobotPen SDK's scan callback (cn.robotpen.pen.scan.RobotScanCallback),
// which no registry serves: hands each Bluetooth LE scan result on to onResult.
package cn.robotpen.pen.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

public abstract class RobotScanCallback {
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onResult(result.getDevice(), result.getRssi(), true);
        }

        @Override
        public void onScanFailed(int errorCode) {
            onFailed(errorCode);
        }
    };

    /** The android.bluetooth.le.ScanCallback to start and stop the scan with. */
    public Object getScanCallback() {
        return scanCallback;
    }

    public abstract void onResult(BluetoothDevice device, int rssi, boolean is4_0);

    public abstract void onFailed(int error);
}
