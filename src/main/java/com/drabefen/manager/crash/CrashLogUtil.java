/*
 * Collects the details that go into a crash report. It turns a crash timestamp into a date, a file
 * name and a directory name. It stores the crash time in the app's default SharedPreferences and
 * reads it back. It also stores a snapshot of the local user, room and login address and renders
 * it as one line of text. saveUserInfo writes the keys that getRunInfo reads, so a report built
 * before any save shows only defaults ("" for text, -1 for numbers). The version, device and
 * product getters only pass through to other utilities.
 */
package com.drabefen.manager.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drabefen.fastmeetingcloud.AppUtils;
import com.drabefen.fastmeetingcloud.DeviceUtil;
import com.drabefen.fastmeetingcloud.ProductUtil;
import com.drabefen.fastmeetingcloud.TimeUtil;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

public class CrashLogUtil {

    /**
     * Seconds are the finest unit, and hyphens are the only separators. The formatted text
     * therefore has no colons or spaces and can be used directly as a file or directory name.
     */
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd-HH-mm-ss";

    private static final String XML_CRASH_TIME = "crash_time";


    /**
     * This is the default for every numeric key that was never written, used for both getLong and
     * getInt reads. A -1 in a report therefore means "not saved" and not a real value.
     */
    private static final int NULL_INT = -1;
    private static final String XML_CRASH_LOGINADDR = "crash_loginaddr";
    private static final String XML_CRASH_USERNAME = "crash_username";
    private static final String XML_CRASH_USERID = "crash_userid";
    private static final String XML_CRASH_USERLEVEL = "crash_userlevel";
    private static final String XML_CRASH_AUDIOSTATE = "crash_audiostate";
    private static final String XML_CRASH_DATASTATE = "crash_datastate";
    private static final String XML_CRASH_VIDEOSTATE = "crash_videostate";
    private static final String XML_CRASH_ROOMNAME = "crash_roomname";
    private static final String XML_CRASH_ROOMID = "crash_roomid";

    /**
     * 获取应用软件版本号
     *
     * @return
     */
    public static String getAppVersionName() {
        return AppUtils.getVersionName();
    }

    /**
     * 获取camera数量
     *
     * @return
     */
    public static String getCameraNumberToString() {
        return DeviceUtil.getCameraNumber();
    }

    /**
     * 获取CPU型号
     *
     * @return
     */
    public static String getCpuInfo() {
        return DeviceUtil.getCpuInfo();
    }

    /**
     * crashTime is epoch milliseconds, and DateFormat.format(Object) accepts the boxed Long as an
     * instant. A new formatter is built on each call because SimpleDateFormat instances must not
     * be shared between threads.
     */
    public static String getCrashDate(long crashTime) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        return dateFormat.format(crashTime);
    }

    public static String getCrashDirName(long crashTime) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_TIME,
                Locale.getDefault());
        // nameUUIDFromBytes is deterministic: the same formatted second always gives the same
        // UUID. Two calls for crashes within the same second therefore return the same name, of
        // the form "<timestamp>-{8-4-4-4-12 hex digits}". getBytes uses the platform's default
        // charset.
        final String fileuuid = "{"
                + UUID.nameUUIDFromBytes(dateFormat.format(crashTime).getBytes()) + "}";
        return dateFormat.format(crashTime) + "-" + fileuuid;
    }

    /**
     * crash-yyyy-MM-dd-HH-mm-ss.log
     *
     * @param crashTime
     * @return
     */
    public static String getCrashFileName(long crashTime) {
        // Unlike getCrashDirName, no UUID suffix is added, so two crashes in the same second map
        // to the same file name.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_TIME,
                Locale.getDefault());
        return "crash-" + dateFormat.format(crashTime) + ".log";
    }

    /**
     * Returns -1 if setCrashTime has never been called for this app's preferences.
     */
    public static long getCrashTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(XML_CRASH_TIME, NULL_INT);
    }

    /**
     * 获取当前系统时间
     *
     * @return
     */
    public static String getCurrentTime() {
        return TimeUtil.getCurrentTime();
    }

    @SuppressLint("NewApi") public static String getMemoryInfo() {
        return DeviceUtil.getMemoryInfo();
    }

    /**
     * 获取Android版本及API
     *
     * @return
     */
    public static String getOsVersion() {
        return DeviceUtil.getOsVersion();
    }

    /**
     * 获取产品ID
     *
     * @return
     */
    public static String getProductId() {
        return ProductUtil.getProductId();
    }

    /**
     * 获取产品名称
     *
     * @return
     */
    public static String getProductName() {
        return ProductUtil.getProductName();
    }

    /**
     * Joins the values stored by saveUserInfo as "Key:value" pairs separated by ";", with no
     * trailing separator. With nothing saved the result is
     * "LoginSrvAddr:;UserName:;UserID:-1;Right:-1;AudioState:-1;DataState:-1;VideoCount:-1;RoomID:-1;RoomName:".
     */
    public static String getRunInfo(Context context) {
        final SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        final String mRoomName = sp.getString(XML_CRASH_ROOMNAME, "");
        final long mRoomId = sp.getLong(XML_CRASH_ROOMID, NULL_INT);
        final String mLoginAddr = sp.getString(XML_CRASH_LOGINADDR, "");
        final String mUserName = sp.getString(XML_CRASH_USERNAME, "");
        final long mUserId = sp.getLong(XML_CRASH_USERID, NULL_INT);
        final int mUserLevel = sp.getInt(XML_CRASH_USERLEVEL, NULL_INT);
        final int mAudioState = sp.getInt(XML_CRASH_AUDIOSTATE, NULL_INT);
        final int mDataState = sp.getInt(XML_CRASH_DATASTATE, NULL_INT);
        final int mVideoState = sp.getInt(XML_CRASH_VIDEOSTATE, NULL_INT);
        StringBuffer runInfo = new StringBuffer();
        runInfo.append("LoginSrvAddr")
                .append(":")
                .append(mLoginAddr)
                .append(";")
                .append("UserName")
                .append(":")
                .append(mUserName)
                .append(";")
                .append("UserID")
                .append(":")
                .append(mUserId)
                .append(";")
                .append("Right")
                .append(":")
                .append(mUserLevel)
                .append(";")
                .append("AudioState")
                .append(":")
                .append(mAudioState)
                .append(";")
                .append("DataState")
                .append(":")
                .append(mDataState)
                .append(";")
                .append("VideoCount")
                .append(":")
                .append(mVideoState)
                .append(";")
                .append("RoomID")
                .append(":")
                .append(mRoomId)
                .append(";")
                .append("RoomName")
                .append(":")
                .append(mRoomName);
        return runInfo.toString();
    }

    /**
     * localUser, its audioChannel and vclmgr, the current room info and the cached login info are
     * all dereferenced directly. Each must be non-null, or a NullPointerException is thrown before
     * anything is committed.
     */
    public static void saveUserInfo(Context context, RoomUserInfo localUser) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = sp.edit();
        Logger.debug("ftpLog",
                "NickName" + localUser.strNickName + " roomName : " + localUser.dwUserID);
        editor.putString(XML_CRASH_USERNAME, localUser.strNickName);
        editor.putLong(XML_CRASH_USERID, localUser.dwUserID);
        editor.putInt(XML_CRASH_USERLEVEL, localUser.userRight);
        editor.putInt(XML_CRASH_DATASTATE, localUser.dataState);
        editor.putInt(XML_CRASH_AUDIOSTATE, localUser.audioChannel.state);
        // The channel count is stored under the video state key and reported as
        // VideoCount.
        editor.putInt(XML_CRASH_VIDEOSTATE, localUser.vclmgr.getChannelCount());
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        editor.putString(XML_CRASH_ROOMNAME, roomInfo.strRoomName);
        editor.putLong(XML_CRASH_ROOMID, roomInfo.dwRoomID);
        editor.putString(XML_CRASH_LOGINADDR,
                ConfDataContainer.getInstance().getLoginInfoFromCache().strLoginAddrLink);
        // commit writes to storage before returning, so the snapshot is already persisted if the
        // process dies right afterwards. The boolean result is not checked.
        editor.commit();
    }

    /**
     * Uses a synchronous commit like saveUserInfo. The stored value is what getCrashTime returns
     * later, even after a restart.
     */
    public static void setCrashTime(Context context, long crashtime) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(XML_CRASH_TIME, crashtime)
                .commit();
    }
}
