// Plain stand-in for the RobotPen SDK's service interface (cn.robotpen.pen.IRemoteRobotService),
// which no registry serves.
package cn.robotpen.pen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.robotpen.pen.model.RobotDevice;

public interface IRemoteRobotService extends IInterface {
    void registCallback(IRemoteRobotServiceCallback callback) throws RemoteException;

    void unRegistCallback(IRemoteRobotServiceCallback callback) throws RemoteException;

    RobotDevice getConnectedDevice() throws RemoteException;

    boolean connectDevice(String address) throws RemoteException;

    void disconnectDevice() throws RemoteException;

    void editDeviceName(String name) throws RemoteException;

    /** The service's binder; the service runs in this process, so it is its own interface. */
    abstract class Stub extends Binder implements IRemoteRobotService {
        private static final String DESCRIPTOR = "cn.robotpen.pen.IRemoteRobotService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null here, where generated AIDL code would return a proxy.
         */
        public static IRemoteRobotService asInterface(IBinder binder) {
            return binder == null ? null : (IRemoteRobotService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
