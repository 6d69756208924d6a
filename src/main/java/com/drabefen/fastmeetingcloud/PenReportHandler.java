/*
 * One link in a chain of byte-array handlers. A report with the matching type byte makes the
 * presenter close a reported-data callback; any other report goes to the next handler, if there is
 * one.
 */
package com.drabefen.fastmeetingcloud;

import cn.robotpen.pen.service.RobotServiceContract;

public class PenReportHandler extends PenDataHandler<byte[]> {
    public PenReportHandler(RobotServiceContract.ServicePresenter servicePresenter) {
        super(servicePresenter);
    }

    @Override
    public void handle(byte[] bytes) {
        // The array must hold at least two bytes, because the type is read from index 1.
        byte type = bytes[1];
        // 第二个字节为 0xCA 时关闭上报数据回调，否则交给下一个处理者
        if (-54 == type) {
            int index = PenDataParser.readIndex(bytes);
            presenter.closeReportedDataCallback(index);
            return;
        }
        if (null != nextHandler) {
            nextHandler.handle(bytes);
        }
    }
}
