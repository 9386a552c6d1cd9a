/*
 * Stand-in for the game platform's server, which is not part of this project: a small working
 * server on loopback (com.sun.net.httpserver), holding everything in memory. It keeps accounts
 * with passwords and phones, SMS codes (it "sends" a code by keeping it, readable through
 * lastSmsCode, and printing it), login tokens, sub-accounts, real-name state, coin balances,
 * vouchers and orders, and answers each endpoint of ServiceInterface from what it holds, as
 * {"code": 200, "msg": "...", "data": {...}}. It also serves the platform's plain web pages
 * (registration check, real-name form, pay pages, agreements).
 */
package com.game.standin;

import com.game.sdk.util.okhttputils.ServiceInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class PlatformServer {
    /** Answers a request: the params, or throws Fail with the code and message to send. */
    private interface Endpoint {
        Object answer(Map<String, String> p) throws Fail;
    }

    private static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Account {
        String username, password = "", mobile = "", uid, appUid, token = "";
        String birthday = "";
        float coins;
        final List<SmallAccount> smallAccounts = new ArrayList<>();
        final List<Voucher> vouchers = new ArrayList<>();
        final List<Integer> screenTimeReports = new ArrayList<>();
    }

    static class SmallAccount {
        String gid, nickname;
    }

    static class Voucher {
        String code, name;
        int money, limitPay;
        boolean used;
    }

    static class Order {
        String orderid, payType;
        float amount;
    }

    // whether a game asks its users for real-name verification, and whether its page may be skipped
    public volatile int realNameRequired = 1;
    public volatile String realNameSkip = "1";
    // whether registration by name asks for the verification page's token (getMemberV's is_open)
    public volatile int registerVerify = 1;
    // the discount that the pay config offers (0: none)
    public volatile int discountId = 0;
    public volatile String discountRate = "";

    private final HttpServer http;
    private final String base;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verifyTokens = new HashSet<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 10000;

    private PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        routes();
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the stand-in on the given loopback port, 0 for a free one. */
    public static PlatformServer start(int port) throws IOException {
        return new PlatformServer(port);
    }

    public static void main(String[] args) throws IOException {
        PlatformServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8750);
        System.out.println("platform stand-in listening on " + server.url());
    }

    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code "sent" to a phone, of any type, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized void setCoins(String username, float coins) {
        accounts.get(username).coins = coins;
    }

    public synchronized float coins(String username) {
        return accounts.get(username).coins;
    }

    /** Gives a user a voucher worth money yuan, usable on orders of at least limitPay; returns its code. */
    public synchronized String addVoucher(String username, int money, int limitPay) {
        Voucher v = new Voucher();
        v.code = "V" + (nextId++);
        v.name = money + "元代金券";
        v.money = money;
        v.limitPay = limitPay;
        accounts.get(username).vouchers.add(v);
        return v.code;
    }

    public synchronized List<Integer> screenTimeReports(String username) {
        return new ArrayList<>(accounts.get(username).screenTimeReports);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            String page = page(path, p);
            send(ex, page == null ? 404 : 200, "text/html", page == null ? "not found" : page);
            return;
        }
        JsonObject out = new JsonObject();
        synchronized (this) {
            try {
                Object data = endpoint.answer(p);
                out.addProperty("code", 200);
                out.addProperty("msg", "ok");
                out.add("data", new Gson().toJsonTree(data));
            } catch (Fail f) {
                out.addProperty("code", f.code);
                out.addProperty("msg", f.getMessage());
            }
        }
        send(ex, 200, "application/json", out.toString());
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, Object> data(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String need(Map<String, String> p, String key, String what) throws Fail {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(400, "请输入" + what);
        }
        return v.trim();
    }

    private Account byName(String name) {
        Account a = accounts.get(name);
        if (a == null) {
            for (Account b : accounts.values()) {
                if (!b.mobile.isEmpty() && b.mobile.equals(name)) {
                    return b;
                }
            }
        }
        return a;
    }

    private Account byAppUid(String appUid) {
        for (Account a : accounts.values()) {
            if (a.appUid.equals(appUid)) {
                return a;
            }
        }
        return null;
    }

    /** The account whose login token is given; sdk_uid must match it where it is sent. */
    private Account loggedIn(Map<String, String> p) throws Fail {
        String token = p.get("token");
        for (Account a : accounts.values()) {
            if (!a.token.isEmpty() && a.token.equals(token)) {
                String appUid = p.get("sdk_uid");
                if (appUid != null && !appUid.isEmpty() && !appUid.equals(a.appUid)) {
                    break;
                }
                return a;
            }
        }
        throw new Fail(401, "登录已失效，请重新登录");
    }

    private Account create(String username, String password, String mobile) {
        Account a = new Account();
        int id = nextId++;
        a.username = username;
        a.password = password;
        a.mobile = mobile;
        a.uid = "U" + id;
        a.appUid = "A" + id;
        SmallAccount s = new SmallAccount();
        s.gid = a.appUid + "_1";
        s.nickname = "小号1";
        a.smallAccounts.add(s);
        accounts.put(username, a);
        return a;
    }

    private void checkCode(String mobile, String type, String code) throws Fail {
        if (code == null || !code.equals(smsCodes.get(mobile + ":" + type))) {
            throw new Fail(402, "验证码错误");
        }
        smsCodes.remove(mobile + ":" + type);
    }

    private static void checkPassword(String password) throws Fail {
        if (password.length() < 6 || password.length() > 16) {
            throw new Fail(403, "密码只能用6至16位英文或数字组成");
        }
    }

    private Map<String, Object> login(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        long time = System.currentTimeMillis() / 1000;
        return data("app_username", a.username, "app_sign", sign(a.appUid + time + a.token),
                "app_logintime", time, "uid", a.uid, "app_uid", a.appUid, "mobile", a.mobile,
                "birthday", a.birthday, "token", a.token);
    }

    private static String sign(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private SmallAccount small(Account a, String gid) throws Fail {
        for (SmallAccount s : a.smallAccounts) {
            if (s.gid.equals(gid)) {
                return s;
            }
        }
        throw new Fail(404, "小号不存在");
    }

    private Voucher voucher(Account a, String code) throws Fail {
        for (Voucher v : a.vouchers) {
            if (v.code.equals(code) && !v.used) {
                return v;
            }
        }
        throw new Fail(405, "代金券不可用");
    }

    private void routes() {
        endpoints.put(ServiceInterface.getGameUserName, p -> {
            String name;
            do {
                name = "u" + (10000000 + random.nextInt(90000000));
            } while (accounts.containsKey(name));
            return data("username", name);
        });
        endpoints.put(ServiceInterface.getMemberV, p -> data("is_open", registerVerify,
                "code", Base64.getEncoder().encodeToString((base + "page/verify").getBytes(StandardCharsets.UTF_8))));
        endpoints.put("page/verify/pass", p -> {
            String token = UUID.randomUUID().toString();
            verifyTokens.add(token);
            return data("token", token);
        });
        endpoints.put(ServiceInterface.getGameVerificationCode, p -> {
            String mobile = need(p, "mobile", "手机号");
            String type = p.getOrDefault("type", "");
            boolean taken = byName(mobile) != null;
            if (("0".equals(type) || "1".equals(type)) && taken) {
                throw new Fail(406, "该手机号已被使用");
            }
            if (("2".equals(type) || "3".equals(type)) && !taken) {
                throw new Fail(407, "该手机号未注册");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            smsCodes.put(mobile + ":" + type, code);
            smsCodes.put(mobile, code);
            System.out.println("[platform stand-in] SMS code for " + mobile + " (type " + type + "): " + code);
            return data("msg", "验证码已发送");
        });
        endpoints.put(ServiceInterface.postGameUserRegister, p -> {
            String password = need(p, "password", "注册密码");
            checkPassword(password);
            if ("0".equals(p.get("type"))) {
                String mobile = need(p, "mobile", "注册手机号");
                if (byName(mobile) != null) {
                    throw new Fail(406, "该手机号已被使用");
                }
                checkCode(mobile, "0", p.get("code"));
                return login(create(mobile, password, mobile));
            }
            String username = need(p, "username", "用户名");
            if (registerVerify == 1 && !verifyTokens.remove(p.getOrDefault("validate_data", ""))) {
                throw new Fail(408, "请先完成注册验证");
            }
            if (!username.matches("[A-Za-z0-9]{6,16}")) {
                throw new Fail(409, "账号只能用6至16位英文或数字组成");
            }
            if (byName(username) != null) {
                throw new Fail(410, "该用户名已被注册");
            }
            return login(create(username, password, ""));
        });
        endpoints.put(ServiceInterface.postGameUserLogin, p -> {
            String name = need(p, "username", "账号");
            Account a = byName(name);
            if ("1".equals(p.get("is_mobile"))) {
                if (a == null || !name.equals(a.mobile)) {
                    throw new Fail(407, "该手机号未注册");
                }
                checkCode(name, "3", p.get("password"));
                return login(a);
            }
            String password = need(p, "password", "密码");
            if (a == null || !a.password.equals(password)) {
                throw new Fail(411, "账号或密码错误");
            }
            return login(a);
        });
        endpoints.put(ServiceInterface.postMemberAl, p -> {
            String mobile = need(p, "mobile", "手机号");
            String token = p.getOrDefault("token", "");
            Account a = byName(mobile);
            String type = p.get("login_type");
            if ("1".equals(type) && token.isEmpty()) {
                // one-click login: the carrier vouches for the SIM's own number
                return login(a != null ? a : create(mobile, "", mobile));
            }
            if (!"1".equals(type) && !"2".equals(type)) {
                throw new Fail(412, "不支持的登录方式");
            }
            if (a == null || a.token.isEmpty() || !a.token.equals(token)) {
                throw new Fail(401, "登录已失效，请重新登录");
            }
            return login(a);
        });
        endpoints.put(ServiceInterface.getGameUserLogout, p -> {
            Account a = byName(need(p, "username", "账号"));
            if (a != null) {
                a.token = "";
            }
            return data("msg", "已退出");
        });
        endpoints.put(ServiceInterface.getGameTTBText, p -> data("ttb_record", "奇币可在游戏内消费，1奇币=1元",
                "ttb_pwd", "", "version", 1));
        endpoints.put(ServiceInterface.getGameKefu, p -> data("qq", "800800800", "tel", "400-000-0000",
                "onereg", "1"));
        endpoints.put(ServiceInterface.postForgetPassword, p -> {
            String mobile = need(p, "mobile", "手机号");
            String password = need(p, "password", "新密码");
            checkPassword(password);
            Account a = byName(mobile);
            if (a == null) {
                throw new Fail(407, "该手机号未注册");
            }
            checkCode(mobile, "2", p.get("code"));
            a.password = password;
            return data("msg", "密码已重置");
        });
        endpoints.put(ServiceInterface.postBindPhone, p -> {
            Account a = loggedIn(p);
            String mobile = need(p, "mobile", "手机号");
            if (byName(mobile) != null) {
                throw new Fail(406, "该手机号已被使用");
            }
            checkCode(mobile, "1", p.get("code"));
            a.mobile = mobile;
            return data("mobile", mobile, "msg", "绑定成功");
        });
        endpoints.put(ServiceInterface.isUserRealName, p -> {
            Account a = loggedIn(p);
            return data("birthday", a.birthday, "is_open", realNameRequired, "url", base + "page/realname?",
                    "is_skip", realNameSkip, "text", "根据国家规定，游戏用户需完成实名认证");
        });
        endpoints.put("page/realname/submit", p -> {
            Map<String, String> q = new HashMap<>(p);
            q.put("token", p.get("sdk_token"));
            Account a = loggedIn(q);
            need(p, "name", "真实姓名");
            String id = need(p, "id_number", "身份证号").toUpperCase();
            if (!validId(id)) {
                throw new Fail(413, "身份证号不正确");
            }
            a.birthday = id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
            return data("birthday", a.birthday);
        });
        endpoints.put(ServiceInterface.postUserScreenTime, p -> {
            Account a = loggedIn(p);
            a.screenTimeReports.add(Integer.parseInt(p.getOrDefault("type", "0")));
            boolean minor = a.birthday.isEmpty()
                    || Period.between(LocalDate.parse(a.birthday), LocalDate.now()).getYears() < 18;
            return data("msg", minor ? "未成年用户的游戏时长受限，请合理安排游戏时间" : "已完成实名认证，祝您游戏愉快");
        });
        endpoints.put(ServiceInterface.getTrumpetList, p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (SmallAccount s : loggedIn(p).smallAccounts) {
                list.add(data("gid", s.gid, "nickname", s.nickname));
            }
            return data("list", list);
        });
        endpoints.put(ServiceInterface.postTrumpetAt, p -> {
            Account a = loggedIn(p);
            SmallAccount s = new SmallAccount();
            s.nickname = need(p, "nickname", "小号昵称");
            s.gid = a.appUid + "_" + (a.smallAccounts.size() + 1);
            a.smallAccounts.add(s);
            return data("gid", s.gid, "nickname", s.nickname);
        });
        endpoints.put(ServiceInterface.postTrumpetUn, p -> {
            SmallAccount s = small(loggedIn(p), p.get("gid"));
            s.nickname = need(p, "nickname", "小号昵称");
            return data("gid", s.gid, "nickname", s.nickname);
        });
        endpoints.put(ServiceInterface.postTrumpetTct, p -> {
            Map<String, String> q = new HashMap<>(p);
            q.put("sdk_uid", p.get("uid"));
            Account a = loggedIn(q);
            SmallAccount s = small(a, p.get("gid"));
            long time = System.currentTimeMillis() / 1000;
            return data("gid", s.gid, "nickname", s.nickname, "logintime", time,
                    "sign", sign(s.gid + time + a.token));
        });
        endpoints.put(ServiceInterface.getGamePayConfig, p -> {
            Account a = loggedIn(p);
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(data("name", "奇币支付", "key", "ttb", "callbackurl", ""));
            list.add(data("name", "支付宝", "key", "alipay", "callbackurl", base + "pay/notify"));
            list.add(data("name", "微信支付", "key", "wxpay", "callbackurl", base + "pay/notify"));
            list.add(data("name", "银联支付", "key", "unionpay", "callbackurl", base + "pay/notify"));
            return data("list", list, "ttb", a.coins, "discount_id", discountId, "discount_rate", discountRate);
        });
        endpoints.put(ServiceInterface.getGameVoucher, p -> {
            Account a = loggedIn(p);
            float amount = Float.parseFloat(p.getOrDefault("amount", "0"));
            List<Map<String, Object>> list = new ArrayList<>();
            int usable = 0;
            for (Voucher v : a.vouchers) {
                if (!v.used) {
                    int ok = amount >= v.limitPay ? 1 : 0;
                    usable += ok;
                    list.add(data("name", v.name, "code", v.code, "money", v.money, "limit_pay", v.limitPay,
                            "is_usable", ok));
                }
            }
            return data("usable_num", usable, "list", list);
        });
        endpoints.put(ServiceInterface.getGamePayOrder, p -> {
            Account a = loggedIn(p);
            Order o = new Order();
            o.orderid = need(p, "orderid", "订单号");
            o.payType = need(p, "pay_type", "支付方式");
            o.amount = Float.parseFloat(need(p, "amount", "金额"));
            if (o.amount <= 0) {
                throw new Fail(414, "金额不正确");
            }
            String code = p.get("code");
            Voucher v = null;
            if (code != null && !code.isEmpty()) {
                v = voucher(a, code);
                if (o.amount < v.limitPay) {
                    throw new Fail(405, "代金券不可用");
                }
                o.amount = Math.max(0, o.amount - v.money);
            }
            if (discountId > 0 && String.valueOf(discountId).equals(p.get("discount_id"))) {
                o.amount = Math.round(o.amount * Float.parseFloat(discountRate) * 100) / 100f;
            }
            if ("ttb".equals(o.payType) && a.coins < o.amount) {
                throw new Fail(415, "奇币余额不足");
            }
            // the order is accepted: only now is the voucher used and the order kept
            if (v != null) {
                v.used = true;
            }
            orders.add(o);
            if (o.amount == 0) {
                return data("data", "voucherpay");
            }
            switch (o.payType) {
                case "ttb":
                    a.coins -= o.amount;
                    return data("data", "ttbpay");
                case "alipay":
                    return data("data", "out_trade_no=" + o.orderid + "&total_amount=" + o.amount
                            + "&subject=" + p.getOrDefault("productname", ""));
                default:
                    return data("data", base + "page/pay?type=" + o.payType + "&orderid=" + o.orderid);
            }
        });
    }

    private static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return false;
        }
        try {
            return LocalDate.parse(id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14))
                    .isBefore(LocalDate.now());
        } catch (Exception e) {
            return false;
        }
    }

    /** The platform's web pages: what a WebView would show. */
    private synchronized String page(String path, Map<String, String> p) {
        switch (path) {
            case "page/verify":
                return html("注册验证", "<button onclick=\"fetch('/page/verify/pass',{method:'POST'}).then(r=>r.json())"
                        + ".then(j=>window.android.suer(j.data.token))\">我不是机器人</button>");
            case "page/realname":
                return html("实名认证", "姓名<input id=n> 身份证号<input id=i><button onclick=\"fetch('/page/realname/submit',"
                        + "{method:'POST',headers:{'Content-Type':'application/x-www-form-urlencoded'},body:'sdk_uid="
                        + p.getOrDefault("sdk_uid", "") + "&sdk_token=" + p.getOrDefault("sdk_token", "")
                        + "&name='+encodeURIComponent(n.value)+'&id_number='+i.value}).then(r=>r.json())"
                        + ".then(j=>j.code==200?window.android.closeAuth(JSON.stringify(j.data)):alert(j.msg))\">提交</button>"
                        + ("1".equals(p.get("is_skip")) ? "<button onclick=\"window.android.closeAuth('{}')\">跳过</button>" : ""));
            case "page/pay":
                Order o = null;
                for (Order each : orders) {
                    if (each.orderid.equals(p.get("orderid"))) {
                        o = each;
                    }
                }
                if (o == null) {
                    return null;
                }
                String app = "wxpay".equals(o.payType) ? "weixin://wap/pay?orderid=" + o.orderid : "";
                return html("充值中心", "订单 " + o.orderid + " 应付 " + o.amount + " 元"
                        + (app.isEmpty() ? "" : "<script>location.href='" + app + "'</script><a href='" + app + "'>打开微信支付</a>"));
            default:
                if (path.startsWith("agreement/")) {
                    return html(path.contains("privacy") ? "隐私协议" : "用户协议", "本协议由平台提供。");
                }
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=utf-8><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }
}
