package com.drabefen.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the maker's web API (the REST calls of sdk/repository, okhttp/, http/, detail/).
 * A small working server on 127.0.0.1 (JDK com.sun.net.httpserver, free port) that keeps accounts,
 * tokens, SMS codes, user info, rooms, contacts, rights and uploads in memory, from what it is sent.
 * The app reaches it through its own server-address setting (SetServerFlow / ServerManager with
 * host 127.0.0.1 and port()): /entrance names this server (as the request reached it) as the config
 * centre of a public-cloud platform, and the address query answers, per service type the app asks
 * for by name, a url on this server.
 */
public class WebApiServer {

    /** Service types the app looks up through ServerManager.getAddress, and the path serving each. */
    static final String[][] SERVICES = {
            {"OAUTH_GET_TOKEN", "/oauth/token"},
            {"ANALYSIS_CHECK_UPDATE", "/analysis/update"},
            {"INTERFACE_QUERY_USERINFO", "/api/user/current"},
            {"INTERFACE_EDIT_USERINFO", "/api/user/"},
            {"INTERFACE_MOBLIE_AVAILABLE", "/api/mobile/available"},
            {"INTERFACE_QUERY_MOBILECODE", "/api/mobile/code"},
            {"INTERFACE_CREATE_USER_V2", "/api/user/create"},
            {"PRIVATE_CONFIG_LOCALFEATURES", "/config/local"},
            {"PRIVATE_CONFIG_NETFEATURES", "/config/net"},
            {"CONFIG_QUERY_LOCALFEATURES", "/config/local"},
            {"CONFIG_QUERY_NETFEATURES", "/config/net"},
            {"INTERFACE_QUERY_REGISTER_PAAS_AUTH_INFO", "/api/paas/auth"},
            {"INTERFACE_QUERY_ANONYMOUS_PAAS_AUTH_INFO", "/open/paas/auth"},
            {"INTERFACE_MEETING_FUNCTION", "/api/functions"},
            {"INTERFACE_QUERY_ALLMANAGERMEEINGROOM", "/api/rooms/managed"},
            {"INTERFACE_QUERY_ALLMEETINGROOM", "/api/rooms"},
            {"INTERFACE_QUERY_REMINDMESSAGE", "/api/product/remind"},
            {"INTERFACE_QUERY_MEETINGROOMINFO_NEW", "/open/room/info"},
            {"INTERFACE_CREATE_MEETINGROOM", "/api/room/create"},
            {"INTERFACE_INSTANT_MEETING", "/api/instant-meetings"},
            {"INTERFACE_MEETING_SCHEDULE_PAGE", "/api/meetings/scheduled"},
            {"INTERFACE_QUERY_COMPANY_USERS", "/api/company/users"},
            {"INTERFACE_QUERY_COMPANY_DEPARTMENTS", "/api/company/departments"},
            {"INTERFACE_GROUPS", "/api/groups"},
            {"INTERFACE_UPLOAD_FILE", "/api/upload"},
            {"INTERFACE_HOMEPAGE", "/"},
            {"INTERFACE_CREATE_BINDINFO", "/api/bindings/"},
            {"MEETING_H5_CREATE_MEETING_PAGE", "/h5/#/createMeeting"}, // the maker's web pages: addresses only
            {"MEETING_H5_REGISTER_PAGE", "/h5/#/register"},
    };

    static final class Account {
        String userId;
        String userName;
        String password;
        String displayName;
        String mobile;
        int companyId;
        String companyName;
        List<String> rights = new ArrayList<>();
        java.time.LocalDate productEnd; // the end of the account's product (a sign-up's trial); none when unset
    }

    /** A user's group of contacts; type "Collection" is the favourites. */
    static final class Group {
        long id;
        String name;
        String type;
        String ownerId;
        List<Long> userIds = new ArrayList<>();
    }

    static final class Room {
        long roomId;
        String roomName;
        int companyId;
        String ownerId;
        String password;
        String startTime; // "yyyy-MM-dd HH:mm" of a scheduled meeting; null for a standing room
        // set by the older web API's room service (the legacy room lists)
        int maxUserCount = 20;
        String verifyMode = "1";
        String chairPassword;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Third-party sign-ins bound to accounts: "grant type/openid" (third_party_qq, third_party_wx) -> user name. */
    private final Map<String, String> bindings = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    /** Network features of the platform (code -> value); "FSP" (the online service) is off until switched on. */
    private final Map<String, String> netFeatures = new LinkedHashMap<>();
    /** The app build published for download (version, notes, APK bytes); none until a test publishes one. */
    private String buildVersion;
    private String buildNotes;
    private byte[] buildApk;
    private HttpServer server;

    {
        netFeatures.put("FSP", "0");
    }

    /** Sets a network feature of the platform, as its administrator does. */
    public synchronized void netFeature(String code, String value) {
        netFeatures.put(code, value);
    }

    /** Publishes an app build, as the maker's release does: an update check from an older version is told of it. */
    public synchronized void publishBuild(String version, String notes, byte[] apk) {
        buildVersion = version;
        buildNotes = notes;
        buildApk = apk;
    }

    public synchronized WebApiServer start() throws IOException {
        return start(0);
    }

    /** On this port of 127.0.0.1 (0: a free one). */
    public synchronized WebApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Registers an account (as the sign-up page does), with a personal room; returns its user id. */
    public synchronized String register(String userName, String password, String displayName, String mobile,
                                        int companyId, String... rights) {
        Account account = new Account();
        account.userId = String.valueOf(1000 + accounts.size());
        account.userName = userName;
        account.password = password;
        account.displayName = displayName;
        account.mobile = mobile;
        account.companyId = companyId;
        account.rights.addAll(Arrays.asList(rights));
        accounts.put(userName, account);
        Room room = new Room();
        room.roomId = 80000 + rooms.size();
        room.roomName = displayName + "'s room";
        room.companyId = companyId;
        room.ownerId = account.userId;
        rooms.put(room.roomId, room);
        return account.userId;
    }

    /** Opens a room with a number of its own (as the platform's administrator does), on the meeting server too. */
    public synchronized MeetingServer.Room openRoom(long roomId, String roomName) {
        Room room = new Room();
        room.roomId = roomId;
        room.roomName = roomName;
        rooms.put(roomId, room);
        return MeetingServer.get().addRoom(roomId, roomName, null);
    }

    /** Schedules a meeting of a user (as the web create-meeting page does): a room of its own, on the meeting server too. */
    public synchronized long scheduleMeeting(String userName, String meetingName, String startTime) {
        Room room = new Room();
        room.roomId = 80000 + rooms.size();
        room.roomName = meetingName;
        room.companyId = accounts.get(userName).companyId;
        room.ownerId = accounts.get(userName).userId;
        room.startTime = startTime;
        rooms.put(room.roomId, room);
        MeetingServer.get().addRoom(room.roomId, meetingName, null);
        return room.roomId;
    }

    /** The SMS inbox of a phone: the last code sent to it, or null. */
    public synchronized String smsSentTo(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized String displayNameOf(String userName) {
        Account account = accounts.get(userName);
        return account == null ? null : account.displayName;
    }

    /** Sets the end of an account's product, as the platform's sales do. */
    public synchronized void productEnds(String userName, java.time.LocalDate end) {
        accounts.get(userName).productEnd = end;
    }

    /** The names of the rooms an account owns, in the order they were made. */
    public synchronized List<String> roomNamesOf(String userName) {
        List<String> names = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (accounts.get(userName).userId.equals(room.ownerId)) {
                names.add(room.roomName);
            }
        }
        return names;
    }

    public synchronized boolean isTokenValid(String token) {
        return accessTokens.containsKey(token);
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    /** The names of the files uploaded, in order. */
    public synchronized List<String> uploadNames() {
        return new ArrayList<>(uploads.keySet());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            // a doubled slash (a base address ending in "/" + "/path") is one, as web servers take it
            String path = exchange.getRequestURI().toString().replaceAll("\\?.*", "").replaceAll("/{2,}", "/");
            String method = exchange.getRequestMethod();
            synchronized (this) {
                requests.add(method + " " + path);
            }
            Map<String, String> params = new HashMap<>(parseForm(exchange.getRequestURI().getRawQuery()));
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            Object[] answer = route(exchange, method, path, params, body);
            send(exchange, (Integer) answer[0], answer[1]);
        } catch (RuntimeException e) {
            send(exchange, 500, error("server_error"));
        }
    }

    private synchronized Object[] route(HttpExchange exchange, String method, String path,
                                        Map<String, String> params, byte[] body) {
        Object[] linked = accountLinksAndShares(exchange, method, path, params);
        if (linked != null) {
            return linked;
        }
        if (path.equals("/entrance")) {
            Map<String, Object> entrance = new LinkedHashMap<>();
            entrance.put("platformType", "public");
            entrance.put("platformVersion", "6.0.0");
            entrance.put("address", "http://" + exchange.getRequestHeaders().getFirst("Host"));
            return ok200(entrance);
        }
        if (path.equals("/fmapi/servers/addresses") || path.equals("/conf/v2/servers/addresses")) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] service : SERVICES) {
                Map<String, Object> address = new LinkedHashMap<>();
                address.put("url", base + service[1]);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", service[0]);
                item.put("addresses", new ArrayList<>(Arrays.asList(address)));
                list.add(item);
            }
            return ok200(envelope(list));
        }
        if (path.equals("/oauth/token")) {
            return token(params);
        }
        if (path.equals("/oauth2/token") || path.matches("/open/(smsservice|userservice)/.*")
                || path.matches("/security/(userrightservice|roomlookupservice|roomservice|productservice)/.*")) {
            return legacy(bearer(exchange), path, params);
        }
        if (path.equals("/api/mobile/available")) {
            Account account = byMobile(params.get("mobile"));
            Map<String, Object> answer = envelope(account != null);
            answer.put("resCode", account != null ? 1 : 20825);
            return ok200(answer);
        }
        if (path.equals("/api/mobile/code")) {
            String mobile = params.get("mobile");
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(mobile, code);
            return ok200(envelope(null));
        }
        if (path.equals("/api/user/create")) { // self-registration: the SMS code sent to the phone is the password
            String mobile = params.get("mobile");
            String code = smsCodes.get(mobile);
            if (code == null || !code.equals(params.get("verifyCode")) || byMobile(mobile) != null) {
                return signUpRefused(Map.of("verifyCodeMsg", code == null ? "no code sent" : "code or mobile refused"));
            }
            smsCodes.remove(mobile);
            register(mobile, code, params.get("nickName"), mobile, 100 + accounts.size());
            return ok200(trial(accounts.get(mobile), params.get("companyName")));
        }
        if (path.equals("/config/local")) {
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("featureVersion", 1);
            dto.put("latest", false);
            dto.put("features", new LinkedHashMap<>());
            return ok200(envelope(dto));
        }
        if (path.equals("/analysis/update")) { // the published build, when newer than the version asking
            com.google.gson.JsonElement request = JsonParser.parseString(params.get("content")); // "null": no version named
            String current = request.isJsonObject() && request.getAsJsonObject().has("curversion")
                    ? request.getAsJsonObject().get("curversion").getAsString() : null;
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("hasNewVersion", buildVersion != null && current != null && compareVersions(buildVersion, current) > 0);
            if (Boolean.TRUE.equals(answer.get("hasNewVersion"))) {
                answer.put("newVersion", buildVersion);
                answer.put("title", buildVersion);
                answer.put("desc", buildNotes);
                answer.put("optionalUpdate", true);
                answer.put("updateUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/builds/fastmeeting-" + buildVersion + ".apk");
            }
            return ok200(answer);
        }
        if (buildVersion != null && path.equals("/builds/fastmeeting-" + buildVersion + ".apk")) {
            return ok200(buildApk);
        }
        if (path.equals("/config/net")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, String> feature : netFeatures.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("code", feature.getKey());
                item.put("value", feature.getValue());
                list.add(item);
            }
            return ok200(envelope(list));
        }
        if (path.equals("/open/paas/auth")) {
            return ok200(envelope(paasAuth(params.get("userId"))));
        }
        if (path.equals("/api/upload")) {
            String name = params.containsKey("name") ? params.get("name") : "upload-" + uploads.size();
            uploads.put(name, body);
            return ok200(envelope(name));
        }
        Account user = bearer(exchange);
        if (user == null && !path.startsWith("/open/")) { // /open/ addresses are served without a sign-in
            return new Object[]{403, error("invalid_token")};
        }
        if (path.equals("/api/user/current")) {
            Map<String, Object> answer = envelope(userInfo(user));
            answer.put("userInfo", userInfo(user));
            ((Map<String, Object>) answer.get("userInfo")).put("password", user.password); // the engine login reads it
            return ok200(answer);
        }
        if (path.startsWith("/api/user/")) {
            if (params.containsKey("nickName")) {
                user.displayName = params.get("nickName");
            }
            Map<String, Object> answer = envelope(userInfo(user));
            answer.put("userInfo", userInfo(user));
            return ok200(answer);
        }
        if (path.endsWith("/security/productlog/upload")) { // a log report: its file part is kept under its file name
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = text.substring(0, text.indexOf("\r\n"));
            int name = text.indexOf("filename=\"") + 10;
            int start = text.indexOf("\r\n\r\n", name) + 4;
            uploads.put(text.substring(name, text.indexOf('"', name)), Arrays.copyOfRange(body, start, text.indexOf("\r\n" + boundary, start)));
            return ok200(envelope(null));
        }
        if (path.equals("/api/paas/auth")) {
            return ok200(envelope(paasAuth(user.userId)));
        }
        if (path.equals("/api/functions")) {
            return ok200(envelope(user.rights));
        }
        if (path.equals("/api/rooms/managed")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Room room : rooms.values()) {
                if (room.ownerId.equals(user.userId)) {
                    list.add(roomInfo(room));
                }
            }
            Map<String, Object> answer = envelope(list);
            answer.put("roomList", list);
            return ok200(answer);
        }
        if (path.equals("/api/rooms")) { // the rooms a user may enter: its company's (all open here), by name, up to pageSize
            List<Map<String, Object>> list = new ArrayList<>();
            String name = params.getOrDefault("roomName", "");
            for (Room room : rooms.values()) {
                if (room.companyId == user.companyId && room.roomName.contains(name) && list.size() < Integer.parseInt(params.get("pageSize"))) {
                    list.add(roomInfo(room));
                }
            }
            return ok200(Map.of("roomList", list));
        }
        if (path.equals("/api/meetings/scheduled")) { // the user's scheduled meetings by start time, a page of them
            JsonObject query = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            List<Room> scheduled = new ArrayList<>();
            for (Room room : rooms.values()) {
                if (room.startTime != null && room.ownerId.equals(user.userId)) {
                    scheduled.add(room);
                }
            }
            scheduled.sort(java.util.Comparator.comparing(room -> room.startTime));
            int pageSize = query.get("pageSize").getAsInt();
            int from = Math.min(scheduled.size(), (query.get("currentPage").getAsInt() - 1) * pageSize);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Room room : scheduled.subList(from, Math.min(scheduled.size(), from + pageSize))) {
                Map<String, Object> item = roomInfo(room);
                item.put("startTime", room.startTime);
                items.add(item);
            }
            return ok200(envelope(Map.of("items", items, "totalRowsAmount", scheduled.size())));
        }
        if (path.equals("/api/product/remind")) { // reminds of the end of the user's product, when it has one
            return ok200(Map.of("remindInfo", user.productEnd == null ? "" : "Your product ends on " + user.productEnd));
        }
        if (path.equals("/open/room/info")) {
            Room room = rooms.get(Long.parseLong(params.get("roomId")));
            if (room == null) {
                Map<String, Object> answer = envelope(null);
                answer.put("resCode", 20401);
                answer.put("resMessage", "no such room");
                return ok200(answer);
            }
            Map<String, Object> answer = envelope(roomInfo(room));
            answer.put("roomInfo", roomInfo(room));
            return ok200(answer);
        }
        if (path.equals("/api/room/create") || (path.equals("/api/instant-meetings") && method.equals("POST"))) {
            Room room = new Room();
            room.roomId = 80000 + rooms.size();
            room.roomName = params.containsKey("roomName") ? params.get("roomName") : jsonField(body, "meetingName");
            room.password = params.get("password");
            room.companyId = user.companyId;
            room.ownerId = user.userId;
            rooms.put(room.roomId, room);
            // one platform: the meeting server keeps it too, with the invite code this answer gives
            MeetingServer.get().addRoom(room.roomId, room.roomName, room.password).info.inviteCode = String.valueOf(room.roomId);
            Map<String, Object> info = roomInfo(room);
            info.put("inviteCode", String.valueOf(room.roomId));
            return ok200(envelope(info));
        }
        if (path.equals("/api/company/users")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Account account : accounts.values()) {
                if (account.companyId == user.companyId) {
                    list.add(companyUser(account));
                }
            }
            int currentPage = params.containsKey("currentPage") ? Integer.parseInt(params.get("currentPage")) : 0;
            int pageSize = params.containsKey("pageSize") ? Integer.parseInt(params.get("pageSize")) : 0;
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("items", currentPage < 1 || pageSize < 1 ? list
                    : list.subList(Math.min(list.size(), (currentPage - 1) * pageSize), Math.min(list.size(), currentPage * pageSize)));
            page.put("totalRowsAmount", list.size());
            page.put("currentPage", currentPage);
            return ok200(envelope(page));
        }
        if (path.equals("/api/company/departments")) {
            Map<String, Object> root = new LinkedHashMap<>();
            root.put("depId", user.companyId);
            root.put("depName", user.companyName != null ? user.companyName : "Company " + user.companyId);
            root.put("subDepartments", new ArrayList<>());
            return ok200(envelope(root));
        }
        if (path.startsWith("/api/groups")) {
            return group(user, method, path.substring("/api/groups".length()), body);
        }
        return new Object[]{404, error("not_found")};
    }

    // ---- the older web API (the legacy http/ and detail/ requests): the same accounts, tokens and rooms ----

    /**
     * Token (/oauth2/token), SMS code and sign-up under /open/, and, for a signed-in user, its level,
     * the rooms it may enter and those it made, the room service (create, update, delete, info) and
     * the product reminder under /security/. Answers carry resCode 1, or -999 with errorInfo for a
     * refused sign-up.
     */
    private Object[] legacy(Account user, String path, Map<String, String> params) {
        if (path.equals("/oauth2/token")) {
            Object[] answer = token(params);
            if (!answer[0].equals(200)) {
                ((Map<String, Object>) answer[1]).put("error_description", "The user name or password is wrong");
            }
            return answer;
        }
        if (path.equals("/open/smsservice/getverifycode")) {
            smsCodes.put(params.get("mobile"), String.format("%06d", random.nextInt(1000000)));
            return ok200(envelope(null));
        }
        if (path.equals("/open/userservice/register")) {
            String mobile = params.get("mobile");
            String code = smsCodes.get(mobile);
            Map<String, Object> errors = new LinkedHashMap<>();
            if (accounts.containsKey(params.get("userName"))) {
                errors.put("userNameMsg", "This user name is taken");
            }
            if (code == null || !code.equals(params.get("verifyCode"))) {
                errors.put("verifyCodeMsg", "The verification code is wrong");
            }
            if (!errors.isEmpty()) {
                return signUpRefused(errors);
            }
            smsCodes.remove(mobile);
            register(params.get("userName"), params.get("password"), params.get("displayName"), mobile, 100 + accounts.size(), "schedule_meeting");
            Account account = accounts.get(params.get("userName"));
            Map<String, Object> answer = trial(account, params.get("companyName"));
            Room own = null;
            for (Room room : rooms.values()) {
                own = room.ownerId.equals(account.userId) ? room : own;
            }
            MeetingServer.get().addAccount(account.userName, account.password, account.displayName);
            MeetingServer.get().addRoom(own.roomId, own.roomName, null);
            answer.put("roomId", own.roomId);
            return ok200(answer);
        }
        if (user == null) {
            return new Object[]{403, error("invalid_token")};
        }
        Map<String, Object> answer = envelope(null);
        if (path.equals("/security/userrightservice/getuserright")) { // 1: a leader, who makes rooms
            answer.put("userLevel", user.rights.contains("schedule_meeting") ? 1 : 0);
        } else if (path.startsWith("/security/roomlookupservice/")) { // "having": the company's rooms; "mycreate": the user's own
            List<Map<String, Object>> list = new ArrayList<>();
            String name = params.getOrDefault("roomName", "");
            for (Room room : rooms.values()) {
                boolean listed = path.endsWith("/mycreate") ? user.userId.equals(room.ownerId) : room.companyId == user.companyId;
                if (listed && room.roomName.contains(name == null ? "" : name)) {
                    list.add(legacyRoom(room, user));
                }
            }
            int pageSize = Integer.parseInt(params.get("pageSize"));
            int from = Math.min(list.size(), (Integer.parseInt(params.get("curPage")) - 1) * pageSize);
            answer.put("totalCount", list.size());
            answer.put("roomList", list.subList(from, Math.min(list.size(), from + pageSize)));
        } else if (path.equals("/security/roomservice/create")) {
            Room room = new Room();
            room.roomId = 80000 + rooms.size();
            room.companyId = user.companyId;
            room.ownerId = user.userId;
            rooms.put(room.roomId, room);
            legacyRoomSettings(room, params);
            answer.put("roomInfo", legacyRoom(room, user));
        } else if (path.startsWith("/security/roomservice/")) { // update, delete, getroominfo of a room
            Room room = rooms.get(Long.parseLong(params.get("roomId")));
            boolean own = room != null && user.userId.equals(room.ownerId);
            if (room == null || !own && !path.endsWith("/getroominfo")) {
                answer.put("resCode", 0);
                answer.put("resMessage", room == null ? "No such room" : "Only its owner may change this room");
            } else if (path.endsWith("/delete")) {
                rooms.remove(room.roomId);
                MeetingServer.Room engineRoom = MeetingServer.get().room(room.roomId);
                if (engineRoom != null) { // the personal room register() makes is on the meeting server only when a test put it there
                    engineRoom.closed = true;
                }
            } else {
                if (path.endsWith("/update")) {
                    legacyRoomSettings(room, params);
                }
                answer.put("roomInfo", legacyRoom(room, user));
            }
        } else if (path.equals("/security/productservice/remind")) {
            answer.put("remindInfo", user.productEnd == null ? "" : "Your product ends on " + user.productEnd);
            answer.put("telephone", "");
        } else {
            return new Object[]{404, error("not_found")};
        }
        return ok200(answer);
    }

    /** Name, mode, size and passwords of a room as its owner set them; the meeting server keeps the room too. */
    private void legacyRoomSettings(Room room, Map<String, String> params) {
        room.roomName = params.get("roomName");
        room.verifyMode = params.get("verifyMode");
        room.maxUserCount = Integer.parseInt(params.get("maxUserCount"));
        room.password = "1".equals(params.get("ifRoomPwd")) ? params.get("password") : null;
        room.chairPassword = "1".equals(params.get("ifChairPwd")) ? params.get("chairPassword") : null;
        MeetingServer.Room engineRoom = MeetingServer.get().addRoom(room.roomId, room.roomName, room.password);
        for (Account account : accounts.values()) {
            if (account.userId.equals(room.ownerId)) {
                engineRoom.assign(account.userName, MeetingServer.CHAIR_ROLE);
            }
        }
    }

    /** A room as the older web API gives it: users in it now, its links, and the right of the asking user (3 its owner, 1 others). */
    private Map<String, Object> legacyRoom(Room room, Account user) {
        MeetingServer.Room engineRoom = MeetingServer.get().room(room.roomId);
        Map<String, Object> info = roomInfo(room);
        info.put("curUserCount", engineRoom == null ? 0 : engineRoom.members.size());
        info.put("maxUserCount", room.maxUserCount);
        info.put("roomNodeID", String.valueOf(room.roomId));
        info.put("regUserAttendURL", "launcher.fsm://link=" + host() + "/rid=" + room.roomId + "/utype=1");
        info.put("nonRegUserAttendURL", "launcher.fsm://link=" + host() + "/rid=" + room.roomId + "/utype=0");
        info.put("ifRoomPwd", room.password == null || room.password.isEmpty() ? "0" : "1");
        info.put("ifChairPwd", room.chairPassword == null ? "0" : "1");
        info.put("verifyMode", Integer.parseInt(room.verifyMode));
        info.put("userRight", user.userId.equals(room.ownerId) ? 3 : 1);
        return info;
    }

    /** A refused sign-up: resCode -999 with what was wrong (errorInfo). */
    private static Object[] signUpRefused(Map<String, ?> errors) {
        Map<String, Object> answer = envelope(null);
        answer.put("resCode", -999);
        answer.put("resMessage", "fail");
        answer.put("errorInfo", errors);
        return ok200(answer);
    }

    /** A sign-up's account, a new company of one, gets a trial of 30 days for 5 users; the answer tells of it. */
    private static Map<String, Object> trial(Account account, String companyName) {
        account.companyName = companyName;
        account.productEnd = java.time.LocalDate.now().plusDays(30);
        Map<String, Object> answer = envelope(null);
        answer.put("productName", "Trial");
        answer.put("tryDays", 30);
        answer.put("validityPeriodMsg", java.time.LocalDate.now() + " ~ " + account.productEnd);
        answer.put("tryPoint", 5);
        return answer;
    }

    /** Ends an account's access tokens, as their hour passing does; its refresh token still works. */
    public synchronized void endAccessTokens(String userName) {
        accessTokens.values().removeIf(userName::equals);
    }

    /**
     * Binding a third-party sign-in to the signed-in account (INTERFACE_CREATE_BINDINFO + user id:
     * bindingType 4 QQ, 3 WeChat, bindingValue the openid) and the share text of a room
     * (/open/meeting/meeting-share/id, no sign-in); null for other addresses.
     */
    private Object[] accountLinksAndShares(HttpExchange exchange, String method, String path, Map<String, String> params) {
        if (path.startsWith("/api/bindings/") && method.equals("POST")) {
            Account user = bearer(exchange);
            if (user == null || !path.equals("/api/bindings/" + user.userId)) {
                return new Object[]{403, error("invalid_token")};
            }
            String grant = "4".equals(params.get("bindingType")) ? "third_party_qq" : "3".equals(params.get("bindingType")) ? "third_party_wx" : null;
            if (grant == null || params.get("bindingValue") == null) {
                return new Object[]{400, error("invalid_binding")};
            }
            bindings.put(grant + "/" + params.get("bindingValue"), user.userName);
            return ok200(envelope(null));
        }
        if (path.startsWith("/open/meeting/meeting-share/")) {
            Room room = rooms.get(Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
            if (room == null) {
                return ok200(envelope(null));
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("roomId", String.valueOf(room.roomId));
            info.put("roomName", room.roomName);
            info.put("roomType", room.startTime == null ? "0" : "1"); // 1: a scheduled meeting, with its time
            info.put("hopeStartTime", room.startTime == null ? "" : room.startTime);
            info.put("hopeEndTime", "");
            info.put("inviteCode", String.valueOf(room.roomId));
            for (Account account : accounts.values()) {
                if (account.userId.equals(room.ownerId)) {
                    info.put("creatorDisplayName", account.displayName);
                }
            }
            return ok200(envelope(info));
        }
        return null;
    }

    /** The user's groups: list and create (""), rename or delete ("/id"), members ("/id/users"). */
    private Object[] group(Account user, String method, String rest, byte[] body) {
        if (rest.isEmpty() || rest.equals("/")) {
            if (method.equals("POST")) {
                JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                Group group = new Group();
                group.id = 500 + groups.size();
                group.name = json.get("name").getAsString();
                group.type = json.has("type") ? json.get("type").getAsString() : "Normal";
                group.ownerId = user.userId;
                json.getAsJsonArray("userIds").forEach(id -> group.userIds.add(id.getAsLong()));
                groups.put(group.id, group);
                return ok200(envelope(groupInfo(group)));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Group group : groups.values()) {
                if (group.ownerId.equals(user.userId)) {
                    list.add(groupInfo(group));
                }
            }
            return ok200(envelope(list));
        }
        String[] parts = rest.substring(1).split("/");
        Group group = groups.get(Long.parseLong(parts[0]));
        if (group == null || !group.ownerId.equals(user.userId)) {
            return new Object[]{404, error("not_found")};
        }
        if (parts.length > 1) {
            if (!method.equals("GET")) {
                List<Long> ids = new ArrayList<>();
                JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray().forEach(id -> ids.add(id.getAsLong()));
                group.userIds.removeAll(ids);
                if (method.equals("POST")) {
                    group.userIds.addAll(ids);
                }
            }
            List<Map<String, Object>> members = new ArrayList<>();
            for (Account account : accounts.values()) {
                if (group.userIds.contains(Long.parseLong(account.userId))) {
                    members.add(companyUser(account));
                }
            }
            return ok200(envelope(members));
        }
        if (method.equals("DELETE")) {
            groups.remove(group.id);
            return ok200(envelope(null));
        }
        if (method.equals("PUT")) {
            JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            group.name = json.get("name").getAsString();
            group.userIds.clear();
            json.getAsJsonArray("userIds").forEach(id -> group.userIds.add(id.getAsLong()));
        }
        return ok200(envelope(groupInfo(group)));
    }

    /** OAuth token endpoint: password, sms_code and refresh_token grants. A new sign-in of an account
     *  ends its earlier session (its access and refresh tokens stop working). */
    private Object[] token(Map<String, String> params) {
        String grant = params.get("grant_type");
        Account account;
        if ("password".equals(grant)) {
            account = accounts.get(params.get("username"));
            // the terminal sign-in (TerminalLoginTask) sends MD5(password + user name) in place of the password
            if (account == null || !(account.password.equals(params.get("password"))
                    || md5(account.password + account.userName).equals(params.get("password")))) {
                return new Object[]{400, error("invalid_grant")};
            }
        } else if ("sms_code".equals(grant)) {
            account = byMobile(params.get("username"));
            String sent = smsCodes.get(params.get("username"));
            if (account == null || sent == null || !sent.equals(params.get("password"))) {
                return new Object[]{400, error("invalid_sms_code")};
            }
            smsCodes.remove(params.get("username"));
        } else if ("refresh_token".equals(grant)) {
            String userName = refreshTokens.remove(params.get("refresh_token"));
            account = userName == null ? null : accounts.get(userName);
            if (account == null) {
                return new Object[]{401, error("invalid_grant")};
            }
        } else if (grant != null && grant.startsWith("third_party_")) { // a QQ or WeChat openid with its token
            account = accounts.get(bindings.get(grant + "/" + params.get("username")));
            if (account == null) { // no account bound to it yet: the app offers the binding
                return new Object[]{400, error("invalid_grant")};
            }
        } else {
            return new Object[]{400, error("unsupported_grant_type")};
        }
        accessTokens.values().removeIf(account.userName::equals);
        refreshTokens.values().removeIf(account.userName::equals);
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, account.userName);
        refreshTokens.put(refresh, account.userName);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("access_token", access);
        info.put("token_type", "bearer");
        info.put("expires_in", 3599);
        info.put("refresh_token", refresh);
        return ok200(info);
    }

    private Account bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        String userName = accessTokens.get(header.substring("Bearer ".length()));
        return userName == null ? null : accounts.get(userName);
    }

    private Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (account.mobile != null && account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    private Map<String, Object> userInfo(Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", account.userId);
        info.put("userName", account.userName);
        info.put("displayName", account.displayName);
        info.put("name", account.displayName);
        info.put("mobile", account.mobile);
        info.put("companyId", account.companyId);
        info.put("userLevel", "1");
        return info;
    }

    /** A user as the company's contact list gives it: in the company's one department. */
    private Map<String, Object> companyUser(Account account) {
        Map<String, Object> info = userInfo(account);
        info.put("depId", account.companyId);
        return info;
    }

    private Map<String, Object> groupInfo(Group group) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", group.id);
        info.put("name", group.name);
        info.put("type", group.type);
        info.put("userNum", group.userIds.size());
        return info;
    }

    private Map<String, Object> roomInfo(Room room) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("roomId", room.roomId);
        info.put("roomName", room.roomName);
        info.put("companyId", room.companyId);
        return info;
    }

    private Map<String, Object> paasAuth(String userId) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("appId", "paas-" + userId);
        info.put("token", UUID.nameUUIDFromBytes(String.valueOf(userId).getBytes(StandardCharsets.UTF_8)).toString());
        return info;
    }

    private static Map<String, Object> envelope(Object result) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("resCode", 1);
        map.put("resMessage", "ok");
        map.put("code", 0);
        map.put("message", "ok");
        map.put("result", result);
        return map;
    }

    private static Map<String, Object> error(String error) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("error", error);
        return map;
    }

    private static Object[] ok200(Object answer) {
        return new Object[]{200, answer};
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String jsonField(byte[] body, String name) {
        JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        return json.has(name) ? json.get(name).getAsString() : null;
    }

    /** Compares dotted versions ("1.10" > "1.9"), a missing part counting as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/vnd.android.package-archive" : "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
