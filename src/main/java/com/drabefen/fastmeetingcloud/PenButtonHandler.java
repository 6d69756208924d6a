/*
 * One link of a pen data handler chain. Packets with the button command byte become key events or
 * pen-pressing checks, depending on the connected device type. Any other packet passes to the next
 * handler when one is set.
 */
package com.drabefen.fastmeetingcloud;

import cn.robotpen.pen.model.RobotDeviceType;
import cn.robotpen.pen.service.RobotServiceContract;

/*
 * 笔自带的两个按钮
 */
public class PenButtonHandler extends PenDataHandler<byte[]>{

    public PenButtonHandler(RobotServiceContract.ServicePresenter servicePresenter) {
        super(servicePresenter);
    }

    @Override
    public void handle(byte[] data) {
        if (data[1] == (byte) 0xD8) { //命令字，判断是否是按键数据
            // Only these two device types read byte 3. Values of byte 3 other than the two checked
            // report nothing.
            if (presenter.getConnectedDevice().h() == RobotDeviceType.W7.getValue() ||
                    presenter.getConnectedDevice().h() == RobotDeviceType.X9_TAL.getValue()) {
                if (data[3] == 0x00) {
                    presenter.reportKeyEvent(100);//上报按下事件
                } else if (data[3] == 0x01) {
                    presenter.reportKeyEvent(101);//上报按下事件
                }
            } else {
                presenter.checkPenPressing();
            }
        } else if (nextHandler != null) {
            nextHandler.handle(data);
        }
    }
}
