package com.drabefen.fastmeetingcloud;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ProtocolErrors;

/**
 * Text of an engine error code, from the protocol error strings.
 */
public class ErrorCodeUtils {
    public static String getErrorMessage(int code) {
        // MeetingModule's context must be set up before this is called.
        return ProtocolErrors.getErrorMessage(MeetingModule.getInstance().getContext(), code);
    }
}
