// Plain stand-in for the RobotPen SDK's pen service (cn.robotpen.pen.RobotPenServiceImpl), which no
// registry serves. The service runs in this process: it connects to a pen by its Bluetooth address
// (the name comes from the Bluetooth adapter), keeps it, and reports the pen's events to the
// registered callbacks (connection changes later, on the main thread). Without a pen, pen events come
// only through report*().
package cn.robotpen.pen;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import cn.robotpen.pen.model.RobotDevice;

public class RobotPenServiceImpl implements RobotPenService {
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 6;

    /** The running service, shared by every starter as a bound Android service would be. */
    private static PenService running;

    public RobotPenServiceImpl(Context context) {
    }

    /** The running service, or null before it was started or bound. */
    public static PenService getRunningService() {
        return running;
    }

    @Override
    public void startRobotPenService(Context context, boolean showNotification) {
        if (running == null) {
            running = new PenService();
        }
    }

    /** Starts the service if needed and hands its binder to the connection on the main thread. */
    @Override
    public boolean bindRobotPenService(Context context, ServiceConnection connection) {
        startRobotPenService(context, false);
        PenService service = running;
        ComponentName name = new ComponentName(context.getPackageName(), PenService.class.getName());
        new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(name, service));
        return true;
    }

    @Override
    public void unBindRobotPenService(Context context, ServiceConnection connection) {
    }

    public static class PenService extends IRemoteRobotService.Stub {
        private final List<IRemoteRobotServiceCallback> callbacks = new ArrayList<>();
        private RobotDevice device;

        @Override
        public synchronized void registCallback(IRemoteRobotServiceCallback callback) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public synchronized void unRegistCallback(IRemoteRobotServiceCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public synchronized RobotDevice getConnectedDevice() {
            return device;
        }

        /** False (and state 0 reported) when Bluetooth is off or the address is not valid. */
        @Override
        public boolean connectDevice(String address) throws RemoteException {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
                reportState(STATE_DISCONNECTED, address);
                return false;
            }
            synchronized (this) {
                device = new RobotDevice(adapter.getRemoteDevice(address).getName(), address);
            }
            reportState(STATE_CONNECTED, address);
            return true;
        }

        @Override
        public void disconnectDevice() throws RemoteException {
            RobotDevice old;
            synchronized (this) {
                old = device;
                device = null;
            }
            if (old != null) {
                reportState(STATE_DISCONNECTED, old.getAddress());
            }
        }

        @Override
        public synchronized void editDeviceName(String name) {
            if (device != null) {
                device.setName(name);
            }
        }

        public void reportBattery(int battery) throws RemoteException {
            synchronized (this) {
                if (device != null) {
                    device.setBattery(battery);
                }
            }
            for (IRemoteRobotServiceCallback callback : callbacks()) {
                callback.onRemoteUpdateBattery(battery);
            }
        }

        public void reportSize(int width, int height) throws RemoteException {
            for (IRemoteRobotServiceCallback callback : callbacks()) {
                callback.onWidthAndHeight(width, height);
            }
        }

        public void reportPosition(int x, int y, int status) throws RemoteException {
            for (IRemoteRobotServiceCallback callback : callbacks()) {
                callback.onRemotePenPositionChanged(0, x, y, status, (byte) 0);
            }
        }

        /** A connection change reaches the callbacks later, from the service, as over a binder. */
        private void reportState(int state, String address) {
            List<IRemoteRobotServiceCallback> targets = callbacks();
            new Handler(Looper.getMainLooper()).post(() -> {
                for (IRemoteRobotServiceCallback callback : targets) {
                    try {
                        callback.onRemoteStateChanged(state, address);
                    } catch (RemoteException e) {
                        unRegistCallback(callback);
                    }
                }
            });
        }

        private synchronized List<IRemoteRobotServiceCallback> callbacks() {
            return new ArrayList<>(callbacks);
        }
    }
}
