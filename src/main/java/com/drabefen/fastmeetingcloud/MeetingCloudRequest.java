/*
 * Builds the client calls to a meeting cloud service: each public method packs its arguments into
 * an OkHttp form body or the URL path and passes them, with the caller's HttpResult callback, to
 * one inherited helper (postRequest, getRequest, putRequest or deleteRequest). Paths come from the
 * constants declared here, sometimes with an id or type appended, or from
 * ServerManager.getInstance().getAddress(key) on each call. Optional parameters are left out when
 * null, or when an int is -1, so the server sees only the fields the caller set. No instance
 * fields exist, so calls need no particular order.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.http.model.ReqModifyUserInfo;
import com.drabefen.http.model.ReqRegisterUser;
import com.drabefen.http.model.ReqRoomInfo;
import com.drabefen.sdk.server.ServerManager;

import okhttp3.FormBody;

public class MeetingCloudRequest extends BaseHttpRequest {

    /**
     * the path of register user.
     */
    public static final String REGISTER_USER_PATH = "/open/userservice/register";
    
    /**
     * the path of get user right.
     */
    public static final String GET_USER_RIGHT_PATH = "/security/userrightservice/getuserright";

    /**
     * the path of has meeting room list.
     */
    public static final String HAVING_ROOM_PATH = "/security/roomlookupservice/having";

    /**
     * the path of my created meeting room list.
     */
    public static final String MY_CREATED_ROOMS_PATH = "/security/roomlookupservice/mycreate";

    /**
     * the path of create meeting room.
     */
    public static final String CREATE_ROOM_PATH = "/security/roomservice/create";

    /**
     * the path of update meeting room.
     */
    public static final String UPDATE_ROOM_PATH = "/security/roomservice/update";

    /**
     * the path of delete meeting room.
     */
    public static final String DELETE_ROOM_PATH = "/security/roomservice/delete";

    /**
     * the path of query meeting room info.
     */
    public static final String ROOM_INFO_PATH = "/security/roomservice/getroominfo";

    /**
     * the path of getting a verify code by sms.
     */
    public static final String VERIFY_CODE_PATH = "/open/smsservice/getverifycode";
    
    /**
     * the path of user name is available.
     */
    public static final String USERNAME_VERIFY_PATH = "/open/verifyservice/username";
    
    /**
     * the path of user email is available.
     */
    public static final String EMAIL_VERIFY_PATH = "/open/verifyservice/email";
    
    /**
     * the path of user mobile is available.
     */
    public static final String MOBILE_VERIFY_PATH = "/open/verifyservice/mobile";
    
    /**
     * the path of the current user.
     */
    public static final String MYSELF_USER_PATH = "/api/users/myself";

    /**
     * the users path.
     */
    public static final String USERS_PATH = "/api/users/";

    /**
     * the path to query the demo room.
     */
    public static final String DEMO_ROOM_PATH = "/open/rooms/demo";
    
    /**
     * the path of users v2.
     */
    public static final String USERS_V2_PATH = "/open/users/v2";
    
    /**
     * Prefix for bindAccount, which appends the account mode directly.
     */
    public static final String BIND_PATH_A = "/api/bind/";
    
    /**
     * Prefix for checkBinding, which appends the binding type, a slash and the binding value.
     */
    public static final String BIND_PATH_B = "/api/bind/";
    
    /**
     * Prefix for unbindAccount, which appends the binding type.
     */
    public static final String BIND_PATH_C = "/api/bind/";
    
    /**
     * Endpoint that registerTerminal posts the terminal id and name to.
     */
    public static final String TERMINAL_A2_PATH = "/open/terminals/A2";
    
    /**
     * Prefix for inviteToRoom; the numeric room id is appended with no further separator.
     */
    public static final String ROOM_INVITE_PATH = "/security/room/invite/";

    private static final String OPEN_ROOM_INFO_PATH = "/open/rooms/getroominfo";

    /**
     * the unset value.
     */
    public static final int UNSET_VALUE = -1;

    /**
     * userName, password, companyName, email, mobile and verifyCode are sent on every call;
     * displayName and agentCode are added only when non-null, so a null there leaves the key out
     * of the body.
     */
    public void registerUser(HttpResult callback, ReqRegisterUser registerInfo) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userName", registerInfo.getUserName());
        builder.add("password", registerInfo.getPassword());
        if (registerInfo.getDisplayName() != null) {
            builder.add("displayName", registerInfo.getDisplayName());
        }
        builder.add("companyName", registerInfo.getCompanyName());
        builder.add("email", registerInfo.getEmail());
        builder.add("mobile", registerInfo.getMobile());
        builder.add("verifyCode", registerInfo.getVerifyCode());
        if (registerInfo.getAgentCode() != null) {
            builder.add("agentCode", registerInfo.getAgentCode());
        }
        postRequest(callback, REGISTER_USER_PATH, builder.build());
    }
    
    
    /**
     * Both terminalId and terminalName are always included in the posted form.
     */
    public void registerTerminal(HttpResult callback, String terminalId, String terminalName) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("terminalId", terminalId);
        builder.add("terminalName", terminalName);
        postRequest(callback, TERMINAL_A2_PATH, builder.build());

    }
    
    /**
     * Sends the same fields as registerTerminal plus a password, posted to a literal path under
     * /open/users rather than a declared constant.
     */
    public void registerTerminalUser(HttpResult callback, String terminalId,String terminalName, String password) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("terminalId", terminalId);
        builder.add("terminalName", terminalName);
        builder.add("password", password);
        postRequest(callback, "/open/users/A2", builder.build());

    }

    /**
     * Registers a user with a mobile number and verify code.
     */
    public void createUserV2(HttpResult callback, String mobile, String verifyCode, String clientSource, String agentCode) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", mobile);
        builder.add("verifyCode", verifyCode);
        builder.add("clientSource", clientSource);
        if (agentCode != null) {
            builder.add("agentCode", agentCode);
        }
        // The endpoint is looked up from ServerManager by key when the call is made, so the
        // request goes wherever that key maps at that moment.
        postRequest(callback, ServerManager.getInstance().getAddress("INTERFACE_CREATE_USER_V2"), builder.build());
    }



    /**
     * Posts the mobile number; contentTemplate is sent only when non-null, and the address comes
     * from ServerManager by key.
     */
    public void sendMobileVerifyCode(HttpResult callback, String mobile, String contentTemplate) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", mobile);
        if (contentTemplate != null) {
            builder.add("contentTemplate", contentTemplate);
        }

        postRequest(callback, ServerManager.getInstance().getAddress("INTERFACE_QUERY_MOBILECODE"), builder.build());
    }

    /**
     * 绑定帐号时调用
     * @param callback
     * @param accountMode
     * @param bindingValue
     * @param bindingType
     * @param thirdPartyToken
     */
    public void bindAccount(HttpResult callback, String accountMode, String bindingValue, String bindingType, String thirdPartyToken) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("bindingValue", bindingValue);
        builder.add("bindingType", bindingType);
        if (thirdPartyToken != null) {
            builder.add("thirdPartyToken", thirdPartyToken);
        }
        // accountMode goes into the path, not the body: mode m posts to /api/bind/m, carrying
        // bindingValue, bindingType and, if non-null, thirdPartyToken.
        postRequest(callback, BIND_PATH_A + accountMode, builder.build());
    }

    /**
     * 对 /api/bind/{bindingType}/{bindingValue} 发送 DELETE 请求
     * @param callback
     * @param bindingType
     * @param bindingValue
     */
    public void checkBinding(HttpResult callback, String bindingType, String bindingValue) {
        // Both values are concatenated into the path as given, e.g. type t and value v give
        // /api/bind/t/v, and the DELETE carries no body.
        deleteRequest(callback, BIND_PATH_B + bindingType + "/" + bindingValue);
    }

    /**
     * 对 /api/bind/{bindingType} 发送 GET 请求
     * @param callback
     * @param bindingType
     */
    public void unbindAccount(HttpResult callback, String bindingType) {
        getRequest(callback, BIND_PATH_C + bindingType);
    }
    /**
     * get the user right params.
     */
    public void queryUserRight(HttpResult callback) {
        // The call takes no parameters, so an empty form body is built to give postRequest a body
        // to send.
        postRequest(callback, GET_USER_RIGHT_PATH, new FormBody.Builder().build());
    }


    /**
     * get the DemoRoom.
     */
    public void getDemoRoom(HttpResult callback) {
        getRequest(callback, DEMO_ROOM_PATH);
    }

    /**
     * create a new meeting room.
     */
    public void createRoom(BaseHttpRequest.HttpResult callback, ReqRoomInfo roomInfo) {
        FormBody.Builder builder = new FormBody.Builder();
        // roomName is always sent; each remaining field is added only when set, so unset options
        // are absent from the request.
        builder.add("roomName", roomInfo.getRoomName());
        if (roomInfo.getVerifyMode() != null) {
            builder.add("verifyMode", roomInfo.getVerifyMode());
        }
        // maxUserCount uses UNSET_VALUE (-1) instead of null as its unset marker: 50 is sent as
        // maxUserCount=50, 0 is sent as 0, and -1 is omitted.
        if (roomInfo.getMaxUserCount() != UNSET_VALUE) {
            builder.add("maxUserCount", String.valueOf(roomInfo.getMaxUserCount()));
        }
        if (roomInfo.getIfRoomPwd() != null) {
            builder.add("ifRoomPwd", roomInfo.getIfRoomPwd());
        }
        if (roomInfo.getPassword() != null) {
            builder.add("password", roomInfo.getPassword());
        }
        if (roomInfo.getIfChairPwd() != null) {
            builder.add("ifChairPwd", roomInfo.getIfChairPwd());
        }
        if (roomInfo.getChairPassword() != null) {
            builder.add("chairPassword", roomInfo.getChairPassword());
        }

        postRequest(callback, ServerManager.getInstance().getAddress("INTERFACE_CREATE_MEETINGROOM"), builder.build());

    }

    /**
     * update a meeting room information.
     *
     * @param roomInfo must set the roomId value
     */
    public void editRoom(BaseHttpRequest.HttpResult callback, ReqRoomInfo roomInfo) {
        FormBody.Builder builder = new FormBody.Builder();
        // roomId is always sent because it names the room to change; unlike createRoom, roomName
        // is optional here, so only the fields the caller set are sent.
        builder.add("roomId", String.valueOf(roomInfo.getRoomId()));
        if (roomInfo.getRoomName() != null) {
            builder.add("roomName", roomInfo.getRoomName());
        }
        if (roomInfo.getVerifyMode() != null) {
            builder.add("verifyMode", roomInfo.getVerifyMode());
        }
        if (roomInfo.getMaxUserCount() != UNSET_VALUE) {
            builder.add("maxUserCount", String.valueOf(roomInfo.getMaxUserCount()));
        }
        if (roomInfo.getIfRoomPwd() != null) {
            builder.add("ifRoomPwd", roomInfo.getIfRoomPwd());
        }
        if (roomInfo.getPassword() != null) {
            builder.add("password", roomInfo.getPassword());
        }
        if (roomInfo.getIfChairPwd() != null) {
            builder.add("ifChairPwd", roomInfo.getIfChairPwd());
        }
        if (roomInfo.getChairPassword() != null) {
            builder.add("chairPassword", roomInfo.getChairPassword());
        }

        postRequest(callback, ServerManager.getInstance().getAddress("INTERFACE_EDIT_MEETINGROOM"), builder.build());
    }

    /**
     * remove a exist meeting room.
     *
     * @param roomId id of the room to remove
     */
    public void deleteRoom(BaseHttpRequest.HttpResult callback, int roomId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("roomId", String.valueOf(roomId));
        // The room id travels in the form body of a POST rather than in the path.
        postRequest(callback, ServerManager.getInstance().getAddress("INTERFACE_REMOVE_MEETINGROOM"), builder.build());
    }

    /**
     * @param curPage page number, -1 leaves it out
     */
    public void queryManagerRooms(BaseHttpRequest.HttpResult callback, String roomName,
                                  int curPage, int pageSize) {
        FormBody.Builder builder = new FormBody.Builder();
        if (roomName != null) {
            builder.add("roomName", roomName);
        }

        // -1 plays the role of UNSET_VALUE for paging: curPage 2 with pageSize -1 posts only
        // curPage=2, and a null roomName with both at -1 posts an empty body.
        if (curPage != -1) {
            builder.add("curPage", String.valueOf(curPage));
        }
        if (pageSize != -1) {
            builder.add("pageSize", String.valueOf(pageSize));
        }
        postRequest(callback, ServerManager.getInstance().getAddress("INTERFACE_QUERY_ALLMANAGERMEEINGROOM"), builder.build());
    }

    /**
     * Builds the same optional roomName, curPage and pageSize body as queryManagerRooms, with -1
     * leaving a page field out, but posts it to the all-rooms address key.
     */
    public void queryAllRooms(BaseHttpRequest.HttpResult callback, String roomName,
                              int curPage, int pageSize) {
        FormBody.Builder builder = new FormBody.Builder();
        if (roomName != null) {
            builder.add("roomName", roomName);
        }
        if (curPage != -1) {
            builder.add("curPage", String.valueOf(curPage));
        }
        if (pageSize != -1) {
            builder.add("pageSize", String.valueOf(pageSize));
        }
        postRequest(callback, ServerManager.getInstance().getAddress("INTERFACE_QUERY_ALLMEETINGROOM"), builder.build());
    }

    /**
     * Looks up a single room; roomId is always sent in the form body.
     */
    public void queryMeetingRoomInfo(BaseHttpRequest.HttpResult callback, int roomId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("roomId", String.valueOf(roomId));
        postRequest(callback, ServerManager.getInstance().getAddress("INTERFACE_QUERY_MEETINGROOMINFO"), builder.build());
    }



    /**
     * Issues a GET with no parameters to the address ServerManager maps for the user-info key.
     */
    public void queryUserInfo(BaseHttpRequest.HttpResult callback) {
        getRequest(callback, ServerManager.getInstance().getAddress("INTERFACE_QUERY_USERINFO"));
    }

    /**
     * Every field is optional and sent only when non-null, so a ReqModifyUserInfo with nothing set
     * produces an empty PUT body.
     */
    public void modifyUserInfo(BaseHttpRequest.HttpResult callback, ReqModifyUserInfo modifyUserInfo) {
        FormBody.Builder builder = new FormBody.Builder();
        if (modifyUserInfo.getTel() != null) {
            builder.add("tel", modifyUserInfo.getTel());
        }
        if (modifyUserInfo.getSex() != null) {
            builder.add("sex", modifyUserInfo.getSex());
        }

        if (modifyUserInfo.getMobile() != null) {
            builder.add("mobile", modifyUserInfo.getMobile());
        }
        if (modifyUserInfo.getEmail() != null) {
            builder.add("email", modifyUserInfo.getEmail());
        }
        if (modifyUserInfo.getNickName() != null) {
            builder.add("nickName", modifyUserInfo.getNickName());
        }
        if (modifyUserInfo.getAddress() != null) {
            builder.add("address", modifyUserInfo.getAddress());
        }

        // The user name is appended directly to the resolved address with no separator added here,
        // so the address must end where the name begins; the user name goes only into the URL,
        // never the body.
        putRequest(callback, ServerManager.getInstance().getAddress("INTERFACE_EDIT_USERINFO") + modifyUserInfo.getUserName(), builder.build());
    }


    /**
     * 登录
     * @param callback
     * @param userId
     * @param password
     */
    public void loginWithPassword(HttpResult callback, String userId, String password) {
        FormBody.Builder builder = new FormBody.Builder();
        // Fields follow the OAuth 2 password grant: grant_type=password plus username and
        // password, with userId sent under the key username.
        builder.add("grant_type", "password");
        builder.add("username", userId);
        builder.add("password", password);

        String url = "/oauth2/token";
        postRequest(callback,url, builder.build());
    }



    /**
     * 邮箱验证
     *
     */
    public void checkEmailAvailable(HttpResult callback, String email) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("email", email);
        postRequest(callback, EMAIL_VERIFY_PATH, builder.build());
    }
    
    /**
     * 手机号验证
     *
     */
    public void checkMobileAvailable(HttpResult callback, String mobile) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", mobile);
        postRequest(callback, MOBILE_VERIFY_PATH, builder.build());
    }

    /**
     * 用户名验证
     *
     */
    public void checkUsernameAvailable(HttpResult callback, String userName) {
        // Like the email and mobile checks, posts a single field; the key here is userName, the
        // same key registerUser uses.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userName", userName);
        postRequest(callback, USERNAME_VERIFY_PATH, builder.build());
    }
    

    /**
     * right and days become text through "" + value and are sent as userRight and expireDay in a
     * PUT; roomId goes into the path, e.g. room 42 yields /security/room/invite/42.
     */
    public void inviteToRoom(HttpResult callback, int roomId, int right, int days) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userRight", "" + right);
        builder.add("expireDay", "" + days);
        putRequest(callback, ROOM_INVITE_PATH +roomId, builder.build());
    }


}
