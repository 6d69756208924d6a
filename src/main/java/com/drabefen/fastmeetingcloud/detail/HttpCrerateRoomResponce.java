/*
 * Has the same shape as HttpCreateRoomResponce, a parent Responce code and message plus one
 * CreateInfoResponce. It differs in declaring a fixed serialVersionUID without naming Serializable
 * itself.
 */
package com.drabefen.fastmeetingcloud.detail;

public class HttpCrerateRoomResponce extends Responce {

    private static final long serialVersionUID = 8503695672709614211L;
    private CreateInfoResponce responce;
    public HttpCrerateRoomResponce(int resCode, String resMessage, CreateInfoResponce responce) {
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
