/*
 * Keeps a most-recent-first history of server host and port pairs in memory and mirrors it to
 * shared preferences, next to two boolean settings kept in the same store. The history is loaded
 * once, when the class initializes, from one string in which entries are split by semicolons and
 * host from port by a comma. saveServer moves an entry to the front, trims the list to three, then
 * rewrites the whole stored string.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;

import com.drabefen.log.Logger;
import com.drabefen.sdk.server.ServerAddressInfo;
import com.drabefen.sdk.utils.ShareUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class ServerHelper {
    private final static String TAG = "ServerHelper";

    private static String SERVER_LIST_KEY = "server_address_and_port";
    private static String AUTO_SERVER_KEY = "server_auto_server_setting";
    private static String PRIVATE_SETTING_KEY = "server_private_setting";

    /**
     * Declared after the three key fields, which are not compile-time constants, so
     * SERVER_LIST_KEY is already assigned when loadServerHistory runs during class initialization;
     * the app context must also be available by then.
     */
    private static LinkedList<ServerAddressInfo> serverHistory = loadServerHistory();

    private final static int MAX_SERVER_HISTORY = 3;

    private ServerHelper() {
        throw new RuntimeException("do not allow to create ServerHelper instance");
    }

    /**
     * Changes only the in-memory list; the stored string keeps the entry until a later saveServer
     * rewrites it.
     */
    static void removeServer(ServerAddressInfo addressAndPort) {
        serverHistory.remove(addressAndPort);
    }

    private static LinkedList<ServerAddressInfo> loadServerHistory() {
        Context context = AppEnvironment.getInstance().getContext().getApplicationContext();
        String content = ShareUtil.getString(context, SERVER_LIST_KEY, "");

        Logger.info(TAG, content);
        // An empty stored string splits into one empty element, which fails the length check below
        // and gives an empty list; "a,1;b,2;" gives two entries.
        String[] list = content.split(";");
        LinkedList<ServerAddressInfo> result = new LinkedList<>();

        for (String element : list) {
            String[] serverInfo = element.split(",");
            // Elements without a comma are skipped, and any text after a second comma is ignored.
            if (serverInfo.length < 2) {
                continue;
            }

            result.add(new ServerAddressInfo(serverInfo[0], serverInfo[1]));
        }

        return result;
    }

    public static boolean isPrivateServerEnabled() {
        Context context = AppEnvironment.getInstance().getContext().getApplicationContext();
        return ShareUtil.getBoolean(context, PRIVATE_SETTING_KEY, false);
    }

    static List<ServerAddressInfo> getServerHistory() {
        // Returns a copy, so callers cannot change the shared history through it.
        return new ArrayList<>(serverHistory);
    }

    static boolean isAutoServerEnabled() {
        Context context = AppEnvironment.getInstance().getContext().getApplicationContext();
        return ShareUtil.getBoolean(context, AUTO_SERVER_KEY, false);
    }

    static void saveServer(String address, String port) {
        addToHistory(address, port);
        persistServerHistory();
    }

    private static void addToHistory(String address, String port) {
        ServerAddressInfo option = new ServerAddressInfo(address, port);
        // 如果服务器已经在队列中, 删除并在队列首部后重新添加
        serverHistory.remove(option);
        serverHistory.offerFirst(option);
        // 移除最老的服务器记录
        if (serverHistory.size() > MAX_SERVER_HISTORY) {
            serverHistory.pollLast();
        }
    }

    private static void persistServerHistory() {
        StringBuilder server = new StringBuilder(256);

        // Writes entries front to back as "host,port;", e.g. "a,1;b,2;", the format
        // loadServerHistory parses.
        for (ServerAddressInfo option : serverHistory) {
            server.append(option.getHost())
                    .append(",")
                    .append(option.getPort())
                    .append(";");
        }

        Context context = AppEnvironment.getInstance().getContext().getApplicationContext();
        ShareUtil.setShare(context, SERVER_LIST_KEY, server.toString());
    }

    static void setAutoServerEnabled(boolean enabled) {
        Context context = AppEnvironment.getInstance().getContext().getApplicationContext();
        ShareUtil.setShare(context, AUTO_SERVER_KEY, enabled);
    }
}
