package com.bravodex.meetingui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.bravodex.meetingui.settings.OnInviteStateChangedListener;
import com.bravodex.meetingui.listener.MeetingRobotPenWbPointCallback;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.List;

/**
 * ui库内的外部使用类状态管理类
 */
public interface IExternalHolder {
    /**
     * 关于页面
     * @param context 上下文
     * @return 弹窗
     */
    Dialog openAboutPages(Context context);

    /**
     * 意见反馈
     * @param context 上下文
     */
    void openFeedbackPages(Context context);

    /**
     * 我的设备页面
     * @param context 上下文
     */
    void openMyDevicesPages(Context context);

    /**
     * 个性化设置
     *
     * @param context 上下文
     */
    void openPersonalizedServicePages(Context context);

    /**
     * 点击上传本地之后，显示上传日志的弹框（比如正在上传中，上传成功，开始上传）
     *
     * @param context 上下文
     */
    void uploadingLog(Context context);

    /**
     * 更新我的设备页面选项
     */
    void updateMyDevicesPageState();


    /**
     * 查询组织架构
     *
     * @param id       部门id
     * @param callback 回调
     */
    void loadOrganizationTree(long id, AddressBookCallback callback);

    /**
     * 手机号注册但是没有填写密码的用户退出登录
     */
    void logoutPass();

    /**
     * 更新用户在线状态
     *
     * @param userId 更新状态用户
     */
    void updateOnlineState(List<CompanyUserInfo> userId);

    /**
     * 更新paas在线状态
     *
     * @param state 当前paas状态
     */
    void updatePaasOnlineState(int state);

    /**
     * 多人多选邀请接口
     * @param remark 通话备注
     * @param userList 选择邀请用户
     */
    int inviteUsers(String remark, List<CompanyUserInfo> userList);

    /**
     * 接受邀请
     * @param userID 用户user_id
     * @param roomID 房间
     * @param data 邀请者数据
     */
    void acceptInvite(long userID, long roomID, InviteData data);

    /**
     * 拒绝邀请
     * @param userID 用户user_id
     * @param roomID 房间
     * @param data 邀请者数据
     */
    void rejectInvite(long userID, long roomID, InviteData data);

    /**
     * 获取用户的通讯录联系人
     * @return 联系人列表
     */
    List<CompanyUserInfo> getAllContacts();

    /**
     * 获取用户的收藏联系人
     * @return 联系人列表
     */
    List<CompanyUserInfo> getCollectedList();

    /**
     * 添加邀请变化监听（接入用户使用）
     * @param listener 监听器
     */
    void addInviteStateChangedListener(OnInviteStateChangedListener listener);

    /**
     * 移除邀请变化监听（接入用户使用）
     * @param listener 监听器
     */
    void removeInviteStateChangedListener(OnInviteStateChangedListener listener);

    /**
     * 添加在线用户状态变化监听
     * @param listener 监听器
     */
    void addOnlineUserStateChangeListener(OnlineUserStateChangeListener listener);

    /**
     * 移除在线用户状态变化监听
     * @param listener 监听器
     */
    void removeOnlineUserStateChangeListener(OnlineUserStateChangeListener listener);

    /**
     * 是否可以发出邀请
     * @return true允许，false不允许
     */
    boolean isAllowOnlineInvite();

    /**
     * 是否收藏该用户
     * @param userInfo 待判断用户
     * @return true收藏 false未收藏
     */
    boolean isCollected(CompanyUserInfo userInfo);

    /**
     * 初始化绑定爱板输传服务
     * @param activity activity
     */
    void initAndBindRobotPenService(Activity activity);

    /**
     * 解绑爱板输传服务连接
     */
    void unBindRobotPenService();

    /**
     * 爱板输传消息回调
     */
    void onRobotPenCallback(MeetingRobotPenWbPointCallback event);

    /**
     * 关闭爱板输传
     */
    void closeRobotPen();
}
