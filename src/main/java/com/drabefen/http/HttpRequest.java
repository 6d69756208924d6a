/*
 * Builds the app's REST calls. Each public method packs its arguments into an OkHttp form body and
 * picks a path. It then passes both, with the caller's HttpResult, to the inherited postRequest,
 * putRequest, getRequest or deleteRequest. Paths come either from the string constants below or,
 * for many room and user calls, from ServerManager.getInstance().getAddress with a fixed key.
 * Optional string fields are added only when non-null and optional int fields only when they
 * differ from NULL_INT, so an absent value sends no key at all; the class keeps no state between
 * calls.
 */
package com.drabefen.http;

import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.http.model.ReqModifyUserInfo;
import com.drabefen.http.model.ReqRegisterUser;
import com.drabefen.http.model.ReqRoomInfo;
import com.drabefen.sdk.server.ServerManager;

import okhttp3.FormBody;

public class HttpRequest extends BaseHttpRequest {

    /**
     * Sentinel for int arguments meaning "leave this field out". Every int compared against it is
     * omitted at -1, so a caller cannot send an actual -1 for curPage, pageSize or maxUserCount.
     */
    public static final int NULL_INT = -1;

    private static final String METHOD_REQUEST_GET_ROOM_INFO = "/open/rooms/getroominfo";

    /**
     * Relative paths handed as-is to the base request methods by those calls that do not look
     * their address up in ServerManager.
     */
    public static final String METHOD_REGISTER_MOBILE = "/open/users/v2";
    public static final String METHOD_REGISTER_DEVICE_A2 = "/open/terminals/A2";
    public static final String METHOD_REGISTER_USER = "/open/userservice/register";
    public static final String METHOD_GET_VERIFY_CODE = "/open/smsservice/getverifycode";
    public static final String METHOD_VERIFY_USERNAME = "/open/verifyservice/username";
    public static final String METHOD_VERIFY_EMAIL = "/open/verifyservice/email";
    public static final String METHOD_VERIFY_MOBILE = "/open/verifyservice/mobile";
    public static final String METHOD_GET_DEMO_INFO = "/open/rooms/demo";
    /**
     * The three bind paths are identical. bindUser, unbindUser and getBindInfo tell them apart
     * only by HTTP method (POST, DELETE, GET) and by the bind target appended after the slash.
     */
    public static final String METHOD_BIND_USER = "/api/bind/";
    public static final String METHOD_UNBIND_USER = "/api/bind/";
    public static final String METHOD_GET_BIND_INFO = "/api/bind/";

    // security
    public static final String METHOD_GET_USER_RIGHT = "/security/userrightservice/getuserright";
    public static final String METHOD_GET_ROOM_LIST = "/security/roomlookupservice/having";
    public static final String METHOD_GET_MYCREATE_ROOMS = "/security/roomlookupservice/mycreate";
    public static final String METHOD_CREATE_ROOM = "/security/roomservice/create";
    public static final String METHOD_MODIFY_ROOM = "/security/roomservice/update";
    public static final String METHOD_DELETE_ROOM = "/security/roomservice/delete";
    public static final String METHOD_QUERY_ROOM_INFO = "/security/roomservice/getroominfo";
    /**
     * Ends in a slash because updateInviteCode appends the numeric room id; for example, room 42
     * gives /security/room/invite/42.
     */
    public static final String METHOD_UPDATE_INVITE_CODE = "/security/room/invite/";
    public static final String METHOD_GET_USERINFO = "/api/users/myself";
    public static final String METHOD_MODIFY_USERINFO = "/api/users/";


    /**
     * Sends an OAuth2 password grant: a form with grant_type=password plus the two credentials,
     * posted to the token path. Whatever the server answers reaches the caller only through
     * result.
     */
    public void login(HttpResult result, String userName, String password) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("grant_type", "password");
        builder.add("username", userName);
        builder.add("password", password);

        postRequest(result, "/oauth2/token", builder.build());
    }

    /**
     * userName, password, companyName, email, mobile and verifyCode are added without any null
     * check. Only displayName and agentCode may be null, and they are then left out of the form.
     */
    public void registerUser(HttpResult result, ReqRegisterUser params) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userName", params.getUserName());
        builder.add("password", params.getPassword());
        if (params.getDisplayName() != null) {
            builder.add("displayName", params.getDisplayName());
        }
        builder.add("companyName", params.getCompanyName());
        builder.add("email", params.getEmail());
        builder.add("mobile", params.getMobile());
        builder.add("verifyCode", params.getVerifyCode());
        if (params.getAgentCode() != null) {
            builder.add("agentCode", params.getAgentCode());
        }

        postRequest(result, METHOD_REGISTER_USER, builder.build());
    }

    public void getUserRight(HttpResult result) {
        FormBody.Builder builder = new FormBody.Builder();

        postRequest(result, METHOD_GET_USER_RIGHT, builder.build());
    }

    /**
     * Every filter is optional: a null roomName or a NULL_INT page argument leaves that key out.
     * For example, getRoomList(r, null, 1, NULL_INT) posts only curPage=1. The target comes from
     * the ServerManager key, not from METHOD_GET_ROOM_LIST.
     */
    public void getRoomList(HttpResult result, String roomName, int curPage, int pageSize) {
        FormBody.Builder builder = new FormBody.Builder();
        if (roomName != null) {
            builder.add("roomName", roomName);
        }
        if (curPage != NULL_INT) {
            builder.add("curPage", String.valueOf(curPage));
        }
        if (pageSize != NULL_INT) {
            builder.add("pageSize", String.valueOf(pageSize));
        }

        postRequest(result, ServerManager.getInstance().getAddress("INTERFACE_QUERY_ALLMEETINGROOM"), builder.build());
    }

    /**
     * Follows the same optional-field rules as getRoomList; only the ServerManager key differs.
     */
    public void getMyCreateRooms(HttpResult result, String roomName, int curPage, int pageSize) {
        FormBody.Builder builder = new FormBody.Builder();
        if (roomName != null) {
            builder.add("roomName", roomName);
        }
        if (curPage != NULL_INT) {
            builder.add("curPage", String.valueOf(curPage));
        }
        if (pageSize != NULL_INT) {
            builder.add("pageSize", String.valueOf(pageSize));
        }

        postRequest(result, ServerManager.getInstance().getAddress("INTERFACE_QUERY_ALLMANAGERMEEINGROOM"), builder.build());
    }

    /**
     * roomName is the one field always sent on create. Every other setting is sent only when set,
     * with maxUserCount omitted at NULL_INT.
     */
    public void createRoom(HttpResult result, ReqRoomInfo roomInfo) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("roomName", roomInfo.getRoomName());
        if (roomInfo.getVerifyMode() != null) {
            builder.add("verifyMode", roomInfo.getVerifyMode());
        }
        if (roomInfo.getMaxUserCount() != NULL_INT) {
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

        postRequest(result, ServerManager.getInstance().getAddress("INTERFACE_CREATE_MEETINGROOM"), builder.build());
    }

    /**
     * Unlike createRoom, roomId is always sent and roomName becomes optional. A modify call can
     * therefore carry a single setting, e.g. roomId plus maxUserCount=50 and nothing else.
     */
    public void modifyRoom(HttpResult result, ReqRoomInfo roomInfo) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("roomId", String.valueOf(roomInfo.getRoomId()));
        if (roomInfo.getRoomName() != null) {
            builder.add("roomName", roomInfo.getRoomName());
        }
        if (roomInfo.getVerifyMode() != null) {
            builder.add("verifyMode", roomInfo.getVerifyMode());
        }
        if (roomInfo.getMaxUserCount() != NULL_INT) {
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

        postRequest(result, ServerManager.getInstance().getAddress("INTERFACE_EDIT_MEETINGROOM"), builder.build());
    }

    public void deleteRoom(HttpResult result, int roomId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("roomId", String.valueOf(roomId));

        postRequest(result, ServerManager.getInstance().getAddress("INTERFACE_REMOVE_MEETINGROOM"), builder.build());
    }

    public void queryRoomInfo(HttpResult result, int roomId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("roomId", String.valueOf(roomId));

        postRequest(result, ServerManager.getInstance().getAddress("INTERFACE_QUERY_MEETINGROOMINFO"), builder.build());
    }

    /**
     * Uses PUT with the room id in the path rather than in the form. userRight and expireDay are
     * always sent, turned into text by string concatenation.
     */
    public void updateInviteCode(HttpResult result, int roomId, int userRight, int expireDay) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userRight", "" + userRight);
        builder.add("expireDay", "" + expireDay);

        putRequest(result, METHOD_UPDATE_INVITE_CODE + roomId, builder.build());
    }

    /**
     * When contentTemplate is null, only mobile is posted.
     */
    public void getVerifyCode(HttpResult result, String mobile, String contentTemplate) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", mobile);
        if (contentTemplate != null) {
            builder.add("contentTemplate", contentTemplate);
        }

        postRequest(result, ServerManager.getInstance().getAddress("INTERFACE_QUERY_MOBILECODE"), builder.build());
    }

    /**
     * The three verify calls each post one field to their own open path; interpreting the answer
     * is left to the caller's HttpResult.
     */
    public void verifyUserName(HttpResult result, String userName) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userName", userName);

        postRequest(result, METHOD_VERIFY_USERNAME, builder.build());
    }

    public void verifyEmail(HttpResult result, String email) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("email", email);

        postRequest(result, METHOD_VERIFY_EMAIL, builder.build());
    }

    public void verifyMobile(HttpResult result, String mobile) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", mobile);

        postRequest(result, METHOD_VERIFY_MOBILE, builder.build());
    }

    /**
     * A GET with no body; the address is resolved through ServerManager on every call.
     */
    public void getUserInfo(HttpResult result) {
        getRequest(result, ServerManager.getInstance().getAddress("INTERFACE_QUERY_USERINFO"));
    }

    /**
     * Only non-null profile fields go into the form, so a field left null is simply absent. The
     * user name is not a form field: it is appended to the ServerManager address, and the call is
     * a PUT.
     */
    public void modifyUserInfo(HttpResult result, ReqModifyUserInfo userInfo) {
        FormBody.Builder builder = new FormBody.Builder();
        if (userInfo.getTel() != null) {
            builder.add("tel", userInfo.getTel());
        }
        if (userInfo.getSex() != null) {
            builder.add("sex", userInfo.getSex());
        }
        if (userInfo.getMobile() != null) {
            builder.add("mobile", userInfo.getMobile());
        }
        if (userInfo.getEmail() != null) {
            builder.add("email", userInfo.getEmail());
        }
        if (userInfo.getNickName() != null) {
            builder.add("nickName", userInfo.getNickName());
        }
        if (userInfo.getAddress() != null) {
            builder.add("address", userInfo.getAddress());
        }

        putRequest(result, ServerManager.getInstance().getAddress("INTERFACE_EDIT_USERINFO") + userInfo.getUserName(), builder.build());
    }

    public void getDemoInfo(HttpResult result) {
        getRequest(result, METHOD_GET_DEMO_INFO);
    }

    /**
     * mobile, verifyCode and clientSource are added unconditionally; agentCode is added only when
     * non-null.
     */
    public void registerMobile(HttpResult result, String mobile, String verifyCode, String clientSource, String agentCode) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", mobile);
        builder.add("verifyCode", verifyCode);
        builder.add("clientSource", clientSource);
        if (agentCode != null) {
            builder.add("agentCode", agentCode);
        }

        postRequest(result, ServerManager.getInstance().getAddress("INTERFACE_CREATE_USER_V2"), builder.build());
    }

    /**
     * bindTarget becomes the path segment after /api/bind/, so a target x posts to /api/bind/x.
     * thirdPartyToken is optional.
     */
    public void bindUser(HttpResult result, String bindTarget, String bindingValue, String bindingType, String thirdPartyToken) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("bindingValue", bindingValue);
        builder.add("bindingType", bindingType);
        if (thirdPartyToken != null) {
            builder.add("thirdPartyToken", thirdPartyToken);
        }

        postRequest(result, METHOD_BIND_USER + bindTarget, builder.build());
    }

    /**
     * DELETE carries no form here, so both identifiers travel in the path as
     * /api/bind/{bindTarget}/{bindingValue}.
     */
    public void unbindUser(HttpResult result, String bindTarget, String bindingValue) {
        deleteRequest(result, METHOD_UNBIND_USER + bindTarget + "/" + bindingValue);
    }

    public void getBindInfo(HttpResult result, String bindTarget) {
        getRequest(result, METHOD_GET_BIND_INFO + bindTarget);
    }

    public void registerA2Device(HttpResult result, String terminalId, String terminalName) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("terminalId", terminalId);
        builder.add("terminalName", terminalName);

        postRequest(result, METHOD_REGISTER_DEVICE_A2, builder.build());
    }

    /**
     * Sends the same two terminal fields as registerA2Device plus a password, posted to a literal
     * path rather than a constant.
     */
    public void registerA2User(HttpResult result, String terminalId, String terminalName, String password) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("terminalId", terminalId);
        builder.add("terminalName", terminalName);
        builder.add("password", password);

        postRequest(result, "/open/users/A2", builder.build());
    }

}
