package com.drabefen.fastmeetingcloud;

import cn.robotpen.pen.service.RobotServiceContract;

/**
 * A link in a chain of pen data handlers that passes on the packets it does not handle.
 */
public class FirmwareDataHandler extends PenDataHandler<byte[]> {

    public FirmwareDataHandler(RobotServiceContract.ServicePresenter presenter) {
        super(presenter);
    }

    @Override
    public void handleFirmwareData(byte[] bytes) {
        // command byte -78 carries firmware data, anything else goes to the next handler
        if (bytes[1] == -78) {
            presenter.sendFirmwareData(bytes[3]);
        }else {
            if (nextHandler != null) {
                nextHandler.handleFirmwareData(bytes);
            }
        }
    }


}
