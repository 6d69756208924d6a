/*
 * Groups two enums that tie each file conversion state and each upload state to a fixed integer
 * code, read through getValue.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * States of a remote file conversion and of its upload.
 */
public class FileConvertInfo {
    /**
     * Codes run 0 to 4 in declaration order, and there is no lookup from a code back to a
     * constant, so callers compare raw codes against getValue.
     */
    public enum ConvertState {
        CONVERT_STATE_WAITNG(0),
        CONVERT_STATE_CONVERTING(1),
        CONVERT_STATE_SUCCESS(2),
        CONVERT_STATE_FAILED(3),
        CONVERT_STATE_CANCELED(4);

        private final int value;

        ConvertState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum UploadState {
        UPLOAD_STATE_UNKNOWN(0),
        UPLOAD_STATE_UPLOADING(1),
        UPLOAD_STATE_DONE(2);

        private final int value;

        UploadState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
