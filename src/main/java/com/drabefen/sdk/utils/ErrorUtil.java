/*
 * Turns numeric result codes into localized message strings from ResourceIds. The two-argument
 * method is a fixed table from code to string resource with errorUnknown for anything not listed;
 * the three-argument method handles the one code whose server-supplied message is shown and passes
 * every other case to the table.
 */
package com.drabefen.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.ResourceIds;

/**
 * 错误码处理工具类
 */
public class ErrorUtil {

    /**
     * Only 4098 with a non-empty errorMessage uses the message, formatted into
     * errorRejectWithMessage; in every other case errorMessage is ignored. Examples: (4098,
     * "busy") yields the errorRejectWithMessage text with "busy" inserted, (4098, "") yields
     * errorReject, and (4097, "busy") yields errorUnknown.
     */
    public static String getErrorSting(Context context, int result, String errorMessage) {
        String returnMsg;
        switch (result) {
            // 需要显示后端提示信息的错误码放在这个位置
            case 4098:
                // There is no break on the empty-message path: control falls through into default
                // and gets the plain table text for 4098.
                if (!TextUtils.isEmpty(errorMessage)) {
                    returnMsg = context.getString(ResourceIds.string.errorRejectWithMessage, errorMessage);
                    break;
                }

            // A new code that should show the server message needs its own case above this label,
            // with a break inside its non-empty check.
            default: // 需要使用统一提示信息，返回默认提示
                returnMsg = getErrorSting(context, result);
                break;
        }
        return returnMsg;
    }


    /**
     * Each listed code maps to exactly one string resource; 4097 and every unlisted value,
     * including zero and negatives, give errorUnknown.
     */
    public static String getErrorSting(Context context, int result) {
        String returnMsg;
        switch (result) {
            // 4097 through 4106 form one contiguous block, each with its own resource.
            case 4097:
                returnMsg = context.getString(ResourceIds.string.errorUnknown);
                break;
            case 4098:
                returnMsg = context.getString(ResourceIds.string.errorReject);
                break;
            case 4099:
                returnMsg = context.getString(ResourceIds.string.errorLowMemory);
                break;
            case 4100:
                returnMsg = context.getString(ResourceIds.string.errorFullDisk);
                break;
            case 4101:
                returnMsg = context.getString(ResourceIds.string.errorFileSystem);
                break;
            case 4102:
                returnMsg = context.getString(ResourceIds.string.errorFile);
                break;
            case 4103:
                returnMsg = context.getString(ResourceIds.string.errorNetworkInvalid);
                break;
            case 4104:
                returnMsg = context.getString(ResourceIds.string.errorTimeout);
                break;
            case 4105:
                returnMsg = context.getString(ResourceIds.string.errorDatabase);
                break;
            case 4106:
                returnMsg = context.getString(ResourceIds.string.errorFileExists);
                break;
            // Case order has no effect in a switch, so listing 6146 before 6145 does not change
            // any result.
            case 6146:
                returnMsg = context.getString(ResourceIds.string.errorKickedOut);
                break;
            case 6145:
                returnMsg = context.getString(ResourceIds.string.errorCode6145);
                break;
            case 16389:
                returnMsg = context.getString(ResourceIds.string.errorMobileMeeting);
                break;
            // 666 here gives errorCode666, while LoginUtils.getLoginErr maps the same number to
            // loginErrTimeout; the text shown depends on which helper the caller uses.
            case 666:
                returnMsg = context.getString(ResourceIds.string.errorCode666);
                break;
            // 8193 through 8200 form another contiguous block.
            case 8193:
                returnMsg = context.getString(ResourceIds.string.errorJoinPasswordNeedVerify);
                break;
            case 8194:
                returnMsg = context.getString(ResourceIds.string.errorJoinVerifyInfo);
                break;
            case 8195:
                returnMsg = context.getString(ResourceIds.string.errorJoinCheckPasswordDuplicate);
                break;
            case 8196:
                returnMsg = context.getString(ResourceIds.string.errorInvalidPageNo);
                break;
            case 8197:
                returnMsg = context.getString(ResourceIds.string.errorLock);
                break;
            case 8198:
                returnMsg = context.getString(ResourceIds.string.errorWriteFile);
                break;
            case 8199:
                returnMsg = context.getString(ResourceIds.string.errorNoFile);
                break;
            case 8200:
                returnMsg = context.getString(ResourceIds.string.errorNoDisk);
                break;
            // 文件服务相关错误码
            case 8449:
                returnMsg = context.getString(ResourceIds.string.errorFileUploadResNull);
                break;
            case 8450:
                returnMsg = context.getString(ResourceIds.string.errorFileUploadAddress);
                break;
            case 8451:
                returnMsg = context.getString(ResourceIds.string.errorFileUploadParam);
                break;
            case 8452:
                returnMsg = context.getString(ResourceIds.string.errorFileUploading);
                break;
            case 8453:
                returnMsg = context.getString(ResourceIds.string.errorFileUploadCancel);
                break;
            case 8454:
                returnMsg = context.getString(ResourceIds.string.errorFileUploadNameNull);
                break;
            case 8455:
                returnMsg = context.getString(ResourceIds.string.errorFileUploadNameIllegal);
                break;
            case 8456:
                returnMsg = context.getString(ResourceIds.string.errorFileUrlOvertime);
                break;
            case 8457:
                returnMsg = context.getString(ResourceIds.string.errorFileUploadFail);
                break;
            case 8458:
                returnMsg = context.getString(ResourceIds.string.errorFileUploadRepeat);
                break;
            case 8459:
                returnMsg = context.getString(ResourceIds.string.errorFileUploadingWait);
                break;
            case 8460:
                returnMsg = context.getString(ResourceIds.string.errorFileUploadNoResource);
                break;
            case 8461:
                returnMsg = context.getString(ResourceIds.string.errorFileTransConversion);
                break;
            case 8462:
                returnMsg = context.getString(ResourceIds.string.errorConversionFail);
                break;
            case 8463:
                returnMsg = context.getString(ResourceIds.string.errorFileNoResource);
                break;
            case 8464:
                returnMsg = context.getString(ResourceIds.string.errorFilePage);
                break;
            case 8465:
                returnMsg = context.getString(ResourceIds.string.errorFileResourceRepeat);
                break;
            case 8466:
                returnMsg = context.getString(ResourceIds.string.errorAddressNull);
                break;
            case 8467:
                returnMsg = context.getString(ResourceIds.string.errorFileDeleted);
                break;
            case 8468:
                returnMsg = context.getString(ResourceIds.string.errorConverting);
                break;
            case 8469:
                returnMsg = context.getString(ResourceIds.string.errorFileDifferent);
                break;
            case 8470:
                returnMsg = context.getString(ResourceIds.string.errorFileSizeLimit);
                break;
            case 8471:
                returnMsg = context.getString(ResourceIds.string.errorEnterMeetingCanceled);
                break;
            // 8472 is not listed between 8471 and 8473, so it falls to the default errorUnknown.
            case 8473:
                returnMsg = context.getString(ResourceIds.string.errorKickedOutByOther);
                break;
            case 8474:
                returnMsg = context.getString(ResourceIds.string.errorMeetingEnded);
                break;
            case 8475:
                returnMsg = context.getString(ResourceIds.string.errorNotInSupportedMeeting);
                break;
            case 8476:
                returnMsg = context.getString(ResourceIds.string.errorNotOnPointPage);
                break;
            // 8477 and 8483 share errorEnterMeetingFail through stacked labels; 8478 to 8482 are
            // unlisted and give errorUnknown.
            case 8477:
            case 8483:
                returnMsg = context.getString(ResourceIds.string.errorEnterMeetingFail);
                break;
            // This is the last label, so having no break here changes nothing.
            default:
                returnMsg = context.getString(ResourceIds.string.errorUnknown);
        }
        return returnMsg;
    }
}
