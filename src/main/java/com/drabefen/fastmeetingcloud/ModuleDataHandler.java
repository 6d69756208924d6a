/*
 * Handles pen frames whose second byte is -46 by passing the fourth byte to sendModuleData; any
 * other frame goes to nextHandler, or is dropped when none is set.
 */
package com.drabefen.fastmeetingcloud;

import cn.robotpen.pen.service.RobotServiceContract;

public class ModuleDataHandler extends PenDataHandler<byte[]> {

    public ModuleDataHandler(RobotServiceContract.ServicePresenter presenter) {
        super(presenter);

    }

    @Override
    public void onFrame(byte[] frame) {
        if (frame[1] == -46) {
            this.presenter.sendModuleData(frame[3]);
        } else if (this.nextHandler != null) {
            this.nextHandler.onFrame(frame);
        }
    }
}
