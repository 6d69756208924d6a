/*
 * Holds the app's shared values: intent extra and action keys, request and result codes, small int
 * codes, stored-setting keys, FTP paths, and the older client's package details with two getters
 * for them. Most fields are static final primitives or Strings. javac inlines these into every
 * class that reads them, so changing one needs those classes rebuilt. The three FTP strings and
 * screenNums are not final and are read at run time. Several int groups reuse the same small
 * numbers, so a code only has meaning inside its own group.
 */
package com.drabefen.fastmeetingcloud.util;

public class Constant {

    /**
     * 历史记录的最大条数
     */
    public static final int MAX_HIS_RECODR = 5;

    /**
     * Keys of an app link (scheme://link=host[:port]/uname=/upwd=/rid=/rpwd=/utype=), as
     * util/HstLinkParser reads them.
     */
    public static final String KEY_LINK = "link";
    public static final String KEY_UNAME = "uname";
    public static final String KEY_UPWD = "upwd";
    public static final String KEY_RID = "rid";
    public static final String KEY_RPWD = "rpwd";
    public static final String KEY_UTYPE = "utype";

    /**
     * 2 also equals EDIT_ROOM, PHONE_CALL and NET_WIFI, so the value alone does not tell which
     * group it came from.
     */
    public static final int NORMAL_MEETING = 2;

    /**
     * 进入房间密码
     **/
    public static final int ACTIVITY_REQUEST_PWD = 100;
    /**
     * Paired with request code 100. Neither 100 nor 101 equals Activity.RESULT_OK (-1) or
     * RESULT_CANCELED (0).
     */
    public static final int ACTIVITY_RESPONCE_PWD = 101;
    /**
     * Holds the same text as INTENT_EXTRA_ROOMID, so an extra put under either key is read by the
     * other.
     */
    public static final String ACTIVITY_TRANSFER_ROOM_ID = "roomId";
    /**
     * A positive result code, so it never equals Activity.RESULT_OK (-1) or RESULT_CANCELED (0).
     */
    public static final int ACTIVITY_RESULTCODE_TRANSFER = 629137;


    public static final String ACTIVITY_TRANSFER_NAME = "name";

    /**
     * 逻辑处理的时间间隔
     **/
    public static final int TOOL_CHECK_STEPTIME = 10 * 1000;
    //总共检测的时间
    public static final int TOOL_CHECK_ALLTIME = 60 * 1000;


    /**
     * A 10 * 1000 step over a 2 * 60 * 1000 total gives 12 steps. The TOOL pair above gives 6,
     * from a 10 * 1000 step over 60 * 1000.
     */
    public static final int HST_CHECK_STEPTIME = 10 * 1000;
    //总共检测的时间
    public static final int HST_CHECK_ALLTIME = 2 * 60 * 1000;

    /**
     * Five window codes, 1 to 5 with no gaps; ALL and SINGLE each have a full value and an exit
     * value.
     */
    public static final int WND_VIDEO_ALL_FULL = 1;
    public static final int WND_VIDEO_ALL_EXIT = 2;
    public static final int WND_VIDEO_SINGLE_FULL = 3;
    public static final int WND_VIDEO_SINGLE_EXIT = 4;
    public static final int WND_VIDEO_SWITCH = 5;


    /**
     * 创建房间
     **/
    public static final int CREATE_ROOM = 1;
    /**
     * 编辑房间
     **/
    public static final int EDIT_ROOM = 2;

    /**
     * The text of each of these three keys equals its constant name, letter for letter.
     */
    public static final String INTENT_EDIT_ROOM = "INTENT_EDIT_ROOM";
    public static final String INTENT_CREATER_ROOM = "INTENT_CREATER_ROOM";
    public static final String INTENT_QQ_WX_LOGIN = "INTENT_QQ_WX_LOGIN";

    public static final String ENCRYPTION_KEY = "YOUR_ENCRYPT_KEY";

    public static final String DEFAUL_PORT = "1089";

    /**
     * intent传递的字段
     **/

    public static final String INTENT_USER_ID = "userId";

    public static final String INTENT_USER_NAME = "userName";

    public static final String INTENT_NAME_DOC = "fileItem";

    public static final String INTENT_NAME_USER_SELECET = "userSelect";

    /**
     * Call codes overlap: VIDEO_CALL and COVERT_CALL are both 1, and AUDIO_CALL and ID_CALL are
     * both 0. A stored call code alone therefore cannot tell video from covert, or audio from ID.
     */
    public static final int PHONE_CALL = 2;

    public static final int VIDEO_CALL = 1;

    public static final int COVERT_CALL = 1;

    public static final int AUDIO_CALL = 0;

    public static final int ID_CALL = 0;
    // 标记是否是重启后登录
    public static final String IS_REBOOT_LOGIN = "is_reboot_login";
    public static final String INTENT_LOCAL_USERID = "localUserId";

    /**
     * 11 also equals SELECT_VIDEO_RECORD, so the same number serves as two different codes.
     */
    public static final int INTENT_ACTION_FIRST_START_ID = 11;

    //截屏录屏
    public static final int SELECT_VIDEO_RECORD = 11;
    /**
     * The picture, document and whiteboard codes run 1 to 5 and, with SELECT_VIDEO_RECORD at 11,
     * no two codes in this group share a value.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    public static final int SELECT_DOCMENT_BY_ITEM = 3;
    public static final int SELECT_WB_SMALL = 4;
    public static final int SELECT_WHITE_ITEM_CANCLE = 5;

    /**
     * 201 and 202 sit apart from the select codes and from Activity.RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    public static final int RESULT_CODE_SELECTED_USER = 201;
    public static final int RESULT_CODE_CANCLE_USER = 202;


    /**
     * As with the keys above, the text of each key here equals its constant name, letter for
     * letter.
     */
    public static final String INTENT_ACCOUNT_AND_PASSWORD_LOGING = "INTENT_ACCOUNT_AND_PASSWORD_LOGING";
    public static final String INTENT_EXTRA_ACCOUNT_LOGING_USERNAME = "INTENT_EXTRA_ACCOUNT_LOGING_USERNAME";
    public static final String INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD = "INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD";
    public static final String INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE = "INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE";
    public static final String INTENT_ACTION_FIRST_START_LINK_LOGIN = "INTENT_ACTION_FIRST_START_LINK_LOGIN";
    public static final String INTENT_ACTION_LINK_MODE = "INTENT_ACTION_LINK_MODE";
    public static final String INTENT_EXTRA_LOGIN_TYPE = "INTENT_EXTRA_LOGIN_TYPE";

    public static final String INTENT_APP_USERNAME = "username";
    public static final String INTENT_APP_PASSWORD = "password";
    public static final String INTENT_ACTION_ROOM = "roomAction";
    public static final String INTENT_ACTION_ACCOUNT = "accountAction";
    public static final String INTENT_APP_ACTION = "intent_app_action";
    public static final String INTENT_APP_ROOM_ACTION = "intent_app_room_action";
    public static final String INTENT_EXTRA_ANONY = "anony";
    /**
     * Same text as ACTIVITY_TRANSFER_ROOM_ID, so the two keys are interchangeable in an intent.
     */
    public static final String INTENT_EXTRA_ROOMID = "roomId";
    public static final String INTENT_EXTRA_ROOM_PASSWORD = "roomPassword";

    /**
     * The exc_ texts differ from "username", "password" and "roomId", so both sets can ride in one
     * intent without overwriting each other.
     */
    public static final String INTENT_EXC_USERNAME = "exc_username";
    public static final String INTENT_EXC_PASSWORD = "exc_password";
    public static final String INTENT_EXC_ROOMID = "exc_roomid";
    public static final String INTENT_ACTION_EXC_ACCOUNT = "exc_action_accout";
    public static final String INTENT_ACTION_EXC_ROOMID = "exc_action_roomid";

    public static final String INTENT_ACTION_REGISTER_SUCCESS_LOGIN = "INTENT_ACTION_REGISTER_SUCCESS_LOGIN";
    public static final String INTENT_ACTION_ROOM_LIST_JOIN_MEETING = "INTENT_ACTION_ROOM_LIST_JOIN_MEETING";
    public static final String INTENT_ACTION_JOIN_MEETING = "INTENT_ACTION_JOIN_MEETING";
    public static final String INTENT_ACTION_ROOM_LIST = "INTENT_ACTION_ROOM_LIST";
    public static final String INTENT_ACTION_SEARCH_ROOM = "INTENT_ACTION_SEARCH_ROOM";
    public static final String INTENT_ACTION_TRYOUT_MEETING = "INTENT_ACTION_TRYOUT_MEETING";

    public static final String INTENT_INPUTPWD_ACCOUNT = "pwdInAccout";
    public static final String INTENT_INPUTPWD_ROOMID = "pwdInRoomId";

    // 微信登录成功
    public static final int RESULT_CODE_WEICHAT_SUCCESS = 1000;
    //contacts state
    public static final String CONTACTS_STATE = "contacts_state";

    /**
     * 广播 INTENT
     **/
    public static final String BROADCAST_INTENT_USER_DATA_CHANGE = "BROADCAST_INTENT_USER_DATA_CHANGE";
    /**
     * Broadcast action strings, each equal to its constant name; a receiver must filter on this
     * exact text.
     */
    public static final String BROADCAST_INTENT_ENTER_MEETING = "BROADCAST_INTENT_ENTER_MEETING";

    // 网络类型
    public static final int NET_NONE = 1;
    /**
     * Network codes start at 1, so an int left at its default of 0 matches none of them.
     */
    public static final int NET_WIFI = 2;
    public static final int NET_MOBILE = 3;
    public static final int NET_OTHER = 4;

    /**
     * Resource types 1 to 3 and the main-view states 1 to 4 below are separate groups, so 1 means
     * share screen in one and video in the other.
     */
    public static final int RESOUCE_TYPE_SHARESCREEN = 1;
    public static final int RESOUCE_TYPE_LOCALVIDEO = 2;
    public static final int RESOUCE_TYPE_WHITEBROAD = 3;

    public static final int STATE_MAIN_VIDEO = 1;
    public static final int STATE_MAIN_WHITE = 2;
    public static final int STATE_MAIN_SHARE = 3;
    public static final int STATE_MAIN_UNRECEIVE_VIDEO = 4;

    public static final String FTP_FEEDBACK_DIR = "manual";
    public static final String FTP_ROOT_DIR = "android";
    public static final String FTP_CRASH_DIR = "crash";
    public static final String FTP_REPORT_DIR = "report";
    /**
     * Only a file name; no constant joins it with FTP_REPORT_DIR.
     */
    public static final String FTP_REPORT_NAME = "Report.xml";
    /**
     * Joining constants still yields a compile-time constant: "android" + "/" + "manual" gives
     * "android/manual", and the crash path below gives "android/crash".
     */
    public static final String FTP_FEEDBACK_PATH = FTP_ROOT_DIR + "/" + FTP_FEEDBACK_DIR;
    public static final String FTP_CRASH_PATH = FTP_ROOT_DIR + "/" + FTP_CRASH_DIR;

    //服务器地址
    public static String FTP_SERVER = "xdkBtco+a+jrq2oAJZs+rA==";
    //用户名
    public static String FTP_USERNAME = "C01zJlYjUMlWqUg+098X7g==";
    //密码
    public static String FTP_PASSWORD = "PapwCFSm6b2sy/aXFCKGUA==";

    // 视频质量
    public static final int VIDEO_DEFAULT = 4;

    /**
     * Modes 0 to 2. 0 is also the default of an unset int, so an unset value reads as this mode.
     */
    public static final int VIDEO_RECEIVE_NULL = 0;//视频默认不接收需要用户自己手动选择的
    public static final int VIDEO_RECEIVE_WIFI_ONLY = 1;//WIFI下才接收视频
    public static final int VIDEO_RECEIVE_WIFI_DATA = 2;//WIFI下视频，视频下载语音

    /**
     * API level 26, the same number as Build.VERSION_CODES.O.
     */
    public static final int SDK_ANDROID_8_0 = 26;

    public static final int VIDEO_DEFALUT_SCOLLER_COUNT = 3;

    //预定义的显示窗口画面的分屏数
    public static byte screenNums[] = {1, 2, 4, 6, 9, 12, 16, 25, 36, 49, 64};


    //相机分别率
    public static final int SIZE_WIDTH = 320;
    /**
     * 320 by 240 is a 4:3 size, which is 76,800 pixels per frame.
     */
    public static final int SIZE_HEIGHT = 240;

    /**
     * Seven link keys with distinct texts, so all of them can be set on one intent.
     */
    public static final String INTENT_LINK_SERVER = "linkServer";
    public static final String INTENT_LINK_TYPE = "linkType";
    public static final String INTENT_NICKNAME = "nickname";
    public static final String INTENT_LINK_USERNAME = "linkUserName";
    public static final String INTENT_LINK_USERPWD = "linkUserPwd";
    public static final String INTENT_LINK_ROOMID = "linkRoomId";
    public static final String INTENT_LINK_ROOMPWD = "linkRoomPwd";

    /**
     * The text of the upper-case keys here equals their constant names; most of the others use
     * shorter lower-case text.
     */
    public static final String SP_USER_INFO = "SP_USER_INFO";
    public static final String SP_PAAS_INFO = "SP_PAAS_INFO";
    public static final String SP_TOKEN = "SP_TOKEN";
    public static final String SP_CONFIG_CENTER_ADDRESS = "SP_CONFIG_CENTER_ADDRESS";
    public static final String SP_CALL_SETTING = "callSetting";
    public static final String SP_CANCEL_TIP = "remind_tip";
    public static final String SP_PERSONALIZED_SERVICE_SETTING = "SP_PERSONALIZED_SERVICE_SETTING";
    /**
     * The text of these three keys differs from their constant names, so search for the text, not
     * the name, when tracing stored data.
     */
    public static final String SP_COMPANY_ID = "crashCompanyId";
    public static final String SP_USER_ID = "crashUserId";
    public static final String SP_ROOM_ID = "crashRoomId";
    public static final String USER_NAME = "user_name";
    public static final String ROOM_ID = "room_id";
    public static final String PRIVACY_PROTOCOL = "privacy_protocol";
    public static final String THE_CALL_TYPE = "the_call_type";
    public static final String MEETING_RECORD = "meeting_record";
    public static final String IS_CALL = "is_call"; // 是否是主动呼叫
    public static final String IS_CALL_BUSY = "is_call_busy"; // 对方是否忙线
    public static final String XML_SERVER_PRIVATE_SETTING = "server_private_setting";

    public static final String BEAUTY_LEVEL = "BEAUTY_LEVEL";
    public static final String JOIN_PARAM = "join_param";
    public static final String FORM_THE_MEETING = "from_the_meeting";
    public static final String RECORD_STATE = "record_state";

    public static final String INTENT_CHAT_PUB = "isRoomPubChat";
    public static final String INTENT_CHAT_P2P = "isRoomP2PChat";

    public static final String URL_DOWNLOAD = "https://www.vendor.example/Download.html";
    public static final String URL_PRIVACY = "http://www.vendor.example/Privacy.html";

    /**对应的公有云会议号*/
    public static final String VIDEO_CUSTOMER_ROOM_ID = "20088";

    /**
     * 标准版本的下载地址
     */
    public static final String HST_DOWNLOAD_URL = "http://fs.vendor.example/download/android/vendor_shipinhuiyi.apk";
    /**
     * 标准版本的包名
     */
    public static final String HST_PACKAGE_NAME = "com.bravodex.shipinhuiyi";
    /**
     * 中立版本的下载地址
     */
    public static final String NEUTRAL_DOWNLOAD_URL = "http://fs.vendor.example/download/android/shipinhuiyi.apk";
    /**
     * 中立版本的包名
     */
    public static final String NEUTRAL_PACKAGE_NAME = "com.drabefen.shipinhuiyi";

    /**
     * A compile-time true, so javac folds any test on it in the classes that read it.
     */
    public static final boolean isStartRobotService = true;

    /**
     * Returns the same value as AppUtil.getLowVersionDownloadUrl, since both read
     * HST_DOWNLOAD_URL; neither returns the NEUTRAL_ address.
     */
    public static String getLowVersionDownloadUrl() {
        return HST_DOWNLOAD_URL;
    }

    /**
     * Mirrors AppUtil.getLowVersionPackageName: both give HST_PACKAGE_NAME, which
     * PackageInfoUtil.isPackageExist can test for an installed package.
     */
    public static String getLowVersionPackageName() {
        return HST_PACKAGE_NAME;
    }
}
