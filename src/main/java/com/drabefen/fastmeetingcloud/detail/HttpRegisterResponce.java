/*
 * Outcome of a registration: the parent Responce code and message, plus product name, trial days,
 * trial points and room id. It also holds an optional RegisterErrorInfo with per-field messages,
 * which stays null unless the error constructor or the setter supplies it.
 */
package com.drabefen.fastmeetingcloud.detail;

import java.io.Serializable;

public class HttpRegisterResponce extends Responce implements Serializable{
    private String productName;
    private int tryDays;
    private int tryPoint;
    private int roomId;
    //注册时返回
    private RegisterErrorInfo errorInfo;
    
    /**
     * 注册返回
     * @param resCode
     * @param resMessage
     * @param productName
     * @param tryDays
     * @param tryPoint
     * @param roomId
     */
    public HttpRegisterResponce(int resCode, String resMessage, String productName, int tryDays, int tryPoint, int roomId) {
        // This constructor leaves errorInfo null; HttpRegisterRequest uses it for every resCode
        // except the registration error code.
        super(resCode, resMessage);
        this.productName = productName;
        this.tryDays = tryDays;
        this.tryPoint = tryPoint;
        this.roomId = roomId;
    }
    /**
     * This is used when the reply reports a registration error, so getErrorInfo can return the
     * per-field messages.
     */
    public HttpRegisterResponce(int resCode, String resMessage, String productName, int tryDays, int tryPoint,int roomId, RegisterErrorInfo errorInfo) {
        super(resCode, resMessage);
        this.productName = productName;
        this.tryDays = tryDays;
        this.tryPoint = tryPoint;
        this.roomId = roomId;
        this.errorInfo = errorInfo;
    }
    /**
     * Returns null for replies built with the six-argument constructor, so callers must check
     * before use.
     */
    public RegisterErrorInfo getErrorInfo() {
        return errorInfo;
    }
    public String getProductName() {
        return productName;
    }
    public int getRoomId() {
        return roomId;
    }
    public int getTryDays() {
        return tryDays;
    }
    public int getTryPoint() {
        return tryPoint;
    }
    public void setErrorInfo(RegisterErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }
    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
    public void setTryDays(int tryDays) {
        this.tryDays = tryDays;
    }
    public void setTryPoint(int tryPoint) {
        this.tryPoint = tryPoint;
    }

}
