/*
 * Handles pen replies whose second byte is 0xd1 by asking again for OTA mode, and passes any other
 * reply down the handler chain.
 */
package com.drabefen.fastmeetingcloud;

import cn.robotpen.pen.service.RobotServiceContract;

public class OtaResponseHandler2 extends PenDataHandler<byte[]> {

    int retryCount = 0;

    public OtaResponseHandler2(RobotServiceContract.ServicePresenter presenter) {
        super(presenter);
    }

    @Override
    public void handle(byte[] value) {
        if( value[1] == (byte)0xd1 )
        {
            // re-enter OTA mode; after more than 3 attempts send command 0xd6 instead
            if( retryCount > 3 ) {
                presenter.execCommand((byte)0xd6);
                retryCount = 0;
            } else {
                presenter.enterOtaMode(5);
            }
            retryCount++;
        }
        else if (next != null) {
            next.handle(value);
        }
    }
}
