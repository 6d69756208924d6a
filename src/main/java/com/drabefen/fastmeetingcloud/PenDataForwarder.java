package com.drabefen.fastmeetingcloud;

import cn.robotpen.pen.service.RobotServiceContract;

/**
 * First link in a byte handler chain.
 */
public class PenDataForwarder extends PenDataHandler<byte[]> {
    public PenDataForwarder(RobotServiceContract.ServicePresenter servicePresenter) {
        super(servicePresenter);
    }

    @Override
    public void onBytesReceived(byte[] data) {
        // Only packets of at least 3 bytes are passed on to the next handler
        if (data != null && data.length >= 3) {
            // With no next handler, a packet stops here.
            if (next != null) {
                next.onBytesReceived(data);
            }
        }
    }
}
