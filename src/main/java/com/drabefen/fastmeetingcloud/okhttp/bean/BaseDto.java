package com.drabefen.fastmeetingcloud.okhttp.bean;

/**
 * Answer of the meeting-resource web API (NetAPI): the same result code (1 success), message and
 * result as the account services' BaseResponse.
 */
public class BaseDto<T> extends BaseResponse<T> {
}
