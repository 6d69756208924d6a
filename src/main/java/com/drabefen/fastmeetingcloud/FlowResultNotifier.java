/*
 * Groups static notify methods that each take a FlowResultListener plus login, auth, room, config
 * or device results, yet every body is empty, so a call neither reads its arguments nor invokes
 * the listener. Callers get no callback and no exception from these methods, whatever they pass.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.repository.bean.ActiveDeviceModel;
import com.drabefen.sdk.repository.bean.ConfigLocalDto;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.repository.bean.PaasAuthInfo;
import com.drabefen.sdk.repository.bean.PreRoomInfo;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 监听器回调的空实现
 */
public final class FlowResultNotifier {

    /**
     * The NotNull mark on info is not backed by a check in the body, which never touches info; a
     * null listener is likewise accepted.
     */
    public static void notifyLoginInfo(final FlowResultListener listener,
                                       @NotNull final LoginInfo info) {
    }

    public static void notifyPaasAuth(final FlowResultListener listener,
                                      final PaasAuthInfo authInfo) {
    }

    /**
     * The address, company id and room password strings are dropped unread; nothing is stored, so
     * a later call sees no trace of this one.
     */
    public static void notifyServerAddress(final FlowResultListener listener,
                                           final String address,
                                           final String companyId,
                                           final String roomPsw) {
    }

    public static void notifyRoomReady(final FlowResultListener listener,
                                       final PreRoomInfo info) {
    }

    public static void notifyCurrentUser(final FlowResultListener listener,
                                         final CurrentUserInfo userInfo) {
    }

    public static void notifyPreRoomInfo(final FlowResultListener listener,
                                         final PreRoomInfo info) {
    }

    /**
     * Raw Map and List parameters take any element types; the bodies ignore them, so passing null
     * or an empty collection behaves the same.
     */
    public static void notifyMap(final FlowResultListener listener, final Map map) {
    }

    public static void notifyList(final FlowResultListener listener, final List list) {
    }

    public static void notifyConfigLoaded(final FlowResultListener listener,
                                          final ConfigLocalDto configLocalDto) {
    }

    /**
     * The schoolName array and isNewLogic flag are ignored, so neither the array length nor the
     * flag value changes the outcome.
     */
    public static void notifyGroups(final FlowResultListener listener,
                                    final List logoInfoList,
                                    final String[] schoolName,
                                    final String schoolAddress,
                                    final boolean isNewLogic) {
    }

    public static void notifyLoginResult(final FlowResultListener listener,
                                         final LoginInfo userInfo,
                                         final String address,
                                         final String companyId,
                                         final String roomPsw) {
    }

    public static void notifyCredentials(final FlowResultListener listener,
                                         final String companyId,
                                         final String userName,
                                         final String password) {
    }

    public static void notifyActiveDevice(final FlowResultListener listener,
                                          final ActiveDeviceModel activeDeviceModel) {
    }

}
