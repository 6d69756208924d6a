/*
 * Holds public string constants, grouped by blank lines, with no methods or state; no two
 * constants share the same value.
 */
package com.drabefen.fastmeetingcloud;

/**
 * Each field is a compile-time constant, so its value is copied into the classes that use it, and
 * those classes must be recompiled after a value changes.
 */
public class ApiEndpoints {
    /**
     * Most values carry an INTERFACE_ prefix, but ONLINE_SERVER_ADDRESS in this group does not.
     */
    public static final String INSTANT_MEETING = "INTERFACE_INSTANT_MEETING";
    public static final String ADD_INSTANT_MEETING_USER = "INTERFACE_ADD_INSTANT_MEETING_USER";
    public static final String ONLINE_SERVER_ADDRESS = "ONLINE_SERVER_ADDRESS";

    public static final String QUERY_COMPANY_USERS = "INTERFACE_QUERY_COMPANY_USERS";
    public static final String QUERY_COMPANY_DEPARTMENTS = "INTERFACE_QUERY_COMPANY_DEPARTMENTS";
    public static final String QUERY_DEPARTMENTS_USERS = "INTERFACE_QUERY_DEPARTMENTS_USERS";
    public static final String GROUPS = "INTERFACE_GROUPS";
    public static final String MEETING_FUNCTION = "INTERFACE_MEETING_FUNCTION";
    public static final String MEETING_SCHEDULE_PAGE = "INTERFACE_MEETING_SCHEDULE_PAGE";
    public static final String MEETING_SCHEDULE = "INTERFACE_MEETING_SCHEDULE";
    /**
     * Value text does not always follow the field name, as here and in CREATE_USER and
     * QUERY_ALL_MANAGER_MEETING_ROOMS, so copy values exactly rather than rebuilding them from
     * names.
     */
    public static final String MOBILE_AVAILABLE = "INTERFACE_MOBLIE_AVAILABLE";
    /**
     * These five share the MEETING_H5_ prefix and, unlike the group above, have no INTERFACE_
     * prefix.
     */
    public static final String MEETING_H5_PAGE = "MEETING_H5_PAGE";
    public static final String MEETING_H5_REGISTER_PAGE = "MEETING_H5_REGISTER_PAGE";
    public static final String MEETING_H5_CREATE_MEETING_PAGE = "MEETING_H5_CREATE_MEETING_PAGE";
    public static final String MEETING_H5_MEETING_DETAIL_PAGE = "MEETING_H5_MEETING_DETAIL_PAGE";
    public static final String MEETING_H5_USER_INFO_PAGE = "MEETING_H5_USER_INFO_PAGE";

    /**
     * Values here equal the field names, except HOMEPAGE, whose value gains the INTERFACE_ prefix.
     */
    public static final String WS_ENTRY = "WS_ENTRY";
    public static final String UMS_APPKEY = "UMS_APPKEY";
    public static final String HOMEPAGE = "INTERFACE_HOMEPAGE";

    /**
     * The value ends in GET_TOKEN, not TOKEN alone.
     */
    public static final String OAUTH_TOKEN = "OAUTH_GET_TOKEN";
    /**
     * The value joins MEETINGROOMINFO without underscores; QUERY_MEETING_ROOM_INFO below holds the
     * same text without the _NEW suffix.
     */
    public static final String QUERY_MEETING_ROOM_INFO_NEW = "INTERFACE_QUERY_MEETINGROOMINFO_NEW";

    public static final String QUERY_ALL_MEETING_ROOMS = "INTERFACE_QUERY_ALLMEETINGROOM";
    public static final String QUERY_USER_INFO = "INTERFACE_QUERY_USERINFO";

    public static final String QUERY_ALL_MANAGER_MEETING_ROOMS = "INTERFACE_QUERY_ALLMANAGERMEEINGROOM";
    public static final String QUERY_REMIND_MESSAGE = "INTERFACE_QUERY_REMINDMESSAGE";
    public static final String QUERY_MEETING_ROOM_INFO = "INTERFACE_QUERY_MEETINGROOMINFO";
    public static final String CREATE_MEETING_ROOM = "INTERFACE_CREATE_MEETINGROOM";
    public static final String EDIT_MEETING_ROOM = "INTERFACE_EDIT_MEETINGROOM";
    public static final String QUERY_MOBILE_CODE = "INTERFACE_QUERY_MOBILECODE";
    public static final String CREATE_USER = "INTERFACE_CREATE_USER_V2";
    public static final String REMOVE_MEETING_ROOM = "INTERFACE_REMOVE_MEETINGROOM";
    public static final String CREATE_BIND_INFO = "INTERFACE_CREATE_BINDINFO";

    /**
     * These use CONFIG_ and ANALYSIS_ prefixes instead of INTERFACE_.
     */
    public static final String CONFIG_QUERY_LOCAL_FEATURES = "CONFIG_QUERY_LOCALFEATURES";
    public static final String CONFIG_QUERY_NET_FEATURES = "CONFIG_QUERY_NETFEATURES";
    public static final String ANALYSIS_POST_ECHO_DELAY = "ANALYSIS_POST_ECHODELAY";
    public static final String ANALYSIS_POST_DEVICES = "ANALYSIS_POST_DEVICES";
    public static final String ANALYSIS_CHECK_UPDATE = "ANALYSIS_CHECK_UPDATE";

    /**
     * Same word stems as CONFIG_ and ANALYSIS_ values above, but under a PRIVATE_CONFIG_ prefix
     * with words joined without underscores.
     */
    public static final String PRIVATE_CONFIG_CHECK_UPDATE = "PRIVATE_CONFIG_CHECKUPDATE";
    public static final String PRIVATE_CONFIG_LOCAL_FEATURES = "PRIVATE_CONFIG_LOCALFEATURES";
    public static final String PRIVATE_CONFIG_NET_FEATURES = "PRIVATE_CONFIG_NETFEATURES";

    public static final String QUERY_USER_LEVEL = "INTERFACE_QUERY_USERLEVEL";
    public static final String EDIT_USER_INFO = "INTERFACE_EDIT_USERINFO";

    /**
     * The two values differ only in REGISTER versus ANONYMOUS.
     */
    public static final String QUERY_REGISTER_PAAS_AUTH_INFO = "INTERFACE_QUERY_REGISTER_PAAS_AUTH_INFO";
    public static final String QUERY_ANONYMOUS_PAAS_AUTH_INFO = "INTERFACE_QUERY_ANONYMOUS_PAAS_AUTH_INFO";
}
