/*
 * Gives code fixed names for string resources: each constant copies an R.string id, so the
 * resource and its alias must exist under the same name or this file fails to compile. The two
 * nested holders differ in their names (Strings and string), and fail_set_room_id is only in
 * Strings.
 */
package com.drabefen.fastmeetingcloud;

/** Resource ids under the names that the code uses; each aliases {@code R}. */
public final class ResourceIds {
    public static final class Strings {
        /**
         * Only this holder has the room-id failure text; callers must go through
         * ResourceIds.Strings, not ResourceIds.string.
         */
        public static final int fail_set_room_id = R.string.fail_set_room_id;
    }
    /**
     * Lowercase like R.string, so code written for R.string.x can use ResourceIds.string.x.
     */
    public static final class string {
        /**
         * The progress texts are listed in text order, so 10 comes between 1 and 2; nothing here
         * maps a step number to a constant, so callers name each one.
         */
        public static final int enterMeetingProgress0 = R.string.enterMeetingProgress0;
        public static final int enterMeetingProgress1 = R.string.enterMeetingProgress1;
        public static final int enterMeetingProgress10 = R.string.enterMeetingProgress10;
        public static final int enterMeetingProgress2 = R.string.enterMeetingProgress2;
        public static final int enterMeetingProgress3 = R.string.enterMeetingProgress3;
        public static final int enterMeetingProgress4 = R.string.enterMeetingProgress4;
        public static final int enterMeetingProgress5 = R.string.enterMeetingProgress5;
        public static final int enterMeetingProgress6 = R.string.enterMeetingProgress6;
        public static final int enterMeetingProgress7 = R.string.enterMeetingProgress7;
        public static final int enterMeetingProgress8 = R.string.enterMeetingProgress8;
        public static final int enterMeetingProgress9 = R.string.enterMeetingProgress9;
        /**
         * Separate from the numbered steps, for progress without its own text.
         */
        public static final int enterMeetingProgressDefault = R.string.enterMeetingProgressDefault;
        public static final int errorAddressNull = R.string.errorAddressNull;
        /**
         * These two aliases carry a numeric code in their names; nothing in this file connects
         * them to any other value.
         */
        public static final int errorCode6145 = R.string.errorCode6145;
        public static final int errorCode666 = R.string.errorCode666;
        public static final int errorConversionFail = R.string.errorConversionFail;
        public static final int errorConverting = R.string.errorConverting;
        public static final int errorDatabase = R.string.errorDatabase;
        /**
         * The enter-meeting failure texts are grouped by prefix here; the code that picks one is
         * not in this class.
         */
        public static final int errorEnterMeetingCanceled = R.string.errorEnterMeetingCanceled;
        public static final int errorEnterMeetingFail = R.string.errorEnterMeetingFail;
        public static final int errorFile = R.string.errorFile;
        public static final int errorFileDeleted = R.string.errorFileDeleted;
        public static final int errorFileDifferent = R.string.errorFileDifferent;
        /**
         * The file error names follow one pattern: errorFile, then the case; the upload cases add
         * Upload after File.
         */
        public static final int errorFileExists = R.string.errorFileExists;
        public static final int errorFileNoResource = R.string.errorFileNoResource;
        public static final int errorFilePage = R.string.errorFilePage;
        public static final int errorFileResourceRepeat = R.string.errorFileResourceRepeat;
        public static final int errorFileSizeLimit = R.string.errorFileSizeLimit;
        public static final int errorFileSystem = R.string.errorFileSystem;
        public static final int errorFileTransConversion = R.string.errorFileTransConversion;
        public static final int errorFileUploadAddress = R.string.errorFileUploadAddress;
        public static final int errorFileUploadCancel = R.string.errorFileUploadCancel;
        public static final int errorFileUploadFail = R.string.errorFileUploadFail;
        public static final int errorFileUploadNameIllegal = R.string.errorFileUploadNameIllegal;
        public static final int errorFileUploadNameNull = R.string.errorFileUploadNameNull;
        public static final int errorFileUploadNoResource = R.string.errorFileUploadNoResource;
        public static final int errorFileUploadParam = R.string.errorFileUploadParam;
        public static final int errorFileUploadRepeat = R.string.errorFileUploadRepeat;
        public static final int errorFileUploadResNull = R.string.errorFileUploadResNull;
        public static final int errorFileUploading = R.string.errorFileUploading;
        public static final int errorFileUploadingWait = R.string.errorFileUploadingWait;
        public static final int errorFileUrlOvertime = R.string.errorFileUrlOvertime;
        public static final int errorFullDisk = R.string.errorFullDisk;
        public static final int errorInvalidPageNo = R.string.errorInvalidPageNo;
        /**
         * The join texts cover password and verification cases of entering a meeting.
         */
        public static final int errorJoinCheckPasswordDuplicate = R.string.errorJoinCheckPasswordDuplicate;
        public static final int errorJoinPasswordNeedVerify = R.string.errorJoinPasswordNeedVerify;
        public static final int errorJoinVerifyInfo = R.string.errorJoinVerifyInfo;
        /**
         * Two texts for removal from a meeting, one plain and one naming that another party did
         * it.
         */
        public static final int errorKickedOut = R.string.errorKickedOut;
        public static final int errorKickedOutByOther = R.string.errorKickedOutByOther;
        public static final int errorLock = R.string.errorLock;
        public static final int errorLowMemory = R.string.errorLowMemory;
        public static final int errorMeetingEnded = R.string.errorMeetingEnded;
        public static final int errorMobileMeeting = R.string.errorMobileMeeting;
        public static final int errorNetworkInvalid = R.string.errorNetworkInvalid;
        public static final int errorNoDisk = R.string.errorNoDisk;
        public static final int errorNoFile = R.string.errorNoFile;
        public static final int errorNotInSupportedMeeting = R.string.errorNotInSupportedMeeting;
        public static final int errorNotOnPointPage = R.string.errorNotOnPointPage;
        /**
         * errorRejectWithMessage is separate from errorReject, so a refusal can be shown with or
         * without extra text.
         */
        public static final int errorReject = R.string.errorReject;
        public static final int errorRejectWithMessage = R.string.errorRejectWithMessage;
        public static final int errorTimeout = R.string.errorTimeout;
        /**
         * Fallback text among the error aliases.
         */
        public static final int errorUnknown = R.string.errorUnknown;
        public static final int errorWriteFile = R.string.errorWriteFile;
        /**
         * The last names switch to underscores because they repeat their R.string names exactly,
         * like the rest.
         */
        public static final int get_room_info_failed = R.string.get_room_info_failed;
        /**
         * Login failures: connection, forced update and timeout.
         */
        public static final int loginErrConnectFailed = R.string.loginErrConnectFailed;
        public static final int loginErrMustUpdate = R.string.loginErrMustUpdate;
        public static final int loginErrTimeout = R.string.loginErrTimeout;
        /**
         * A separate timeout text, apart from loginErrTimeout.
         */
        public static final int paas_login_timeout = R.string.paas_login_timeout;
    }
}
