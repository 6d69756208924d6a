// Plain stand-in for the RobotPen SDK's service starter (cn.robotpen.pen.RobotPenService), which no
// registry serves.
package cn.robotpen.pen;

import android.content.Context;
import android.content.ServiceConnection;

public interface RobotPenService {
    void startRobotPenService(Context context, boolean showNotification);

    boolean bindRobotPenService(Context context, ServiceConnection connection);

    void unBindRobotPenService(Context context, ServiceConnection connection);
}
