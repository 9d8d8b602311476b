// Stand-in for the app's HTTP backend, which is not available here: own code, in-memory, loopback only.
package com.dorvovel.accelerator.backend;

import com.dorvovel.accelerator.util.CipherUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's backend, which is not available here. Own code with in-memory state: a JDK
 * HttpServer on 127.0.0.1 speaking the app's protocol. POST api/NAME takes a JSON body (gzipped when
 * Content-Encoding: gzip) and the headers uuid, account, channel and version; it answers
 * {"code","message","data"} as AES/ECB/PKCS5Padding Base64 text keyed by Config.responseKey. The avatar
 * upload answers plain JSON; GET spay/pay is the pay page; GET files/... serves uploaded avatars and the
 * game icons. Games and products come from games.json and products.json beside this class, each game's
 * icon from the PNG of the same file name beside them. Tests start it once per JVM, reset() it between
 * tests and drive it through the static methods.
 */
public final class BackendServer {

    private static class Account {
        String account, phoneNumber = "", nickName = "", avatarUrl = "", wxOpenId, qqOpenId, uuid;
        int vip, noad;
        long expiredTime; // epoch ms, 0 = no time
    }

    private static final Pattern PHONE = Pattern.compile("^((13[0-9])|(15[0-35-9])|(18[0-9])|(17[0-8])|(147)|(19[0-9]))\\d{8}$");
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static final JsonArray GAMES = load("games.json");
    private static final JsonArray PRODUCTS = load("products.json");

    private static HttpServer server;
    private static String baseUrl;
    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, String[]> wxCodes = new HashMap<>();  // code -> openid, nickname, headimgurl
    private static final Map<String, String[]> wxTokens = new HashMap<>(); // access_token -> the same
    private static final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private static final List<JsonObject> behaviorLogs = new ArrayList<>();
    private static final List<JsonObject> feedbacks = new ArrayList<>();
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static int adSwitch;
    private static JsonObject upgrade;
    private static int nextAccount;

    /** Listens on 127.0.0.1:port (0 picks a free port); does nothing when already running. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets every account, code, order, log and file; adSwitch 1, no update. */
    public static synchronized void reset() {
        for (Map<?, ?> m : new Map<?, ?>[]{accounts, smsCodes, wxCodes, wxTokens, orders, files}) {
            m.clear();
        }
        behaviorLogs.clear();
        feedbacks.clear();
        adSwitch = 1;
        upgrade = obj("packageName", "", "md5", "", "url", "");
        nextAccount = 100001;
    }

    public static synchronized String baseUrl() {
        return baseUrl;
    }

    public static synchronized void setAdSwitch(int value) {
        adSwitch = value;
    }

    public static synchronized void setUpgrade(String packageName, String md5, String url) {
        upgrade = obj("packageName", packageName, "md5", md5, "url", url);
    }

    /** A WeChat authorisation code that accessToken and wxUserInfo will accept. */
    public static synchronized void addWeChatUser(String code, String openid, String nickname, String headimgurl) {
        wxCodes.put(code, new String[]{openid, nickname, headimgurl});
    }

    /** Makes an account (as a phone login from device uuid would) and returns its id. */
    public static synchronized String addAccount(String phoneNumber, String uuid) {
        Account a = newAccount();
        a.phoneNumber = phoneNumber;
        a.uuid = uuid;
        return a.account;
    }

    /** The account id of a phone number, or null. */
    public static synchronized String accountOfPhone(String phoneNumber) {
        Account a = find(x -> phoneNumber.equals(x.phoneNumber));
        return a == null ? null : a.account;
    }

    /** The last SMS code sent to a phone number, or null. */
    public static synchronized String smsCode(String phoneNumber) {
        return smsCodes.get(phoneNumber);
    }

    public static synchronized long getExpiredTime(String account) {
        return accounts.get(account).expiredTime;
    }

    public static synchronized void setExpiredTime(String account, long expiredTime) {
        accounts.get(account).expiredTime = expiredTime;
    }

    public static synchronized String getNickName(String account) {
        return accounts.get(account).nickName;
    }

    public static synchronized void setNickName(String account, String nickName) {
        accounts.get(account).nickName = nickName;
    }

    public static synchronized void setVip(String account, int vip) {
        accounts.get(account).vip = vip;
    }

    /** Marks an order opened on the pay page as paid and credits its product's time, once. */
    public static synchronized boolean markPaid(String orderNo) {
        JsonObject order = orders.get(orderNo);
        if (order == null) {
            return false;
        }
        JsonObject product = product(str(order, "pointNumber"));
        Account a = accounts.get(str(order, "account"));
        if (product == null || a == null) {
            return false;
        }
        if (!order.get("paid").getAsBoolean()) {
            order.addProperty("paid", true);
            credit(a, product.get("seconds").getAsLong());
        }
        return true;
    }

    /** Each: the request's fields, with account filled from the header when the request had none. */
    public static synchronized List<JsonObject> behaviorLogs() {
        return new ArrayList<>(behaviorLogs);
    }

    public static synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/api/avatar")) {
                send(ex, 200, "application/json; charset=utf-8", uploadAvatar(ex).toString().getBytes(UTF_8));
            } else if (path.startsWith("/api/")) {
                InputStream in = ex.getRequestBody();
                if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                    in = new GZIPInputStream(in);
                }
                JsonObject req = GSON.fromJson(new InputStreamReader(in, UTF_8), JsonObject.class);
                JsonObject reply = api(path.substring(5), req, header(ex, "account"), header(ex, "uuid"));
                send(ex, 200, "text/plain", CipherUtils.encrypt(reply.toString()).getBytes(UTF_8));
            } else if (path.equals("/spay/pay")) {
                send(ex, 200, "text/html; charset=utf-8", payPage(query(ex.getRequestURI().getRawQuery())).getBytes(UTF_8));
            } else {
                byte[] file = files.containsKey(path) ? files.get(path) : icon(path);
                send(ex, file == null ? 404 : 200, file == null ? "text/plain" : path.endsWith(".png") ? "image/png" : "image/jpeg",
                        file == null ? "not found".getBytes(UTF_8) : file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static synchronized JsonObject api(String name, JsonObject req, String account, String uuid) {
        Account a = accounts.get(account);
        if (a != null && !name.equals("login") && !uuid.equals(a.uuid)) {
            return reply(4, "账号在别的终端登录", null);
        }
        switch (name) {
            case "sendSms":
                String phone = str(req, "phoneNumber");
                if (!PHONE.matcher(phone).find()) {
                    return reply(1, "手机号码格式不正确", null);
                }
                smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
                return ok(obj("code", smsCodes.get(phone)));
            case "login":
                return login(req, uuid);
            case "init":
                return ok(games());
            case "upgrade":
                return ok(upgrade);
            case "adSwitch":
                return ok(obj("adSwitch", adSwitch));
            case "payInfos":
                return ok(obj("payInfos", PRODUCTS));
            case "orderQuery":
                JsonObject order = orders.get(str(req, "orderNo"));
                return ok(obj("success", order != null && order.get("paid").getAsBoolean()));
            case "userBehaviorLog":
                behaviorLogs.add(req);
                Account target = accounts.get(str(req, "account"));
                long increase = req.has("increaseTime") ? req.get("increaseTime").getAsLong() : 0;
                if (target != null && increase > 0) {
                    credit(target, increase);
                }
                return ok(new JsonObject());
            case "feedback":
                req.addProperty("account", account);
                feedbacks.add(req);
                return ok(new JsonObject());
            case "accessToken":
                String[] user = wxCodes.get(str(req, "code"));
                if (user == null) {
                    return ok(obj("errcode", 40029, "errmsg", "invalid code"));
                }
                String token = UUID.randomUUID().toString();
                wxTokens.put(token, user);
                return ok(obj("access_token", token, "expires_in", 7200, "refresh_token", "r-" + token,
                        "openid", user[0], "scope", "snsapi_userinfo", "errcode", 0));
            case "wxUserInfo":
                String[] wx = wxTokens.get(str(req, "access_token"));
                if (wx == null || !wx[0].equals(str(req, "openid"))) {
                    return ok(obj("errcode", 40001, "errmsg", "invalid credential"));
                }
                return ok(obj("openid", wx[0], "nickname", wx[1], "headimgurl", wx[2], "errcode", 0));
            default:
                break;
        }
        // The rest know the user only from the account header.
        if (a == null) {
            return reply(1, account.isEmpty() ? "请先登录" : "账号不存在", null);
        }
        switch (name) {
            case "userInfo":
                return ok(obj("avatarUrl", a.avatarUrl, "nickName", a.nickName, "vip", a.vip, "noad", a.noad,
                        "expiredTime", a.expiredTime));
            case "updateProfile":
                a.nickName = str(req, "nickName");
                return ok(new JsonObject());
            case "qrCode":
                return ok(obj("url", baseUrl + "files/app/accelerator.apk?inviter=" + a.account));
            default:
                return reply(1, "未知接口：" + name, null);
        }
    }

    /**
     * By phone, or by WeChat/QQ openid (an account without a phone answers an empty phoneNumber). With
     * both, the openid joins the phone's account. The device's uuid becomes the account's session.
     */
    private static JsonObject login(JsonObject req, String uuid) {
        String phone = str(req, "phoneNumber"), wx = str(req, "wechatOpenId"), qq = str(req, "qqOpenId");
        if (phone.isEmpty() && wx.isEmpty() && qq.isEmpty()) {
            return reply(1, "登录信息不完整", null);
        }
        Account byPhone = phone.isEmpty() ? null : find(x -> phone.equals(x.phoneNumber));
        Account byOpenId = find(x -> (!wx.isEmpty() && wx.equals(x.wxOpenId)) || (!qq.isEmpty() && qq.equals(x.qqOpenId)));
        Account a = byPhone != null ? byPhone : byOpenId != null ? byOpenId : newAccount();
        if (byPhone != null && byOpenId != null && byOpenId != byPhone) {
            accounts.remove(byOpenId.account);
        }
        a.phoneNumber = phone.isEmpty() ? a.phoneNumber : phone;
        a.wxOpenId = wx.isEmpty() ? a.wxOpenId : wx;
        a.qqOpenId = qq.isEmpty() ? a.qqOpenId : qq;
        a.nickName = a.nickName.isEmpty() ? str(req, "nickName") : a.nickName;
        a.avatarUrl = a.avatarUrl.isEmpty() ? str(req, "avatarUrl") : a.avatarUrl;
        a.uuid = uuid;
        return ok(obj("account", a.account, "phoneNumber", a.phoneNumber, "nickName", a.nickName,
                "avatarUrl", a.avatarUrl, "vip", a.vip, "noAd", a.noad, "expiredTime", a.expiredTime));
    }

    /** multipart/form-data with the fields uuid, account and headfile. */
    private static JsonObject uploadAvatar(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        Map<String, String> fields = new HashMap<>();
        for (String part : new String(readAll(ex.getRequestBody()), ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split > 0 && m.find() && m.start() < split) {
                fields.put(m.group(1), part.substring(split + 4, part.length() - 2));
            }
        }
        return saveAvatar(fields.get("account"), fields.get("headfile"));
    }

    private static synchronized JsonObject saveAvatar(String account, String image) {
        Account a = accounts.get(account);
        if (a == null || image == null) {
            return obj("code", 1, "message", "账号不存在", "url", null);
        }
        String path = "files/avatar/" + a.account + "-" + (files.size() + 1) + ".jpg";
        files.put("/" + path, image.getBytes(ISO_8859_1));
        a.avatarUrl = baseUrl + path;
        return obj("code", 0, "message", "上传成功", "url", a.avatarUrl);
    }

    /** Records the order (once per orderNo) and shows what is being bought. */
    private static synchronized String payPage(Map<String, String> q) {
        String orderNo = q.get("orderNo");
        if (orderNo != null && !orders.containsKey(orderNo)) {
            orders.put(orderNo, obj("orderNo", orderNo, "account", q.get("account"), "payChannel", q.get("payChannel"),
                    "pointNumber", q.get("pointNumber"), "paid", false));
        }
        JsonObject p = product(q.get("pointNumber"));
        return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><h3>订单 " + orderNo + "</h3><p>"
                + (p == null ? "未知商品" : str(p, "description") + "，" + p.get("money").getAsInt() / 100.0 + " 元")
                + "</p><p>等待支付结果……</p></body></html>";
    }

    private static JsonObject games() {
        JsonArray support = new JsonArray(), recommend = new JsonArray();
        for (JsonElement e : GAMES) {
            JsonObject g = e.getAsJsonObject();
            JsonObject game = obj("name", str(g, "name"), "icon", baseUrl + str(g, "icon"),
                    "downloadUrl", baseUrl + str(g, "downloadUrl"));
            support.add(game);
            if (g.get("recommend").getAsBoolean()) {
                recommend.add(game);
            }
        }
        return obj("supportGames", support, "recommendGames", recommend);
    }

    /** The picture of the game whose icon games.json puts at this path, or null. */
    private static byte[] icon(String path) throws IOException {
        for (JsonElement e : GAMES) {
            String icon = str(e.getAsJsonObject(), "icon");
            if (path.equals("/" + icon)) {
                return readAll(BackendServer.class.getResourceAsStream(icon.substring(icon.lastIndexOf('/') + 1)));
            }
        }
        return null;
    }

    private static JsonObject product(String pointNumber) {
        for (JsonElement e : PRODUCTS) {
            if (str(e.getAsJsonObject(), "pointNumber").equals(pointNumber)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Account newAccount() {
        Account a = new Account();
        a.account = String.valueOf(nextAccount++);
        accounts.put(a.account, a);
        return a;
    }

    private static Account find(Predicate<Account> test) {
        for (Account a : accounts.values()) {
            if (test.test(a)) {
                return a;
            }
        }
        return null;
    }

    private static void credit(Account a, long seconds) {
        a.expiredTime = Math.max(a.expiredTime, System.currentTimeMillis()) + seconds * 1000;
    }

    private static JsonObject ok(JsonElement data) {
        return reply(0, "成功", data);
    }

    private static JsonObject reply(int code, String message, JsonElement data) {
        return obj("code", code, "message", message, "data", data);
    }

    /** A JSON object from key, value pairs. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonArray load(String name) {
        return GSON.fromJson(new InputStreamReader(BackendServer.class.getResourceAsStream(name), UTF_8), JsonArray.class);
    }
}
