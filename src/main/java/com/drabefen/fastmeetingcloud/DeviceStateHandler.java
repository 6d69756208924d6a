/*
 * Acts as one link in a frame-handler chain: it consumes frames whose second byte is -128 and
 * passes every other frame to nextHandler, if one is set. A consumed frame updates the presenter's
 * offline note, battery, state and characteristic flag. For some states it also reports a state
 * and sends a command.
 */
package com.drabefen.fastmeetingcloud;

import cn.robotpen.pen.service.RobotServiceContract;

public class DeviceStateHandler extends PenDataHandler<byte[]> {
    public DeviceStateHandler(RobotServiceContract.ServicePresenter presenter) {
        super(presenter);
    }

    @Override
    public void onFrame(byte[] frame) {
        if (frame[1] == -128) {
            handleStatusFrame(frame);
        } else if (this.nextHandler != null) {
            this.nextHandler.onFrame(frame);
        }
    }

    /**
     * 处理 输入报告
     */
    private void handleStatusFrame(byte[] frame) {
        // Frames of 9 or more bytes combine bytes 8 and 5 through ByteUtils.bytesToInt; shorter
        // ones read byte 5 alone as unsigned, so -1 gives 255, and every frame needs at least 6
        // bytes.
        int offlineNote = 0;
        if (frame.length >= 9) {
            offlineNote = ByteUtils.bytesToInt(frame[8], frame[5]);
        } else {
            offlineNote = frame[5] & 0xFF;
        }
        this.presenter.updateDeviceOfflineNote(offlineNote);
        this.presenter.updateDeviceBattery(frame[4]);
        // 处理设备当前状态
        byte state = frame[3];
        this.presenter.updateDeviceState(state);
        // The isOffLine check makes state 10 act once: the first such frame sets offline, reports
        // 4 with byte 5 and sends -94, and while offline stays set, later state-10 frames skip
        // both branches.
        if (state == 10 && !this.presenter.isOffLine()) {
            this.presenter.setOffLine(true);
            this.presenter.reportState(4, String.valueOf(frame[5] & 0xFF));
            this.presenter.execCommand((byte) -94);
        } else if (this.presenter.getConnectedDevice() != null && state == 4) {
            if (this.presenter.getConnectedDevice().x() == 0) {
                this.presenter.reportState(2, this.presenter.getConnectedDevice().a());
            }
            this.presenter.execCommand((byte) -124);
        }
        // This threshold is lower than the one above, so an 8-byte frame uses the single-byte note
        // yet sets the flag to true.
        if (frame.length >= 8) {
            this.presenter.setNewCharacteristic(true);
        } else {
            this.presenter.setNewCharacteristic(false);
        }
    }

}
