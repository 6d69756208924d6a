package com.drabefen.fastmeetingcloud.http;

public interface IResult {

	/**
	 * 成功回调
	 * 
	 * @param response
	 */
	public void success(Object response);

	/**
	 * 失败的回调
	 * @param fail
	 */
	public void fail(int state, String fail);
}
