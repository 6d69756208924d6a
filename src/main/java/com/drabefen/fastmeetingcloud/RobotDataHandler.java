/*
 * Handles raw pen packets as byte arrays and logs each one. If the second byte is 0xA9 and a
 * connected device has a positive r(), it calls L(0) on that device and reports state 6 with the
 * device's a() through the presenter.
 */
package com.drabefen.fastmeetingcloud;

import cn.robotpen.pen.service.RobotServiceContract;

public class RobotDataHandler extends PenDataHandler<byte[]> {


    public RobotDataHandler(RobotServiceContract.ServicePresenter presenter) {
        super(presenter);
    }


    @Override
    public void handle(byte[] data) {
        PacketLogger.log(data);
        // data must hold at least two bytes, because index 1 is read without a length check.
        if (data[1] == (byte)0xA9 && presenter.getConnectedDevice()!=null && presenter.getConnectedDevice().r() > 0)
            reportConnectedState(data);
        else
            PacketLogger.log(data);
    }

    public void reportConnectedState(byte[] data) {
        presenter.getConnectedDevice().L(0);
        presenter.reportState(6, presenter.getConnectedDevice().a());
    }
}
