// A stand-in for the SDK's backend server, which can't be had here.
// It keeps everything in memory and listens on loopback (127.0.0.1) only.
// The SMS codes it prints to stdout stand for the SMS gateway.
// It does no billing: orders stay unpaid.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private static class Member {
        int id, indulgeSwitch = 1;
        String userName, password, token, mobile = "", trueName = "", idCard = "";
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Member> members = new LinkedHashMap<>(); // by user_name
    private final Map<String, String> codes = new HashMap<>();         // "mobile/kind" -> code
    private final Map<String, String> lastCodes = new HashMap<>();     // mobile -> last code
    private final Map<String, String> unpaid = new LinkedHashMap<>();  // order_id -> order_info_json
    private final List<String> roles = new ArrayList<>(), orders = new ArrayList<>();
    private int nextMemberId = 10001, nextOrder = 1;
    private HttpServer http;
    private ExecutorService executor;

    public static BackendServer start() {
        BackendServer s = new BackendServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public synchronized String lastCode(String mobile) { return lastCodes.get(mobile); }

    public synchronized Map<String, Object> member(String userName) {
        Member m = members.get(userName);
        if (m == null) return null;
        return map("members_id", m.id, "user_name", m.userName, "password", m.password, "token", m.token,
                "mobile", m.mobile, "indulge_switch", m.indulgeSwitch, "true_name", m.trueName, "id_card", m.idCard);
    }

    public synchronized List<String> roles() { return new ArrayList<>(roles); }

    public synchronized List<String> orders() { return new ArrayList<>(orders); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/kf")) {
                send(ex, 200, "text/html", page("联系客服", "<p>这是本地替身服务器，没有真人客服。</p>"));
            } else if (path.equals("/pay/page")) {
                String id = p.getOrDefault("order_id", "");
                boolean known;
                synchronized (this) { known = unpaid.containsKey(id); }
                if (!known) { send(ex, 404, "text/html", page("订单不存在", "<p>没有这个订单。</p>")); return; }
                send(ex, 200, "text/html", page("订单 " + id, "<p>本地替身服务器：不做任何扣款，订单始终未支付。</p>"
                        + "<p><a href=\"alipays://platformapi/startapp?order_id=" + id + "\">支付宝支付</a></p>"
                        + "<p><a href=\"weixin://wap/pay?order_id=" + id + "\">微信支付</a></p>"));
            } else if (path.startsWith("/api/Apply/")) {
                send(ex, 200, "application/json", gson.toJson(api(path.substring("/api/Apply/".length()), p)));
            } else {
                send(ex, 404, "application/json", gson.toJson(reply(404, "接口不存在：" + path, null)));
            }
        } finally {
            ex.close();
        }
    }

    private synchronized Map<String, Object> api(String name, Map<String, String> p) {
        String userName = arg(p, "user_name"), password = arg(p, "password"), mobile = arg(p, "mobile");
        String code = arg(p, "verification");
        Member m;
        switch (name) {
            case "init":
                return ok("初始化成功", map("phone_switch", "1", "kf_url", url() + "/kf"));
            case "regMember":
                if (userName.isEmpty() || password.isEmpty()) return fail("用户名和密码不能为空");
                if (taken(userName)) return fail("该用户名已被注册");
                return ok("注册成功", info(add(userName, password, "")));
            case "login":
                m = members.get(userName);
                if (m == null || !m.password.equals(password)) return fail("账号或密码错误");
                m.token = token();
                return ok("登录成功", info(m));
            case "sendSmsCode":
                String kind = arg(p, "sms_code");
                if (!mobile.matches("\\d{11}")) return fail("手机号格式不正确，应为11位数字");
                if (!List.of("1", "2", "3").contains(kind)) return fail("验证码类型不正确");
                if (kind.equals("1") && taken(mobile)) return fail("该手机号已被注册");
                if (kind.equals("3") && byMobile(mobile) == null) return fail("该手机号未绑定任何账号");
                String made = String.format("%06d", random.nextInt(1_000_000));
                codes.put(mobile + "/" + kind, made);
                lastCodes.put(mobile, made);
                System.out.println("[sms] " + mobile + " kind " + kind + " code " + made);
                return ok("验证码已发送", null);
            case "regMobile":
                if (password.isEmpty()) return fail("密码不能为空");
                if (taken(mobile)) return fail("该手机号已被注册");
                if (!useCode(mobile, "1", code)) return fail("验证码错误或已失效");
                return ok("注册成功", info(add(mobile, password, mobile)));
            case "bindingMobile":
                if ((m = auth(p)) == null) return fail("登录已失效，请重新登录");
                Member owner = byMobile(mobile);
                if (owner != null && owner != m) return fail("该手机号已被其他账号绑定");
                if (!useCode(mobile, "2", code)) return fail("验证码错误或已失效");
                m.mobile = mobile;
                return ok("绑定成功", null);
            case "bindingRealName":
                if ((m = auth(p)) == null) return fail("登录已失效，请重新登录");
                if (arg(p, "true_name").isEmpty()) return fail("真实姓名不能为空");
                if (arg(p, "id_card").length() != 18) return fail("身份证号码应为18位");
                m.trueName = arg(p, "true_name");
                m.idCard = arg(p, "id_card");
                m.indulgeSwitch = 0;
                return ok("实名认证成功", null);
            case "membersInfo":
                if ((m = auth(p)) == null) return fail("登录已失效，请重新登录");
                return ok("获取成功", info(m));
            case "forgotPwdCheckUsername":
                if ((m = members.get(userName)) == null) return fail("该账号不存在");
                if (m.mobile.isEmpty()) return fail("该账号未绑定手机号，无法找回密码");
                return ok("查询成功", map("en_mobile", m.mobile.substring(0, 3) + "****" + m.mobile.substring(m.mobile.length() - 4),
                        "de_mobile", m.mobile));
            case "forgotPwdSub":
                String newPassword = arg(p, "new_password");
                if (newPassword.isEmpty()) return fail("新密码不能为空");
                if (!newPassword.equals(arg(p, "c_new_password"))) return fail("两次输入的密码不一致");
                if ((m = byMobile(mobile)) == null) return fail("该手机号未绑定任何账号");
                if (!useCode(mobile, "3", code)) return fail("验证码错误或已失效");
                m.password = newPassword;
                return ok("密码修改成功", null);
            case "upRoleInfo":
                if (auth(p) == null) return fail("登录已失效，请重新登录");
                roles.add(arg(p, "role_info_json"));
                return ok("上报成功", null);
            case "pay":
                if (auth(p) == null) return fail("登录已失效，请重新登录");
                if (arg(p, "order_info_json").isEmpty()) return fail("订单信息不能为空");
                String orderId = "SO" + nextOrder++;
                orders.add(arg(p, "order_info_json"));
                unpaid.put(orderId, arg(p, "order_info_json"));
                return ok("下单成功", map("order_id", orderId, "pay_url", url() + "/pay/page?order_id=" + orderId));
            default:
                return reply(404, "接口不存在：" + name, null);
        }
    }

    private Member add(String userName, String password, String mobile) {
        Member m = new Member();
        m.id = nextMemberId++;
        m.userName = userName;
        m.password = password;
        m.mobile = mobile;
        m.token = token();
        members.put(userName, m);
        return m;
    }

    /** A name or mobile is taken if some member has it as user_name or as bound mobile. */
    private boolean taken(String s) { return members.containsKey(s) || byMobile(s) != null; }

    private Member byMobile(String mobile) {
        for (Member m : members.values()) if (!mobile.isEmpty() && m.mobile.equals(mobile)) return m;
        return null;
    }

    private Member auth(Map<String, String> p) {
        for (Member m : members.values())
            if (String.valueOf(m.id).equals(arg(p, "members_id")) && m.token.equals(arg(p, "token"))) return m;
        return null;
    }

    private boolean useCode(String mobile, String kind, String code) {
        return !code.isEmpty() && codes.remove(mobile + "/" + kind, code);
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static Map<String, Object> info(Member m) {
        return map("member_info", map("members_id", m.id, "user_name", m.userName, "token", m.token,
                "mobile", m.mobile, "indulge_switch", m.indulgeSwitch));
    }

    private static Map<String, Object> ok(String msg, Object data) { return reply(200, msg, data); }

    private static Map<String, Object> fail(String msg) { return reply(400, msg, ""); }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data == null ? "" : data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String arg(Map<String, String> p, String key) { return p.getOrDefault(key, ""); }

    private static Map<String, String> query(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null || raw.isEmpty()) return p;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return p;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
