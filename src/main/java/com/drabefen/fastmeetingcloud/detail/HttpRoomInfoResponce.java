/*
 * Pairs the parent Responce code and message with one RoomItemResponce. Both the room-info and
 * create-room requests deliver their parsed room in this type.
 */
package com.drabefen.fastmeetingcloud.detail;

import java.io.Serializable;

public class HttpRoomInfoResponce extends Responce implements Serializable{
	private static final long serialVersionUID = 5219721079344113855L;
	private RoomItemResponce itemResponce;

	public HttpRoomInfoResponce(int resCode, String resMessage,
			RoomItemResponce itemResponce) {
		super(resCode, resMessage);
		this.itemResponce = itemResponce;
	}

	public RoomItemResponce getItemResponce() {
		return itemResponce;
	}

	public void setItemResponce(RoomItemResponce itemResponce) {
		this.itemResponce = itemResponce;
	}

}
