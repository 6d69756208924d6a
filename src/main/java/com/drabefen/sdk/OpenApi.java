package com.drabefen.sdk;

import android.app.Application;

import androidx.annotation.NonNull;

import com.ixrodor.meeting.MeetingModule;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.sdk.callback.InviteStateCallback;
import com.drabefen.sdk.callback.JoinMeetingCallback;
import com.drabefen.sdk.callback.LoginStateCallback;
import com.drabefen.sdk.callback.MyRoomCallback;
import com.drabefen.sdk.callback.OnlineCallCallback;
import com.drabefen.sdk.callback.OnlineStateCallback;
import com.drabefen.sdk.callback.QueryUserRightCallback;
import com.drabefen.sdk.callback.SetServerCallback;
import com.drabefen.sdk.callback.UpdateDeviceNameCallback;
import com.drabefen.sdk.open.pojo.JoinMeetingParam;

import java.util.List;
import java.util.Map;

/**
 * 会议接口集合
 */
public interface OpenApi {

    /**
     * 执行SDK初始化操作
     *
     * @param application  上下文
     * @param oauthId      域ID
     * @param oauthValue   域密钥
     * @param appKey       应用key
     * @param platform     平台
     */
    void init(Application application, String oauthId, String oauthValue, String appKey, Platform platform);



    /**
     * 服务器登录方法
     *
     * @param serverAddress 服务器地址，包括IP/域名、端口号
     * @param userName      登陆的用户名
     * @param password      密码
     * @param loginCallback 登陆的结果回调
     */
    void login(String serverAddress, String userName, String password, LoginStateCallback loginCallback);

    /**
     * 退出登陆的方法
     */
    void logout();

    /**
     * 获取当前的服务器的类型，如SaaS/MCU/PaaS等
     */
    String serverType();

    /**
     * 加入会议
     *
     * @param joinMeetingParam 入会参数模板
     * @param callback         入会回调
     */
    void joinMeeting(JoinMeetingParam joinMeetingParam, JoinMeetingCallback callback);

    /**
     * 请求单个或多个用户的状态回调
     *
     * @param userIdList 用户的ID
     */
    void queryUserState(long[] userIdList);

    /**
     * 更新用户信息
     * @param newName        新的用户名
     * @param updateCallBack 更新结果回调
     */
    void updateUserInfo(String newName, UpdateDeviceNameCallback updateCallBack);

    /**
     * 返回 MeetingModule 模块
     *
     * @return 返回 MeetingModule 模块
     */
    MeetingModule getMeetingModule();

    /**
     * 设置服务器
     *
     * @param serverAddress    服务器地址
     * @param corporationCode  租户号
     * @param setServerCallback 设置结果的回调
     */
    void setServer(String serverAddress, String corporationCode, SetServerCallback setServerCallback);

    /**
     * 呼叫指定企业用户
     *
     * @param companyId  租户ID
     * @param userIdList 需要呼叫的用户ID集合
     * @param onlineCallCallback 整个呼叫的回调结果
     */
    void makeCall(String companyId, List<Long> userIdList, OnlineCallCallback onlineCallCallback);

    /**
     * 呼叫挂断
     *
     * @param roomId       会议ID
     * @param userIdList   呼叫过的用户ID集合
     */
    void hangup(int roomId, List<Long> userIdList);

    /**
     * 用户点击接听操作
     *
     * @param id           邀请ID
     * @param inviterId    邀请人ID
     * @param inviteData    邀请数据
     * @param displayName   邀请人昵称
     * @param avatarUrl     邀请人头像
     * @param inviterAccount        邀请人账号
     * @param joinMeetingCallback   用户结果回调
     */
    void answerCall(long id, long inviterId, InviteData inviteData, String displayName, String avatarUrl, String inviterAccount, Map<String, List<String>> ssiData, JoinMeetingCallback joinMeetingCallback);

    /**
     * Same as the overload above with no ssiData; the implementation forwards null for it.
     */
    void answerCall(long id, long inviterId, InviteData inviteData, String displayName, String avatarUrl, String inviterAccount, JoinMeetingCallback joinMeetingCallback);
    /**
     * 用户点击拒接操作
     *
     * @param id        邀请ID
     * @param inviterId 邀请人ID
     */
    void rejectCall(long id, long inviterId);

    /**
     * 注册侦听服务器返回的邀请状态
     *
     * @param inviteStateCallback 邀请状态回调
     */
    void addInviteStateCallback(@NonNull InviteStateCallback inviteStateCallback);

    /**
     * 取消注册侦听服务器返回的邀请状态
     *
     * @param inviteStateCallback {@link InviteStateCallback} 邀请状态回调
     */
    void removeInviteStateCallback(@NonNull InviteStateCallback inviteStateCallback);


    /**
     * 添加用户状态回调监听
     *
     * @param onlineStateCallback 用户状态回调
     */
    void addOnlineStateCallBack(@NonNull OnlineStateCallback onlineStateCallback);

    /**
     * 移除用户状态回调监听
     */
    void removeOnlineStateCallback(@NonNull OnlineStateCallback onlineStateCallback);

    /**
     * 获取我的房间信息
     */
    void getRoomInfo(MyRoomCallback myRoomCallback, String oauth_id, String oauth_code, String oauth_token);

    /**
     *  登出paas
     */
    void logoutPaas();

    /**
     * 查询用户是否有指定权限
     * @param permission    权限
     * @param callback      返回结果
     */
    void hasRight(String permission, QueryUserRightCallback callback);

}
