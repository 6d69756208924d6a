package com.drabefen.fastmeetingcloud.domain.fileshare;

/**
 * Answer of the file-share service with a page of recordings (NetApiFileShare): the same result
 * code and page as FileShareResponse.
 */
public class FileRecordResponse extends FileShareResponse {
}
