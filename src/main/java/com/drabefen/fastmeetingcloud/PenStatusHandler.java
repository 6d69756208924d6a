/*
 * Receives raw byte packets from the pen service. A packet whose second byte is -114 is unpacked
 * into the connected device and reported as width and height. Any other packet is passed to the
 * packet logger.
 */
package com.drabefen.fastmeetingcloud;

import cn.robotpen.pen.service.RobotServiceContract;

public class PenStatusHandler extends PenDataHandler<byte[]> {

    public PenStatusHandler(RobotServiceContract.ServicePresenter presenter) {
        super(presenter);
    }

    @Override
    public void handleData(byte[] data) {
        //设备信息上报
        if (data[1] == -114) {
            updateDeviceInfo(data);
        } else {
            PacketLogger.log(data);
        }
    }

    /**
     * 设备信息数据上报
     */
    public void updateDeviceInfo(byte[] data) {
        // Needs at least 11 bytes; paired fields pass the higher index first.
        presenter.getConnectedDevice().M(ByteUtils.toInt(data[3]));
        presenter.getConnectedDevice().O(ByteUtils.toInt(data[5], data[4]));
        presenter.getConnectedDevice().N(ByteUtils.toInt(data[7], data[6]));
        presenter.getConnectedDevice().I(ByteUtils.toInt(data[9], data[8]));
        presenter.getConnectedDevice().P(ByteUtils.toInt(data[10]));
        presenter.reportWidthAndHeight(ByteUtils.toInt(data[7], data[6]), ByteUtils.toInt(data[5], data[4]));
    }

}
