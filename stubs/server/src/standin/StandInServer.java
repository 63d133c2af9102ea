// Stand-in for the sign-in, billing and game servers the app calls (SDK API, release account server, game server): one HTTPS server on loopback.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import java.awt.image.BufferedImage;

/**
 * Routes by path only; every host of stubs/server/hosts reaches it. Errors of the JSON APIs are HTTP 200 with
 * code != 0, as the client accepts only 200. State lives in memory; data.json gives the fixed content.
 */
public final class StandInServer {

    interface Handler { Object handle(Req r) throws Exception; }

    /** A handler result sent as is. */
    record Raw(int status, String type, byte[] body) { }

    /** Thrown by a handler to answer {"code":code,"message":message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    static final class User {
        final String id, username;
        String password, mobile;
        boolean realName;
        JsonObject notice; // safety notice (popupWindow) answered on password login
        final List<Sub> subs = new ArrayList<>();
        final List<String> readPopups = new ArrayList<>();
        long lastSeen;
        User(String id, String username) { this.id = id; this.username = username; }
    }

    /** A sub-account (小号): the identity the game and the chat see. */
    static final class Sub {
        final int id;
        final String nickName;
        final User user;
        final String imToken = newToken();
        Role role;
        Sub(int id, String nickName, User user) { this.id = id; this.nickName = nickName; this.user = user; }
        String accid() { return "im" + id; }
    }

    static final class Role {
        String gameId, roleId, roleName, serverId, serverName, level, vip;
        int trackingId;
    }

    record Session(Sub sub, String appId, String platformId) { }

    static final Gson GSON = new Gson();
    static final SecureRandom RANDOM = new SecureRandom();
    private static final String SIGN_KEY = "standin-sign-key";
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static HttpsServer server;
    static JsonObject data;

    static final Map<String, User> users = new HashMap<>();      // by username
    static final Map<String, User> mobiles = new HashMap<>();    // by bound mobile
    static final Map<String, User> tokens = new HashMap<>();     // login token -> user
    static final Map<String, Sub> tokenSub = new HashMap<>();    // login token -> sub-account logged in with it
    static final Map<String, Sub> cpTokens = new HashMap<>();    // cpToken (given to the game) -> sub-account
    static final Map<Integer, Sub> subs = new HashMap<>();
    static final Map<String, Session> sessions = new HashMap<>(); // account/getuid token -> session
    static final Map<String, String> codes = new HashMap<>();    // mobile/type -> SMS code
    static final Map<String, String> lastCodes = new HashMap<>(); // mobile -> last code sent
    static final Map<String, String> captchas = new HashMap<>(); // commitKey -> captcha
    static final Map<String, String> guestIds = new HashMap<>(); // device -> guest id
    static final Map<String, Integer> reports = new HashMap<>(); // report kind -> count
    private static int latestVersion;
    private static String latestUrl, latestMethod;
    private static int onlineStatus = 1;
    private static String onlineWarn = "";
    private static JsonArray loginPopups;

    public static synchronized void start() {
        if (server != null) return;
        try {
            data = JsonParser.parseString(Files.readString(Path.of(System.getProperty("standin.data", "stubs/server/data.json")))).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("accounts")) {
                JsonObject a = e.getAsJsonObject();
                newUser(a.get("username").getAsString(), a.get("password").getAsString(), a.get("mobile").getAsString()).realName = a.get("realName").getAsBoolean();
            }
            char[] pass = "standin".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Path.of(System.getProperty("standin.keystore", "target/standin.p12")))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", StandInServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; }));
            Thread starter = new Thread(s::start); // the dispatcher thread inherits daemon, so the server never keeps a JVM alive
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start: " + e, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    // ---- test hooks ----

    public static synchronized String lastCaptcha(String commitKey) { return captchas.get(commitKey); }

    public static synchronized String lastSmsCode(String mobile) { return lastCodes.get(mobile); }

    /** Makes getLatestVersion offer versionCode (an update when above the app's version) at url, method "0" = in-app download. */
    public static synchronized void setLatestVersion(int versionCode, String url, String method) {
        latestVersion = versionCode;
        latestUrl = url;
        latestMethod = method;
    }

    /** Makes user/online answer status (1 normal, 2 time over, 3 warning with warnText). */
    public static synchronized void setOnlineStatus(int status, String warnText) {
        onlineStatus = status;
        onlineWarn = warnText;
    }

    /** Replaces data.json's login popups with a JSON array; null brings them back. */
    public static synchronized void setLoginPopups(String json) {
        loginPopups = json == null ? null : JsonParser.parseString(json).getAsJsonArray();
    }

    /** Makes the password login of username answer code 3 with this safety notice (popupWindow JSON); null lifts it. */
    public static synchronized void setSafetyNotice(String username, String popupWindow) {
        users.get(username).notice = popupWindow == null ? null : JsonParser.parseString(popupWindow).getAsJsonObject();
    }

    /** How many reports of a kind came in: buriedPoint (records), gio:KEY, appDownload:N, spread:N, popupBrowse:ID, popupRead:ID. */
    public static synchronized int reports(String kind) { return reports.getOrDefault(kind, 0); }

    /** A group manager mutes accid in the room of tid for seconds (getImUserRoomInfo then tells the time left). */
    public static synchronized void mute(String tid, String accid, int seconds) { Chat.mute(tid, accid, seconds); }

    // ---- plumbing ----

    static final class Req {
        final String path;
        final Map<String, String> query = new HashMap<>();
        final JsonObject body;
        final String headerToken;

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int i = pair.indexOf('=');
                    String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                    String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
                    // When a query key repeats, the first non-empty value wins. For example,
                    // "a=&a=2&a=3" keeps "2".
                    if (query.getOrDefault(k, "").isEmpty()) query.put(k, v);
                }
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonElement json = text.startsWith("{") ? JsonParser.parseString(text) : null;
            body = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            headerToken = ex.getRequestHeaders().getFirst("token");
        }

        /** A parameter from the JSON body or the query; null when absent. */
        String p(String k) {
            JsonElement e = body.get(k);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return query.get(k);
        }

        String need(String k) {
            String v = p(k);
            if (v == null || v.isEmpty()) throw new Fail(1, k + "不能为空");
            return v;
        }

        int needInt(String k) {
            try {
                return Integer.parseInt(need(k));
            } catch (NumberFormatException e) {
                throw new Fail(1, k + "格式错误");
            }
        }

        /** The login token: the token parameter, else the token header. */
        String token() {
            String t = p("token");
            return t != null && !t.isEmpty() ? t : headerToken;
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        Raw out;
        try {
            Req r = new Req(ex);
            Handler h = route(r.path);
            if (h == null) {
                out = new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                Object res;
                // All handlers run one at a time under the class lock, the same lock the test
                // hooks take, so the plain HashMaps need no other guard.
                synchronized (StandInServer.class) {
                    try {
                        res = h.handle(r);
                    } catch (Fail f) {
                        res = fail(f.code, f.getMessage());
                    }
                }
                out = res instanceof Raw raw ? raw : new Raw(200, "application/json; charset=utf-8", GSON.toJson(res).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            out = new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", out.type());
        ex.sendResponseHeaders(out.status(), out.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body());
        }
    }

    private static Handler route(String path) {
        Handler h = ROUTES.get(path);
        if (h != null) return h;
        if (path.endsWith("/php/secondaryValidation.php")) return StandInServer::secondaryValidation;
        if (path.endsWith("/php/verify.php")) return StandInServer::verify;
        // Each image path gets a solid 64x64 PNG whose colour comes from the path's hash, so the
        // same path always gives the same colour.
        if (path.startsWith("/images/")) return r -> new Raw(200, "image/png", png(solidImage(r.path.hashCode())));
        // The body is an empty zip archive, not an installable package.
        if (path.startsWith("/apk/") && path.endsWith(".apk")) return r -> new Raw(200, "application/vnd.android.package-archive", emptyZip());
        return null;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(Object data) { return m("code", 0, "message", "成功", "data", data); }

    static Map<String, Object> fail(int code, String message) { return m("code", code, "message", message); }

    static Map<String, Object> done(String message) { return fail(0, message); }

    static String newToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The logged-in user of a request (token header or token parameter); code 1001 when the token is unknown. */
    static User user(Req r) {
        User u = r.token() == null ? null : tokens.get(r.token());
        if (u == null) throw new Fail(1001, "登录已失效，请重新登录");
        u.lastSeen = System.currentTimeMillis();
        return u;
    }

    /** The sub-account of a request: the gameUserid parameter, else the one last logged in with the token. */
    static Sub sub(Req r, User u) {
        String g = r.p("gameUserid");
        // A gameUserid that is not one of this user's sub-accounts gives null and fails, just like
        // having no sub-account chosen through /user/login/gameuser.
        Sub s = g == null ? tokenSub.get(r.token()) : u.subs.stream().filter(x -> String.valueOf(x.id).equals(g)).findFirst().orElse(null);
        if (s == null) throw new Fail(1, "请先选择小号登录");
        return s;
    }

    static String dataString(String key) { return data.has(key) ? data.get(key).getAsString() : ""; }

    // ---- accounts ----

    static User newUser(String username, String password, String mobile) {
        User u = new User(String.valueOf(10001 + users.size()), username);
        u.password = password;
        u.mobile = mobile;
        users.put(username, u);
        if (mobile != null) mobiles.put(mobile, u);
        addSub(u, "小号1");
        return u;
    }

    static Sub addSub(User u, String nickName) {
        Sub s = new Sub(500001 + subs.size(), nickName, u);
        subs.put(s.id, s);
        u.subs.add(s);
        return s;
    }

    static List<Object> subList(User u) {
        List<Object> list = new ArrayList<>();
        for (Sub s : u.subs) list.add(m("gameUserId", s.id, "nickName", s.nickName));
        return list;
    }

    static Object loginAnswer(User u, String token) {
        tokens.put(token, u);
        u.lastSeen = System.currentTimeMillis();
        return ok(m("token", token, "username", u.username, "mobile", u.mobile == null ? "" : u.mobile, "gameUserData", subList(u)));
    }

    static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new Fail(1, "手机号格式错误");
    }

    /**
     * No text message or call goes out here: the four-digit code is only stored under
     * "mobile/type", and lastSmsCode reads the latest one. A new request replaces the earlier code
     * of the same type.
     */
    static String sendCode(String mobile, String type) {
        String code = digits(4);
        codes.put(mobile + "/" + type, code);
        lastCodes.put(mobile, code);
        return code;
    }

    static void useCode(String mobile, String type, String code) {
        if (!code.equals(codes.get(mobile + "/" + type))) throw new Fail(1, "验证码错误或已失效");
        codes.remove(mobile + "/" + type);
    }

    static JsonArray popups() { return loginPopups != null ? loginPopups : data.getAsJsonArray("loginPopups"); }

    static int unreadPopups(User u) {
        int n = 0;
        for (JsonElement e : popups()) {
            if (!u.readPopups.contains(e.getAsJsonObject().get("id").getAsString())) n++;
        }
        return n;
    }

    static Object report(String kind, int n) {
        reports.merge(kind, n, Integer::sum);
        return done("成功");
    }

    static {
        String api = "/sdkapi";
        ROUTES.put(api + "/appdevice/getPackages", r -> m("code", 0, "message", "成功", "dataList", data.get("packages")));
        ROUTES.put(api + "/appdevice/init", r -> {
            String device = r.p("androidId") + "/" + r.p("oaid") + "/" + r.p("imei");
            if (device.equals("null/null/null")) throw new Fail(1, "设备信息为空");
            return ok(m("guestid", guestIds.computeIfAbsent(device, k -> "G" + (100001 + guestIds.size()))));
        });
        ROUTES.put(api + "/user/init", r -> ok(m("onlineTime", data.get("onlineTime"), "tipLink", dataString("tipLink"))));
        ROUTES.put(api + "/members/getAppPackageNames", r -> {
            r.need("gameId");
            Map<String, Object> res = done("成功");
            data.getAsJsonObject("companionApp").entrySet().forEach(e -> res.put(e.getKey(), e.getValue()));
            return res;
        });
        ROUTES.put(api + "/proclamation/getLatestVersion", r -> {
            int current = r.needInt("currentVersion");
            if (latestVersion > current && latestUrl != null) {
                return m("code", 0, "message", "发现新版本", "latestVersion", String.valueOf(latestVersion), "method", latestMethod, "url", latestUrl);
            }
            return m("code", 0, "message", "已是最新版本", "latestVersion", String.valueOf(current), "method", "", "url", "");
        });
        ROUTES.put(api + "/sms/getcode", r -> {
            String mobile = r.need("mobile");
            checkMobile(mobile);
            String type = String.valueOf(r.needInt("type"));
            if (type.equals("8") && !mobiles.containsKey(mobile)) throw new Fail(1, "该手机号未绑定账号");
            sendCode(mobile, type);
            return done("验证码已发送");
        });
        ROUTES.put(api + "/members/sendVoiceVerifyCode", r -> {
            String mobile = r.need("mobile");
            checkMobile(mobile);
            // The voice code is filed under type "1", the type that /user/login/mobile checks, so
            // a voice code and an SMS code of type 1 replace each other.
            sendCode(mobile, "1");
            return done("语音验证码已发送，请注意接听");
        });
        ROUTES.put(api + "/user/login/mobile", r -> {
            String mobile = r.need("mobile");
            useCode(mobile, "1", r.need("code"));
            User u = mobiles.get(mobile);
            // An unknown number gets a new account named "u" plus the mobile, with no password. A
            // username login on that account therefore always fails with the password error.
            if (u == null) u = newUser("u" + mobile, null, mobile);
            return loginAnswer(u, newToken());
        });
        ROUTES.put(api + "/user/login/username", r -> {
            User u = users.get(r.need("username"));
            if (u == null) throw new Fail(1, "账号不存在");
            if (u.password == null || !u.password.equals(r.need("password"))) throw new Fail(1, "密码错误");
            if (u.notice != null) return m("code", 3, "message", "账号存在安全风险", "popupWindowType", 1, "popupWindow", u.notice);
            return loginAnswer(u, newToken());
        });
        ROUTES.put(api + "/user/login/token", r -> {
            boolean app = "2".equals(r.p("loginType")); // the app's quick login sends its token as yyToken, its user name as token
            String token = app ? r.p("yyToken") : r.p("token");
            String name = app ? r.p("token") : r.p("username");
            User u = token == null ? null : tokens.get(token);
            if (u == null || name != null && !name.equals(u.username) && !name.equals(u.mobile)) throw new Fail(1001, "登录已失效，请重新登录");
            return loginAnswer(u, token);
        });
        ROUTES.put(api + "/user/reg/getregusername", r -> {
            String name;
            do name = "yx" + digits(6); while (users.containsKey(name));
            return ok(m("username", name));
        });
        ROUTES.put(api + "/user/reg/username", r -> {
            String name = r.need("username");
            String password = r.need("password");
            if (users.containsKey(name)) throw new Fail(1, "账号已存在");
            return loginAnswer(newUser(name, password, null), newToken());
        });
        ROUTES.put(api + "/user/login/gameuser", r -> {
            User u = user(r);
            int id = r.needInt("gameUserId");
            Sub s = u.subs.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail(1, "小号不存在"));
            String cpToken = newToken();
            cpTokens.put(cpToken, s);
            tokenSub.put(r.token(), s);
            return ok(m("cpToken", cpToken, "username", u.username, "token", r.token(), "userid", u.id,
                    "gmuserid", String.valueOf(s.id), "closeStatus", 1, "popupStatus", u.realName ? 0 : 1));
        });
        ROUTES.put(api + "/user/add/gameuser", r -> {
            User u = user(r);
            String nick = r.need("nickName");
            if (u.subs.stream().anyMatch(s -> s.nickName.equals(nick))) throw new Fail(1, "小号昵称已存在");
            addSub(u, nick);
            return ok(m("username", u.username, "token", r.token(), "gameUserData", subList(u)));
        });
        ROUTES.put(api + "/captcha/getcode", r -> {
            String code = digits(4);
            captchas.put(r.need("commitKey"), code);
            // The captcha holds digits only. /members/getMember compares it ignoring case and
            // removes it only on success, so a wrong answer can be retried against the same
            // captcha.
            return new Raw(200, "image/png", png(captchaImage(code)));
        });
        ROUTES.put(api + "/members/getMember", r -> {
            String key = r.need("commitKey");
            if (!r.need("code").equalsIgnoreCase(captchas.get(key))) throw new Fail(1, "图片验证码错误");
            User u = users.get(r.need("username"));
            if (u == null) throw new Fail(1, "账号不存在");
            captchas.remove(key);
            return m("code", 0, "message", "成功", "userid", u.id, "username", u.username, "mobile", u.mobile == null ? "" : u.mobile,
                    "email", "", "popupWindow", "", "popupWindowType", 0);
        });
        ROUTES.put(api + "/password/findByMobile", r -> {
            User u = users.get(r.need("username"));
            String mobile = r.need("mobile");
            if (u == null || !mobile.equals(u.mobile)) throw new Fail(1, "手机号与账号不匹配");
            useCode(mobile, "8", r.need("code"));
            u.password = r.need("password");
            return done("密码修改成功");
        });
        ROUTES.put(api + "/user/online", r -> {
            User u = user(r);
            r.needInt("onlineTime");
            return m("code", 0, "message", "成功", "data", m("status", onlineStatus, "warnText", onlineWarn),
                    "redPointData", m("status", unreadPopups(u), "redPointText", ""));
        });
        ROUTES.put(api + "/redPoint/redPointShow", r -> m("code", 0, "message", "成功", "status", String.valueOf(unreadPopups(user(r)))));
        ROUTES.put(api + "/popup/getloginpopup", r -> {
            user(r);
            JsonArray list = popups();
            return list.size() == 0 ? m("code", 0, "message", "成功", "popStatus", 1) : m("code", 0, "message", "成功", "popStatus", 0, "data", list);
        });
        ROUTES.put(api + "/popup/getlogoutpopup", r -> {
            user(r);
            JsonElement p = data.get("logoutPopup");
            return p == null ? m("code", 0, "message", "成功", "popStatus", 1) : m("code", 0, "message", "成功", "popStatus", 0, "data", List.of(p));
        });
        for (String kind : new String[]{"readpopup", "browsePopup"}) {
            ROUTES.put(api + "/popup/" + kind, r -> {
                User u = user(r);
                String id = r.p("id") != null ? r.p("id") : r.need("popupId");
                if (!u.readPopups.contains(id)) u.readPopups.add(id);
                return report(kind.equals("readpopup") ? "popupRead:" + id : "popupBrowse:" + id, 1);
            });
        }
        ROUTES.put(api + "/members/addRoleInfo", r -> {
            User u = user(r);
            int tracking = r.needInt("trackingId");
            if (tracking < 1 || tracking > 5) throw new Fail(1, "trackingId错误");
            if (r.p("username") != null && !r.p("username").equals(u.username)) throw new Fail(1, "账号不匹配");
            Sub s = sub(r, u);
            Role role = new Role();
            role.gameId = r.need("gameid");
            role.roleId = r.need("roleid");
            role.roleName = r.p("rolename");
            role.serverId = r.p("serverid");
            role.serverName = r.p("servername");
            role.level = r.p("level");
            role.vip = r.p("vipLevel");
            role.trackingId = tracking;
            s.role = role;
            return done("角色信息上报成功");
        });
        ROUTES.put(api + "/sdkjumpmapping/getjumpmapping", r -> {
            user(r);
            JsonElement url = data.getAsJsonObject("jumpMapping").get(r.need("jumpKey"));
            return ok(m("jumpValue", url == null ? "" : url.getAsString(), "status", url == null ? 0 : 1));
        });
        ROUTES.put(api + "/sdkcommunity/getlastreleasetime", r -> {
            user(r);
            JsonElement t = data.getAsJsonObject("releaseTimes").get(r.need("key"));
            if (t == null) throw new Fail(1, "未知的key");
            return ok(m("lastReleaseTime", t.getAsLong()));
        });
        ROUTES.put(api + "/sdkcommunity/sdkstat/time", r -> {
            user(r);
            return report("communityTime", r.needInt("time"));
        });
        ROUTES.put(api + "/apiv2/tokenencode", r -> {
            User u = user(r);
            return ok(md5(u.id + ":" + r.token()));
        });
        ROUTES.put(api + "/proclamation/addReadRecord", r -> report("readRecord:" + r.need("prid"), 1));
        ROUTES.put(api + "/statistics/collectburiedpoint", r -> {
            JsonElement list = r.body.get("dataList");
            if (list == null || !list.isJsonArray()) throw new Fail(1, "dataList不能为空");
            return report("buriedPoint", list.getAsJsonArray().size());
        });
        ROUTES.put(api + "/growingio/collectdata", r -> report("gio:" + r.need("eventKey"), 1));
        ROUTES.put(api + "/growingio/collectdata/nologin", r -> {
            r.need("gameid");
            return report("gio:" + r.need("eventKey"), 1);
        });
        ROUTES.put(api + "/members/updateAppDownloadStatus", r -> {
            int status = r.needInt("status");
            if (status < 1 || status > 3) throw new Fail(1, "status错误");
            return report("appDownload:" + status, 1);
        });
        ROUTES.put("/openapi/spread/game/event", r -> {
            int type = r.needInt("eventType");
            if (type != 1 && type != 2) throw new Fail(1, "eventType错误");
            return report("spread:" + type, 1);
        });

        // release layer account server: top-level code/msg, data a JSON string
        ROUTES.put("/account/getuid", r -> {
            String appId = r.p("appId"), platformId = r.p("platformId"), token = r.p("token");
            if (appId == null || platformId == null || token == null) return m("code", 1, "msg", "参数缺失", "data", "");
            Sub s = cpTokens.get(token);
            // An unknown cpToken still gets top-level code 0. The failure is code 1 inside the
            // JSON string in data.
            if (s == null) return m("code", 0, "msg", "ok", "data", GSON.toJson(m("code", 1, "msg", "token无效")));
            String session = newToken();
            sessions.put(session, new Session(s, appId, platformId));
            return m("code", 0, "msg", "ok", "data", GSON.toJson(m("code", 0, "data", m("token", session, "uid", String.valueOf(s.id)))));
        });
        Chat.register(ROUTES);
    }

    static int parseOr(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- game server ----

    static Object secondaryValidation(Req r) {
        Session s = r.p("sessionId") == null ? null : sessions.get(r.p("sessionId"));
        if (s == null) return m("code", "1", "msg", "sessionId无效");
        if (!s.appId().equals(r.p("appId")) || !s.platformId().equals(r.p("platformId"))) return m("code", "2", "msg", "appId或platformId不匹配");
        return m("code", "0", "msg", "ok", "data", m("userInfo", m("userId", String.valueOf(s.sub().id), "username", s.sub().user.username)));
    }

    /** The pay sign: md5 of the parameters joined; the whole body is the sign, so errors are HTTP 400. */
    static Object verify(Req r) {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"appId", "uid", "cpOrderId", "roleId", "zoneId", "amount"}) {
            String v = r.p(k);
            if (v == null || v.isEmpty()) return new Raw(400, "text/plain", (k + " missing").getBytes(StandardCharsets.UTF_8));
            sb.append(v).append('&');
        }
        // The uid must be a known sub-account id; a non-numeric uid parses to -1 and matches none.
        // The sign is the MD5 of the six values, each followed by "&", with the key appended. For
        // example, values a,b,c,d,e,1 give md5("a&b&c&d&e&1&" + key).
        if (!subs.containsKey(parseOr(r.p("uid")))) return new Raw(400, "text/plain", "unknown uid".getBytes(StandardCharsets.UTF_8));
        if (!r.p("amount").matches("[1-9]\\d*")) return new Raw(400, "text/plain", "bad amount".getBytes(StandardCharsets.UTF_8));
        return new Raw(200, "text/plain", md5(sb + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
    }

    // ---- images ----

    private static final int[] FONT = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF}; // 3x5 digits, top row first

    static BufferedImage captchaImage(String code) {
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 30; y++) for (int x = 0; x < 80; x++) img.setRGB(x, y, 0xF0F0F0);
        for (int i = 0; i < code.length(); i++) {
            int glyph = FONT[code.charAt(i) - '0'];
            for (int bit = 0; bit < 15; bit++) {
                if ((glyph >> (14 - bit) & 1) == 0) continue;
                // Each glyph bit becomes a 4-pixel square, and digit i starts at x = 8 + 18i. A
                // four-digit code ends at x = 8 + 54 + 12 = 74, inside the 80-pixel width.
                int x0 = 8 + i * 18 + bit % 3 * 4, y0 = 5 + bit / 3 * 4;
                for (int y = y0; y < y0 + 4; y++) for (int x = x0; x < x0 + 4; x++) img.setRGB(x, y, 0x203080);
            }
        }
        return img;
    }

    static BufferedImage solidImage(int seed) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // Masking with 0x7F7F7F and then setting 0x404040 puts each colour channel between 0x40
        // and 0x7F.
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, seed & 0x7F7F7F | 0x404040);
        return img;
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static byte[] emptyZip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ZipOutputStream(out).close();
        return out.toByteArray();
    }
}
