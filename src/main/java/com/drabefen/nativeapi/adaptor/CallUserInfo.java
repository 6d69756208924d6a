/*
 * Holds one phone or SIP callee's contact fields and call status as plain public fields, and the
 * copy constructor builds a separate snapshot of another instance field by field.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * A phone/SIP callee: contact fields and its call status.
 */
public class CallUserInfo {
    public long id;
    public long userId;
    public String userNickname;
    public String userPhoneNumber;
    public String email;
    public String rank;
    public String company;
    public String address;
    public int callStatus;
    public int localState;

    public CallUserInfo() {
    }

    /**
     * Copies every field from other, which must not be null; the String fields share references,
     * which is harmless because String is immutable.
     */
    public CallUserInfo(CallUserInfo other) {
        id = other.id;
        userId = other.userId;
        userNickname = other.userNickname;
        userPhoneNumber = other.userPhoneNumber;
        email = other.email;
        rank = other.rank;
        company = other.company;
        address = other.address;
        callStatus = other.callStatus;
        localState = other.localState;
    }
}
