/*
 * Holds the result codes and error strings that flows report. LoginManagerProxy turns NETERROR
 * into NONETWORK when no network is active.
 */
package com.drabefen.sdk.fastmeeting

interface Request {

    object RequestCode {
        const val NETERROR = -47
        //没有联网
        const val NONETWORK = -1
        const val REFRESHTOKEN = 403
        const val INVALID_GRANT = 10000
        const val INVALID_SMS_CODE = 10001
    }

    object RequestMessage {
        const val INVALID_GRANT = "invalid_grant"
        const val INVALID_SMS_CODE = "invalid_sms_code"
    }

}
