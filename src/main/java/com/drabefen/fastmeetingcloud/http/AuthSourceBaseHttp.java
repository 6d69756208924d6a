/*
 * Base for requests whose response is handled as text. doResult decodes the body, then sends
 * status 200 to the subclass's doSucessResult and any other status to the IResult fail callback.
 * setHeadData supplies the Authorization and Accept-Language headers. getPostData returns null, so
 * a body can only come from the name-value list.
 */
package com.drabefen.fastmeetingcloud.http;

import com.drabefen.fastmeetingcloud.util.AuthUtil;
import com.drabefen.fastmeetingcloud.util.LogUtil;

import java.util.HashMap;

public abstract class AuthSourceBaseHttp extends HttpBaseRequest {

	private IResult iResult;
	private HashMap<String, String> headHashMap;

	public AuthSourceBaseHttp(IHstContext jpayContext,IResult iResult) {
		super(jpayContext);
		this.iResult = iResult;
	}


	@Override
	public void doResult(int state, byte[] content) {
		// new String(byte[]) decodes with the platform default charset.
		String result = new String(content);
		LogUtil.systemUtil("请求的地址"+getURI());
		LogUtil.systemUtil(result);
		if (state == 200) {
			doSucessResult(result);
		} else{
			setFair(state,result);
		}
	}

	public abstract void doSucessResult(String result);


	@Override
	public String getPostData() {
		return null;
	}

	public IResult getIResult() {
		return iResult;
	}

	/**
	 * With no IResult set, the failure is dropped silently.
	 */
	public void setFair(int state, String tip) {
		if (iResult != null) {
			iResult.fail(state, tip);
		}
	}

	/**
	 * A new map is built on each call, replacing any headers set earlier on this request.
	 */
	public void setHeadData(String authData) {
		headHashMap = new HashMap<String, String>();
		headHashMap.put(AuthConstant.HEAD_AUTHORIZATION, authData);
		headHashMap.put(AuthConstant.HEAD_ACCEPT_LANGUAGE, AuthUtil.getLanguageEnv());
		setHead(headHashMap);
	}

	public void setIResult(IResult iResult) {
		this.iResult = iResult;
	}

	public void setSucess(Object response) {
		if (iResult != null) {
			iResult.success(response);
		}
	}
}
