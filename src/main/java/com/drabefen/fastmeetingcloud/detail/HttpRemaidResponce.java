/*
 * Pairs the parent Responce code and message with a reminder text and a telephone string.
 */
package com.drabefen.fastmeetingcloud.detail;

public class HttpRemaidResponce extends Responce{
	private String remindInfo;
	private String telephone;
    public HttpRemaidResponce(int resCode, String resMessage,String remainInfo,String telephone) {
        super(resCode, resMessage);
        this.remindInfo = remainInfo;
        this.telephone = telephone;
    }
	public String getRemindInfo() {
		return remindInfo;
	}
	public String getTelephone() {
		return telephone;
	}
	/**
	 * The setter is named setRemainInfo but writes remindInfo, the field that getRemindInfo
	 * returns.
	 */
	public void setRemainInfo(String remainInfo) {
		this.remindInfo = remainInfo;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
    
}
