/*
 * One link of the pen data chain. Key-report packets become key events through PenKeyMapper, and
 * other packets go to the next handler if one is set.
 */
package com.drabefen.fastmeetingcloud;

import cn.robotpen.pen.service.RobotServiceContract;

/*
 * 笔上报的按键（返回功能键）
 */
public class PenKeyReportHandler extends PenDataHandler<byte[]>{

    PenKeyMapper keyMapper;

    public PenKeyReportHandler(RobotServiceContract.ServicePresenter servicePresenter) {
        super(servicePresenter);
        keyMapper = new PenKeyMapper();
    }

    @Override
    public void handle(byte[] data) {
        // Byte 3 is read here, so matching packets need at least four bytes.
        if (data[1] == (byte) 0x88) { //命令字，按键返回判断
            presenter.reportKeyEvent(keyMapper.toKeyCode(data[3]));//对数据进行解析
        } else if (nextHandler != null) {
            nextHandler.handle(data);
        }
    }
}
