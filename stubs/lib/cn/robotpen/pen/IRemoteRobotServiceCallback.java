// Plain stand-in for the RobotPen SDK's service callback (cn.robotpen.pen.IRemoteRobotServiceCallback),
// which no registry serves: the events the pen service reports.
package cn.robotpen.pen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteRobotServiceCallback extends IInterface {
    /** state 6: connected, 0: disconnected (or the connection failed); msg is the pen's address. */
    void onRemoteStateChanged(int state, String msg) throws RemoteException;

    void onRemoteUpdateBattery(int battery) throws RemoteException;

    /** The pen's writing area in its own units. */
    void onWidthAndHeight(int width, int height) throws RemoteException;

    /** A pen sample: position in the writing area, and status (16 up, 17 down). */
    void onRemotePenPositionChanged(int device, int x, int y, int status, byte color) throws RemoteException;

    /** The in-process binder of a callback. */
    abstract class Stub extends Binder implements IRemoteRobotServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
