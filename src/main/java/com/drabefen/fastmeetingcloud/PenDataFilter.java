package com.drabefen.fastmeetingcloud;

import cn.robotpen.pen.service.RobotServiceContract;

public class PenDataFilter  extends PenDataHandler<byte[]> {
    public PenDataFilter(RobotServiceContract.ServicePresenter service) {
        super(service);
    }

    /**
     * Requires data to hold at least two bytes; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void onDataReceived(byte[] data) {
        // packets whose command byte is -92 stop here, all others go to the next handler
        if (data[1] != -92) {
            if (next != null) {
                next.onDataReceived(data);
            }
        }
    }
}
