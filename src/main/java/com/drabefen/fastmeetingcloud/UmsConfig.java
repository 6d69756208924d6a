/*
 * Holds app-wide settings read from a Bundle, along with string event identifiers grouped by
 * screen. initUmsData copies four Bundle entries and the version name into static fields that the
 * getters return, and until a call succeeds every getter returns null. Each constant's value is
 * the identifier itself, so its exact spelling and case are what any comparison sees.
 */
package com.drabefen.fastmeetingcloud;

import android.os.Bundle;
import android.text.TextUtils;

import com.drabefen.log.Logger;

public class UmsConfig {
  /**
   * These are plain statics with no synchronization. They are written by initUmsData and should be
   * set before other code reads them; a later successful call overwrites all five.
   */
  private static String appKey;
  private static String appId;
  private static String channel;
  private static String baseUrl;
  private static String versionName;

  /**
   * Returns null until initUmsData has run with a non-null bundle and a non-empty version name.
   * The same holds for the other getters.
   */
  public static String getBaseUrl() {
    return baseUrl;
  }

  public static String getAppId() {
    return appId;
  }

  public static String getAppKey() {
    return appKey;
  }

  public static String getChannel() {
    return channel;
  }

  public static String getVersionName(){
    return versionName;
  }

  /**
   * Does nothing, and keeps any earlier values, when bundle is null or versionName is null or
   * empty. Otherwise it sets all five fields together.
   */
  public static void initUmsData(Bundle bundle, String versionName){
    if (bundle != null && !TextUtils.isEmpty(versionName)){
      // The keys UMS_APPKEY, APP_ID, CHANNEL and BASE_URL must match the names the bundle was
      // filled with. A missing key makes getString return null for that field rather than fail, so
      // a partly filled bundle still counts as a successful call.
      appKey = bundle.getString("UMS_APPKEY");
      appId = bundle.getString("APP_ID");
      channel = bundle.getString("CHANNEL");
      baseUrl = bundle.getString("BASE_URL");
      // The parameter shadows the field, so the class name is needed to assign the static.
      UmsConfig.versionName = versionName;
      // Logs all five values under the UmsXml tag, printing null for any key that was absent.
      Logger.info("UmsXml","initUMSData() appKey=" + appKey
              + " appID="+appId
              + " channel="+channel
              + " baseUrl="+baseUrl
              + " vsersionName=" + versionName);
    }
  }


  // activity
  public final static String MEETING_LAUNCH = "meeting_launch"; // 启动
  /**
   * Each value in this group is its constant's name in lower case, including the hst_ and phone_
   * prefixes.
   */
  public final static String MEETING_LOAD = "meeting_load"; // 加载
  public final static String HST_MEETING_CREATE = "hst_meeting_create"; // 创建讨论会
  public final static String MEETING_CREATE_OK = "meeting_create_ok"; // 确认创建讨论会
  public final static String MEETING_CREATE_CANCEL = "meeting_create_cancel"; // 取消创建讨论会
  public final static String MEETING_JOIN = "meeting_join"; // 加入讨论会
  public final static String MEETING_JOIN_OK = "meeting_join_ok"; // 确认加入讨论会
  public final static String MEETING_SEARCH = "meeting_search"; // 搜索讨论会
  public final static String MEETING_SEARCH_OK = "meeting_search_ok"; // 确认搜索讨论会
  public final static String MEETING_CONTACT = "meeting_contact"; // 联系人
  public final static String PHONE_MEETING_PRESENTER = "phone_meeting_presenter"; // 主持人
  public final static String QUIT_MEETING = "quit_meeting"; // 退出讨论会

  // fragment - home
  public final static String HOME_LOAD = "home_load"; // 加载
  /**
   * Section headings only group the constants for reading. All of them share one namespace, so a
   * new name must differ from every other constant in the class.
   */
  public final static String HOME_LOGIN = "home_login"; // 已有账户登录
  public final static String HOME_JOIN = "home_join"; // 免登录，直接加入
  public final static String HOME_DEMO = "home_demo"; // 试试功能
  public final static String APP_LAUNCH = "app_launch"; // 启动应用
  public final static String HST_LOGIN_WECHAT = "hst_login_wechat"; // 微信登录
  public final static String HST_LOGIN_QQ = "hst_login_qq"; // QQ登录

  // fragment - login
  public final static String LOGIN_LOAD = "login_load"; // 加载
  /**
   * LOGIN_OK, REGISTER_OK_LOGIN and BIND_OK_LOAD look alike but hold different strings, so code
   * must match the exact constant.
   */
  public final static String LOGIN_FORGET = "login_forget"; // 忘记密码
  public final static String LOGIN_REGISTER = "login_register"; // 注册账户
  public final static String LOGIN_LOGIN = "login_login"; // 登录
  public final static String LOGIN_OK = "login_ok"; // 登录成功

  // fragment - register_agreement
  public final static String PHONE_REGISTER_LOAD = "phone_register_load"; // 进入服务条款
  /**
   * The register-agreement keys carry a phone_ prefix in both name and value, unlike the login
   * keys before them.
   */
  public final static String PHONE_REGISTER_GETPWD = "phone_register_getpwd"; // 获取验证码
  public final static String PHONE_REGISTER_AGREEMENT = "phone_register_agreement"; // 同意协议

  // fragment - register_ok
  public final static String REGISTER_OK_LOAD = "register_ok_load"; // 加载
  public final static String REGISTER_OK_LOGIN = "register_ok_login"; // 游客账户登录
  public final static String REGISTER_OK_START = "register_ok_start"; // 进入应用

  // fragment - bind_choose
  public final static String BIND_CHOOSE_LOAD = "bind_choose_load"; // 进入帐号绑定
  /**
   * The bind_choose_ and bind_ values share the leading text bind_, so a prefix test on that text
   * matches both groups.
   */
  public final static String BIND_CHOOSE_BIND = "bind_choose_bind"; // 绑定帐号登录
  public final static String BIND_CHOOSE_REGISTER = "bind_choose_register"; // 新建帐号并绑定

  // fragment - bind
  public final static String BIND_LOAD = "bind_load"; // 绑定帐号
  public final static String BIND_FORGET = "bind_forget"; // 忘记密码
  public final static String BIND_OK_LOAD = "bind_ok_load"; // 绑定帐号成功
  public final static String BIND_BIND = "bind_bind"; // 立即绑定

  // fragment - attendees
  public final static String ATTENDEES_PARTICIPANT_VIEWING = "attendees_participant_viewing"; // 参会人员-观看
  /**
   * ATTENDEES_LIST_ITEM and ATTENDEES_LIST_LOAD have the same description but hold different
   * strings, so they are separate events.
   */
  public final static String ATTENDEES_PRESENTER = "attendees_presenter"; // 参会人员-演讲人
  public final static String ATTENDEES_HOST    = "attendees_host";      // 参会人员-主持人
  public final static String ATTENDEES_ATTENDEE = "attendees_attendee"; // 参会人员-与会者
  public final static String ATTENDEES_VISITOR = "attendees_visitor";  // 参会人员-观众
  public final static String ATTENDEES_LIST_ITEM = "attendees_list_item";  // 参会人员-点击列表
  public final static String ATTENDEES_MENU_AV = "attendees_menu_av";  // 参会人员-点击音视频
  public final static String ATTENDEES_MENU_AUDIO = "attendees_menu_audio";  // 参会人员-点击音频
  public final static String ATTENDEES_MENU_VIDEO = "attendees_menu_video";  // 参会人员-点击视频
  public final static String ATTENDEES_MENU_FULL = "attendees_menu_full";  // 参会人员-点击全屏
  public final static String ATTENDEES_MENU_LOAD = "attendees_menu_load";  // 参会人员-授权菜单加载
  public final static String ATTENDEES_MENU_ALLOWPRESENT = "attendees_menu_allowpresent";  // 参会人员-点击授权演示
  public final static String ATTENDEES_MENU_SWITCH = "attendees_menu_switch";  // 参会人员-点击转主持人
  public final static String ATTENDEES_LIST_CAM = "attendees_list_cam";  // 参会人员-摄像头开关
  public final static String ATTENDEES_LIST_MIC = "attendees_list_mic";  // 参会人员-麦克风开关
  public final static String ATTENDEES_LIST_LOAD = "attendees_list_load";  // 参会人员-点击列表

  // fragment - chat
  public final static String CHAT_LOAD = "chat_load"; // 聊天
  /**
   * Chat keys are split by role. The _send suffix marks a message to everyone, and the bare role
   * name marks a one-to-one conversation with that role.
   */
  public final static String CHAT_HOST_SEND = "chat_host_send"; // 主持人对全体发言
  public final static String CHAT_PRESENTER_SEND = "chat_presenter_send"; // 演讲人对全体发言
  public final static String CHAT_ATTENDEE_SEND = "chat_attendee_send"; // 与会者对全体发言
  public final static String CHAT_HOST = "chat_host"; // 与主持人对话
  public final static String CHAT_PRESENTER = "chat_presenter"; // 与演讲人对话
  public final static String CHAT_ATTENDEE = "chat_attendee"; // 与与会者对话
  public final static String CHAT_VISITOR = "chat_visitor"; // 与观众对话
  public final static String CHAT_PRIVATE_SEND = "chat_private_send"; // 私聊发言

  // fragment - share
  public final static String SHARE_MENU_LOAD = "share_menu_load"; // 共享菜单加载
  /**
   * SHARE_MENU_CANCLE uses the same spelling in its name and its value; matching it against any
   * other spelling will fail.
   */
  public final static String SHARE_MENU_CANCLE = "share_menu_cancle"; // 取消共享
  public final static String SHARE_MENU_WHITEBOARD = "share_menu_whiteboard"; // 白板共享
  public final static String SHARE_MENU_DOC = "share_menu_doc";  // 文档共享
  public final static String SHARE_MENU_PIC = "share_menu_pic";  // 图片共享
  public final static String SHARE_MENU_TAKEPHOTO = "share_menu_takephoto";  // 拍照上传
  public final static String SHARE_MENU_SCREEN = "share_menu_screen";  // 屏幕共享
  public final static String SHARE_MENU_SCREEN_SUCCESS = "share_menu_screen_success";  // 屏幕共享成功

  /**
   * The share_tool_ keys mirror the share_menu_ keys for whiteboard, doc, pic, takephoto, screen
   * and screen_success. Mark and switch exist only here, while load and cancle exist only in the
   * menu group.
   */
  public final static String SHARE_TOOL_MARK = "share_tool_mark";  // 演示批注
  public final static String SHARE_TOOL_WHITEBOARD = "share_tool_whiteboard";  // 演示白板
  public final static String SHARE_TOOL_DOC = "share_tool_doc";  // 演示文档
  public final static String SHARE_TOOL_PIC = "share_tool_pic";  // 演示图片
  public final static String SHARE_TOOL_TAKEPHOTO = "share_tool_takephoto";  // 演示拍照
  public final static String SHARE_TOOL_SCREEN = "share_tool_screen";  // 演示屏幕
  public final static String SHARE_TOOL_SWITCH = "share_tool_switch";  // 演示白板/文档切换
  public final static String SHARE_TOOL_SCREEN_SUCCESS = "share_tool_screen_success";   // 演示屏幕成功

  /**
   * The role-specific share keys use presenter, host and attendee, the same three roles as the
   * cam_ and mic_ groups below.
   */
  public final static String SHARE_PRESENTER = "share_presenter";  // 授权人演示
  public final static String SHARE_HOST = "share_host";  // 主持人演示
  public final static String SHARE_ATTENDEE = "share_attendee";  // 与会者演示

  // fragment - camera
  public final static String CAM_MENU_BACK = "cam_menu_back";  // 摄像头切换后置
  /**
   * The camera menu keys name the action taken, such as switching to the back or front camera or
   * closing it, not the state that results.
   */
  public final static String CAM_MENU_FORE = "cam_menu_fore";  // 摄像头切换前置
  public final static String CAM_MENU_CLOSE = "cam_menu_close";  // 关闭摄像头
  public final static String CAM_MENU_LOAD = "cam_menu_load";  // 摄像头菜单加载

  public final static String CAM_PRESENTER = "cam_presenter";  // 授权人摄像抿
  public final static String CAM_HOST = "cam_host";  // 主持人摄像头
  public final static String CAM_ATTENDEE = "cam_attendee";  // 与会者摄像头

  // fragment - mic
  public final static String MIC_PRESENTER = "mic_presenter";  // 授权人麦克风
  public final static String MIC_HOST = "mic_host";  // 主持人麦克风
  public final static String MIC_ATTENDEE = "mic_attendee";  // 与会者麦克风

  // activity - feedback
  public final static String FEEDBACK_LOAD = "feedback_load";  // 反馈意见加载
  /**
   * These feedback screen keys are separate from SETTING_FEEDBACK in the settings group, which has
   * its own value.
   */
  public final static String FEEDBACK_SEND = "feedback_send";  // 反馈意见发送


  // fragment - contact
  public final static String CONTACT_GROUP = "contact_group";  // 联系人分组
  /**
   * The group variants of the video and voice invitations add _group_, so CONTACT_VIDEO and
   * CONTACT_GROUP_VIDEO are different events.
   */
  public final static String CONTACT_VIDEO = "contact_video";  // 发出视频邀请
  public final static String CONTACT_VOICE = "contact_voice";  // 发出音频邀请
  public final static String CONTACT_SEARCH = "contact_search";  // 查询
  public final static String CONTACT_ENDING = "contact_ending";  // 多人聊天发言
  public final static String CONTACT_CALL_REFUSE = "contact_call_refuse";  // 拒绝邀请
  public final static String CONTACT_CALL_ANSWER = "contact_call_answer";  // 接受邀请
  public final static String CONTACT_CALL_MYCHANGE = "contact_call_mychange";  // 取消呼叫
  public final static String CONTACT_GROUP_NEW = "contact_group_new";  // 新建分组
  public final static String CONTACT_GROUP_CREATE = "contact_group_create";  // 创建分组
  public final static String CONTACT_GROUP_DELETE = "contact_group_delete";  // 删除分组
  public final static String CONTACT_GROUP_VIDEO = "contact_group_video";  // 发出分组视频邀请
  public final static String CONTACT_GROUP_VOICE = "contact_group_voice";  // 发出分组音频邀请
  public final static String CONTACT_GROUP_CALL_MYENDING = "contact_group_call_myending";  // 分组中挂断


  // fragment - more
  public final static String MORE_LOAD = "more_load";  // 更多加载
  /**
   * The first four more_ keys are per role and include visitor. The more_presenter_ keys that
   * follow cover only presenter, host and attendee, while the more_roominfo_ keys add visitor.
   */
  public final static String MORE_PRESENTER = "more_presenter";  // 更多-授权人
  public final static String MORE_HOST = "more_host";  // 更多-主持人
  public final static String MORE_ATTENDEE = "more_attendee";  // 更多-与会者
  public final static String MORE_VISITOR = "more_visitor";  // 更多-观众
  public final static String MORE_PRESENTER_PRESENTER = "more_presenter_presenter";
  public final static String MORE_PRESENTER_HOST = "more_presenter_host";
  public final static String MORE_PRESENTER_ATTENDEE = "more_presenter_attendee";
  public final static String MORE_ROOMINFO_PRESENTER = "more_roominfo_presenter";
  public final static String MORE_ROOMINFO_HOST = "more_roominfo_host";
  public final static String MORE_ROOMINFO_ATTENDEE = "more_roominfo_attendee";
  public final static String MORE_ROOMINFO_VISITOR = "more_roominfo_visitor";
  /**
   * The teleconference keys all share the more_teleconference prefix; the bare key marks the page
   * load.
   */
  public final static String MORE_TELECONFERENCE = "more_teleconference";  // 电话会议加载
  public final static String MORE_TELECONFERENCE_MULTICALL = "more_teleconference_multicall";  // 电话会议拨打多人电话
  public final static String MORE_TELECONFERENCE_CALL = "more_teleconference_call";  // 电话会议拨打电话
  public final static String MORE_TELECONFERENCE_CONTACT = "more_teleconference_contact";  // 电话会议拨打联系人电话
  public final static String MORE_TELECONFERENCE_ALTER = "more_teleconference_alter";  // 电话会议修改
  public final static String MORE_TELECONFERENCE_ADD = "more_teleconference_add";  // 电话会议添加电话
  public final static String MORE_TELECONFERENCE_SAVE = "more_teleconference_save";  // 电话会议保存添加电话

  // fragment - more
  public final static String DISABLE_MICROPHONE = "disable_microphone";  // 禁用麦克风
  /**
   * These keys sit under a second more heading but, unlike the keys above them, carry no more_
   * prefix.
   */
  public final static String DISABLE_CAMERA = "disable_camera";  // 禁用摄像抿

  // fragment - full_screen
  public final static String FULL_SCREEN = "full_screen";  // 全屏放大

  // fragment-setting
  public final static String SETTING_LOAD = "setting_load";  // 设置加载
  /**
   * SETTING_MY_DEVICE maps to setting_myDevice, not to the lower-cased constant name, so
   * case-sensitive comparisons must use this exact string.
   */
  public final static String SETTING_QUIT = "setting_quit";  // 设置退出
  public final static String SETTING_MY_DEVICE = "setting_myDevice";  // 我的设备
  /**
   * The screen rotation and orientation values start with a capital S and keep capitals after each
   * underscore, unlike the other setting keys.
   */
  public final static String SETTING_SCREEN_ROTATE_OPEN = "Setting_Screen_Rotate_Open";  // 自动旋转开关
  public final static String SETTING_SCREEN_HORIZONTAL = "Setting_Screen_Horizontal";  // 横屏
  public final static String SETTING_SCREEN_VERTICAL = "Setting_Screen_Vertical";    // 竖屏
  /**
   * The receive keys cover the entry itself, its page load and three network choices: WiFi only,
   * WiFi plus mobile, and none.
   */
  public final static String SETTING_RECEIVE = "setting_receive";  // 接收
  public final static String SETTING_RECEIVE_LOAD = "setting_receive_load";  // 接收设置加载
  public final static String SETTING_RECEIVE_WIFI = "setting_receive_wifi";  // 接收WiFi
  public final static String SETTING_RECEIVE_WIFIANDMOBILE = "setting_receive_wifiandmobile";  // 接收移动网络
  public final static String SETTING_RECEIVE_NO = "setting_receive_no";  // 接收无
  public final static String SETTING_CALLING = "setting_calling";  // 呼叫设置
  public final static String SETTING_TELEINVESTIGATION = "setting_teleinvestigation";  // 远程协助
  public final static String SETTING_FEEDBACK = "setting_feedback";  // 意见反馈
  public final static String SETTING_ABOUT = "setting_about";  // 关于
  public final static String SETTING_ABOUT_PRIVACY = "setting_about_privacy";  // 服务条款和隐私政策

  // fragment-sign_in
  public final static String SIGN_IN_PV = "Sign_in_PV";  // 进入登录页
  /**
   * The sign-in values use mixed case, Sign_in_PV and Sign_in_Button_click, while SIGN_UP below
   * stays in lower case.
   */
  public final static String SIGN_IN_BUTTON_CLICK = "Sign_in_Button_click";  // 登录页加入会议点击

  // fragment-index_page
  public final static String SIGN_UP = "sign_up";  // 欢迎页开启新会议

  // fragment-share
  public final static String RECEIVE_SHARING_SCREEN = "Receive_sharing_screen";  // 接收分享的屏幕
  /**
   * Both receive values start with a capital R and differ only in sharing versus casting.
   */
  public final static String RECEIVE_CASTING_SCREEN = "Receive_casting_screen";  // 接收投屏的屏幕
}
