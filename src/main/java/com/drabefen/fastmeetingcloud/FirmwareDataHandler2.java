/*
 * Handles a pen data packet whose second byte is 0xB3 by calling the presenter's fingerprinter
 * response. Any other packet goes to nextHandler, and is dropped when there is none. A packet
 * shorter than two bytes throws.
 */
package com.drabefen.fastmeetingcloud;

import cn.robotpen.pen.service.RobotServiceContract;

public class FirmwareDataHandler2 extends PenDataHandler<byte[]> {

    public FirmwareDataHandler2(RobotServiceContract.ServicePresenter presenter) {
        super(presenter);
    }

    @Override
    public void onDataReceived(byte[] data) {
        if (data[1] == (byte) 0xB3) {
            presenter.responseFirmwareDataFingerprinter();
        } else {
            PenDataHandler<byte[]> next = this.nextHandler;
            if (next != null) {
                next.onDataReceived(data);
            }
        }
    }
}
