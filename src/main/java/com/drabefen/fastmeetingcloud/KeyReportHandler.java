/*
 * Handles frames whose second byte is 0x86 by reporting key code 98 when byte 3 is 1, or 99 when
 * it is 2. Other byte 3 values are consumed with no report. Frames of any other type go to the
 * next handler, if one is set.
 */
package com.drabefen.fastmeetingcloud;

import cn.robotpen.pen.service.RobotServiceContract;

public class KeyReportHandler extends PenDataHandler<byte[]> {

    public KeyReportHandler(RobotServiceContract.ServicePresenter presenter) {
        super(presenter);
    }

    @Override
    public void handle(byte[] dataRawBytes) {
        // Java bytes are signed, so the value must be compared as -122; a literal 134 would never
        // match.
        if (dataRawBytes[1] == -122) {//0x86
            if (dataRawBytes[3] == 1) {
                presenter.reportKeyEvent(98);
            } else if (dataRawBytes[3] == 2) {
                presenter.reportKeyEvent(99);
            }
        } else if (nextHandler != null) {
            nextHandler.handle(dataRawBytes);
        }
    }
}
