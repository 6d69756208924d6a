/*
 * Serializable holder of four error strings, one each for user name, email, mobile number and
 * verification code. It only stores and returns the strings given to its constructor or setters,
 * and nothing here checks or fills them.
 */
package com.drabefen.fastmeetingcloud.detail;

import java.io.Serializable;

public class RegisterErrorInfo implements Serializable{
	/**
	 * Fixed value, so serialized copies stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 5919259506896613011L;
	private String errorUserName;
	private String errorEmail;
	private String errorMobile;
	private String errorVerifyCode;
	
	
	public RegisterErrorInfo(String errorUserName, String errorEmail,
			String errorMobile, String errorVerifyCode) {
		super();
		this.errorUserName = errorUserName;
		this.errorEmail = errorEmail;
		this.errorMobile = errorMobile;
		this.errorVerifyCode = errorVerifyCode;
	}
	
	public String getErrorEmail() {
		return errorEmail;
	}
	public String getErrorMobile() {
		return errorMobile;
	}
	public String getErrorUserName() {
		return errorUserName;
	}
	public String getErrorVerifyCode() {
		return errorVerifyCode;
	}
	public void setErrorEmail(String errorEmail) {
		this.errorEmail = errorEmail;
	}
	public void setErrorMobile(String errorMobile) {
		this.errorMobile = errorMobile;
	}
	public void setErrorUserName(String errorUserName) {
		this.errorUserName = errorUserName;
	}
	public void setErrorVerifyCode(String errorVerifyCode) {
		this.errorVerifyCode = errorVerifyCode;
	}
	
	
}
