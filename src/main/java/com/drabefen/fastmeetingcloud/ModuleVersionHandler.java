/*
 * Routes frames whose second byte is 0xD7 to module version parsing, and passes any other frame to
 * the next handler, if one is set. Parsing needs byte 2, read unsigned, to be at least 3, and byte
 * 4 to be 128, 129 or 130. When both hold, bytes 4 and 3 go to the connected device and the whole
 * frame goes to the presenter.
 */
package com.drabefen.fastmeetingcloud;

import cn.robotpen.pen.service.RobotServiceContract;

public class ModuleVersionHandler extends PenDataHandler<byte[]> {

    public ModuleVersionHandler(RobotServiceContract.ServicePresenter presenter) {
        super(presenter);
    }

    public void handleModuleVersion(byte[] dataRawBytes) {
        if ((dataRawBytes[2] & 0xFF) >= 3) {
            // Byte 4 is stored first, so frame bytes 3 and 4 of 0x05 and 0x80 give the version
            // {0x80, 0x05}.
            byte[] version = new byte[2];
            version[0] = dataRawBytes[4];
            version[1] = dataRawBytes[3];
            if ((ByteUtils.toUnsignedInt(dataRawBytes[4]) == 128) || (ByteUtils.toUnsignedInt(dataRawBytes[4]) == 129) ||
                    (ByteUtils.toUnsignedInt(dataRawBytes[4]) == 130)) {
                presenter.getConnectedDevice().H(version);
                presenter.updateConnectedDeviceModuleVersion(dataRawBytes);
            }
        }
    }

    @Override
    public void handle(byte[] dataRawBytes) {
        if (dataRawBytes[1] == -41) {//0xD7
            handleModuleVersion(dataRawBytes);
        } else if (nextHandler != null) {
            nextHandler.handle(dataRawBytes);
        }
    }
}
