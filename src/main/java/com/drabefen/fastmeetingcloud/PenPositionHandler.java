/*
 * One link in a chain of handlers for raw pen packets. Byte 1 of each packet picks its type. The
 * two position types have their payload extracted and passed to the presenter; any other type goes
 * to the next handler, if there is one. Packets shorter than 2 bytes, or with a payload length
 * that does not fit, are dropped silently.
 */
package com.drabefen.fastmeetingcloud;

import cn.robotpen.pen.service.RobotServiceContract;

public class PenPositionHandler extends PenDataHandler<byte[]> {

    public PenPositionHandler(RobotServiceContract.ServicePresenter presenter) {
        super(presenter);
    }


    @Override
    public void handle(byte[] source) {
        if (source == null || source.length < 2) {
            return;
        }
        byte type = source[1];
        if (type == -127) {
            // 上报点位信息
            byte[] data = readPayload(source);
            if (data == null) {
                return;
            }
            presenter.reportPenPosition(data);
        }  else if (type == -123) {
            // 上报新点位信息
            byte[] data = readPayload(source);
            if (data == null) {
                return;
            }
            presenter.reportPenPositionNew(data);
        } else {
            if (next != null) {
                next.handle(source);
            }
        }
    }

    /**
     * Packet layout is: byte 2 gives the payload length, and the payload starts at byte 3. For
     * example, with a 10-byte packet and byte 2 = 5, bytes 3..7 are copied; with byte 2 = 8, 8 > 7
     * so the result is null. Bytes past the stated length are ignored.
     */
    private static byte[] readPayload(byte[] source) {
        if (source.length < 3) {
            return null;
        }
        // Masking with 0xff reads the length as unsigned (0–255), so a stored value like -1 means
        // 255, not a negative length.
        int len = source[2] & 0xff;
        if (len > source.length - 3) {
            return null;
        }
        byte[] data = new byte[len];
        System.arraycopy(source, 3, data, 0, len);
        return data;
    }
}
