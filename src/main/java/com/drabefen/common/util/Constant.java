/*
 * Holds app-wide constants that other classes read instead of repeating literals: intent extra and
 * action keys, broadcast actions, stored-preference keys, activity request and result codes,
 * screen and mode codes, FTP upload paths and connection-check timings. There are no methods and
 * no instances. Every field except screenNums is static final with a constant initializer, so
 * javac copies its value into each class that reads it, and those readers must be rebuilt after a
 * value changes. The same integers recur across groups, so a code means something only alongside
 * the field or key that carries it.
 */
package com.drabefen.common.util;

public class Constant {

    /**
     * Because this is a constant true, any if on this flag always takes its true branch; turning
     * it off means rebuilding every class that reads it.
     */
    public static final boolean isStartRobotService = true;

    public static final String RECORD_STATE = "record_state";

    public static final String HST_DOWNLOAD_URL = "http://fs.vendor.example/download/android/vendor_shipinhuiyi.apk";

    public static final String HST_PACKAGE_NAME = "com.bravodex.shipinhuiyi";

    public static final String NEUTRAL_DOWNLOAD_URL = "http://fs.vendor.example/download/android/shipinhuiyi.apk";

    public static final String NEUTRAL_PACKAGE_NAME = "com.drabefen.shipinhuiyi";

    public static final String URL_DOWNLOAD = "https://www.vendor.example/Download.html";

    public static final String URL_PRIVACY = "http://www.vendor.example/Privacy.html";

    public final static String FTP_ROOT_DIR = "android";

    public final static String FTP_CRASH_DIR = "crash";

    public final static String FTP_FEEDBACK_DIR = "manual";

    public final static String FTP_REPORT_DIR = "report";

    /**
     * Built from the two constants above, so it evaluates to "android/crash"; the slash is added
     * here, and the directory parts carry none of their own.
     */
    public final static String FTP_CRASH_PATH = FTP_ROOT_DIR + "/" + FTP_CRASH_DIR;

    /**
     * Despite the FEEDBACK name, this evaluates to "android/manual", because FTP_FEEDBACK_DIR
     * holds "manual".
     */
    public final static String FTP_FEEDBACK_PATH = FTP_ROOT_DIR + "/" + FTP_FEEDBACK_DIR;

    /**
     * A bare file name; nothing in this class joins it with FTP_REPORT_DIR or FTP_ROOT_DIR.
     */
    public final static String FTP_REPORT_NAME = "Report.xml";

    public static final String USER_NAME = "user_name";

    public static final String SP_COMPANY_ID = "crashCompanyId";

    public static final String SP_ROOM_ID = "crashRoomId";

    public static final String SP_USER_ID = "crashUserId";

    // 应用初始的ID
    public final static int INTENT_ACTION_FIRST_START_ID = 11;

    /**
     * Call and meeting codes overlap by value: ID_CALL and AUDIO_CALL are both 0, VIDEO_CALL and
     * COVERT_CALL are both 1, and NORMAL_MEETING and PHONE_CALL are both 2. A stored 1 therefore
     * cannot be decoded without knowing which of these was written.
     */
    public static final int ID_CALL = 0;
    public static final int VIDEO_CALL = 1;
    public static final int AUDIO_CALL = 0;
    public static final int COVERT_CALL = 1;
    public static final int NORMAL_MEETING = 2;
    public static final int PHONE_CALL = 2;
    /**
     * The receive modes are numbered 0, 1 and 2 in the order NULL, WIFI_ONLY, WIFI_DATA, so any
     * value above 2 has no name here.
     */
    public static final int VIDEO_RECEIVE_NULL = 0;
    public static final int VIDEO_RECEIVE_WIFI_ONLY = 1;
    public static final int VIDEO_RECEIVE_WIFI_DATA = 2;
    public static final String MEETING_RECORD = "meeting_record";
    public static final String THE_CALL_TYPE = "the_call_type";

    // 网络类型
    public static final int NET_NONE = 1;
    /**
     * Together with NET_NONE = 1 above, network types run from 1 to 4, so 0 matches none of them.
     */
    public static final int NET_WIFI = 2;
    public static final int NET_MOBILE = 3;
    public static final int NET_OTHER = 4;

    // 视频分辨率
    public static final int SIZE_WIDTH = 320;
    /**
     * Paired with SIZE_WIDTH, the frame is 320 by 240, a 4:3 shape of 76,800 pixels.
     */
    public static final int SIZE_HEIGHT = 240;

    /**
     * 当两次连接错误的时间之差小于ALL_TIME，会认为链接持续失败，引导界面会出现设置链接的按钮
     * 当两次连接错误的时间之差大于STEP_TIME而小于ALL_TIME，清空connectTime，此时只出现Loading框(不显示设置链接按钮)
     */
    public static final int TOOL_CHECK_ALLTIME = 60 * 1000;// 清空connectTime的时间间隔
    /**
     * All four values are milliseconds. The TOOL pair gives 60,000 overall and 10,000 per step,
     * and the HST pair gives 120,000 overall with the same 10,000 step. Products such as 2 * 60 *
     * 1000 are int constant expressions, far below Integer.MAX_VALUE.
     */
    public static final int TOOL_CHECK_STEPTIME = 10 * 1000;// 认为是设置链接的时间间隔
    public static final int HST_CHECK_ALLTIME = 2 * 60 * 1000;// 清空connectTime的时间间隔
    public static final int HST_CHECK_STEPTIME = 10 * 1000;// 认为是设置链接的时间间隔

    /**
     * 屏幕平铺画面
     */
    public final static int WND_VIDEO_ALL_FULL = 1;// 第一次视频全屏,全屏后将状态替换为WND_VIDEO_ALL_EXIT
    /**
     * The four full-screen codes form two pairs, 1 with 2 and 3 with 4, so toggling within a pair
     * never reaches 5.
     */
    public final static int WND_VIDEO_ALL_EXIT = 2;// 第一次视频全屏后，再次点击，退出全屏，并且将状态替换为WND_VIDEO_ALL_FULL
    public final static int WND_VIDEO_SINGLE_FULL = 3;// 第一次单个视频画面全屏，全屏后将状态替换为WND_VIDEO_SINGLE_EXIT
    public final static int WND_VIDEO_SINGLE_EXIT = 4;// 第一次单个视频全屏后，再次点击，退出全屏，并且将状态替换为WND_VIDEO_SINGLE_FULL
    public final static int WND_VIDEO_SWITCH = 5;// 点击画面，仅仅切换第一个到最后一个或上移一格

    /**
     * 选择请求码
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;// 拍照
    /**
     * The request codes in this selection group are 1, 2, 3, 11, 4 and 5, all distinct, so a
     * result handler can switch on them directly; a new code must avoid these values.
     */
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;// 从相册选择
    public static final int SELECT_DOCMENT_BY_ITEM = 3;// 打开文档库
    public static final int SELECT_VIDEO_RECORD = 11;// 视频录制

    public static final int SELECT_WB_SMALL = 4;
    public static final int SELECT_WHITE_ITEM_CANCLE = 5;// 白板添加内容取消

    // Android 8.0 的 SDK 版本号
    public static final int SDK_ANDROID_8_0 = 26;


    /**
     * 画面数目 1 2 4 6 9 12 16 25 36 49 64
     */
    public static byte screenNums[] = {1, 2, 4, 6, 9, 12, 16, 25, 36, 49, 64};
    /**
     * 默认滚动画面数目
     */
    public final static int VIDEO_DEFALUT_SCOLLER_COUNT = 3;

    /**
     * 加入会议登陆
     */
    public static final int ACTIVITY_REQUEST_PWD = 100;
    public static final int ACTIVITY_RESPONCE_PWD = 101;

    public static final String INTENT_INPUTPWD_ROOMID = "pwdInRoomId";
    public static final String INTENT_INPUTPWD_ACCOUNT = "pwdInAccout";

    /**
     * 分享的资源类型
     */
    public final static int RESOUCE_TYPE_SHARESCREEN = 1;
    public final static int RESOUCE_TYPE_LOCALVIDEO = 2;
    public final static int RESOUCE_TYPE_WHITEBROAD = 3;
    /**
     * 创建和编辑模板
     */
    public final static int CREATE_ROOM = 1;
    public final static int EDIT_ROOM = 2;
    /**
     * 主界面状态
     */
    public final static int STATE_MAIN_VIDEO = 1;
    /**
     * Main-screen states run from 1 to 4 and none is 0, so a default-initialized int field matches
     * no state.
     */
    public final static int STATE_MAIN_WHITE = 2;
    public final static int STATE_MAIN_SHARE = 3;
    public final static int STATE_MAIN_UNRECEIVE_VIDEO = 4;

    // 图像牌美颜等级
    public static final String BEAUTY_LEVEL = "BEAUTY_LEVEL";

    public static final int VIDEO_DEFAULT = 4;

    /* 默认端口 */
    public static final String DEFAUL_PORT = "1089";

    /**
     * intent
     */
    public static final String INTENT_APP_USERNAME = "username";
    public static final String INTENT_APP_PASSWORD = "password";
    public static final String INTENT_APP_ACTION = "intent_app_action";
    public static final String INTENT_APP_ROOM_ACTION = "intent_app_room_action";

    public static final String INTENT_LINK_ROOMID = "linkRoomId";
    public static final String INTENT_LINK_SERVER = "linkServer";
    public static final String INTENT_LINK_USERNAME = "linkUserName";
    public static final String INTENT_LINK_USERPWD = "linkUserPwd";
    public static final String INTENT_LINK_TYPE = "linkType";
    public static final String INTENT_LINK_ROOMPWD = "linkRoomPwd";

    public static final String INTENT_NAME_DOC = "fileItem";
    public static final String INTENT_NAME_USER_SELECET = "userSelect";

    //广播
    public static final String BROADCAST_INTENT_USER_DATA_CHANGE = "BROADCAST_INTENT_USER_DATA_CHANGE";
    /**
     * Each broadcast action string is identical to its field name.
     */
    public static final String BROADCAST_INTENT_ENTER_MEETING = "BROADCAST_INTENT_ENTER_MEETING";

    /**
     * intent
     */
    public static final String FORM_THE_MEETING = "from_the_meeting";
    public static final String JOIN_PARAM = "join_param";
    public static final String ROOM_ID = "room_id";
    public static final String CONTACTS_STATE = "contacts_state";

    //拨叫类型,语音和视频
    public static final String IS_CALL = "is_call";
    //呼叫的时候忙状态下
    public static final String IS_CALL_BUSY = "is_call_busy";
    //重启登陆
    public static final String IS_REBOOT_LOGIN = "is_reboot_login";

    public static final String XML_SERVER_PRIVATE_SETTING = "server_private_setting";

    // sp 隐私协议
    public static final String PRIVACY_PROTOCOL = "privacy_protocol";

    // interCall
    public static final String SP_CALL_SETTING = "callSetting";

    // ctrl
    public static final String SP_CANCEL_TIP = "remind_tip";

    //访问paas获取信息
    public static final String SP_CONFIG_CENTER_ADDRESS = "SP_CONFIG_CENTER_ADDRESS";
    /**
     * These strings name entries that the app stores. Editing one leaves values saved under the
     * old name unread, while renaming only the field changes nothing at run time.
     */
    public static final String SP_TOKEN = "SP_TOKEN";
    public static final String SP_PAAS_INFO = "SP_PAAS_INFO";
    public static final String SP_USER_INFO = "SP_USER_INFO";
    /**
     * 默认用户界面
     */
    public static final int RESULT_CODE_SELECTED_USER = 201;
    /**
     * Result codes 201 and 202 lie above every request code defined in this class, the highest of
     * which is 101.
     */
    public static final int RESULT_CODE_CANCLE_USER = 202;

    /**
     * AppCache.saveJoinMeetingHistory caps its history with its own literal 5 rather than this
     * field, so changing one leaves the other as it is.
     */
    public final static int MAX_HIS_RECODR = 5;

    public static final String INTENT_CHAT_PUB = "isRoomPubChat";
    public static final String INTENT_CHAT_P2P = "isRoomP2PChat";


    /**
     * 账号密码登陆
     */
    public static final String INTENT_ACCOUNT_AND_PASSWORD_LOGING = "INTENT_ACCOUNT_AND_PASSWORD_LOGING";

    public static final String INTENT_EXTRA_ACCOUNT_LOGING_USERNAME = "INTENT_EXTRA_ACCOUNT_LOGING_USERNAME";
    public static final String INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD = "INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD";
    public static final String INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE = "INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE";

    public static final String INTENT_QQ_WX_LOGIN = "INTENT_QQ_WX_LOGIN";

    /**
     * join参数
     */
    public static final String INTENT_EXTRA_ROOMID = "roomId";
    public static final String INTENT_EXTRA_ROOM_PASSWORD = "roomPassword";

    public static final String INTENT_EXTRA_LOGIN_TYPE = "INTENT_EXTRA_LOGIN_TYPE";

    public static final String INTENT_EXTRA_ANONY = "anony";

    public static final String INTENT_LOCAL_USERID = "localUserId";

    public static final String INTENT_USER_ID = "userId";
    public static final String INTENT_USER_NAME = "userName";

    /**
     * desktop 普通action
     */

    public static final String INTENT_ACTION_ACCOUNT = "accountAction";
    public static final String INTENT_ACTION_ROOM = "roomAction";

    /**
     * JoinMeeting
     */

    public static final String INTENT_ACTION_JOIN_MEETING = "INTENT_ACTION_JOIN_MEETING";

    /**
     * SearchRoom
     */

    public static final String INTENT_ACTION_SEARCH_ROOM = "INTENT_ACTION_SEARCH_ROOM";

    /**
     * RegiserJumpLogin
     */

    public static final String INTENT_ACTION_REGISTER_SUCCESS_LOGIN = "INTENT_ACTION_REGISTER_SUCCESS_LOGIN";

    /**
     * 第一次进入APP链接服务器
     */

    public static final String INTENT_ACTION_FIRST_START_LINK_LOGIN = "INTENT_ACTION_FIRST_START_LINK_LOGIN";

    /**
     * 会议室列表toJoinAction
     */

    public static final String INTENT_ACTION_ROOM_LIST_JOIN_MEETING = "INTENT_ACTION_ROOM_LIST_JOIN_MEETING";

    /**
     * 登陆获取会议室数据
     */

    public static final String INTENT_ACTION_ROOM_LIST = "INTENT_ACTION_ROOM_LIST";

    /**
     * 游客体验
     */

    public static final String INTENT_ACTION_TRYOUT_MEETING = "INTENT_ACTION_TRYOUT_MEETING";

    /**
     * EditRoom&CreatRoom
     */
    public static final String INTENT_CREATER_ROOM = "INTENT_CREATER_ROOM";
    /**
     * These are string keys, separate from the int codes CREATE_ROOM = 1 and EDIT_ROOM = 2 above.
     */
    public static final String INTENT_EDIT_ROOM = "INTENT_EDIT_ROOM";

    /**
     * 注销登陆连接模式
     */
    public static final String INTENT_ACTION_LINK_MODE = "INTENT_ACTION_LINK_MODE";

    /**
     * 互斥access,confling第三方使用
     */
    public static final String INTENT_EXC_USERNAME = "exc_username";
    public static final String INTENT_EXC_PASSWORD = "exc_password";
    public static final String INTENT_EXC_ROOMID = "exc_roomid";

    public static final String INTENT_ACTION_EXC_ACCOUNT = "exc_action_accout";
    public static final String INTENT_ACTION_EXC_ROOMID = "exc_action_roomid";
}
