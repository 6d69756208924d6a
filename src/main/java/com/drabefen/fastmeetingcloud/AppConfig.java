/*
 * Holds the app's shared constants: preference and intent extra keys, intent action and broadcast
 * strings, numeric codes, timeouts, package names and web addresses. It also holds a few mutable
 * static fields that act as process-wide state. The static final primitives and strings are
 * compile-time constants that javac copies into every class that uses them, so changing one
 * requires recompiling those classes. The non-final fields are read at runtime, and any assignment
 * is seen by all code in the process.
 */
package com.drabefen.fastmeetingcloud;

public class AppConfig {

	public static final String meetingCloudTag = "HST_MEETINGCLOUD";

	/**
	 * Codes 1 to 5 in these groups only fix their numbers here; any code comparing them must use
	 * the same values.
	 */
	public static final int kindOne = 1;

	public static final int kindTwo = 2;

	public static final int kindThree = 3;

	public static final int kindFour = 4;

	public static final int kindFive = 5;

	/**
	 * Unlike the modes 1 to 5 below, this one sits outside the consecutive run.
	 */
	public static final int modeEleven = 11;

	public static final int modeOne = 1;

	public static final int modeTwo = 2;

	public static final int modeThree = 3;

	public static final int modeFour = 4;

	public static final int modeFive = 5;

	/**
	 * Leave types run from 1 to 4, and the generic enum values below run from 0 to 4.
	 */
	public static final int leaveTypeOne = 1;

	public static final int leaveTypeTwo = 2;

	public static final int leaveTypeThree = 3;

	public static final int leaveTypeFour = 4;

	public static final int enumValueZero = 0;

	public static final int enumValueOne = 1;

	public static final int enumValueTwo = 2;

	public static final int enumValueThree = 3;

	public static final int enumValueFour = 4;

	public static final String serverPrivateSettingKey = "server_private_setting";

	/**
	 * The two report types pair with the two upload paths below: the crash type with the crash
	 * path, the manual type with the manual path.
	 */
	public static final String reportType = "report";

	public static final String crashReportType = "crash";

	public static final String manualReportType = "manual";

	public static final String crashReportPath = "android/crash";

	public static final String manualReportPath = "android/manual";

	public static final String reportFileName = "Report.xml";

	public static final String crashUserIdKey = "crashUserId";

	public static final String crashRoomIdKey = "crashRoomId";

	public static final String crashCompanyIdKey = "crashCompanyId";

	/**
	 * Codes 100 and 101 are named only by their numbers, so callers must rely on the value itself.
	 */
	public static final int code100 = 100;

	public static final int code101 = 101;

	public static final String primaryPackageName = "com.drabefen.shipinhuiyi";

	public static final String secondaryPackageName = "com.bravodex.shipinhuiyi";

	/**
	 * Returns its own literal rather than the field above, so the two must be edited together to
	 * stay equal.
	 */
	public static String getSecondaryPackageName() {
		return "com.bravodex.shipinhuiyi";
	}

	public static final String downloadPageUrl = "https://www.vendor.example/Download.html";

	public static final String apkDownloadUrl = "http://fs.vendor.example/download/android/shipinhuiyi.apk";

	public static final String secondaryApkDownloadUrl = "http://fs.vendor.example/download/android/hst_shipinhuiyi.apk";

	/**
	 * Same as the package-name getter: the literal repeats the field's value instead of reading
	 * it.
	 */
	public static String getSecondaryApkUrl() {
		return "http://fs.vendor.example/download/android/hst_shipinhuiyi.apk";
	}

	public static final String privacyUrl = "http://www.vendor.example/Privacy.html";

	public static final String thirdPartyListUrl = "http://www.vendor.example/thirdpartylist.html";

	public static final String platformAndroid = "android";

	public static final String appIdString = "20088";

	public static final int buildCode629137 = 629137;

	/**
	 * All timeouts are in milliseconds: 10 * 1000 is 10,000 ms, 60 * 1000 one minute, and 120 *
	 * 1000 two minutes.
	 */
	public static final int timeoutShort = 10 * 1000;

	public static final int timeoutMinute = 60 * 1000;

	public static final int timeoutTwoMinutes = 120 * 1000;

	public static final String usernameKey = "username";

	public static final String passwordKey = "password";

	public static final String isCallBusyKey = "is_call_busy";

	public static final String isRebootLoginKey = "is_reboot_login";

	public static final String joinTypeKey = "joinType";

	public static final String localUserIdKey = "localUserId";

	public static final String roomIdKey = "roomId";

	/**
	 * Holds the same string as roomIdKey, so an extra or entry written under either name is read
	 * back by the other.
	 */
	public static final String joinRoomIdKey = "roomId";

	public static final String recordStateKey = "record_state";

	public static final String intentAppActionKey = "intent_app_action";

	public static final String roomActionKey = "roomAction";

	public static final String accountActionKey = "accountAction";

	public static final String intentAppRoomActionKey = "intent_app_room_action";

	/**
	 * Intent action strings must match exactly between sender and receiver. Changing the text on
	 * one side breaks delivery.
	 */
	public static final String registerSuccessLoginAction = "INTENT_ACTION_REGISTER_SUCCESS_LOGIN";

	public static final String accountPasswordLoginAction = "INTENT_ACCOUNT_AND_PASSWORD_LOGING";

	public static final String accountLoginUsernameKey = "INTENT_EXTRA_ACCOUNT_LOGING_USERNAME";

	public static final String accountLoginPasswordKey = "INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD";

	public static final String accountLoginGrantTypeKey = "INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE";

	public static final String joinMeetingAction = "INTENT_ACTION_JOIN_MEETING";

    public static final String tryoutMeetingAction = "INTENT_ACTION_TRYOUT_MEETING";

	public static final String broadcastEnterMeeting = "BROADCAST_INTENT_ENTER_MEETING";

	public static final String broadcastUserDataChange = "BROADCAST_INTENT_USER_DATA_CHANGE";

	public static final String qqWxLoginAction = "INTENT_QQ_WX_LOGIN";

	public static final String editRoomAction = "INTENT_EDIT_ROOM";

	public static final String createRoomAction = "INTENT_CREATER_ROOM";

	public static final String actionRoomListKey = "INTENT_ACTION_ROOM_LIST";

	public static final String linkModeAction = "INTENT_ACTION_LINK_MODE";

	public static final String searchRoomAction = "INTENT_ACTION_SEARCH_ROOM";

	public static final String roomListJoinMeetingAction = "INTENT_ACTION_ROOM_LIST_JOIN_MEETING";

	/**
	 * The SP_ prefixed names are storage keys, apart from the intent and bundle keys around them.
	 * Renaming one loses access to values saved under the old name.
	 */
	public static final String spUserInfoKey = "SP_USER_INFO";

	public static final String spTokenKey = "SP_TOKEN";

	public static final String spConfigCenterKey = "SP_CONFIG_CENTER_ADDRESS";

	public static final String spPaasInfoKey = "SP_PAAS_INFO";

	public static final String loginTypeKey = "INTENT_EXTRA_LOGIN_TYPE";

	public static final String nameKey = "name";

	public static final String linkServerKey = "linkServer";

	/**
	 * The link modes are 0 to 2; the link result codes 201, 202 and 1000 are a separate set.
	 */
	public static final int linkModeZero = 0;

	public static final int linkModeOne = 1;

	public static final int linkModeTwo = 2;

	public static final int linkCode201 = 201;

	public static final int linkCode202 = 202;

	public static final int linkCode1000 = 1000;

	public static final String linkUserNameKey = "linkUserName";

	public static final String linkUserPwdKey = "linkUserPwd";

	public static final String linkTypeKey = "linkType";

	public static final String linkRoomIdKey = "linkRoomId";

	public static final String linkRoomPwdKey = "linkRoomPwd";

	public static final String remindTipKey = "remind_tip";

	public static final String userIdKey = "userId";

	public static final String userSelectKey = "userSelect";

	public static final String p2pChatKey = "isRoomP2PChat";

	public static final String pubChatKey = "isRoomPubChat";

	public static final String userNameKey = "userName";

	public static final String nicknameKey = "nickname";

	public static final String beautyLevelKey = "BEAUTY_LEVEL";

	public static final String firstStartLinkLoginAction = "INTENT_ACTION_FIRST_START_LINK_LOGIN";

	public static final String anonymousKey = "anony";

	public static final String passcodeValue = "1089";

	public static final String fileItemKey = "fileItem";

	public static final String joinParamKey = "join_param";

	public static final String meetingPasswordKey = "meetingPassword";

	/**
	 * A different key from "roomId" above; the two do not share stored values.
	 */
	public static final String roomIdSnakeKey = "room_id";

	public static final String userNameSnakeKey = "user_name";

	public static final String callSettingKey = "callSetting";

	public static final String isCallKey = "is_call";

	public static final String callTypeKey = "the_call_type";

	public static final String pwdInAccountKey = "pwdInAccout";

	public static final String pwdInRoomIdKey = "pwdInRoomId";

	public static final String privacyProtocolKey = "privacy_protocol";

	public static final String excUsernameKey = "exc_username";

	public static final String excPasswordKey = "exc_password";

	public static final String excRoomIdKey = "exc_roomid";

	public static final String excActionAccountKey = "exc_action_accout";

	public static final String excActionRoomIdKey = "exc_action_roomid";

	public static final String fromMeetingKey = "from_the_meeting";

	public static final String meetingRecordKey = "meeting_record";

	public static final String contactsStateKey = "contacts_state";

	public static final String spPersonalizedServiceSettingKey = "SP_PERSONALIZED_SERVICE_SETTING";

	/**
	 * Non-final public array: any caller can replace the array or overwrite its elements, and
	 * every reader then sees the change. Each value fits in a signed byte.
	 */
	public static byte[] stepSequence = {
			1,
			2,
			4,
			6,
			9,
			12,
			16,
			25,
			36,
			49,
			64
	};

	/**
	 * Non-final, so an assignment anywhere replaces the value for the whole process.
	 */
	public static String cipherTextPrimary = "xdkBtco+a+jrq2oAJZs+rA==";

	public static String cipherTextSecondary = "C01zJlYjUMlWqUg+098X7g==";

	public static String cipherTextTertiary = "PapwCFSm6b2sy/aXFCKGUA==";

	/**
	 * 10,000 ms, the same number as timeoutShort, but a separate constant that can change on its
	 * own.
	 */
	public static final int intervalTenSeconds = 10 * 1000;

	/**
	 * Together the two values give a 320 by 240 pixel size.
	 */
	public static final int widthPixels320 = 320;

	public static final int heightPixels240 = 240;

	public static final int maxLetters = 26;

	public static final int countFive = 5;

	/**
	 * This flag is a final compile-time constant, so uses of it are fixed when compiled. The two
	 * false flags below are plain statics that can be toggled at runtime.
	 */
	public static final boolean primaryFlagEnabled = true;

	public static boolean secondaryFlagEnabled = false;

	public static boolean tertiaryFlagEnabled = false;

	/**
	 * Room types run from 1 to 2 and room modes from 0 to 2.
	 */
	public static final int roomTypeOne = 1;

	public static final int roomTypeTwo = 2;

	public static final int roomModeZero = 0;

	public static final int roomModeOne = 1;

	public static final int roomModeTwo = 2;

	/**
	 * Types 1 to 4 and levels 1 to 3 are plain ordinals with no further meaning attached here.
	 */
	public static final int typeOne = 1;

	public static final int typeTwo = 2;

	public static final int typeThree = 3;

	public static final int typeFour = 4;

	public static final int levelOne = 1;

	public static final int levelTwo = 2;

	public static final int levelThree = 3;

	public static final int dialogCodeEleven = 11;

	/**
	 * Set when the user closes the notice on the join screen; it stays closed until the process ends.
	 */
	public static boolean noticeClosed = false;
}
