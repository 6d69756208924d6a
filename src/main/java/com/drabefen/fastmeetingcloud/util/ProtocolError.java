package com.drabefen.fastmeetingcloud.util;

import com.drabefen.fastmeetingcloud.R;
import com.ixrodor.meeting.ProtocolErrors;

/**
 * The legacy engine's action results (MeetingCore message 100) as the strings its screens show:
 * a refused user name or password is the screens' RESULT_VERIFYFAILED; any other code is the
 * protocol error text of ProtocolErrors.
 */
public class ProtocolError {

	public static int switchResult(int result) {
		// Checked first, so a refused name or password shows the sign-in screens' text, not the
		// one ProtocolErrors gives for that code.
		if (result == ProtocolErrors.CODE_2101) {
			return R.string.RESULT_VERIFYFAILED;
		}
		return ProtocolErrors.getErrorResId(result);
	}
}
