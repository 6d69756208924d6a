/*
 * Chain handler: frames whose second byte is -79 go to presenter.enterOtaMode, and all others go
 * to nextHandler if one is set.
 */
package com.drabefen.fastmeetingcloud;

import cn.robotpen.pen.service.RobotServiceContract;

public class OtaResponseHandler3 extends PenDataHandler<byte[]> {

    public OtaResponseHandler3(RobotServiceContract.ServicePresenter presenter) {
        super(presenter);
    }

    @Override
    public void handleData(byte[] data) {
        // -79 为进入 OTA 模式的应答，其余数据交给下一个处理者
        if (data[1] == -79) {
            int isOTA = -1;
            // A nonzero third byte passes the fourth byte as unsigned (0xF0 gives 240), so such
            // frames need four bytes; otherwise -1 is passed.
            if (data[2] != 0x00) {
                isOTA = data[3] & 0xFF;
            } else {
                isOTA = -1;
            }
            presenter.enterOtaMode(isOTA);
        } else if (nextHandler != null) {
            nextHandler.handleData(data);
        }
    }
}
