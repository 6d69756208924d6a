/*
 * Pairs the top-level resCode and resMessage, held by the parent Responce, with a
 * CreateInfoResponce that carries the created room's details and links.
 */
package com.drabefen.fastmeetingcloud.detail;

import java.io.Serializable;

public class HttpCreateRoomResponce extends Responce implements Serializable{
	private static final long serialVersionUID = 1L;
	private CreateInfoResponce responce;
    public HttpCreateRoomResponce(int resCode, String resMessage, CreateInfoResponce responce) {
        super(resCode, resMessage);
        this.responce = responce;
    }
    public CreateInfoResponce getResponce() {
        return responce;
    }
    public void setResponce(CreateInfoResponce responce) {
        this.responce = responce;
    }
}
