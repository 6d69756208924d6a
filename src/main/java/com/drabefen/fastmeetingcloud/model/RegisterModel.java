/*
 * Carries the sign-up form's seven text fields from the screen to the request as a plain bean.
 * Each setter stores its argument unchanged and each getter returns it, so a field that was never
 * set reads as null. Any checking of names, passwords or addresses has to happen before the values
 * are set.
 */
package com.drabefen.fastmeetingcloud.model;

/**
 * What the older sign-up screen (ui/RegisterActivity) is typed, sent by HttpRegisterRequest.
 */
public class RegisterModel {
	private String name;
	private String password;
	private String nickName;
	private String company;
	private String email;
	private String phone;
	private String verity;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVerity() {
		return verity;
	}

	public void setVerity(String verity) {
		this.verity = verity;
	}
}
