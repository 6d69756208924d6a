/*
 * Generic envelope that the web API's JSON answers are read into. It holds a typed payload, two
 * separate code/message pairs, and optional user, room and room-list fields. There are no setters,
 * so every field holds what deserialization put there, or 0 or null when the answer left it out.
 */
package com.drabefen.sdk.repository;

import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.PreRoomInfo;
import com.drabefen.sdk.repository.bean.RoomInfo;

import java.util.ArrayList;

/**
 * Envelope of the web API's answers: resCode 1 (or code 0) means success, result the payload.
 */
public class BaseResponse<T> {
    /**
     * resCode and code are independent; an answer that carries only one leaves the other at 0.
     */
    private int resCode;
    private String resMessage;
    private int code;
    private String message;
    /**
     * T is the payload type the caller picks when the answer is parsed.
     */
    private T result;
    private CurrentUserInfo userInfo;
    private PreRoomInfo roomInfo;
    private ArrayList<RoomInfo> roomList;

    public int getResCode() {
        return resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public CurrentUserInfo getUserInfo() {
        return userInfo;
    }

    public PreRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public ArrayList<RoomInfo> getRoomList() {
        return roomList;
    }
}
